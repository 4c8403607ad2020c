package unnamed;

// Stands in for a marker interface of the library copies (R8 kept only its name).
public interface ValueHolder {
}
