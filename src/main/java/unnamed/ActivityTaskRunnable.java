/*
 * Runs on the UI thread for JsInterfaceBridge: type 0 closes the activity and ends the process,
 * and any other type hides the offline layout and loading indicator, shows the WebView and loads
 * the game board page, or asks for the latest URL when none is stored.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.branevik.app.MainActivity;

public final class ActivityTaskRunnable implements Runnable {
    public final int type;
    public final JsInterfaceBridge owner;

    public ActivityTaskRunnable(JsInterfaceBridge jsInterfaceBridge, int i) {
        this.type = i;
        this.owner = jsInterfaceBridge;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                this.owner.activity.finish();
                // finish() only closes the activity; System.exit(0) then ends the whole process,
                // so nothing after it runs.
                System.exit(0);
                break;
            default:
                JsInterfaceBridge jsInterfaceBridge = this.owner;
                // If any of the three views is still null, the task does nothing.
                if (jsInterfaceBridge.activity.noInternetLayout != null && jsInterfaceBridge.activity.loadingLayout != null && jsInterfaceBridge.activity.webView != null) {
                    // Hides the offline screen and reveals the WebView.
                    jsInterfaceBridge.activity.noInternetLayout.setVisibility(View.GONE);
                    jsInterfaceBridge.activity.hideLoading();
                    jsInterfaceBridge.activity.webView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(jsInterfaceBridge.activity.WEBSITE_URL)) {
                        MainActivity mainActivity = jsInterfaceBridge.activity;
                        // The path is appended straight to the normalized base URL, with no
                        // separator added here.
                        String str = mainActivity.normalizeBaseUrl(mainActivity.WEBSITE_URL) + "/game_board.php";
                        if (jsInterfaceBridge.activity.webView != null && !jsInterfaceBridge.activity.isFinishing()) {
                            jsInterfaceBridge.activity.webView.loadUrl(str);
                        }
                    } else {
                        jsInterfaceBridge.activity.fetchLatestUrlFromDatabase(false);
                    }
                }
                break;
        }
    }
}
