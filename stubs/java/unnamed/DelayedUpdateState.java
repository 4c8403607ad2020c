package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

// Stands in for appcompat CascadingMenuPopup (package-private) as its hover listener sees it: the
// sub-menu hover handler and the menus showing, outermost first.
public class DelayedUpdateState {
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final ArrayList<CascadingEntry> menuEntries = new ArrayList<>();
}
