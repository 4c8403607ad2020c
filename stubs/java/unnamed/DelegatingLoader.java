package unnamed;

// Stands in for a glide ModelLoader that hands its work to the wrapped value.
public class DelegatingLoader implements DataLoader {
	public final Wrapper wrapper;

	public DelegatingLoader(Wrapper wrapper) {
		this.wrapper = wrapper;
	}
}
