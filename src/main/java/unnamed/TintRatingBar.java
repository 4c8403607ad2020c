/*
 * Rating bar that checks for an AppCompat theme, loads its attributes through RatingBarHelper,
 * and, when the helper holds a star bitmap, sizes its width to fit that many stars.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.widget.ThemeUtils;

import com.branevik.app.R;

public final class TintRatingBar extends RatingBar {
    public final RatingBarHelper helper;

    public TintRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.ratingBarStyle);
        ThemeUtils.checkAppCompatTheme(this, getContext());
        RatingBarHelper ratingBarHelper = new RatingBarHelper(this);
        this.helper = ratingBarHelper;
        ratingBarHelper.loadFromAttributes(attrs, R.attr.ratingBarStyle);
    }

    @Override // android.widget.ProgressBar, android.view.View
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        RatingBarHelper ratingBarHelper = this.helper;
        Bitmap bitmap = (Bitmap) ratingBarHelper.starBitmap;
        if (bitmap != null) {
            // Example: a 24-pixel bitmap and 5 stars ask for 120. Under an AT_MOST spec of 100
            // this resolves to 100 with the too-small state bit set, while the height keeps the
            // superclass value.
            setMeasuredDimension(View.resolveSizeAndState(bitmap.getWidth() * getNumStars(), widthMeasureSpec, 0), getMeasuredHeight());
        }
    }
}
