package unnamed;

// Stands in for a marker interface of the library copies.
public interface ValueHolder {
}
