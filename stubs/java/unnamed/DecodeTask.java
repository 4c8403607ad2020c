package unnamed;

// Stands in for glide DecodeJob, as its pool factory creates it.
public class DecodeTask {
	public final DiskCacheSource diskCacheProvider;
	public final ObjectPool pool;

	public DecodeTask(DiskCacheSource diskCacheProvider, ObjectPool pool) {
		this.diskCacheProvider = diskCacheProvider;
		this.pool = pool;
	}
}
