package unnamed;

import androidx.core.util.Pools;

// Stands in for glide Engine.DecodeJobFactory: what each new DecodeJob is given.
public class DecodeTaskFactory {
	public final DiskCacheSource diskCacheProvider;
	public final Pools.Pool pool;

	public DecodeTaskFactory(DiskCacheSource diskCacheProvider, Pools.Pool pool) {
		this.diskCacheProvider = diskCacheProvider;
		this.pool = pool;
	}
}
