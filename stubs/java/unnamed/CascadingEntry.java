package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;

// Stands in for appcompat CascadingMenuPopup.CascadingMenuInfo: one showing menu of the cascade.
public class CascadingEntry {
	public final MenuBuilder menu;

	public CascadingEntry(MenuBuilder menu) {
		this.menu = menu;
	}
}
