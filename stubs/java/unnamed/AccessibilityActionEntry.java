package unnamed;

import android.view.View;

// Stands in for core's AccessibilityActionCompat as the copied delegate reads it (its command and
// argument class are package-private there): an action id, the command that performs it, and
// the class of the command's arguments.
public final class AccessibilityActionEntry {
    /** Performs an accessibility action on a view; true when it was handled. */
    public interface Handler {
        boolean perform(View view);
    }

    public final int id;
    public final Handler handler;
    public final Class actionClass;

    public AccessibilityActionEntry(int id, Handler handler, Class actionClass) {
        this.id = id;
        this.handler = handler;
        this.actionClass = actionClass;
    }

    public int getId() {
        return id;
    }
}
