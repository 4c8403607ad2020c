package unnamed;

import java.lang.reflect.Field;
import java.util.List;

// Stands in for the package-private operation lists (mPendingOperations, mRunningOperations) of
// fragment's SpecialEffectsController, from which its completion runnable (DispatchRunnable kind 9)
// removes a finished operation; read reflectively from the controller.
public final class OperationLists {
	public final List<Object> pending;
	public final List<Object> running;

	private OperationLists(List<Object> pending, List<Object> running) {
		this.pending = pending;
		this.running = running;
	}

	@SuppressWarnings("unchecked")
	public static OperationLists of(Object controller) {
		try {
			Class<?> type = Class.forName("androidx.fragment.app.SpecialEffectsController");
			Field pending = type.getDeclaredField("mPendingOperations");
			Field running = type.getDeclaredField("mRunningOperations");
			pending.setAccessible(true);
			running.setAccessible(true);
			return new OperationLists((List<Object>) pending.get(controller), (List<Object>) running.get(controller));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
