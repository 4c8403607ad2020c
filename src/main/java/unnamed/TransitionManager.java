package unnamed;

import android.view.ViewGroup;

import com.branevik.app.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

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
        transitionSet.playTogether = false;
        transitionSet.addTransition(new VisibilityTransition(2));
        transitionSet.addTransition(new BoundsTransition());
        transitionSet.addTransition(new VisibilityTransition(1));
        defaultTransition = transitionSet;
        runningTransitions = new ThreadLocal<>();
        pendingScenes = new ArrayList<>();
    }

    public static void beginTransition(ViewGroup viewGroup, Transition transition) {
        ArrayList arrayList = pendingScenes;
        // A root that is already pending is skipped, so a repeat call does nothing until it is
        // handled. Roots not yet laid out are skipped as well.
        if (!arrayList.contains(viewGroup)) {
            WeakHashMap weakHashMap = ViewPropertyStore.animatorMap;
            if (ViewLayoutHelper.isLaidOut(viewGroup)) {
                arrayList.add(viewGroup);
                // A clone is used so that this run does not alter the shared default or the
                // caller's instance.
                Transition clone = (transition == null ? defaultTransition : transition).clone();
                ArrayList running = (ArrayList) getRunningTransitions().getOrDefault(viewGroup, null);
                // Transitions already running on this root are paused before new values are
                // captured.
                if (running != null && running.size() > 0) {
                    for (Transition runningTransition : (ArrayList<Transition>) running) {
                        runningTransition.pause(viewGroup);
                    }
                }
                if (clone != null) {
                    clone.captureValues(viewGroup, true);
                }
                if (viewGroup.getTag(R.id.transition_current_scene) != null) {
                    throw new ClassCastException();
                }
                viewGroup.setTag(R.id.transition_current_scene, null);
                if (clone != null) {
                    SceneAttachListener sceneAttachListener = new SceneAttachListener();
                    sceneAttachListener.transition = clone;
                    sceneAttachListener.sceneRoot = viewGroup;
                    viewGroup.addOnAttachStateChangeListener(sceneAttachListener);
                    viewGroup.getViewTreeObserver().addOnPreDrawListener(sceneAttachListener);
                }
            }
        }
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
