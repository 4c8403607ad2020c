package unnamed;

// Stands in for a visibility setter callback of the library copies.
public interface VisibilityListener {
	void setVisibility(int visibility);
}
