package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import androidx.appcompat.widget.TintTypedArray;

// Stands in for appcompat's AppCompatProgressBarHelper (package-private): loads the progress
// drawables through appcompat's tinting drawable manager and turns their bitmaps into repeating
// tiles, so a rating bar shows one star per step.
public final class RatingBarHelper {
    private static final int[] TINT_ATTRS = {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};

    public final ProgressBar view;
    /** The first star bitmap met while tiling; its width is one star. */
    public Object starBitmap;

    public RatingBarHelper(ProgressBar view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(view.getContext(), attrs, TINT_ATTRS, defStyleAttr, 0);
        try {
            Drawable drawable = a.getDrawableIfKnown(0);
            if (drawable != null) {
                view.setIndeterminateDrawable(tileifyIndeterminate(drawable));
            }
            drawable = a.getDrawableIfKnown(1);
            if (drawable != null) {
                view.setProgressDrawable(tileify(drawable, false));
            }
        } finally {
            a.recycle();
        }
    }

    /** Replaces each bitmap with a repeating tile; progress layers are clipped to the level. */
    private Drawable tileify(Drawable drawable, boolean clip) {
        // Appcompat first unwraps a WrappedDrawable and tileifies its inner drawable; here a
        // wrapped bitmap falls through and is returned untiled.
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            int count = layers.getNumberOfLayers();
            Drawable[] tiled = new Drawable[count];
            for (int i = 0; i < count; i++) {
                int id = layers.getId(i);
                tiled[i] = tileify(layers.getDrawable(i), id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }
            LayerDrawable result = new LayerDrawable(tiled);
            // These layer setters are called on every API level here, while appcompat copies
            // gravity, size and insets only on API 23 and up.
            for (int i = 0; i < count; i++) {
                result.setId(i, layers.getId(i));
                result.setLayerGravity(i, layers.getLayerGravity(i));
                result.setLayerWidth(i, layers.getLayerWidth(i));
                result.setLayerHeight(i, layers.getLayerHeight(i));
                result.setLayerInsetLeft(i, layers.getLayerInsetLeft(i));
                result.setLayerInsetRight(i, layers.getLayerInsetRight(i));
                result.setLayerInsetTop(i, layers.getLayerInsetTop(i));
                result.setLayerInsetBottom(i, layers.getLayerInsetBottom(i));
                result.setLayerInsetStart(i, layers.getLayerInsetStart(i));
                result.setLayerInsetEnd(i, layers.getLayerInsetEnd(i));
            }
            return result;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap tile = bitmapDrawable.getBitmap();
            if (starBitmap == null) {
                starBitmap = tile;
            }
            ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[]{5, 5, 5, 5, 5, 5, 5, 5}, null, null));
            shape.getPaint().setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
            // Keeps the tint that the drawable manager put on the bitmap.
            shape.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            return clip ? new ClipDrawable(shape, Gravity.LEFT, ClipDrawable.HORIZONTAL) : shape;
        }
        return drawable;
    }

    private Drawable tileifyIndeterminate(Drawable drawable) {
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable frames = (AnimationDrawable) drawable;
            AnimationDrawable result = new AnimationDrawable();
            result.setOneShot(frames.isOneShot());
            for (int i = 0; i < frames.getNumberOfFrames(); i++) {
                Drawable frame = tileify(frames.getFrame(i), true);
                frame.setLevel(10000);
                result.addFrame(frame, frames.getDuration(i));
            }
            result.setLevel(10000);
            return result;
        }
        return drawable;
    }
}
