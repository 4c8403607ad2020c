package unnamed;

// Stands in for the one ViewModel class the copied InitializerViewModelFactory is given.
public class DefaultModel extends ScopedModel {
}
