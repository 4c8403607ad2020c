/*
 * Routes the WebView's JavaScript dialogs and file-chooser requests to MainActivity, which shows
 * native dialogs and the gallery picker. Each handler returns true, which tells the WebView the
 * app has taken over and will complete the JsResult or the file callback itself.
 */
package unnamed;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.branevik.app.MainActivity;

public final class MainWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public MainWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Block the "Please Login First" alert - just dismiss it silently
        String trimmed = message != null ? message.trim() : "";
        if ("Please Login First".equalsIgnoreCase(trimmed)) {
            // Confirming the result closes the dialog from the page's point of view without
            // showing anything to the user.
            result.confirm();
            return true;
        }
        // The activity receives the untrimmed message and becomes responsible for confirming or
        // cancelling the result.
        activity.showCustomAlert(message, result);
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        activity.showCustomConfirm(message, result);
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        activity.showCustomPrompt(message, defaultValue, result);
        return true;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        MainActivity activity = this.activity;
        // An earlier callback still waiting is answered with null, which the WebView treats as a
        // cancelled pick, before the new callback replaces it; otherwise that earlier request
        // would never complete.
        if (activity.fileUploadCallback != null) {
            activity.fileUploadCallback.onReceiveValue(null);
            activity.fileUploadCallback = null;
        }

        activity.fileUploadCallback = filePathCallback;
        // The callback stays stored on the activity until launchGallery's result answers it.
        activity.launchGallery();
        return true;
    }
}
