/*
 * Fades whichever edges are switched on, using View's own fading-edge drawing: each setter enables
 * an axis when either of its edges is on, then redraws, and the strength overrides keep the other
 * edge of that axis unfaded. The fade length follows the view's size.
 */
package com.fentalor.customlistrowwidget.androidx.View.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose chosen edges fade out, over a third of its shorter side.
 */
public class FadingImageView extends ImageView {
    private boolean fadeLeft, fadeRight, fadeTop, fadeBottom;

    public FadingImageView(Context context) {
        this(context, null);
    }

    public FadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isFadeLeft() { return fadeLeft; }
    public boolean isFadeRight() { return fadeRight; }
    public boolean isFadeTop() { return fadeTop; }
    public boolean isFadeBottom() { return fadeBottom; }

    public void setFadeLeft(boolean fade) { fadeLeft = fade; updateFading(); }
    public void setFadeRight(boolean fade) { fadeRight = fade; updateFading(); }
    public void setFadeTop(boolean fade) { fadeTop = fade; updateFading(); }
    public void setFadeBottom(boolean fade) { fadeBottom = fade; updateFading(); }

    private void updateFading() {
        // View enables fading per axis, so left and right share one switch; the strength methods
        // decide which of the pair shows.
        setHorizontalFadingEdgeEnabled(fadeLeft || fadeRight);
        setVerticalFadingEdgeEnabled(fadeTop || fadeBottom);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 300 by 120 view gets a 40 pixel fade, a third of 120; a zero side gives none.
        setFadingEdgeLength(Math.min(w, h) / 3);
    }

    @Override
    protected float getLeftFadingEdgeStrength() { return fadeLeft ? 1f : 0f; }

    @Override
    protected float getRightFadingEdgeStrength() { return fadeRight ? 1f : 0f; }

    @Override
    protected float getTopFadingEdgeStrength() { return fadeTop ? 1f : 0f; }

    @Override
    protected float getBottomFadingEdgeStrength() { return fadeBottom ? 1f : 0f; }
}
