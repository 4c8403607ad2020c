package unnamed;

// Stands in for androidx.core.util.Pools.Pool as glide passes it (as a type only).
public interface ObjectPool {
}
