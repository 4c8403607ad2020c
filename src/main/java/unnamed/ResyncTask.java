package unnamed;

import android.view.View;

import com.branevik.app.MainActivity;

/**
 * Runs after a session-loss resync on index.php: kinds 0 and 1 reload the game board with the
 * resynced cookies; kind 3 (attempt limit reached) shows the page that loaded.
 */
public final class ResyncTask implements Runnable {
    // Selects which step run() performs
    public final int kind;
    public final MainWebViewClient client;

    public ResyncTask(MainWebViewClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = client.activity;
        if (kind == 3) {
            // onPageFinished returned before revealing the page; reveal it now.
            activity.hideLoading();
            activity.noInternetLayout.setVisibility(View.GONE);
            activity.webView.setVisibility(View.VISIBLE);
            return;
        }
        activity.loadUrlSecure(activity.normalizeBaseUrl(activity.WEBSITE_URL) + "/game_board.php");
    }
}
