package unnamed;

import androidx.core.util.Pools;

// Stands in for glide DecodeJob, as its pool factory creates it.
public class DecodeTask {
	public final DiskCacheSource diskCacheProvider;
	public final Pools.Pool pool;

	public DecodeTask(DiskCacheSource diskCacheProvider, Pools.Pool pool) {
		this.diskCacheProvider = diskCacheProvider;
		this.pool = pool;
	}
}
