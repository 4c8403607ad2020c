package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

// Stands in for fragment's FragmentTransitionImpl.getBoundsOnScreen (protected), which the
// transition epicenter runnable (DispatchRunnable kind 5) calls: writes the view's bounds on screen,
// after its own and its parents' transforms and scrolls, into the rect.
public final class ViewRectHelper {
	public static void applyRect(View view, Rect epicenter) {
		if (!ViewCompat.isAttachedToWindow(view)) {
			return;
		}
		RectF rect = new RectF();
		rect.set(0, 0, view.getWidth(), view.getHeight());
		view.getMatrix().mapRect(rect);
		rect.offset(view.getLeft(), view.getTop());
		ViewParent parent = view.getParent();
		while (parent instanceof View) {
			View parentView = (View) parent;
			rect.offset(-parentView.getScrollX(), -parentView.getScrollY());
			parentView.getMatrix().mapRect(rect);
			rect.offset(parentView.getLeft(), parentView.getTop());
			parent = parentView.getParent();
		}
		int[] loc = new int[2];
		view.getRootView().getLocationOnScreen(loc);
		rect.offset(loc[0], loc[1]);
		epicenter.set(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
	}
}
