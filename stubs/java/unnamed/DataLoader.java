package unnamed;

// Stands in for glide ModelLoader (as a type only).
public interface DataLoader {
}
