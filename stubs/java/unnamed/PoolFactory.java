package unnamed;

// Stands in for glide FactoryPools.Factory: makes a new object for a pool.
public interface PoolFactory {
	Object createProvider();
}
