package unnamed;

// Stands in for glide EngineJobListener / EngineResource.ResourceListener (as a type only).
public interface JobEventListener {
}
