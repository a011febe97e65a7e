/*
 * Extends Leanback's branded fragment with one call that switches the title view between fully
 * shown and branding only.
 */
package com.mivenix.sofa;

import androidx.leanback.app.BrandedSupportFragment;
import androidx.leanback.widget.TitleViewAdapter;

/**
 * Leanback's branded fragment (title, badge and search affordance), whose title can also shrink to
 * the branding alone.
 */
public class LeanbackBaseFragment extends BrandedSupportFragment {

    public void setTitleExpanded(boolean expanded) {
        // Before a title view is set there is no adapter, and the call does nothing.
        TitleViewAdapter adapter = getTitleViewAdapter();
        if (adapter != null) {
            adapter.updateComponentsVisibility(expanded ? TitleViewAdapter.FULL_VIEW_VISIBLE : TitleViewAdapter.BRANDING_VIEW_VISIBLE);
        }
    }
}
