/*
 * Lets the browse fragment ask its content for a focus target, whether it is scrolling, and its
 * tag.
 */
package com.mivenix.sofa;

import android.view.View;

/**
 * A fragment that the browse fragment can show as the content of a header.
 */
public interface ContentFragment {
    View getFocusView();

    boolean isScrolling();

    String getTag();
}
