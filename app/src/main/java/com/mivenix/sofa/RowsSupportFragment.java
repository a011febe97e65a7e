/*
 * Adapts Leanback's rows fragment to the ContentFragment calls the browse fragment makes, with the
 * rows grid as the focus target. Page selection and the expand delay are kept in fields, so both
 * may be set before the view exists. Page selection is applied once the view is created, and
 * setExpanded waits scaleDuration before running its follow-up step.
 */
package com.mivenix.sofa;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.VerticalGridView;

/**
 * Leanback's rows fragment as the browse fragment's default content.
 */
public class RowsSupportFragment extends androidx.leanback.app.RowsSupportFragment implements ContentFragment {
    /** True while this fragment is the browse fragment's own content, not one a header brought. */
    public boolean defaultContent;
    private boolean pageSelection;
    private int scaleDuration;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies a choice made before the grid existed.
        setPageSelectionEnabled(pageSelection);
    }

    public VerticalGridView getGridView() {
        return getVerticalGridView();
    }

    @Override
    public View getFocusView() {
        return getVerticalGridView();
    }

    public void setExternalItemViewListener(OnItemViewClickedListener listener) {
        setOnItemViewClickedListener(listener);
    }

    public void setScaleEnabled(boolean enabled) {
        enableRowScaling(enabled);
    }

    /** Focus moves the rows a page at a time when enabled. */
    public void setPageSelectionEnabled(boolean enabled) {
        pageSelection = enabled;
        // Without a grid the choice is only stored, for onViewCreated to apply.
        if (getVerticalGridView() != null) {
            getVerticalGridView().setFocusScrollStrategy(enabled ? BaseGridView.FOCUS_SCROLL_PAGE : BaseGridView.FOCUS_SCROLL_ALIGNED);
        }
    }

    public void setScaleDuration(int duration) {
        scaleDuration = duration;
    }

    public void updateAlignment() {
        setAlignment(getResources().getDimensionPixelSize(androidx.leanback.R.dimen.lb_browse_rows_margin_top));
    }

    /** Slides the rows to the given vertical offset. */
    public void setScaleAnimation(float offset, int duration) {
        if (getView() != null) getView().animate().translationY(offset).setDuration(duration);
    }

    /** Expands the rows (headers hidden) or not, then runs the given step once the rows have moved. */
    public void setExpanded(boolean expanded, Runnable onDone) {
        setExpand(expanded);
        if (getView() != null) {
            // The step waits scaleDuration as set by setScaleDuration; at the default of 0 it is
            // only posted. Without a view it runs at once.
            getView().postDelayed(onDone, scaleDuration);
        } else {
            onDone.run();
        }
    }
}
