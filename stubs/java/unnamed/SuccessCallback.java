package unnamed;

import androidx.activity.result.ActivityResultCallback;

// Stands in for activity's ActivityResultCallback with onSuccess as its method: onSuccess gets the
// result, so an implementation can be registered for activity results as it is.
public interface SuccessCallback extends ActivityResultCallback<Object> {
	void onSuccess(Object result);

	@Override
	default void onActivityResult(Object result) {
		onSuccess(result);
	}
}
