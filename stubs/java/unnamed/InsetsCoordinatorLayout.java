package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsCompat;

// Stands in for CoordinatorLayout's private mLastInsets and mDrawStatusBarBackground, which its
// insets listener (MultiAdapter) sets: a CoordinatorLayout that keeps them and draws the
// status-bar background over the top inset as CoordinatorLayout.onDraw does.
public class InsetsCoordinatorLayout extends CoordinatorLayout {
	public WindowInsetsCompat lastInsets;
	public boolean drawStatusBarBackground;

	public InsetsCoordinatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		Drawable background = getStatusBarBackground();
		int inset = lastInsets != null ? lastInsets.getSystemWindowInsetTop() : 0;
		if (drawStatusBarBackground && background != null && inset > 0) {
			background.setBounds(0, 0, getWidth(), inset);
			background.draw(c);
		}
	}
}
