/*
 * Adapts Glide's RequestListener to two plain Runnables, one for failure and one for success, so
 * subclasses such as ImageLoadListener only supply the actions.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** Glide listener running one callback per outcome; returns false so Glide still sets the image. */
public class CallbackLoadListener implements RequestListener<Drawable> {
    public final Runnable onFailed;
    public final Runnable onReady;

    public CallbackLoadListener(Runnable onFailed, Runnable onReady) {
        this.onFailed = onFailed;
        this.onReady = onReady;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        onFailed.run();
        // Returning false on failure lets Glide continue its own handling, such as showing an
        // error placeholder if one is set.
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        onReady.run();
        return false;
    }
}
