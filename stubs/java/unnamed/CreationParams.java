package unnamed;

// Stands in for lifecycle CreationExtras (as a type only).
public interface CreationParams {
}
