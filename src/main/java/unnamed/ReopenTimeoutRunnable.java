package unnamed;

import com.branevik.app.MainActivity;

/**
 * Type 0 checks the reopen timeout. Any other type starts the backup URL. Both receive the same
 * stored time.
 */
public final class ReopenTimeoutRunnable implements Runnable {
    public final int type;
    public final MainActivity activity;
    public final long time;

    public ReopenTimeoutRunnable(MainActivity mainActivity, long j, int i) {
        this.type = i;
        this.activity = mainActivity;
        this.time = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                MainActivity.checkReopenTimeout(this.activity, this.time);
                break;
            default:
                MainActivity.startReopenBackupUrl(this.activity, this.time);
                break;
        }
    }
}
