package unnamed;

// Stands in for glide DecodeJob.DiskCacheProvider (as a type only).
public interface DiskCacheSource {
}
