package unnamed;

// Stands in for glide GlideExecutor (as a type only).
public interface JobExecutor {
}
