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
        ActivityTaskRunnable activityTaskRunnable = new ActivityTaskRunnable(this, 0);
        MainActivity mainActivity = this.activity;
        mainActivity.safeRunOnUiThread(activityTaskRunnable);
    }

    @JavascriptInterface
    public void refreshToGameBoard() {
        ActivityTaskRunnable activityTaskRunnable = new ActivityTaskRunnable(this, 1);
        MainActivity mainActivity = this.activity;
        mainActivity.safeRunOnUiThread(activityTaskRunnable);
    }
}
