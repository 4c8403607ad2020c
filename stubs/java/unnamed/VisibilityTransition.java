package unnamed;

import androidx.transition.Fade;

// Stands in for transition's Fade as the copied code uses it (2 = fade out, 1 = fade in), with
// the protected Transition.cancel() that the overlay listener calls.
public final class VisibilityTransition extends Fade {
    public VisibilityTransition(int fadingMode) {
        super(fadingMode);
    }

    /** Cancels the running animators and tells the listeners. */
    public void cancelRunning() {
        cancel();
    }
}
