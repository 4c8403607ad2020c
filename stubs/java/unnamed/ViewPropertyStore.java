package unnamed;

import java.util.WeakHashMap;

// Stands in for the static view maps of core's ViewCompat (view property animators, and views
// with their transition names), which the copied code touches only to load ViewCompat.
public final class ViewPropertyStore {
    public static final WeakHashMap animatorMap = new WeakHashMap();
    public static final WeakHashMap viewMap = new WeakHashMap();
}
