package unnamed;

import android.graphics.PorterDuffColorFilter;

import androidx.collection.LruCache;

// Stands in for appcompat ResourceManagerInternal's private ColorFilterLruCache: color filters
// keyed by a hash of color and mode.
public final class ColorFilterLruCache extends LruCache<Integer, PorterDuffColorFilter> {
    public ColorFilterLruCache(int maxSize) {
        super(maxSize);
    }
}
