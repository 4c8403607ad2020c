package unnamed;

import android.content.Context;

// Stands in for a library object bound to a Context and a role number.
public class ContextBinding {
	public final Context context;
	public final int kind;

	public ContextBinding(Context context, int kind) {
		this.context = context;
		this.kind = kind;
	}
}
