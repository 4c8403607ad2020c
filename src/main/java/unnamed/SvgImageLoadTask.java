/*
 * Downloads the SVG at url on a worker thread and renders it into a PictureDrawable. The view is
 * never touched here. On success a TaskRunnable carrying imageView, the drawable and onLoaded is
 * posted to the activity's mainHandler. On any failure onFailed itself is posted, so each run
 * posts exactly one of the two.
 */
package unnamed;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.branevik.app.WithdrawActivity;

import java.io.InputStream;
import java.net.URL;

/** Loads the closed-card SVG off the UI thread; the view is touched only through mainHandler. */
public final class SvgImageLoadTask implements Runnable {
    public final WithdrawActivity activity;
    public final String url;
    public final ImageView imageView;
    public final DrawableCallback onLoaded;
    public final DrawableCallback onFailed;
    public final int kind;

    public SvgImageLoadTask(WithdrawActivity activity, String url, ImageView imageView, DrawableCallback onLoaded, DrawableCallback onFailed, int kind) {
        this.activity = activity;
        this.url = url;
        this.imageView = imageView;
        this.onLoaded = onLoaded;
        this.onFailed = onFailed;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // try-with-resources closes the stream whether parsing succeeds or throws.
        try (InputStream in = new URL(url).openStream()) {
            PictureDrawable drawable = new PictureDrawable(SVG.getFromInputStream(in).renderToPicture());
            activity.mainHandler.post(new TaskRunnable(imageView, drawable, onLoaded));
        } catch (Exception e) {
            // A bad URL, a network error and an SVG parse error all end here.
            activity.mainHandler.post(onFailed);
        }
    }
}
