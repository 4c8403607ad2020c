package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.core.view.GravityCompat;

import com.branevik.app.R;

// Stands in for appcompat ActionMenuPresenter's private OverflowPopup (given the holder's own
// menu) and ActionButtonSubmenu (given a SubMenuBuilder).
public class PresenterPopup extends MenuPopupHelper {
    public final ContainerHolder holder;
    public final boolean overflow;
    // MenuPopupHelper keeps its anchor private; this copy lets the holder check it.
    public View anchorView;

    public PresenterPopup(ContainerHolder holder, Context context, MenuBuilder menu, View anchorView) {
        super(context, menu, anchorView, !(menu instanceof SubMenuBuilder), R.attr.actionOverflowMenuStyle);
        this.holder = holder;
        this.overflow = !(menu instanceof SubMenuBuilder);
        this.anchorView = anchorView;
        if (overflow) {
            setGravity(GravityCompat.END);
        } else if (!((MenuItemImpl) ((SubMenuBuilder) menu).getItem()).isActionButton()) {
            // A nested sub menu has no button of its own: it opens from the overflow button.
            setAnchorView(holder.overflowButton == null ? (View) holder.menuView : holder.overflowButton);
        }
        setPresenterCallback(holder.actionMenuCallback);
    }

    @Override
    public void setAnchorView(View anchor) {
        super.setAnchorView(anchor);
        this.anchorView = anchor;
    }

    @Override
    protected void onDismiss() {
        if (overflow) {
            if (holder.menu != null) {
                holder.menu.close();
            }
            holder.actionButtonPopup = null;
        } else {
            holder.subMenuPopup = null;
        }
        super.onDismiss();
    }
}
