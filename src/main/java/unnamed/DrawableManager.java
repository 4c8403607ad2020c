/*
 * Loads drawables by resource id for a Context and tints them from the theme through a
 * TintDelegate. getDrawable calls loadDrawable, which runs a one-time vector check and then tries
 * getCachedDrawable (a weak constant-state cache, or layered drawables the delegate builds). It
 * falls back to ContextCompat, then applies tintDrawable and DrawableUtils.normalize. Shared state
 * is the singleton, a static color-filter cache, and per-Context weak maps for constant states and
 * tint lists. With no delegate set, nothing is built or newly tinted.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

import androidx.appcompat.widget.ThemeUtils;
import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.branevik.app.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class DrawableManager {
    
    /**
     * Created lazily by the synchronized getInstance, so all callers share one manager and its
     * caches.
     */
    public static DrawableManager instance = null;
    public static final PorterDuff.Mode TINT_MODE = PorterDuff.Mode.SRC_IN;
    /**
     * Null unless assigned elsewhere. While null, getCachedDrawable builds nothing, getTintList
     * only returns lists already cached, and tintDrawable applies no tint.
     */
    public TintDelegate delegate = null;
    
    /**
     * Set to true before the test load so that the nested loadDrawable call skips the check
     * instead of recursing forever. Reset to false on failure so that the next load checks again.
     */
    public boolean hasCheckedVectorDrawable = false;
    
    /**
     * Reused for every resource lookup to avoid allocating a new TypedValue per call.
     */
    public TypedValue tempTypedValue = null;
    
    /**
     * Created lazily. Maps each Context to a SparseArrayCompat of ColorStateList keyed by resource
     * id, and the weak keys let unused contexts be collected.
     */
    public WeakHashMap tintLists = null;
    
    /**
     * Holds at most six filters, shared by all instances through the static synchronized getter.
     */
    public static final ColorFilterLruCache COLOR_FILTER_CACHE = new ColorFilterLruCache(6);
    
    /**
     * Maps each Context to a LongSparseArray of weakly held ConstantState objects, keyed by the
     * cookie/data key.
     */
    public final WeakHashMap drawableCache = new WeakHashMap(0);
    
    /**
     * Returns a shared filter for the color and mode, creating one on a miss. The key wraps
     * silently on int overflow; for color 0 it is mode.hashCode() + 961.
     */
    public synchronized static PorterDuffColorFilter getPorterDuffColorFilter(final int color, final PorterDuff.Mode mode) {
        final ColorFilterLruCache cache = DrawableManager.COLOR_FILTER_CACHE;
        // Cache key derived from the color and the blend mode
        final int key = mode.hashCode() + (color + 31) * 31;
        PorterDuffColorFilter colorFilter;
        if ((colorFilter = (PorterDuffColorFilter)cache.get(key)) == null) {
            colorFilter = new PorterDuffColorFilter(color, mode);
            cache.put(key, colorFilter);
        }
        return colorFilter;
    }
    
    public synchronized static DrawableManager getInstance() {
        if (DrawableManager.instance == null) {
            DrawableManager.instance = new DrawableManager();
        }
        return DrawableManager.instance;
    }
    
    public final Drawable getCachedDrawable(final Context context, final int i) {
        if (this.tempTypedValue == null) {
            this.tempTypedValue = new TypedValue();
        }
        final TypedValue tempTypedValue = this.tempTypedValue;
        // Passing true resolves references, so an alias resolves to its target. For example,
        // cookie 2 and data 0x7f080001 give the key 0x000000027f080001.
        context.getResources().getValue(i, tempTypedValue, true);
        // Cache key combines the asset cookie and the resource data
        final long n = (long) tempTypedValue.assetCookie << 32 | tempTypedValue.data;
        Drawable drawable = null;
        // The cache read happens under the lock. newDrawable gives each caller its own Drawable
        // built on the shared state.
        synchronized (this) {
            final LongSparseArray constantStateCache = (LongSparseArray)this.drawableCache.get(context);
            if (constantStateCache != null) {
                final WeakReference<Drawable.ConstantState> weakReference = (WeakReference<Drawable.ConstantState>)constantStateCache.get(n, null);
                if (weakReference != null) {
                    final Drawable.ConstantState constantState = weakReference.get();
                    if (constantState != null) {
                        drawable = constantState.newDrawable(context.getResources());
                    }
                    else {
                        // The cached state was collected; mark its slot as deleted
                        constantStateCache.remove(n);
                    }
                }
            }
        }
        // A cache hit is returned untinted here, because loadDrawable tints it afterwards.
        if (drawable != null) {
            return drawable;
        }
        final TintDelegate delegate = this.delegate;
        Drawable drawable2 = null;
        // Only these four ids are built, and only when a delegate exists. Any other id returns
        // null, and loadDrawable then falls back to ContextCompat.
        if (delegate != null) {
            if (i == R.drawable.abc_cab_background_top_material) {
                // Stacks the internal background under the alpha top layer. Each layer is loaded
                // through getDrawable, so it is already tinted and normalized.
                drawable2 = new LayerDrawable(new Drawable[] { this.getDrawable(context, R.drawable.abc_cab_background_internal_bg), this.getDrawable(context, R.drawable.abc_cab_background_top_mtrl_alpha) });
            }
            else if (i == R.drawable.abc_ratingbar_material) {
                drawable2 = TintDelegate.createRatingDrawable(this, context, R.dimen.abc_star_big);
            }
            else if (i == R.drawable.abc_ratingbar_indicator_material) {
                drawable2 = TintDelegate.createRatingDrawable(this, context, R.dimen.abc_star_medium);
            }
            else if (i == R.drawable.abc_ratingbar_small_material) {
                drawable2 = TintDelegate.createRatingDrawable(this, context, R.dimen.abc_star_small);
            }
        }
        if (drawable2 != null) {
            // Copies the resource's changing configurations so the cached constant state records
            // which configuration changes affect it.
            drawable2.setChangingConfigurations(tempTypedValue.changingConfigurations);
            synchronized (this) {
                final Drawable.ConstantState constantState2 = drawable2.getConstantState();
                // Only drawables that expose a constant state are cached, and they are held weakly
                // so unused states can be collected.
                if (constantState2 != null) {
                    LongSparseArray constantStateCache2 = (LongSparseArray)this.drawableCache.get(context);
                    if (constantStateCache2 == null) {
                        constantStateCache2 = new LongSparseArray();
                        this.drawableCache.put(context, constantStateCache2);
                    }
                    constantStateCache2.put(n, new WeakReference<Drawable.ConstantState>(constantState2));
                }
            }
        }
        return drawable2;
    }
    
    /**
     * Passes false, so a drawable that gets no tint is still returned.
     */
    public final synchronized Drawable getDrawable(final Context context, final int n) {
        return this.loadDrawable(context, n, false);
    }
    
    /**
     * When b is true, the result is null for a drawable that none of the tint paths handles.
     * Synchronized and reentrant, so the nested test load on the same thread does not block.
     */
    public final synchronized Drawable loadDrawable(final Context context, final int n, final boolean b) {
        if (!this.hasCheckedVectorDrawable) {
            this.hasCheckedVectorDrawable = true;
            final Drawable drawable = this.getDrawable(context, R.drawable.abc_vector_test);
            // Accepts either the compat vector class or the platform VectorDrawable, matched by
            // class name to avoid a direct reference to the platform class.
            if (drawable == null || (!(drawable instanceof VectorDrawableCompat) && !"android.graphics.drawable.VectorDrawable".equals(drawable.getClass().getName()))) {
                this.hasCheckedVectorDrawable = false;
                throw new IllegalStateException("This app has been built with an incorrect configuration. Please configure your build for VectorDrawableCompat.");
            }
        }
        // The cache or delegate-built drawable is tried first, and the plain resource load is only
        // a fallback.
        Drawable drawable2 = this.getCachedDrawable(context, n);
        if (drawable2 == null) {
            drawable2 = ContextCompat.getDrawable(context, n);
        }
        if (drawable2 != null) {
            drawable2 = tintDrawable(context, n, b, drawable2);
        }
        if (drawable2 != null) {
            DrawableUtils.normalize(drawable2);
        }
        return drawable2;
    }
    
    /**
     * Looks in the per-Context cache first, then asks the delegate. Null answers are not cached,
     * so the delegate is asked again on every call for ids it has no list for.
     */
    public final synchronized ColorStateList getTintList(final Context context, final int n) {
        ColorStateList delegate = null;
        if (this.tintLists != null) {
            final SparseArrayCompat colorStateListCache = (SparseArrayCompat)this.tintLists.get(context);
            if (colorStateListCache != null) {
                delegate = (ColorStateList)colorStateListCache.get(n, null);
            }
        }
        if (delegate == null) {
            final TintDelegate delegate2 = this.delegate;
            delegate = null;
            if (delegate2 != null) {
                delegate = delegate2.getTintList(context, n);
            }
            if (delegate != null) {
                if (this.tintLists == null) {
                    this.tintLists = new WeakHashMap();
                }
                SparseArrayCompat colorStateListCache2 = (SparseArrayCompat)this.tintLists.get(context);
                if (colorStateListCache2 == null) {
                    colorStateListCache2 = new SparseArrayCompat();
                    this.tintLists.put(context, colorStateListCache2);
                }
                colorStateListCache2.put(n, delegate);
            }
        }
        return delegate;
    }
    
    /**
     * A tint list, when present, wins and is returned even if b is true. Next come the seekbar and
     * rating layer filters, then the theme-attribute color filter. Only when nothing applies and b
     * is true is null returned.
     */
    public final Drawable tintDrawable(final Context context, final int n, final boolean b, final Drawable drawable) {
        final ColorStateList tintList = this.getTintList(context, n);
        if (tintList != null) {
            // Mutates first so that the tint does not reach other drawables sharing the same
            // constant state.
            final Drawable mutate = drawable.mutate();
            DrawableCompat.setTintList(mutate, tintList);
            PorterDuff.Mode tint_MODE;
            // Only the switch thumb gets MULTIPLY, and every other id leaves the tint mode as it
            // was.
            if (this.delegate != null && n == R.drawable.abc_switch_thumb_material) {
                tint_MODE = PorterDuff.Mode.MULTIPLY;
            }
            else {
                tint_MODE = null;
            }
            if (tint_MODE != null) {
                DrawableCompat.setTintMode(mutate, tint_MODE);
            }
            return mutate;
        }
        final TintDelegate delegate = this.delegate;
        if (delegate != null) {
            if (n == R.drawable.abc_seekbar_track_material) {
                // Assumes the resource is a LayerDrawable. The first two listed layers get
                // colorControlNormal and the third gets colorControlActivated.
                final LayerDrawable layerDrawable = (LayerDrawable)drawable;
                TintDelegate.applyColorFilter(layerDrawable.findDrawableByLayerId(16908288), ThemeUtils.getThemeAttrColor(context, R.attr.colorControlNormal), DrawableManager.TINT_MODE);
                TintDelegate.applyColorFilter(layerDrawable.findDrawableByLayerId(16908303), ThemeUtils.getThemeAttrColor(context, R.attr.colorControlNormal), DrawableManager.TINT_MODE);
                TintDelegate.applyColorFilter(layerDrawable.findDrawableByLayerId(16908301), ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated), DrawableManager.TINT_MODE);
                return drawable;
            }
            if (n == R.drawable.abc_ratingbar_material || n == R.drawable.abc_ratingbar_indicator_material || n == R.drawable.abc_ratingbar_small_material) {
                final LayerDrawable layerDrawable2 = (LayerDrawable)drawable;
                // For rating bars the first layer uses the disabled form of colorControlNormal,
                // while the other two use colorControlActivated.
                TintDelegate.applyColorFilter(layerDrawable2.findDrawableByLayerId(16908288), ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorControlNormal), DrawableManager.TINT_MODE);
                TintDelegate.applyColorFilter(layerDrawable2.findDrawableByLayerId(16908303), ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated), DrawableManager.TINT_MODE);
                TintDelegate.applyColorFilter(layerDrawable2.findDrawableByLayerId(16908301), ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated), DrawableManager.TINT_MODE);
                return drawable;
            }
        }
        final TintDelegate delegate2 = this.delegate;
        boolean tinted = false;
        if (delegate2 != null) {
            PorterDuff.Mode default_MODE = DrawableManager.TINT_MODE;
            int colorAttrSet;
            int colorBackground;
            int alpha;
            // Checks are made in order, and the first match wins: normal ids, activated ids,
            // multiply ids, the list divider, then the dialog background. colorAttrSet stays 0
            // when none match.
            if (!TintDelegate.containsId((int[]) delegate2.normalIds, n)) {
                if (!TintDelegate.containsId((int[]) delegate2.activatedIds, n)) {
                    if (TintDelegate.containsId((int[]) delegate2.multiplyIds, n)) {
                        default_MODE = PorterDuff.Mode.MULTIPLY;
                        colorBackground = android.R.attr.colorBackground;
                        colorAttrSet = 1;
                        alpha = -1;
                    }
                    else if (n == R.drawable.abc_list_divider_mtrl_alpha) {
                        colorBackground = android.R.attr.colorForeground;
                        colorAttrSet = 1;
                        // Math.round(40.8f) is 41 out of 255, roughly 16% opacity for the divider.
                        alpha = Math.round(40.8f);
                    }
                    else if (n == R.drawable.abc_dialog_material_background) {
                        colorBackground = android.R.attr.colorBackground;
                        colorAttrSet = 1;
                        alpha = -1;
                    }
                    else {
                        colorBackground = 0;
                        colorAttrSet = 0;
                        alpha = -1;
                    }
                }
                else {
                    colorBackground = R.attr.colorControlActivated;
                    colorAttrSet = 1;
                    alpha = -1;
                }
            }
            else {
                colorBackground = R.attr.colorControlNormal;
                colorAttrSet = 1;
                alpha = -1;
            }
            if (colorAttrSet != 0) {
                final Drawable mutate2 = drawable.mutate();
                // The theme attribute is resolved to a color, and a cached filter is used instead
                // of creating one per drawable.
                mutate2.setColorFilter(DrawableManager.getPorterDuffColorFilter(ThemeUtils.getThemeAttrColor(context, colorBackground), default_MODE));
                if (alpha != -1) {
                    mutate2.setAlpha(alpha);
                }
                tinted = true;
            }
        }
        // For example, an id that matches none of the lists and is loaded with b true yields null
        // here.
        if (!tinted && b) {
            return null;
        }
        return drawable;
    }
}
