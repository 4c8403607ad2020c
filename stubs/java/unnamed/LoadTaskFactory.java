/*
 * Only holds the values; glide's EngineJobFactory also builds each EngineJob from its pool.
 */
package unnamed;

import androidx.core.util.Pools;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

// Stands in for glide Engine.EngineJobFactory: what each new EngineJob is given.
public class LoadTaskFactory {
	public final GlideExecutor diskCacheExecutor;
	public final GlideExecutor sourceExecutor;
	public final GlideExecutor sourceUnlimitedExecutor;
	public final GlideExecutor animationExecutor;
	public final JobEventListener jobListener;
	public final JobEventListener resourceListener;
	public final Pools.Pool pool;

	public LoadTaskFactory(GlideExecutor diskCacheExecutor, GlideExecutor sourceExecutor, GlideExecutor sourceUnlimitedExecutor,
			GlideExecutor animationExecutor, JobEventListener jobListener, JobEventListener resourceListener, Pools.Pool pool) {
		this.diskCacheExecutor = diskCacheExecutor;
		this.sourceExecutor = sourceExecutor;
		this.sourceUnlimitedExecutor = sourceUnlimitedExecutor;
		this.animationExecutor = animationExecutor;
		this.jobListener = jobListener;
		this.resourceListener = resourceListener;
		this.pool = pool;
	}
}
