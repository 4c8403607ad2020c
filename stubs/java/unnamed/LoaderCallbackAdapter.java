package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

// Stands in for the anonymous callback of emoji2's BackgroundDefaultLoader: passes the outcome on
// and then shuts down the pool the load ran on.
public final class LoaderCallbackAdapter extends EdgeToEdgeHelper {
	private final EdgeToEdgeHelper callback;
	private final ThreadPoolExecutor executor;

	public LoaderCallbackAdapter(EdgeToEdgeHelper callback, ThreadPoolExecutor executor) {
		this.callback = callback;
		this.executor = executor;
	}

	@Override
	public void onLoaded(Object metadataRepo) {
		try {
			callback.onLoaded(metadataRepo);
		} finally {
			executor.shutdown();
		}
	}

	@Override
	public void onFailed(Throwable throwable) {
		try {
			callback.onFailed(throwable);
		} finally {
			executor.shutdown();
		}
	}
}
