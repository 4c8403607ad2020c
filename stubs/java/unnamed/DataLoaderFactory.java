package unnamed;

// Stands in for glide ModelLoaderFactory.
public interface DataLoaderFactory {
	DataLoader create(LoaderRegistry registry);
}
