package unnamed;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

// Stands in for core OnApplyWindowInsetsListener (as CoordinatorLayout installs it).
public interface InsetsListener {
	WindowInsetsCompat apply(View view, WindowInsetsCompat insets);
}
