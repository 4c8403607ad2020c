/*
 * Exposes closeApp and refreshToGameBoard to the WebView's JavaScript; these calls arrive off the
 * UI thread, so each posts an ActivityTaskRunnable of type 0 or 1 through safeRunOnUiThread.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import com.branevik.app.MainActivity;

public final class JsInterfaceBridge {
    public final MainActivity activity;

    public JsInterfaceBridge(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @JavascriptInterface
    public void closeApp() {
        this.activity.safeRunOnUiThread(new ActivityTaskRunnable(this, 0));
    }

    @JavascriptInterface
    public void refreshToGameBoard() {
        this.activity.safeRunOnUiThread(new ActivityTaskRunnable(this, 1));
    }
}
