package unnamed;

// Stands in for emoji2's FontRequestEmojiCompatConfig: loader is its metadata repo loader.
public final class FontProviderResult {
	public final Object loader;

	public FontProviderResult(Object loader) {
		this.loader = loader;
	}
}
