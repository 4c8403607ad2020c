package unnamed;

// Stands in for a glide ModelLoader built from a ModelSource, with its role number.
public class TypedLoader implements DataLoader {
	public final int kind;
	public final ModelSource source;

	public TypedLoader(int kind, ModelSource source) {
		this.kind = kind;
		this.source = source;
	}
}
