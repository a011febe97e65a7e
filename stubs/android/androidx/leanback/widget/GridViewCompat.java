package androidx.leanback.widget;

import android.widget.TextView;

/**
 * Stand-in for what later leanback releases (not served here) made public and 1.0.0 keeps to its
 * own package: the grids' pending moves, and a row header's title view.
 */
public final class GridViewCompat {
    private GridViewCompat() {}

    public static void setSmoothScrollMaxPendingMoves(BaseGridView grid, int moves) {
        grid.mLayoutManager.mMaxPendingMoves = moves;
    }

    public static TextView getTitleView(RowHeaderPresenter.ViewHolder holder) {
        return holder.mTitleView;
    }
}
