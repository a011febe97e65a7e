/*
 * Gives the no-padding progress bar's attribute array and the index of each of its five attributes
 * in it, for reading a TypedArray.
 */
package app.resources.color;

import com.mivenix.tv.R;

/**
 * Styleable arrays and their indexes, the same values as R.styleable.
 */
public final class Styleables {
    /**
     * The array is R's own, not a copy, so a change to its elements shows in R too.
     */
    public static final int[] CustomNoPaddingProgressBar = R.styleable.CustomNoPaddingProgressBar;
    public static final int CustomNoPaddingProgressBar_isAlwaysShow = R.styleable.CustomNoPaddingProgressBar_isAlwaysShow;
    public static final int CustomNoPaddingProgressBar_mainColor = R.styleable.CustomNoPaddingProgressBar_mainColor;
    public static final int CustomNoPaddingProgressBar_max = R.styleable.CustomNoPaddingProgressBar_max;
    public static final int CustomNoPaddingProgressBar_progress = R.styleable.CustomNoPaddingProgressBar_progress;
    public static final int CustomNoPaddingProgressBar_progressColor = R.styleable.CustomNoPaddingProgressBar_progressColor;
}
