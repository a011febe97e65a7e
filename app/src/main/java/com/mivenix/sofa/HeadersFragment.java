/*
 * Wraps Leanback's headers fragment with the calls the browse fragment uses: grid access,
 * selection, alignment, listener adapters and a fade that hides the column. Set the fade length
 * with setScaleDuration before calling setHeadersDisabled; the field starts at 0, which makes the
 * change immediate.
 */
package com.mivenix.sofa;

import android.view.View;

import androidx.leanback.app.HeadersSupportFragment;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.VerticalGridView;

/**
 * The headers column of the browse fragment.
 */
public class HeadersFragment extends HeadersSupportFragment {

    public interface OnHeaderSelectedListener {
        void onHeaderSelected(RowHeaderPresenter.ViewHolder viewHolder, Row row);
    }

    public interface OnBackToContentListener {
        void onBackToContent();
    }

    private int scaleDuration;

    public VerticalGridView getGridView() {
        return getVerticalGridView();
    }

    public void selectHeader(int position) {
        setSelectedPosition(position);
    }

    /** The length of the fade when the headers are disabled or enabled. */
    public void setScaleDuration(int duration) {
        scaleDuration = duration;
    }

    public void updateAlignment() {
        // Aligns to Leanback's top margin for browse rows, the same value the rows fragment uses.
        setAlignment(getResources().getDimensionPixelSize(androidx.leanback.R.dimen.lb_browse_rows_margin_top));
    }

    public void setHeadersDisabled(boolean disabled) {
        View view = getView();
        if (view == null) return;
        // Visibility changes only at the end of the fade, so the column stays laid out while it
        // fades; with no view yet, the call does nothing.
        view.animate().alpha(disabled ? 0f : 1f).setDuration(scaleDuration)
                .withEndAction(() -> view.setVisibility(disabled ? View.GONE : View.VISIBLE));
    }

    public void setOnHeaderSelectedListener(OnHeaderSelectedListener listener) {
        // Adapts the listener to Leanback's header view selection callback.
        setOnHeaderViewSelectedListener(listener::onHeaderSelected);
    }

    /** A click on a header goes back to its content. */
    public void setOnBackToContentListener(OnBackToContentListener listener) {
        // Any header click reports onBackToContent; the clicked header and row are not passed on.
        setOnHeaderClickedListener((viewHolder, row) -> listener.onBackToContent());
    }
}
