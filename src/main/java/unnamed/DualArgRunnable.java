/*
 * Defers one of two MainActivity calls that take the activity and two strings: kind 0 runs
 * checkDeviceStatusOnServer, and any other kind runs showOfferDialog, with the strings in
 * constructor order.
 */
package unnamed;

import com.branevik.app.MainActivity;

public final class DualArgRunnable implements Runnable {
	public final int kind;
	public final MainActivity activity;
	public final String first;
	public final String second;

	public DualArgRunnable(MainActivity activity, String first, String second, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.first = first;
		this.second = second;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				{
					String first = this.first;
					String second = this.second;
					MainActivity.checkDeviceStatusOnServer(activity, first, second);
					return;
				}
			default:
				{
					String second = this.second;
					MainActivity.showOfferDialog(activity, this.first, second);
					return;
				}
		}
	}
}
