package unnamed;

// Stands in for core ContentInfoCompat: the content a builder produced, read through its source.
public class ContentPayload {
	public final ContentSource source;

	public ContentPayload(ContentSource source) {
		this.source = source;
	}
}
