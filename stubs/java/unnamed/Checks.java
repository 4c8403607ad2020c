package unnamed;

// Stands in for Kotlin's Intrinsics.checkNotNullParameter, which the lifecycle copy calls.
public final class Checks {
	public static void requireParam(Object value, String name) {
		if (value == null) {
			throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
		}
	}
}
