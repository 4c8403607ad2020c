package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// Stands in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader: fetches the emoji
// font from its provider on the executor set under lock (its own thread if none) and reports the
// typeface, or the failure. emoji2 is not on the class path, so the typeface takes the place of the
// metadata repo built from it.
public final class EmojiMetadataLoader implements MetadataLoader {
	public final Object lock = new Object();
	public Executor executor;
	private final Context context;
	private final FontRequest request;

	public EmojiMetadataLoader(Context context, FontRequest request) {
		this.context = context.getApplicationContext();
		this.request = request;
	}

	@Override
	public void load(EdgeToEdgeHelper callback) {
		Executor runOn;
		synchronized (lock) {
			if (executor == null) {
				executor = Executors.newSingleThreadExecutor();
			}
			runOn = executor;
		}
		runOn.execute(() -> {
			try {
				FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
				if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
					throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
				}
				FontsContractCompat.FontInfo[] fonts = result.getFonts();
				if (fonts == null || fonts.length == 0) {
					throw new RuntimeException("fetchFonts failed (empty result)");
				}
				if (fonts[0].getResultCode() != 0) {
					throw new RuntimeException("fetchFonts result is not OK. (" + fonts[0].getResultCode() + ")");
				}
				Typeface typeface = FontsContractCompat.buildTypeface(context, null, new FontsContractCompat.FontInfo[]{fonts[0]});
				if (typeface == null) {
					throw new RuntimeException("Failed to create Typeface.");
				}
				callback.onLoaded(typeface);
			} catch (Throwable t) {
				callback.onFailed(t);
			}
		});
	}
}
