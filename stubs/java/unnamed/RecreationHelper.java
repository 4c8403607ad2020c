package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// Stands in for core's ActivityRecreator statics (package-private class): the platform's hidden
// ActivityThread.performStopActivity, with and without its reason argument (null where the platform
// lacks it), and the queueing of that stop for an activity being recreated.
public final class RecreationHelper {
	public static final Method stopMethodWithReason = find(IBinder.class, boolean.class, String.class);
	public static final Method stopMethod = find(IBinder.class, boolean.class);
	private static final Field tokenField = field("mToken");
	private static final Field mainThreadField = field("mMainThread");
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private static Method find(Class<?>... params) {
		try {
			Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", params);
			method.setAccessible(true);
			return method;
		} catch (Throwable t) {
			return null;
		}
	}

	private static Field field(String name) {
		try {
			Field field = Activity.class.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (Throwable t) {
			return null;
		}
	}

	/** Posts the stop of the activity if it is still the one being recreated; true when posted. */
	public static boolean queueOnStop(Object token, int recreatingHashCode, Activity activity) {
		try {
			Object current = tokenField.get(activity);
			if (current != token || activity.hashCode() != recreatingHashCode) {
				return false;
			}
			Object activityThread = mainThreadField.get(activity);
			mainHandler.postAtFrontOfQueue(new DispatchRunnable(activityThread, current, 3, false));
			return true;
		} catch (Throwable t) {
			return false;
		}
	}
}
