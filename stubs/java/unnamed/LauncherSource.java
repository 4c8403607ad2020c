package unnamed;

import androidx.activity.result.ActivityResultRegistry;

// Stands in for the fragment's activity-result registry provider (a Function giving the registry).
public interface LauncherSource {
	ActivityResultRegistry getLauncher();
}
