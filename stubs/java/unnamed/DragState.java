package unnamed;

import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.lang.reflect.Field;

// Stands in for SwipeDismissBehavior's package-private viewDragHelper, which its settle runnable
// (DispatchRunnable kind 10) drives; material has no public getter, so it is read reflectively.
public final class DragState {
	private final ViewDragHelper helper;

	private DragState(ViewDragHelper helper) {
		this.helper = helper;
	}

	/** The behavior's drag helper, or null before the behavior has made one. */
	public static DragState of(SwipeDismissBehavior behavior) {
		try {
			Field field = SwipeDismissBehavior.class.getDeclaredField("viewDragHelper");
			field.setAccessible(true);
			ViewDragHelper helper = (ViewDragHelper) field.get(behavior);
			return helper == null ? null : new DragState(helper);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** True while the settle animation still runs, as ViewDragHelper.continueSettling(true). */
	public boolean continueSettling() {
		return helper.continueSettling(true);
	}
}
