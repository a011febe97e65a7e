/*
 * Extends Material's tab strip so that every added tab becomes focusable and, when its view gains
 * focus, reports that tab's position to one optional listener.
 */
package com.mivenix.view.CustomTabLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Material's TabLayout that also tells a listener which tab has gained the D-pad focus.
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public interface OnTabFocusListener {
        void onTabFocused(int position);
    }

    private OnTabFocusListener onTabFocusListener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabFocusListener(OnTabFocusListener listener) {
        onTabFocusListener = listener;
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        tab.view.setFocusable(true);
        tab.view.setOnFocusChangeListener((view, hasFocus) -> {
            // The position is read when focus arrives, not when the tab is added, so tabs inserted
            // or removed later still report their current index.
            if (hasFocus && onTabFocusListener != null) onTabFocusListener.onTabFocused(tab.getPosition());
        });
    }
}
