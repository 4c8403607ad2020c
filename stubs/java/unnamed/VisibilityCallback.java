package unnamed;

// Stands in for a view-visibility change callback of the library copies.
public interface VisibilityCallback {
	void onVisibilityChanged(int visibility);
}
