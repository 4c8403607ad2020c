package unnamed;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.ShowableListMenu;

// Stands in for appcompat ActionMenuPresenter's private ActionMenuPopupCallback: an action item
// view asks it for the sub-menu popup that is open.
public class ItemPopupCallback extends ActionMenuItemView.PopupCallback {
    public final ContainerHolder holder;

    public ItemPopupCallback(ContainerHolder holder) {
        this.holder = holder;
    }

    @Override
    public ShowableListMenu getPopup() {
        return holder.subMenuPopup != null ? holder.subMenuPopup.getPopup() : null;
    }
}
