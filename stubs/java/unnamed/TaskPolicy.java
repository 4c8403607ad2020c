package unnamed;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

// Stands in for glide's GlideExecutor.DefaultThreadFactory (package-private): the settings its
// thread body (DispatchRunnable kind 6) reads.
public final class TaskPolicy {
	public final boolean preventNetworkOperations;
	public final GlideExecutor.UncaughtThrowableStrategy errorHandler;

	public TaskPolicy(boolean preventNetworkOperations, GlideExecutor.UncaughtThrowableStrategy errorHandler) {
		this.preventNetworkOperations = preventNetworkOperations;
		this.errorHandler = errorHandler;
	}
}
