package com.mivenix.sofa;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Internal class used for implementing entrance transition
 */
public class EntranceTransitionFragment extends LeanbackBaseFragment {
    private boolean entranceTransitionEnabled = false;
    private boolean pendingEntranceStart = false;
    private Object entranceTransition;



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Completes a start that was requested before the view existed.
        if (pendingEntranceStart) {
            pendingEntranceStart = false;
            startEntranceTransition();
        }
    }

    /**
     * When the subclass returns null, no callback is attached, so neither end nor cancel is
     * reported.
     */
    void prepareEntranceTransition() {
        Object transition = createEntranceTransition();
        entranceTransition = transition;
        if (transition == null) {
            return;
        }
        androidx.leanback.transition.TransitionHelper.addTransitionListener(transition, new androidx.leanback.transition.TransitionListener() {
            @Override
            public void onTransitionEnd(Object transition) {
                // Cleared before the end hook so that the null check in startEntranceTransition
                // passes again.
                entranceTransition = null;
                onEntranceTransitionEnd();
            }

            @Override
            public void onTransitionCancel(Object transition) {
                onEntranceTransitionCancel();
            }
        });
    }

    /**
     * Returns true if entrance transition is enabled.
     */
    boolean isEntranceTransitionEnabled() {
        return entranceTransitionEnabled;
    }

    /**
     * Runs the entrance transition before the next draw, or once the view has been
     * created if it does not exist yet.
     */
    public void startEntranceTransition() {
        // Runs only once per enable, since onPreDraw clears the flag.
        if (entranceTransitionEnabled && entranceTransition == null) {
            if (getView() == null) {
                pendingEntranceStart = true;
                return;
            }
            final View view = getView();
            if (view != null) {
                view.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // One-shot: the listener removes itself. Returning false skips
                                // this frame so that it is not drawn before the transition starts.
                                view.getViewTreeObserver().removeOnPreDrawListener(this);
                                prepareEntranceTransition();
                                entranceTransitionEnabled = false;
                                runEntranceTransition(entranceTransition);
                                return false;
                            }
                        });
                // Forces a draw pass so that the pre-draw listener fires.
                view.invalidate();
            }
        }
    }

    /**
     * Subclass overrides and returns the entrance transition.
     * @return The transition object.
     */
    protected Object createEntranceTransition() {
        return null;
    }

    /**
     * Subclass overrides to run the entrance transition.
     */
    protected void runEntranceTransition(Object entranceTransition) {
    }

    /**
     * Subclass may override, it is called after enter transition finishes.  The subclass may
     * perform final adjustment on views.
     */
    protected void onEntranceTransitionEnd() {
    }


    protected void onEntranceTransitionCancel() {
    }
}
