package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

// Stands in for core's ActivityRecreator.LifecycleCheckCallbacks (package-private): watches the
// activity being recreated and, when it is paused after being destroyed without having started,
// queues its stop (DispatchRunnable kind 3). token is set by DispatchRunnable kind 1.
public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
	public Object token;
	private Activity activity;
	private final int recreatingHashCode;
	private boolean started;
	private boolean destroyed;
	private boolean stopQueued;

	public ActivityCallbacks(Activity aboutToRecreate) {
		this.activity = aboutToRecreate;
		this.recreatingHashCode = aboutToRecreate.hashCode();
	}

	@Override
	public void onActivityCreated(Activity a, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity a) {
		if (activity == a) {
			started = true;
		}
	}

	@Override
	public void onActivityResumed(Activity a) {
	}

	@Override
	public void onActivityPaused(Activity a) {
		if (destroyed && !stopQueued && !started && RecreationHelper.queueOnStop(token, recreatingHashCode, a)) {
			stopQueued = true;
			token = null;
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity a, Bundle outState) {
	}

	@Override
	public void onActivityStopped(Activity a) {
	}

	@Override
	public void onActivityDestroyed(Activity a) {
		if (activity == a) {
			activity = null;
			destroyed = true;
		}
	}
}
