package unnamed;

// Stands in for lifecycle ViewModelInitializer (as a type only).
public interface ModelInitializer {
}
