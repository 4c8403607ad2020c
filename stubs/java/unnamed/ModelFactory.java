package unnamed;

import androidx.lifecycle.ViewModel;

// Stands in for lifecycle ViewModelProvider.Factory (InitializerViewModelFactory's create).
public interface ModelFactory {
	ViewModel create(Class modelClass, CreationParams params);
}
