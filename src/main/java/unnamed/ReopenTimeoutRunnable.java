package unnamed;

import com.branevik.app.MainActivity;

/**
 * Type 0 checks the reopen timeout. Any other type starts the backup URL. Both receive the same
 * stored timeout.
 */
public final class ReopenTimeoutRunnable implements Runnable {
    public final int type;
    public final MainActivity activity;
    public final long timeout;

    public ReopenTimeoutRunnable(MainActivity mainActivity, long timeout, int type) {
        this.type = type;
        this.activity = mainActivity;
        this.timeout = timeout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                MainActivity.checkReopenTimeout(this.activity, this.timeout);
                break;
            default:
                MainActivity.startReopenBackupUrl(this.activity, this.timeout);
                break;
        }
    }
}
