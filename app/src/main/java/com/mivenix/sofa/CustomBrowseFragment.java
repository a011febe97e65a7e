/*
 * Combines a header column and a content area in two docks of a BrowseFrameLayout and keeps them
 * in step. setAdapter sends the row list to the headers and either to a default rows grid or, when
 * item 0 is a ListRow holding a ContentFragment, to per-header content fragments that are swapped
 * into the content dock as headers are selected. Selections from either side go through
 * setSelectedPosition and a posted PendingRowSelection that moves the grids once per frame. Focus
 * moving between docks drives setHeadersShown, which expands or collapses the rows, runs the
 * show/hide scenes and pushes or pops a named entry on the parent back stack.
 * HeadersBackStackListener watches that stack so that popping the entry with Back shows the
 * headers again.
 */
package com.mivenix.sofa;

import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.transition.TransitionHelper;
import androidx.leanback.transition.TransitionListener;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.mivenix.tv.R;

/**
 * Common wrapper class for a browse RowsFragment and HeadersFragment.
 */
public class CustomBrowseFragment extends EntranceTransitionFragment {

    private static boolean DEBUG = false;

    /**
     * Argument key that restoreState reads to set the title. It is built from BrowseArgs'
     * canonical name, so callers must store the title under that exact string.
     */
    private static final String TITLE_KEY = BrowseArgs.class.getCanonicalName() + ".title";

    /**
     * BackStackListener for BrowseFragment
     */
    final class HeadersBackStackListener implements FragmentManager.OnBackStackChangedListener {
        /**
         * Holds the back stack count seen at the previous onBackStackChanged, so it can tell a push from a pop.
         */
        int mLastEntryCount;
        /**
         * Index in the parent back stack of the entry this fragment pushed when it hid the
         * headers, or -1 when no such entry is on the stack. -1 therefore also means the headers
         * are shown.
         */
        int mIndexOfHeadersBackStack;

        /**
         * Starts from the current back stack size so that entries pushed before registration are
         * not counted as a push. It calls getFragmentManager, so it must be constructed while the
         * fragment is attached, as onCreate does.
         */
        HeadersBackStackListener() {
            mLastEntryCount = getFragmentManager().getBackStackEntryCount();
            mIndexOfHeadersBackStack = -1;
        }

        /**
         * Tells pushes from pops by comparing the new count with the last one. A push whose top
         * entry carries backStackName records its index. A pop down to or below that index means
         * the headers entry is gone: with index 2 and the count falling from 3 to 2, 2 >= 2 holds,
         * so the index is cleared and the headers are shown again.
         */
        @Override
        public void onBackStackChanged() {
            // Callbacks can still arrive while the fragment has no manager, and every later line
            // needs one.
            if (getFragmentManager() == null) {
                return;
            }
            int count = getFragmentManager().getBackStackEntryCount();
            if (count > mLastEntryCount) {
                // Pushed something to stack
                FragmentManager.BackStackEntry entry = getFragmentManager()
                        .getBackStackEntryAt(count - 1);
                // Only this instance's own entry is tracked; pushes by other code leave the index
                // unchanged.
                if (backStackName.equals(entry.getName())) {
                    mIndexOfHeadersBackStack = count - 1;
                }
            } else if (count < mLastEntryCount) {
                // Popped something from stack
                if (mIndexOfHeadersBackStack >= count) {
                    // Lost the headers entry, restore immediately
                    mIndexOfHeadersBackStack = -1;
                    // Skipped when the headers are already shown, for example after
                    // setHeadersShown(true) popped the entry itself, so no second transition
                    // starts.
                    if (!headersShown) {
                        setHeadersShown(true);
                    }
                }
            }
            // Updated on every change, including unrelated pushes and pops, so the next call
            // compares against the current size.
            mLastEntryCount = count;
        }

        /**
         * Called from onCreate right after registration. With saved state it reloads the index and
         * derives headersShown from it. On a fresh start with the headers hidden, for example from
         * HEADERS_HIDDEN, it pushes the same named entry that a hide by the user would, so that
         * Back brings the headers in.
         */
        void restore(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                mIndexOfHeadersBackStack = savedInstanceState.getInt(
                        "headerStackIndex", -1);
                // headers are shown unless the headers entry is on the back stack
                headersShown = mIndexOfHeadersBackStack == -1;
            } else {
                if (!headersShown) {
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // This transaction only adds a named entry. The listener, already registered,
                    // sees the count grow and records the index.
                    ft.addToBackStack(backStackName);
                    ft.commit();
                }
            }
        }

        /**
         * Only the index is saved; restore rebuilds headersShown from it.
         */
        void save(Bundle outState) {
            outState.putInt("headerStackIndex", mIndexOfHeadersBackStack);
        }
    }

    /**
     * Merges selection requests into one Runnable posted on browseFrame, so several selections in
     * the same frame move the grids only once, to the last accepted position.
     */
    private class PendingRowSelection implements Runnable {
        private int pendingPosition;
        private int pendingSubPosition;
        private boolean pendingSmooth;

        PendingRowSelection() {
            reset();
        }

        private void reset() {
            pendingPosition = -1;
            pendingSubPosition = -1;
            pendingSmooth = false;
        }

        /**
         * A request is accepted when its subPosition is at least the pending one. After reset the
         * pending value is -1, so a request with subPosition 0, as setSelectedPosition sends, is
         * always accepted. Removing the callback before posting keeps at most one run queued.
         * browseFrame must already exist, which holds only after onCreateView.
         */
        void schedule(int position, int subPosition, boolean smooth) {
            if (subPosition >= pendingSubPosition) {
                pendingPosition = position;
                pendingSubPosition = subPosition;
                pendingSmooth = smooth;
                browseFrame.removeCallbacks(this);
                browseFrame.post(this);
            }
        }

        /**
         * Applies the latest accepted request, then resets so that the next schedule compares
         * against -1 again.
         */
        @Override
        public void run() {
            updateSelection(pendingPosition, pendingSmooth);
            reset();
        }
    }

    private static final String BADGE_KEY = CustomBrowseFragment.class.getCanonicalName() + ".badge";

    /**
     * Listener for when HeadersFragment is shown or hidden
     */
    public static abstract class HeadersListener {
        /**
         * Called when the slide out/in animation starts.
         *
         * @param doShow indicate slide in if true, otherwise indicate slide out.
         */
        public abstract void onSlideStarted(boolean doShow);

        /**
         * Called when the slide out/in animation finishes.
         *
         * @param doShow indicate slide in if true, otherwise indicate slide out.
         */
        public abstract void onSlideFinished(boolean doShow);
    }

    /**
     * The headers are enabled and shown.
     */
    public static final int HEADERS_ENABLED = 1;

    /**
     * The headers are enabled but hidden.
     */
    public static final int HEADERS_HIDDEN = 2;

    /**
     * The headers are disabled and hidden.
     */
    public static final int HEADERS_DISABLED = 3;

    /**
     * Argument key that restoreState reads. Its int value goes through setHeadersState, so it must
     * be 1, 2 or 3, or that call throws.
     */
    private static final String HEADERS_STATE_KEY =
            CustomBrowseFragment.class.getCanonicalName() + ".headersState";


    /**
     * Initial state of the headers of the fragment.  Must be one of
     * {@link #HEADERS_ENABLED}, {@link #HEADERS_HIDDEN}, or
     * {@link #HEADERS_DISABLED}.
     */
    private int headersState = HEADERS_ENABLED;
    /**
     * Read in onCreateView: when selectionPending is true, the headers fragment is told to select
     * selectedHeaderIndex once it has been created.
     */
    private int selectedHeaderIndex=0;
    private boolean selectionPending;
    /**
     * Name of the back stack entries pushed when the headers hide. onCreate builds it from this
     * fragment's toString so that each instance matches only its own entries. It stays null when
     * headers or the back stack were off at creation.
     */
    private String backStackName;
    /**
     * Flag to determine if showing and hiding the headers is recorded on the back stack.
     */
    private boolean backStackEnabled = true;
    /**
     * Flag to determine if headers should be shown or hidden.
     */
    private boolean headersShown = true;
    /**
     * Flag to determine if headers should be enabled or disabled.
     */
    private boolean headersEnabled = true;

    /**
     * Passed to the default rows fragment in onCreateView.
     */
    private boolean pageSelectionEnabled = true;

    /**
     * Set in onCreate and passed to the headers grid and to grid-based content in onStart.
     */
    private int scaleDuration;

    /**
     * Told when a headers slide starts, from setHeadersShown, and when it finishes, from the
     * transition end callback. A null listener means nobody is told.
     */
    private HeadersListener headersListener;
    /**
     * Last position that updateSelection applied. setSelectedPosition drops requests equal to it.
     * -1 until the first selection runs.
     */
    private int selectedPosition = -1;
    private final PendingRowSelection rowSelector = new PendingRowSelection();

    /**
     * Row list shared by the headers and the content. In per-header mode each item is a ListRow
     * whose own adapter item 0 is the ContentFragment shown for that header.
     */
    private ObjectAdapter adapter;

    private PresenterSelector presenterSelector;
    private HeadersFragment headersFragment;
    /**
     * The content dock is driven by rowsSupportFragment when it is non-null and otherwise by
     * rowFragment. Most methods check them in that order and only use rowFragment as a grid when
     * it is a RowsSupportFragment.
     */
    private RowsSupportFragment rowsSupportFragment;
    private ContentFragment rowFragment;


    /**
     * Scenes built in onCreateView over browseFrame: the in and out scenes end with the headers
     * dock visible or gone, and frameTransition's action re-enables row scaling.
     */
    private Object headersInTransition;
    private Object headersOutTransition;
    private Object frameTransition;
    /**
     * Holds the running show/hide transition. It is non-null from startHeadersTransition until its
     * end callback, and isTransitionActive reports exactly that.
     */
    private Object headerTransition;

    /**
     * Non-null only when headers and the back stack were both enabled in onCreate.
     * onSaveInstanceState uses this to decide what to save.
     */
    private HeadersBackStackListener headersBackStack;


    /**
     * Root frame of the inflated layout. It holds both docks, receives the focus listeners and
     * runs the posted row selections.
     */
    private BrowseFrameLayout browseFrame;

    /**
     * Receives every row selection, after the headers have been synced.
     */
    private OnItemViewSelectedListener itemSelectedListener;
    /**
     * Kept so that content fragments attached later, on a header switch or in onStart, get it as
     * well as the default rows fragment.
     */
    private OnItemViewClickedListener externalItemViewListener;



    /**
     * Listener for FocusSearch when focus is in the fragment.
     */
    private final BrowseFrameLayout.OnFocusSearchListener focusSearchListener = new BrowseFrameLayout.OnFocusSearchListener() {

        // Chooses the next focus for directional moves: UP goes to the title, DOWN from the title
        // goes into the headers or the content, the start-side key opens hidden headers, and the
        // end-side key enters the content. Returning focused keeps focus where it is; returning
        // null leaves the choice to BrowseFrameLayout.
        @Override
        public View onFocusSearch(View focused, int direction) {
            // During a headers transition every move keeps focus in place.
            if (CustomBrowseFragment.this.headersEnabled && isTransitionActive()) {
                // ignore focus search when in transition
                return focused;
            }

            if (DEBUG) {
                String message = "onFocusSearch focused " + focused + " + direction " + direction;
            }

            // Any UP press outside the title goes to the title, whichever dock has focus.
            if (CustomBrowseFragment.this.getTitleView() != null && focused != CustomBrowseFragment.this.getTitleView()) {
                if (direction == View.FOCUS_UP) {
                    return CustomBrowseFragment.this.getTitleView();
                }
            }
            // DOWN from the title enters the headers when they are enabled and shown, and
            // otherwise the content.
            if (CustomBrowseFragment.this.getTitleView() != null && CustomBrowseFragment.this.getTitleView().hasFocus()) {
                if (direction == View.FOCUS_DOWN) {
                    if (CustomBrowseFragment.this.headersEnabled && CustomBrowseFragment.this.headersShown) {
                        return CustomBrowseFragment.this.headersFragment.getGridView();
                    } else {
                        if (CustomBrowseFragment.this.rowsSupportFragment != null) {
                            return CustomBrowseFragment.this.rowsSupportFragment.getGridView();
                        } else if (CustomBrowseFragment.this.rowFragment != null && CustomBrowseFragment.this.rowFragment instanceof RowsSupportFragment) {
                            return ((RowsSupportFragment) CustomBrowseFragment.this.rowFragment).getGridView();
                        } else {
                            return CustomBrowseFragment.this.rowFragment.getFocusView();
                        }

                    }
                }
            }

            // The headers sit on the start side, which is left in LTR and right in RTL, with the
            // content on the opposite side. The direction is taken from the focused view's layout
            // direction.
            final int headerPosition;
            if (ViewCompat.getLayoutDirection(focused) == View.LAYOUT_DIRECTION_RTL) {
                headerPosition = View.FOCUS_RIGHT;
            } else {
                headerPosition = View.FOCUS_LEFT;
            }
            final int contentPosition;
            if (ViewCompat.getLayoutDirection(focused) == View.LAYOUT_DIRECTION_RTL) {
                contentPosition = View.FOCUS_LEFT;
            } else {
                contentPosition = View.FOCUS_RIGHT;
            }
            // The headers grid is returned only when the headers are hidden and nothing is
            // scrolling. Focus landing in the headers dock then makes onRequestChildFocus show
            // them. In every other case focus stays.
            if (CustomBrowseFragment.this.headersEnabled && direction == headerPosition) {
                return (!isScrolling() && !CustomBrowseFragment.this.headersShown) ? CustomBrowseFragment.this.headersFragment.getGridView() : focused;
            } else if (direction == contentPosition) {
                if (!isScrolling()) {
                    if (CustomBrowseFragment.this.rowsSupportFragment != null) {
                        return CustomBrowseFragment.this.rowsSupportFragment.getGridView();

                    } else if (CustomBrowseFragment.this.rowFragment != null && CustomBrowseFragment.this.rowFragment instanceof RowsSupportFragment) {
                        return ((RowsSupportFragment) CustomBrowseFragment.this.rowFragment).getGridView();

                    } else {
                        return CustomBrowseFragment.this.rowFragment.getFocusView();
                    }
                }
                return focused;
            }
            return null;
        }
    };

    /**
     * Listener for transitions between browse headers and rows.
     */

    private final BrowseFrameLayout.OnChildFocusListener childFocusListener = new BrowseFrameLayout.OnChildFocusListener() {

        // Focus arriving in a dock drives the headers state: entering the content dock hides the
        // headers and entering the headers dock shows them. Nothing happens while the headers are
        // disabled or a transition is running.
        @Override
        public void onRequestChildFocus(View child, View focused) {
            // Once the child fragment manager is destroyed the fragment is being torn down, so
            // focus changes no longer alter the headers.
            if (getChildFragmentManager().isDestroyed()
            ) {
                return;
            }
            if (CustomBrowseFragment.this.headersEnabled && !isTransitionActive()) {
                int childId = child.getId();
                if (childId == R.id.browse_container_dock && CustomBrowseFragment.this.headersShown) {
                    setHeadersShown(false);
                } else if (childId == R.id.browse_headers_dock && !CustomBrowseFragment.this.headersShown) {
                    setHeadersShown(true);
                }

            }
        }

        // Chooses where focus lands when the frame itself is asked to take it. The order is: the
        // shown headers, then the rows view, then the content fragment's focus view, then the
        // title. It returns false only when there is no title.
        @Override
        public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
            // During teardown the request is reported as handled, so no child is searched.
            if ( getChildFragmentManager().isDestroyed()
                    ) {
                return true;
            }
            if (CustomBrowseFragment.this.headersEnabled && CustomBrowseFragment.this.headersShown) {
                if (CustomBrowseFragment.this.headersFragment != null && CustomBrowseFragment.this.headersFragment.getView() != null && CustomBrowseFragment.this.headersFragment.getView().requestFocus(direction, previouslyFocusedRect)) {
                    return true;
                }
            }
            if (CustomBrowseFragment.this.rowsSupportFragment != null && CustomBrowseFragment.this.rowsSupportFragment.getView() != null && CustomBrowseFragment.this.rowsSupportFragment.getView().requestFocus(direction, previouslyFocusedRect)) {
                return true;
            } else if (CustomBrowseFragment.this.rowFragment != null && CustomBrowseFragment.this.rowFragment.getFocusView() != null && CustomBrowseFragment.this.rowFragment.getFocusView().requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }else if(CustomBrowseFragment.this.getTitleView() == null) {
                return false;
            }
            return CustomBrowseFragment.this.getTitleView().requestFocus(direction, previouslyFocusedRect);
        }
    };

    /**
     * Called by the headers fragment to go back to the content. headersShown is set to false
     * before focus moves, so the child-focus callback for the content dock finds nothing to
     * toggle.
     */
    private HeadersFragment.OnBackToContentListener headerStateListener = new HeadersFragment.OnBackToContentListener() {
        @Override
        public void onBackToContent() {
            //hide header list
            if(CustomBrowseFragment.this.headersEnabled && CustomBrowseFragment.this.headersShown && !isTransitionActive()){
                CustomBrowseFragment.this.setHeadersShown(false);
                if(CustomBrowseFragment.this.rowsSupportFragment != null) {
                    CustomBrowseFragment.this.rowsSupportFragment.getGridView().requestFocus();

                }else if(CustomBrowseFragment.this.rowFragment != null && CustomBrowseFragment.this.rowFragment instanceof RowsSupportFragment) {
                    ((RowsSupportFragment) CustomBrowseFragment.this.rowFragment).getGridView().requestFocus();

                }else {
                    CustomBrowseFragment.this.rowFragment.getFocusView().requestFocus();
                }

            }
        }
    };

    /**
     * Sets the selected row position with smooth animation.
     */
    private void setSelectedPosition(int position) {
        // A repeated position is dropped. The grid move is posted, while the title state is
        // updated at once from the headers grid.
        if(position != selectedPosition) {
            rowSelector.schedule(position, 0, true);
            updateHeaderStatus();
        }

    }

    /**
     * Applied in onCreate before headersEnabled is read there, so a HEADERS_HIDDEN or
     * HEADERS_DISABLED argument decides whether back stack tracking is set up.
     */
    private void restoreState(Bundle args) {
        if (args == null) {
            return;
        }
        if (args.containsKey(TITLE_KEY)) {
            setTitle(args.getString(TITLE_KEY));
        }

        if (args.containsKey(HEADERS_STATE_KEY)) {
            setHeadersState(args.getInt(HEADERS_STATE_KEY));
        }
    }

    /**
     * With the default rows grid, the selected row index is scheduled so that the headers follow
     * it. With grid-based content only the title state is refreshed. In both cases the external
     * listener gets the event last.
     */
    private OnItemViewSelectedListener rowSelectedListener = new OnItemViewSelectedListener() {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder,
                                   Object item, RowPresenter.ViewHolder rowViewHolder,
                                   Row row) {
            int position=-1;

            if(CustomBrowseFragment.this.rowsSupportFragment != null) {
                position =CustomBrowseFragment.this.rowsSupportFragment.getGridView().getSelectedPosition();
                setSelectedPosition(position);
            }else if(CustomBrowseFragment.this.rowFragment!=null && CustomBrowseFragment.this.rowFragment instanceof RowsSupportFragment){
                if (((RowsSupportFragment) CustomBrowseFragment.this.rowFragment).getGridView() != null) {

                    position = ((RowsSupportFragment) CustomBrowseFragment.this.rowFragment).getGridView().getSelectedPosition();
                    updateHeaderStatus();
                }
            }
            if (DEBUG) {
                String message = "row selected position " + position;
            }

            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(itemViewHolder, item, rowViewHolder, row);
            }
        }
    };

    /**
     * With the default rows grid, the header position is mirrored to the rows. Otherwise the
     * adapter item at that position supplies the content fragment to swap into the content dock.
     */
    private HeadersFragment.OnHeaderSelectedListener headerSelectedListener =
            new HeadersFragment.OnHeaderSelectedListener() {
                @Override
                public void onHeaderSelected(RowHeaderPresenter.ViewHolder viewHolder, Row row) {
                    int position= CustomBrowseFragment.this.headersFragment.getGridView().getSelectedPosition();
                    if (DEBUG) {
                        String message = "header selected position " + position;
                    }

                    if(CustomBrowseFragment.this.rowsSupportFragment != null) {
                        setSelectedPosition(position);
                    }else{
                        // The adapter item at the header's position must be an ListRow whose
                        // getAdapter().get(0) is a ContentFragment. Any other shape throws ClassCastException.
                        ListRow listRow = (ListRow)adapter.get(position);
                        ContentFragment rowsFragment = (ContentFragment) listRow.getAdapter().get(0);
                        FragmentManager childFragmentManager = getChildFragmentManager();
                        // The swap happens only when the dock is empty or holds a different
                        // ContentFragment. Reselecting the header that is already shown commits
                        // nothing.
                        Fragment currentFragment = childFragmentManager.findFragmentById(R.id.browse_container_dock);

                        if (currentFragment == null || (currentFragment instanceof ContentFragment
                                && !currentFragment.equals(rowsFragment))) {
                                // commit is asynchronous, so rowFragment is updated here before
                                // the new fragment is attached.
                                FragmentTransaction ft = childFragmentManager.beginTransaction();
                                ft.replace(R.id.browse_container_dock, (Fragment) rowsFragment, rowsFragment.getTag());
                                ft.commit();
                            CustomBrowseFragment.this.rowFragment = rowsFragment;

                            // Only RowsSupportFragment content gets the selection and click
                            // listeners here; onStart attaches them again.
                            if(CustomBrowseFragment.this.rowFragment instanceof  RowsSupportFragment) {
                                ((RowsSupportFragment)CustomBrowseFragment.this.rowFragment).setOnItemViewSelectedListener(CustomBrowseFragment.this.rowSelectedListener);
                                ((RowsSupportFragment)CustomBrowseFragment.this.rowFragment).setExternalItemViewListener(CustomBrowseFragment.this.externalItemViewListener);
                            }

                        }
                    }



                }
            };

    /**
     * Loads the in or out transition according to headersShown, which is already updated, and
     * stores it in headerTransition so that isTransitionActive is true until the end callback.
     * That callback ends the transition on both columns, moves focus to the side now in front,
     * refreshes the title and tells headersListener.
     */
    private void startHeadersTransition() {
        headerTransition = TransitionHelper.loadTransition(
                getActivity(),
                (headersShown) ? R.transition.lb_browse_headers_in : R.transition.lb_browse_headers_out);
        TransitionHelper.addTransitionListener(headerTransition, new TransitionListener() {
            @Override
            public void onTransitionCancel(Object transition) {
            }

            @Override
            public void onTransitionEnd(Object transition) {
                // Cleared first, so the focus requests below are handled as normal child focus and
                // not ignored as mid-transition.
                headerTransition = null;
                if(CustomBrowseFragment.this.rowsSupportFragment != null) {
                    CustomBrowseFragment.this.rowsSupportFragment.onTransitionEnd();
                }else if(CustomBrowseFragment.this.rowFragment != null && CustomBrowseFragment.this.rowFragment instanceof RowsSupportFragment){
                    ((RowsSupportFragment)CustomBrowseFragment.this.rowFragment).onTransitionEnd();
                }
                CustomBrowseFragment.this.headersFragment.onTransitionEnd();
                // when header is fully shown/hidden, restore the focus
                if (headersShown) {
                    ViewGroup vgroup = CustomBrowseFragment.this.headersFragment.getGridView();
                    if (vgroup != null && !vgroup.hasFocus()) {
                        vgroup.requestFocus();
                    }
                } else {
                    // Content focus is restored only for grid-based content; other content
                    // fragments keep whatever focus they have.
                    ViewGroup vgroup = null;
                    if(CustomBrowseFragment.this.rowsSupportFragment != null) {
                        vgroup = CustomBrowseFragment.this.rowsSupportFragment.getGridView();
                    } else if(CustomBrowseFragment.this.rowFragment != null && CustomBrowseFragment.this.rowFragment instanceof RowsSupportFragment){
                        vgroup = ((RowsSupportFragment)CustomBrowseFragment.this.rowFragment).getGridView();
                    }

                    if (vgroup != null && !vgroup.hasFocus()) {
                        vgroup.requestFocus();
                    }
                }
                updateHeaderStatus();
                if (headersListener != null) {
                    headersListener.onSlideFinished(headersShown);
                }
            }
        });
    }


    /**
     * A nonzero scroll state on the headers grid or the grid-based content counts as scrolling. A
     * ContentFragment reports through its own isScrolling. Used by focus search to hold moves
     * between docks.
     */
    private boolean isScrolling(){
        boolean result = headersFragment.getGridView().getScrollState() != 0 ;
        if(CustomBrowseFragment.this.rowsSupportFragment != null) {
            result = result || CustomBrowseFragment.this.rowsSupportFragment.getGridView().getScrollState() != 0;
        }else if(CustomBrowseFragment.this.rowFragment != null && CustomBrowseFragment.this.rowFragment instanceof  ContentFragment){
            result = result || ((ContentFragment)CustomBrowseFragment.this.rowFragment).isScrolling();
        }else if(CustomBrowseFragment.this.rowFragment != null && CustomBrowseFragment.this.rowFragment instanceof RowsSupportFragment){
            result = result || ((RowsSupportFragment)CustomBrowseFragment.this.rowFragment).getGridView().getScrollState() != 0;
        }
        return result;
    }

    /**
     * Run from the posted PendingRowSelection. Only the default rows grid and the headers are
     * moved. For -1 nothing moves, but selectedPosition is still reset, so the next real index is
     * not dropped as a repeat.
     */
    private void updateSelection(int position, boolean smooth) {
        if (position != -1) {
            if(CustomBrowseFragment.this.rowsSupportFragment != null) {
                CustomBrowseFragment.this.rowsSupportFragment.setSelectedPosition(position, smooth);
            }
            headersFragment.setSelectedPosition(position, smooth);
        }
        selectedPosition = position;
    }

    /**
     * Records the new state at once, so focus callbacks that arrive during the change already see
     * it. It then has the rows fragment expand or collapse and hands it switchToRows. With no
     * grid-based content, switchToRows runs directly.
     */
    private void setHeadersShown(final boolean headersShow) {
        // With the parent manager destroyed, no back stack transaction can be committed, so
        // nothing changes.
        if ( getFragmentManager().isDestroyed()) {
            return;
        }
        headersShown = headersShow;
        // The fragment to expand is the default grid, else the content fragment when it is a
        // RowsSupportFragment, else none.
        final RowsSupportFragment rowsFragment = CustomBrowseFragment.this.rowsSupportFragment != null ? CustomBrowseFragment.this.rowsSupportFragment :(CustomBrowseFragment.this.rowFragment instanceof RowsSupportFragment ? (RowsSupportFragment)CustomBrowseFragment.this.rowFragment : null);
        Runnable switchToRows = new Runnable() {
            @Override
            public void run() {

                headersFragment.onTransitionStart();
                // Must come before TransitionHelper.runTransition below, which takes the headerTransition assigned here.
                startHeadersTransition();
                if (headersListener != null) {
                    headersListener.onSlideStarted(headersShow);
                }
                // Runs the scene that ends with the headers dock visible or gone, animated by the
                // transition just loaded.
                TransitionHelper.runTransition(headersShow ? headersInTransition : headersOutTransition, headerTransition);
                if (backStackEnabled) {
                    if (!headersShow) {
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // HeadersBackStackListener picks up this entry and stores its index.
                        // Pressing Back pops it, and the listener then shows the headers.
                        ft.addToBackStack(backStackName);
                        ft.commit();
                    } else {
                        // When the headers are shown by focus rather than Back, their entry is
                        // still on the stack. Popping inclusively removes it and anything above
                        // it, and the listener then sees the count fall to the index and clears
                        // it. -1 means it was already popped.
                        int index = headersBackStack.mIndexOfHeadersBackStack;
                        if (index >= 0) {
                            // Pop the back stack back to the headers entry.
                            FragmentManager.BackStackEntry bse = getFragmentManager().getBackStackEntryAt(index);
                            getFragmentManager().popBackStackImmediate(bse.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    }
                }
            }
        };
        if (rowsFragment != null) {
            // The content expands when the headers hide and shrinks when they show.
            rowsFragment.setExpanded(!headersShow, switchToRows);
        } else {
            switchToRows.run();
        }
    }

    /**
     * Updates the title state from the selected header position.
     */
    private void updateHeaderStatus() {
        // The title is shown only while the first header is selected, or while nothing is selected
        // (-1). Either way the title is left collapsed.
        if(CustomBrowseFragment.this.headersFragment.getGridView().getSelectedPosition() < 1){
            showTitle(true);
        }else{
            showTitle(false);
        }
        setTitleExpanded(false);

    }

    /**
     * Returns true if headers transition is running.
     */
    public boolean isTransitionActive() {
        return headerTransition != null;
    }

    /**
     * Sets the list of rows for the fragment.
     */
    public void setAdapter(ObjectAdapter adapter) {
        // A null adapter is ignored and the previous one is kept.
        if(adapter == null){
            return;
        }
        this.adapter = adapter;
        // Only item 0 is inspected, so the mode chosen for the whole list rests on that item;
        // header selection later casts the other items the same way.
        Object object = adapter.get(0);
        // If item 0 is not a list row, or its getAdapter().get(0) is neither a RowsSupportFragment
        // nor a ContentFragment, the default rows grid is used. Before the child fragments exist
        // the adapter is only stored, and onCreateView passes it on.
        if(!(object instanceof ListRow) || !(((ListRow)object).getAdapter().get(0) instanceof RowsSupportFragment || ((ListRow)object).getAdapter().get(0) instanceof ContentFragment)){
            if(this.rowsSupportFragment == null || this.headersFragment == null ){
                return;
            }
            headersFragment.setAdapter(adapter);
            this.rowsSupportFragment.setAdapter(adapter);

        }else {
            // Dropping the default grid reference routes later calls through rowFragment.
            CustomBrowseFragment.this.rowsSupportFragment = null;
            if(this.headersFragment != null) {
                headersFragment.setAdapter(adapter);
            }
            // The first header's content becomes the initial content, which onCreateView places in
            // the dock when it runs after this.
            CustomBrowseFragment.this.rowFragment = (ContentFragment)(((ListRow)object).getAdapter().get(0));
        }


    }

    /**
     * Run as frameTransition's scene action when the entrance transition plays, undoing the
     * disableRowScaling call made in onStart.
     */
    void enableRowScaling() {
        if (CustomBrowseFragment.this.rowsSupportFragment != null) {
            CustomBrowseFragment.this.rowsSupportFragment.setScaleEnabled(true);
        }else if (CustomBrowseFragment.this.rowFragment!= null && CustomBrowseFragment.this.rowFragment instanceof  RowsSupportFragment ) {
            ((RowsSupportFragment)CustomBrowseFragment.this.rowFragment).setScaleEnabled(true);
        }
    }

    void disableRowScaling() {
        if (CustomBrowseFragment.this.rowsSupportFragment != null) {
            CustomBrowseFragment.this.rowsSupportFragment.setScaleEnabled(false);
        }else if (CustomBrowseFragment.this.rowFragment!= null && CustomBrowseFragment.this.rowFragment instanceof  RowsSupportFragment ) {
            ((RowsSupportFragment)CustomBrowseFragment.this.rowFragment).setScaleEnabled(false);
        }
    }

    /**
     * Sets the state for the headers column in the fragment. Must be one of
     * {@link #HEADERS_ENABLED}, {@link #HEADERS_HIDDEN}, or {@link #HEADERS_DISABLED}.
     *
     * @param state The state of the headers column.
     */
    public void setHeadersState(int state) {
        // Values outside 1 to 3 throw. Setting the current state again does nothing. Otherwise
        // both flags are set from the state and pushed to the headers fragment if it exists.
        // headersShown changes here without a transition or back stack entry.
        if (state < HEADERS_ENABLED || state > HEADERS_DISABLED) {
            throw new IllegalArgumentException("Invalid headers state: " + state);
        }
        if (DEBUG) {
            String message = "setHeadersState " + state;
        }

        if (state != headersState) {
            headersState = state;
            switch (state) {
                case HEADERS_ENABLED:
                    headersEnabled = true;
                    headersShown = true;
                    break;
                case HEADERS_HIDDEN:
                    headersEnabled = true;
                    headersShown = false;
                    break;
                case HEADERS_DISABLED:
                    headersEnabled = false;
                    headersShown = false;
                    break;
                default:
                    break;
            }
            if (headersFragment != null) {
                headersFragment.setHeadersDisabled(!headersEnabled);
            }
        }

    }

    /**
     * Sets the item view listener passed on to the rows fragment.
     */
    public void setExternalItemViewListener(OnItemViewClickedListener listener) {
        // Stored so that content fragments attached later also receive it; only the default grid
        // gets it right away.
        this.externalItemViewListener = listener;
        if (CustomBrowseFragment.this.rowsSupportFragment != null) {
            CustomBrowseFragment.this.rowsSupportFragment.setExternalItemViewListener(listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. Arguments are applied first so that headersEnabled reflects a disabled
        // state. The back stack listener is then registered before restore, so the entry that
        // restore may push for hidden headers is counted.
        super.onCreate(savedInstanceState);

        TypedArray a = getActivity().obtainStyledAttributes(androidx.leanback.R.styleable.LeanbackTheme);
        this.scaleDuration=50;
        a.recycle();

        restoreState(getArguments());
        if (this.headersEnabled) {
            if (this.backStackEnabled) {
                // Including toString makes the name differ between instances.
                this.backStackName = "lbHeadersBackStack_" + this;
                this.headersBackStack = new HeadersBackStackListener();
                getFragmentManager().addOnBackStackChangedListener(this.headersBackStack);
                this.headersBackStack.restore(savedInstanceState);
            } else if (savedInstanceState != null) {
                // Without back stack tracking, the shown flag is read directly from the headerShow
                // key that onSaveInstanceState wrote.
                this.headersShown = savedInstanceState.getBoolean("headerShow");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // An empty content dock means a fresh start: a new headers fragment is created, plus a
        // default rows grid unless setAdapter already chose per-header content. After recreation,
        // the existing child fragments are found again instead. Then the adapter, listeners, focus
        // callbacks and scenes are wired.
        if( getChildFragmentManager().findFragmentById(R.id.browse_container_dock) == null) {
            this.headersFragment = new HeadersFragment();
            if(rowsSupportFragment == null && rowFragment == null) {
                CustomBrowseFragment.this.rowsSupportFragment = new RowsSupportFragment();
                CustomBrowseFragment.this.rowsSupportFragment.defaultContent = true;
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.browse_headers_dock, headersFragment);
                ft.replace(R.id.browse_container_dock, CustomBrowseFragment.this.rowsSupportFragment);
                ft.commit();
            }else{
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.browse_headers_dock, headersFragment);
                ft.replace(R.id.browse_container_dock, (Fragment) rowFragment);
                ft.commit();
            }
        }else {
            this.headersFragment =  (HeadersFragment) getChildFragmentManager().findFragmentById(R.id.browse_headers_dock);
            Fragment currentRowFragment = getChildFragmentManager().findFragmentById(R.id.browse_container_dock);
            // Any other fragment found in the content dock is taken to be a ContentFragment.
            if(currentRowFragment instanceof RowsSupportFragment){
                rowsSupportFragment = (RowsSupportFragment)currentRowFragment;
            }else{
                rowFragment = (ContentFragment)currentRowFragment;
            }

        }
        // The headers' disabled state is applied whichever branch ran.
        this.headersFragment.setHeadersDisabled(!headersEnabled);

        if(CustomBrowseFragment.this.rowsSupportFragment != null){
            // If setAdapter has not run yet this passes null; a later setAdapter call forwards the
            // list itself.
            CustomBrowseFragment.this.rowsSupportFragment.setAdapter(CustomBrowseFragment.this.adapter);
            CustomBrowseFragment.this.rowsSupportFragment.setPageSelectionEnabled(pageSelectionEnabled);
            CustomBrowseFragment.this.rowsSupportFragment.setOnItemViewSelectedListener(CustomBrowseFragment.this.rowSelectedListener);
            CustomBrowseFragment.this.rowsSupportFragment.setExternalItemViewListener(externalItemViewListener);
        }


        if (presenterSelector != null) {
            headersFragment.setPresenterSelector(presenterSelector);
        }

        headersFragment.setAdapter(adapter);

        headersFragment.setOnHeaderSelectedListener(headerSelectedListener);
        headersFragment.setOnBackToContentListener(headerStateListener);
        View root = inflater.inflate(R.layout.custom_browse_fgt_layout, container, false);

        CustomBrowseFragment.this.browseFrame = (BrowseFrameLayout) root.findViewById(R.id.browse_frame);
        CustomBrowseFragment.this.browseFrame.setOnChildFocusListener(childFocusListener);
        CustomBrowseFragment.this.browseFrame.setOnFocusSearchListener(focusSearchListener);

        if (this.selectionPending) {
            this.headersFragment.selectHeader(this.selectedHeaderIndex);
        }

        frameTransition = TransitionHelper.createScene(CustomBrowseFragment.this.browseFrame,
                new Runnable() {
                    @Override
                    public void run() {
                        enableRowScaling();
                    }
                });
        // The scenes that the headers' show and hide transitions end in: the headers dock shown or
        // gone.
        final View headersDock = root.findViewById(R.id.browse_headers_dock);
        headersInTransition = TransitionHelper.createScene(CustomBrowseFragment.this.browseFrame,
                new Runnable() {
                    @Override
                    public void run() {
                        headersDock.setVisibility(View.VISIBLE);
                    }
                });
        headersOutTransition = TransitionHelper.createScene(CustomBrowseFragment.this.browseFrame,
                new Runnable() {
                    @Override
                    public void run() {
                        headersDock.setVisibility(View.GONE);
                    }
                });

        return root;
    }

    @Override
    public void onDestroy() {
        // The listener is held by the parent fragment manager, so it is removed here to stop
        // callbacks after destruction.
        if (this.headersBackStack != null) {
            getFragmentManager().removeOnBackStackChangedListener(this.headersBackStack);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // One of two forms is saved, matching what onCreate reads: the back stack index when the
        // listener exists, otherwise the headerShow flag.
        if (this.headersBackStack != null) {
            this.headersBackStack.save(outState);
        } else {
            outState.putBoolean("headerShow", this.headersShown);
        }
    }

    /**
     * Each start reapplies scale and alignment to the headers and to grid-based content, then
     * moves focus to the shown headers or else to the content. Row scaling is turned off while an
     * entrance transition is enabled, and frameTransition's action turns it back on.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.headersFragment.setScaleDuration(this.scaleDuration);

        this.headersFragment.updateAlignment();
        if(CustomBrowseFragment.this.rowsSupportFragment != null){
            CustomBrowseFragment.this.rowsSupportFragment.setScaleDuration(this.scaleDuration);
            CustomBrowseFragment.this.rowsSupportFragment.updateAlignment();
            CustomBrowseFragment.this.rowsSupportFragment.setScaleAnimation(0.0F, scaleDuration);
        }else if(CustomBrowseFragment.this.rowFragment != null && CustomBrowseFragment.this.rowFragment instanceof  RowsSupportFragment){
            ((RowsSupportFragment)CustomBrowseFragment.this.rowFragment).setScaleDuration(this.scaleDuration);
            ((RowsSupportFragment)CustomBrowseFragment.this.rowFragment).updateAlignment();
            ((RowsSupportFragment)CustomBrowseFragment.this.rowFragment).setScaleAnimation(0.0F, scaleDuration);
            ((RowsSupportFragment)CustomBrowseFragment.this.rowFragment).setOnItemViewSelectedListener(CustomBrowseFragment.this.rowSelectedListener);
            ((RowsSupportFragment)CustomBrowseFragment.this.rowFragment).setExternalItemViewListener(externalItemViewListener);
        }
        // If the headers are shown but have no view yet, no focus is requested at all.
        if (CustomBrowseFragment.this.headersEnabled && CustomBrowseFragment.this.headersShown && CustomBrowseFragment.this.headersFragment.getView() != null) {
            CustomBrowseFragment.this.headersFragment.getView().requestFocus();
        } else if (!CustomBrowseFragment.this.headersEnabled || !CustomBrowseFragment.this.headersShown) {
            if(CustomBrowseFragment.this.rowsSupportFragment != null && CustomBrowseFragment.this.rowsSupportFragment.getView() != null) {
                CustomBrowseFragment.this.rowsSupportFragment.getView().requestFocus();
            }else if(CustomBrowseFragment.this.rowFragment != null && CustomBrowseFragment.this.rowFragment.getFocusView() != null){
                rowFragment.getFocusView().requestFocus();
            }
        }


        if(isEntranceTransitionEnabled()){
            disableRowScaling();
        }

        if(CustomBrowseFragment.this.rowsSupportFragment != null && CustomBrowseFragment.this.rowsSupportFragment.getView() != null){

            View view = CustomBrowseFragment.this.rowsSupportFragment.getView();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected Object createEntranceTransition() {
        // Loaded from the leanback browse entrance resource. The base class calls this while
        // preparing the entrance, just before runEntranceTransition.
        return TransitionHelper.loadTransition(
                getActivity(),
                R.transition.lb_browse_entrance_transition);
    }

    @Override
    protected void runEntranceTransition(Object entranceTransition) {
        // Runs the frame scene, whose action re-enables row scaling, animated by the entrance
        // transition.
        TransitionHelper.runTransition(frameTransition, entranceTransition);
    }

    @Override
    protected void onEntranceTransitionEnd() {
        // Like the end of a headers slide, both columns are told the transition is over.
        if(CustomBrowseFragment.this.rowsSupportFragment != null){
            CustomBrowseFragment.this.rowsSupportFragment.onTransitionEnd();
        }else if(CustomBrowseFragment.this.rowFragment != null && CustomBrowseFragment.this.rowFragment instanceof  RowsSupportFragment){
            ((RowsSupportFragment)CustomBrowseFragment.this.rowFragment).onTransitionEnd();
        }
        CustomBrowseFragment.this.headersFragment.onTransitionEnd();
    }

    @Override
    protected void onEntranceTransitionCancel() {
        CustomBrowseFragment.this.headersFragment.onTransitionStart();
        if(CustomBrowseFragment.this.rowsSupportFragment != null){
            CustomBrowseFragment.this.rowsSupportFragment.onTransitionStart();
        }else if(CustomBrowseFragment.this.rowFragment != null && CustomBrowseFragment.this.rowFragment instanceof  RowsSupportFragment){
            ((RowsSupportFragment)CustomBrowseFragment.this.rowFragment).onTransitionStart();
        }
    }
}
