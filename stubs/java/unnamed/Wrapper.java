package unnamed;

// Stands in for a library class whose role is picked by a number: a glide model-loader
// role (MultiAdapter kind 21 builds role 3), and core's font-request callback adapter, whose value
// is the font callback that a loaded typeface is handed on to (DispatchRunnable kind 4).
public final class Wrapper {
	public final int kind;
	public Object value;

	public Wrapper(int kind) {
		this.kind = kind;
	}
}
