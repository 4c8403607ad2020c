package unnamed;

// Stands in for glide MultiModelLoaderFactory (as a type only).
public interface LoaderRegistry {
}
