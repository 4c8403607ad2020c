package unnamed;

import android.view.View;
import android.widget.ImageView;

/** Shows the announcement image once Glide has it, hides it when the load fails. */
public final class ImageLoadListener extends CallbackLoadListener {
    public ImageLoadListener(ImageView imageView) {
        super(() -> imageView.setVisibility(View.GONE), () -> imageView.setVisibility(View.VISIBLE));
    }
}
