package unnamed;

// Stands in for lifecycle ViewModel.
public abstract class ScopedModel {
}
