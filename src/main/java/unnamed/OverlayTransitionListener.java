/*
 * Keeps a view in a scene root's overlay for the life of a transition. Pausing takes the view out,
 * and resuming either puts it back or cancels the transition if the view has meanwhile gained a
 * parent. Ending removes the view, clears the save_overlay_view tag on the saved view and detaches
 * this listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

import com.branevik.app.R;

public final class OverlayTransitionListener extends TransitionListenerAdapter {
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

    @Override // androidx.transition.TransitionListenerAdapter
    public final void onTransitionPause(Transition pausedTransition) {
        this.sceneRoot.getOverlay().remove(this.overlayView);
    }

    @Override // androidx.transition.TransitionListenerAdapter
    public final void onTransitionResume(Transition resumedTransition) {
        View view = this.overlayView;
        // A detached view goes back into the overlay, while a view that has found a parent
        // elsewhere ends the transition instead.
        if (view.getParent() == null) {
            this.sceneRoot.getOverlay().add(view);
        } else {
            // Cancel the transition: Transition.cancel() stops its animators, then notifies a copy
            // of its listeners
            this.transition.cancelRunning();
        }
    }

    @Override // androidx.transition.TransitionListenerAdapter
    public final void onTransitionEnd(Transition transition) {
        this.savedView.setTag(R.id.save_overlay_view, null);
        this.sceneRoot.getOverlay().remove(this.overlayView);
        // Unregistering keeps this listener from acting on later runs of the same transition.
        transition.removeListener(this);
    }
}
