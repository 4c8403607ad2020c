package unnamed;

// Stands in for a library callback interface merged into CallbackListener; it adds no member.
public interface CompleteCallback {
}
