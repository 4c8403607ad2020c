package unnamed;

import android.graphics.Typeface;

// Stands in for an abstract library callback serving two roles: core's ResourcesCompat.FontCallback
// (applyTypeface = onFontRetrieved) and emoji2's EmojiCompat.MetadataRepoLoaderCallback
// (onLoaded/onFailed). A subclass overrides the role it is made for; calls of the other role do
// nothing.
public abstract class EdgeToEdgeHelper {
	public void applyTypeface(Typeface typeface) {
	}

	public void onLoaded(Object metadataRepo) {
	}

	public void onFailed(Throwable throwable) {
	}
}
