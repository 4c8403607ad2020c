package unnamed;

// Stands in for material's animator end callback (ends a running Animator).
public interface AnimatorHandle {
	void endAnimation();
}
