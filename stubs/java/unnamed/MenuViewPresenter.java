/*
 * Unlike MenuPresenter, it has no getMenuView, getId or instance-state methods.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;

// Stands in for appcompat's MenuPresenter/BaseMenuPresenter, as far as ContainerHolder
// (the ActionMenuPresenter copy) implements it.
public interface MenuViewPresenter {
    boolean onItemSelected(MenuItemImpl item);

    void setCallback(MenuPresenter.Callback callback);

    boolean shouldIncludeItem(MenuItemImpl item);

    void updateMenuView();

    boolean onSubMenuSelected(SubMenuBuilder subMenu);

    boolean flagActionItems();

    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    void initForMenu(Context context, MenuBuilder menu);
}
