package unnamed;

// Stands in for emoji2's EmojiCompat.MetadataRepoLoader: loads and reports to the callback.
public interface MetadataLoader {
	void load(EdgeToEdgeHelper callback);
}
