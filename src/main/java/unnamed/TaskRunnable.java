/*
 * Runs one of several tasks picked by kind, each reading its inputs from the three untyped slots
 * and casting them to the types its case expects. Kind 0 fetches and renders an SVG off the UI
 * thread and posts either a UiDispatchTask carrying the drawable or a BackgroundTask to the
 * activity's handler. The default case is the UI-side step that puts a PictureDrawable into an
 * ImageView. Kind 4 runs a page-health script in a WebView, kind 5 applies replacement URLs and
 * restarts the connectivity check, and the rest hand work to transport scheduling, emoji font
 * loading and intent handling.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.caverock.androidsvg.SVG;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.EnhancedIntentService;
import com.branevik.app.AddFundActivity;
import com.branevik.app.MainActivity;
import com.branevik.app.UrlFailoverListener;

import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskRunnable implements Runnable {
	// Selects which task run() performs
	public final int kind;
	public final Object first;
	public final Object second;
	public final Object third;

	/**
	 * General form, which kinds 0, 2, 3 and 5 read through; the three objects must match the casts
	 * in the chosen case.
	 */
	public TaskRunnable(Object first, Object second, Object third, int kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	/**
	 * The callback argument is not stored; only scheduler, context and event reach run().
	 */
	public TaskRunnable(DefaultScheduler transportScheduler, TransportContext transportContext, TransportScheduleCallback callback, EventInternal event) {
		this.kind = 1;
		this.first = transportScheduler;
		this.second = transportContext;
		this.third = event;
	}

	/**
	 * Kind 4 keeps the URL in second and the WebView in third, matching case 4's casts.
	 */
	public TaskRunnable(MainWebViewClient client, WebView webView, String bridgeUrl) {
		this.kind = 4;
		this.first = client;
		this.third = webView;
		this.second = bridgeUrl;
	}

	/**
	 * Kind 6 reaches the default case, which reads the drawable from first, the callback from
	 * second and the view from third.
	 */
	public TaskRunnable(ImageView imageView, PictureDrawable pictureDrawable, DrawableCallback drawableCallback) {
		this.kind = 6;
		this.third = imageView;
		this.first = pictureDrawable;
		this.second = drawableCallback;
	}

	@Override
	public final void run() {
		switch (this.kind) {
		case 0:
			String imgUrl = (String) this.second;
			ImageView imageView = (ImageView) this.third;
			Handler handler = ((AddFundActivity) this.first).mainHandler;
			try {
				URL url = new URL(imgUrl);
				Picture picture = SVG.getFromInputStream(url.openStream()).renderToPicture();
				PictureDrawable pictureDrawable = new PictureDrawable(picture);
				// Returns after posting, so the failure task is posted only when the fetch, parse
				// or render throws.
				handler.post(new UiDispatchTask(imageView, 0, pictureDrawable));
				return;
			} catch (Exception ex) {
				// Any exception, such as a malformed URL, a network error or invalid SVG, posts
				// the failure task instead.
				handler.post(new BackgroundTask(1, imageView));
				return;
			}
		case 1:
			// This was the body of DefaultScheduler.schedule's lambda, which reads the scheduler's
			// private backend registry, executor and store, so the public schedule() runs it. It
			// logs an unknown backend or a failure; the callback that would get the exception is
			// empty, as the copy threw nothing.
			((DefaultScheduler) this.first).schedule((TransportContext) this.second, (EventInternal) this.third, e -> {});
			return;
		case 2:
			final EmojiCompatContext emojiCompatContext = (EmojiCompatContext) this.first;
			final EdgeToEdgeHelper edgeToEdgeHelper = (EdgeToEdgeHelper) this.second;
			final ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
			try {
				// A null lookup result is turned into an exception so that it takes the same
				// onFailed path as any other failure below.
				FontProviderResult result = FontProviderHelper.lookup(emojiCompatContext.config);
				if (result == null) {
					throw new RuntimeException("EmojiCompat font provider not available on this device.");
				}
				MetadataLoader metadataLoader = (MetadataLoader) result.loader;
				// The executor is set under the loader's own lock and before load is called.
				synchronized (((EmojiMetadataLoader) metadataLoader).lock) {
					((EmojiMetadataLoader) metadataLoader).executor = threadPoolExecutor;
				}
				MetadataLoader metadataLoader2 = (MetadataLoader) result.loader;
				final LoaderCallbackAdapter loaderCallbackAdapter = new LoaderCallbackAdapter(edgeToEdgeHelper, threadPoolExecutor);
				metadataLoader2.load(loaderCallbackAdapter);
				return;
			} catch (Throwable ex) {
				// On any failure the helper is told and the passed pool is shut down.
				edgeToEdgeHelper.onFailed(ex);
				threadPoolExecutor.shutdown();
				return;
			}
		case 3:
			// EnhancedIntentService's private processIntent lambda: the task completes even if
			// handling throws.
			try {
				((EnhancedIntentService) this.first).handleIntent((Intent) this.second);
			} finally {
				((TaskCompletionSource) this.third).setResult(null);
			}
			return;
		case 4:
			MainWebViewClient client = (MainWebViewClient) this.first;

			MainActivity activity = client.activity;

			// Skips the scan when the activity is gone or ending, a URL switch is under way, or a
			// load error is already flagged.
			if (activity.webView == null ||
				activity.isFinishing() ||
				activity.isDestroyed() ||
				activity.isUrlSwitchingInProgress ||
				activity.pageLoadErrorDetected) {
				return;
			}

			WebViewScriptCallback scriptCallback = new WebViewScriptCallback(client, (String) this.second);

			WebView webView = (WebView) this.third;

			// Scans the rendered page for a blank body or a short server error text
			String patternScanScript =
				"(function(){" +
				"  try{" +
				"    var b=document.body;" +
				"    if(!b||b.children.length===0) return 'EMPTY_BODY';" +
				"    var t=(b.innerText||b.textContent||'').trim();" +
				"    if(t.length===0) return 'WHITE_SCREEN';" +
				"    var tl=t.toLowerCase();" +
				"    var doc=document.documentElement.outerHTML||'';" +
				"    var dl=doc.toLowerCase();" +
				"    if(t.length<500){" +
				"      var errs=['not found','404 not found','the requested url was not found'," +
				"'502 bad gateway','504 gateway timeout'," +
				"        'service temporarily unavailable','503 service'," +
				"        'upstream timed out','connection timed out'," +
				"        'php fatal error','allowed memory size'," +
				"        'maximum execution time','no live upstreams'," +
				"        'server is temporarily unable'];" +
				"      for(var i=0;i<errs.length;i++){" +
				"        if(tl.indexOf(errs[i])!==-1) return 'SERVER_ERROR:'+errs[i];" +
				"      }" +
				"    }" +
				"    return 'OK';" +
				"  }catch(e){return 'OK';}" +
				"})()";

			// The callback receives 'EMPTY_BODY' for no body or no child elements, 'WHITE_SCREEN'
			// for empty text, 'SERVER_ERROR:' plus the first matching phrase only when the text is
			// under 500 characters, and 'OK' otherwise or on a script error. A page reading "404
			// Not Found" yields 'SERVER_ERROR:not found', because that shorter phrase comes first
			// in the list.
			webView.evaluateJavascript(patternScanScript, scriptCallback);
			return;

		case 5:
			MainActivity mainActivity = ((UrlFailoverListener) this.first).activity;
			String newPrimaryUrl = (String) this.second;
			// A null or empty value keeps the current URL; with second empty and third set, only
			// WEBSITE_URL_2 changes.
			if (newPrimaryUrl != null && !newPrimaryUrl.isEmpty()) {
				mainActivity.WEBSITE_URL = newPrimaryUrl;
			}
			String newSecondaryUrl = (String) this.third;
			if (newSecondaryUrl != null && !newSecondaryUrl.isEmpty()) {
				mainActivity.WEBSITE_URL_2 = newSecondaryUrl;
			}
			Toast.makeText(mainActivity, "Server unreachable — retrying existing URLs...", Toast.LENGTH_SHORT).show();
			// Pending timers are cancelled before the fresh connectivity check starts.
			mainActivity.cancelAllTimers();
			mainActivity.performReopenInternetCheck();
			return;
		default:
			// Reached by kind 6 and by any other kind not handled above.
			ImageView imageView2 = (ImageView) this.third;
			// Picture drawables need software rendering to draw.
			imageView2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			// The drawable is set before the callback runs, so the callback sees the image already
			// in place.
			imageView2.setImageDrawable((PictureDrawable) this.first);
			((DrawableCallback) this.second).run();
			return;
		}
	}
}
