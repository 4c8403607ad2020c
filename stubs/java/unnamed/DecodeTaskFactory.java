package unnamed;

// Stands in for glide Engine.DecodeJobFactory: what each new DecodeJob is given.
public class DecodeTaskFactory {
	public final DiskCacheSource diskCacheProvider;
	public final ObjectPool pool;

	public DecodeTaskFactory(DiskCacheSource diskCacheProvider, ObjectPool pool) {
		this.diskCacheProvider = diskCacheProvider;
		this.pool = pool;
	}
}
