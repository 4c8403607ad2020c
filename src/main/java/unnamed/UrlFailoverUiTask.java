package unnamed;

import android.widget.Toast;

import com.branevik.app.MainActivity;
import com.branevik.app.UrlFailoverListener;

/**
 * UI step after the popup's REFRESH NOW fetched the config: kind 0 new URLs were adopted, kind 1
 * the URLs are unchanged. Either way the reopen load starts again, as the error branch
 * (TaskRunnable kind 5) does.
 */
public final class UrlFailoverUiTask implements Runnable {
    // Selects which message run() shows
    public final int kind;
    public final UrlFailoverListener listener;

    public UrlFailoverUiTask(UrlFailoverListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = listener.activity;
        Toast.makeText(activity, kind == 0 ? "✓ New URL found — reconnecting..." : "Same URLs — retrying...",
                Toast.LENGTH_SHORT).show();
        activity.cancelAllTimers();
        activity.performReopenInternetCheck();
    }
}
