package unnamed;

import com.bumptech.glide.load.model.MultiModelLoaderFactory;

// Stands in for glide ModelLoaderFactory.
public interface DataLoaderFactory {
	DataLoader create(MultiModelLoaderFactory registry);
}
