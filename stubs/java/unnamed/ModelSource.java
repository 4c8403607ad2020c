package unnamed;

// Stands in for a glide model-loader source picked by a role number.
public class ModelSource {
	public final int kind;

	public ModelSource(int kind) {
		this.kind = kind;
	}
}
