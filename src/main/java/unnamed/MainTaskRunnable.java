/*
 * Pairs a MainActivity with a task number so any of its static task methods can be passed wherever
 * a Runnable is accepted.
 */
package unnamed;

import com.branevik.app.MainActivity;

/**
 * One Runnable type for many MainActivity tasks, chosen by taskId. Any id outside 0–21 runs
 * showClosePopupIfStuck, so new ids must be added before the default.
 */
public final class MainTaskRunnable implements Runnable {
	/**
	 * Fixed at construction; run() reads it on every call, so one instance can be run again with
	 * the same effect each time.
	 */
	public final int taskId;
	/**
	 * Passed as the only argument to whichever MainActivity method the task number selects.
	 */
	public final MainActivity activity;

	public MainTaskRunnable(MainActivity activity, int taskId) {
		this.taskId = taskId;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Each case returns right after its call, so exactly one method runs per run() and nothing
		// falls through to the default.
		switch (taskId) {
			case 0:
				MainActivity.runConnectivityCheck(activity);
				return;
			case 1:
				MainActivity.runStartupStep(activity);
				return;
			case 2:
				MainActivity.checkChargingState(activity);
				return;
			case 3:
				MainActivity.hideLoadFailureLayout(activity);
				return;
			case 4:
				MainActivity.resyncDomainsOnMainThread(activity);
				return;
			case 5:
				MainActivity.runAutoClickStage2(activity);
				return;
			case 6:
				MainActivity.showClosePopupIfUrlMissing(activity);
				return;
			case 7:
				MainActivity.runScheduledRefresh(activity);
				return;
			case 8:
				MainActivity.showPageValidationFailed(activity);
				return;
			case 9:
				MainActivity.deleteJsState(activity);
				return;
			case 10:
				MainActivity.showMainMenu(activity);
				return;
			case 11:
				MainActivity.showBrowserMissingDialog(activity);
				return;
			case 12:
				MainActivity.shutdownApp(activity);
				return;
			case 13:
				MainActivity.showRefreshLayout(activity);
				return;
			case 14:
				MainActivity.updateUiAndHideFooter(activity);
				return;
			case 15:
				MainActivity.runSecondaryCheck(activity);
				return;
			case 16:
				MainActivity.refreshDeviceRegistration(activity);
				return;
			case 17:
				MainActivity.resetSession(activity);
				return;
			case 18:
				MainActivity.loadStoredUrl(activity);
				return;
			case 19:
				MainActivity.blankWebViewAndShutdown(activity);
				return;
			case 20:
				MainActivity.checkPageLoadTimeout(activity);
				return;
			case 21:
				MainActivity.subscribeAppTopic(activity);
				return;
			default:
				MainActivity.showClosePopupIfStuck(activity);
				return;
		}
	}
}
