package unnamed;

// Stands in for glide EngineJob, as its pool factory creates it.
public class LoadTask {
	public final JobExecutor diskCacheExecutor;
	public final JobExecutor sourceExecutor;
	public final JobExecutor sourceUnlimitedExecutor;
	public final JobExecutor animationExecutor;
	public final JobEventListener jobListener;
	public final JobEventListener resourceListener;
	public final ObjectPool pool;

	public LoadTask(JobExecutor diskCacheExecutor, JobExecutor sourceExecutor, JobExecutor sourceUnlimitedExecutor,
			JobExecutor animationExecutor, JobEventListener jobListener, JobEventListener resourceListener, ObjectPool pool) {
		this.diskCacheExecutor = diskCacheExecutor;
		this.sourceExecutor = sourceExecutor;
		this.sourceUnlimitedExecutor = sourceUnlimitedExecutor;
		this.animationExecutor = animationExecutor;
		this.jobListener = jobListener;
		this.resourceListener = resourceListener;
		this.pool = pool;
	}
}
