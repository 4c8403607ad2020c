package unnamed;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

// Stands in for the delayed Runnable of appcompat CascadingMenuPopup's hover listener: after the
// hover delay it closes the menu cascaded after the hovered one, then opens the item's sub menu.
public class DelayedUpdateTask implements Runnable {
	public final MultiAdapter adapter;
	public final CascadingEntry next;
	public final MenuItem item;
	public final MenuBuilder menu;

	public DelayedUpdateTask(MultiAdapter adapter, CascadingEntry next, MenuItem item, MenuBuilder menu) {
		this.adapter = adapter;
		this.next = next;
		this.item = item;
		this.menu = menu;
	}

	@Override
	public void run() {
		if (next != null) {
			next.menu.close(false);
		}
		if (item.isEnabled() && item.hasSubMenu()) {
			menu.performItemAction(item, MenuBuilder.FLAG_PERFORM_NO_CLOSE);
		}
	}
}
