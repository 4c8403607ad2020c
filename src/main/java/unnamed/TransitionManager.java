package unnamed;

import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Starts transitions on scene roots, tracking pending roots and each thread's running transitions.
 */
public abstract class TransitionManager {
    public static final TransitionSet defaultTransition;
    public static final ThreadLocal runningTransitions;
    public static final ArrayList pendingScenes;

    static {
        TransitionSet transitionSet = new TransitionSet();
        // With playTogether off, the three transitions run one after another in the order they are
        // added.
        transitionSet.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
        transitionSet.addTransition(new VisibilityTransition(2));
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.addTransition(new VisibilityTransition(1));
        defaultTransition = transitionSet;
        runningTransitions = new ThreadLocal<>();
        pendingScenes = new ArrayList<>();
    }

    public static void beginTransition(ViewGroup viewGroup, Transition transition) {
        // The library's beginDelayedTransition does all of this copy's steps: it skips a root that
        // is already pending or not yet laid out, runs a clone, pauses the root's running
        // transitions, captures the start values and plays the transition on the next pre-draw.
        androidx.transition.TransitionManager.beginDelayedTransition(viewGroup, transition == null ? defaultTransition : transition);
    }

    /**
     * The map is held weakly per thread and recreated once collected, so its contents may not
     * survive between calls.
     */
    public static ArrayMap getRunningTransitions() {
        ThreadLocal threadLocal = runningTransitions;
        WeakReference weakReference = (WeakReference) threadLocal.get();
        ArrayMap arrayMap = weakReference != null ? (ArrayMap) weakReference.get() : null;
        if (arrayMap != null) {
            return arrayMap;
        }
        ArrayMap arrayMap2 = new ArrayMap();
        threadLocal.set(new WeakReference(arrayMap2));
        return arrayMap2;
    }
}
