package unnamed;

// Stands in for lifecycle ViewModelProvider.Factory (InitializerViewModelFactory's create).
public interface ModelFactory {
	ScopedModel create(Class modelClass, CreationParams params);
}
