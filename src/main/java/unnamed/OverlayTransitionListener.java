package unnamed;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.branevik.app.R;

import java.util.ArrayList;

/**
 * Keeps overlayView in the scene root's overlay while a visibility transition runs, removing it on
 * pause and on end.
 */
public final class OverlayTransitionListener extends TransitionListener {
    public final VisibilityTransition transition;
    public final ViewGroup sceneRoot;
    public final View overlayView;
    public final View savedView;

    public OverlayTransitionListener(VisibilityTransition visibilityTransition, ViewGroup viewGroup, View view, View view2) {
        this.transition = visibilityTransition;
        this.sceneRoot = viewGroup;
        this.overlayView = view;
        this.savedView = view2;
    }

    @Override // unnamed.TransitionListener
    public final void onTransitionPause() {
        this.sceneRoot.getOverlay().remove(this.overlayView);
    }

    @Override // unnamed.TransitionListener
    public final void onTransitionResume() {
        View view = this.overlayView;
        // The view is re-added only if it has no parent. If it is attached elsewhere, the
        // transition is cancelled instead.
        if (view.getParent() == null) {
            this.sceneRoot.getOverlay().add(view);
        } else {
            // Cancel the transition: stop its animators, then notify a copy of its listeners
            Transition transition = this.transition;
            ArrayList animators = transition.currentAnimators;
            // Walking from the end keeps the indices valid if a cancel removes its animator from
            // the list.
            for (int i = animators.size() - 1; i >= 0; i--) {
                ((Animator) animators.get(i)).cancel();
            }
            ArrayList listeners = transition.listeners;
            if (listeners != null && listeners.size() > 0) {
                // The copy lets listeners remove themselves during the callback without disturbing
                // this loop.
                ArrayList copy = (ArrayList) transition.listeners.clone();
                int size = copy.size();
                for (int i = 0; i < size; i++) {
                    ((TransitionCallback) copy.get(i)).onTransitionCancel();
                }
            }
        }
    }

    @Override // unnamed.TransitionListener
    public final void onTransitionEnd(Transition transition) {
        // Clears the saved-overlay tag on savedView before the overlay view is removed.
        this.savedView.setTag(R.id.save_overlay_view, null);
        this.sceneRoot.getOverlay().remove(this.overlayView);
        transition.removeListener(this);
    }
}
