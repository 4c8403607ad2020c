/*
 * Turns a MenuBuilder's visible items into children of an ActionMenuView and sends the rest to
 * popups. initForMenu stores the menu and context and derives two budgets: an item count from the
 * screen configuration, and a pixel width of half the screen less the overflow button.
 * flagActionItems spends those budgets to mark each item as an action button or not, and
 * updateMenuView then makes the container's children match the marked items and adds or removes
 * the overflow button. showOverflowMenu and onSubMenuSelected open PresenterPopup instances for
 * items outside the bar, while dismissPopups and onCloseMenu close them. initForMenu must run
 * first, and menuView must already hold an ActionMenuView, since most methods cast it.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.ActionMenuView;

import com.branevik.app.R;

import java.util.ArrayList;

/**
 * Presents a MenuBuilder inside an ActionMenuView. Items flagged as action buttons get their own
 * child views, and the rest are reached through the overflow button's popup.
 */
public final class ContainerHolder implements MenuViewPresenter {
    /**
     * Set by initForMenu; the layout methods skip their item loops while it is null.
     */
    public MenuBuilder menu;
    /**
     * Overflow popup that isOverflowMenuShowing reports on and dismissPopups closes.
     */
    public PresenterPopup actionButtonPopup;
    /**
     * Popup for the most recent sub menu opened by onSubMenuSelected; it is replaced on each call
     * and dismissed in onCloseMenu.
     */
    public PresenterPopup subMenuPopup;
    /**
     * Created lazily for the first bound item view and then shared by all of them.
     */
    public ItemPopupCallback popupCallback;
    /**
     * Runnable posted by showOverflowMenu. While it is non-null, showOverflowMenu will not post
     * another, and dismissPopups removes it from the view's queue and clears it.
     */
    public DispatchRunnable pendingOverflowRunnable;
    /**
     * Built with appContext in initForMenu or updateMenuView, kept across updates, and only put
     * into menuView when overflow is needed.
     */
    public OverflowButton overflowButton;
    public MenuPresenter.Callback menuCallback;
    public MenuView menuView;
    public Context context;
    public Drawable overflowIcon;
    /**
     * Pixel budget for action items: half the screen width minus the overflow button's measured
     * width. flagActionItems works on a copy, so each pass starts from the full budget.
     */
    public int remainingWidth;
    public int halfScreenWidth;
    /**
     * Item count cap from 2 to 5, chosen by screen size in initForMenu; flagActionItems also works
     * on a copy of it.
     */
    public int maxActionItems;
    public final MultiAdapter actionMenuCallback;
    /**
     * Maps a group id to whether some item of that group is an action button. It is cleared and
     * refilled on every flagActionItems pass so that grouped IF_ROOM items are kept or dropped
     * together.
     */
    public final SparseBooleanArray groupShown;
    public final LayoutInflater layoutInflater;
    public final Context appContext;
    public final int menuLayoutId;
    public final int menuItemLayoutId;
    /**
     * When true, one action slot and part of the width are held back for the overflow button.
     */
    public boolean reserveOverflow;
    public boolean overflowDisabled;
    /**
     * When true, any item whose action view is expanded drops the action item count to zero for
     * that pass.
     */
    public boolean expandedViewsExclusive;
    /**
     * Marks overflowIcon as pending; initForMenu applies it to a newly built overflow button and
     * then clears both fields.
     */
    public boolean overflowIconSet;

    /**
     * Keeps only the inflation state; the menu, the budgets and the overflow button come later
     * from initForMenu.
     */
    public ContainerHolder(Context context) {
        this.appContext = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.menuLayoutId = R.layout.abc_action_menu_layout;
        this.menuItemLayoutId = R.layout.abc_action_menu_item_layout;
        this.groupShown = new SparseBooleanArray();
        this.actionMenuCallback = new MultiAdapter(2, this);
    }

    @Override
    public final boolean onItemSelected(MenuItemImpl item) {
        return false;
    }

    @Override
    public final void setCallback(MenuPresenter.Callback callback) {
        throw null;
    }

    @Override
    public final boolean shouldIncludeItem(MenuItemImpl item) {
        return false;
    }

    @Override
    public final void updateMenuView() {
        // menuView is used here as a ViewGroup for its children and further down as an
        // ActionMenuView, so it must be an ActionMenuView.
        ViewGroup menuGroup = (ViewGroup) this.menuView;
        ArrayList<MenuItemImpl> nonActionItems = null;
        boolean needsOverflow = false;
        if (menuGroup != null) {
            MenuBuilder menu = this.menu;
            // Index of the next child slot; the first viewIndex children show the action items met
            // so far, in menu order.
            int viewIndex = 0;
            if (menu != null) {
                // Refreshes the action-button flags before they are read; in appcompat the
                // MenuBuilder asks the presenters added to it to do this.
                menu.flagActionItems();
                ArrayList<MenuItemImpl> menuItems = this.menu.getVisibleItems();
                int size = menuItems.size();
                for (int i = 0; i < size; i++) {
                    MenuItemImpl item = menuItems.get(i);
                    if (item.isActionButton()) {
                        // Reuses whatever child sits in the same slot, so an unchanged menu keeps
                        // its existing views.
                        View existingView = menuGroup.getChildAt(viewIndex);
                        MenuItemImpl existingItem = existingView instanceof MenuView.ItemView ? ((MenuView.ItemView) existingView).getItemData() : null;
                        View recycledView = getItemView(item, existingView, menuGroup);
                        // The view now shows a different item, so the pressed state is cleared and
                        // drawables are jumped to stop the old item's highlight or transition from
                        // showing on the new one.
                        if (item != existingItem) {
                            recycledView.setPressed(false);
                            recycledView.jumpDrawablesToCurrentState();
                        }
                        // getItemView returned a different view, either the item's own action view
                        // or a fresh inflation. A view can have only one parent and addView throws
                        // otherwise, so it is detached first. Inserting at viewIndex pushes the
                        // stale child to the right, where the cleanup loop below removes it.
                        if (recycledView != existingView) {
                            ViewGroup parentContainer = (ViewGroup) recycledView.getParent();
                            if (parentContainer != null) {
                                parentContainer.removeView(recycledView);
                            }
                            ViewGroup actionMenuView = (ViewGroup) this.menuView;
                            actionMenuView.addView(recycledView, viewIndex);
                        }
                        viewIndex++;
                    }
                }
            }
            // Removes children past the action items but steps over the overflow button. Example:
            // children [A, B, overflow] with one action item leave viewIndex at 1, so B is
            // removed, the overflow button is skipped and the loop ends.
            while (viewIndex < menuGroup.getChildCount()) {
                if (menuGroup.getChildAt(viewIndex) == this.overflowButton) {
                    viewIndex++;
                } else {
                    menuGroup.removeViewAt(viewIndex);
                }
            }
        }
        View rawMenuView = (View) this.menuView;
        rawMenuView.requestLayout();
        MenuBuilder currentMenu = this.menu;
        if (currentMenu != null) {
            currentMenu.flagActionItems();
            ArrayList<MenuItemImpl> actionItems = currentMenu.getActionItems();
            int count = actionItems.size();
            for (int j = 0; j < count; j++) {
                androidx.core.view.ActionProvider actionProvider = actionItems.get(j).getSupportActionProvider();
            }
        }
        MenuBuilder currentMenu2 = this.menu;
        if (currentMenu2 != null) {
            currentMenu2.flagActionItems();
            nonActionItems = currentMenu2.getNonActionItems();
        }
        // Overflow is needed only when it is reserved and some item is not an action button. A
        // single leftover item does not count when its action view is expanded; two or more always
        // do.
        if (this.reserveOverflow && nonActionItems != null) {
            int overflowSize = nonActionItems.size();
            if (overflowSize == 1) {
                needsOverflow = !nonActionItems.get(0).isActionViewExpanded();
            } else if (overflowSize > 0) {
                needsOverflow = true;
            }
        }
        if (needsOverflow) {
            if (this.overflowButton == null) {
                this.overflowButton = new OverflowButton(this, this.appContext);
            }
            ViewGroup overflowParent = (ViewGroup) this.overflowButton.getParent();
            // The button is moved only when it is not already a child, so repeated updates do not
            // re-add it. ActionMenuView reads the isOverflowButton flag in the layout params to
            // lay it out as the overflow button rather than as an item.
            if (overflowParent != this.menuView) {
                if (overflowParent != null) {
                    overflowParent.removeView(this.overflowButton);
                }
                ActionMenuView actionMenuView2 = (ActionMenuView) this.menuView;
                OverflowButton overflowBtn = this.overflowButton;
                ActionMenuView.LayoutParams layoutParams = actionMenuView2.generateOverflowButtonLayoutParams();
                layoutParams.isOverflowButton = true;
                actionMenuView2.addView(overflowBtn, layoutParams);
            }
        } else {
            // The button is only detached from this menu view; if another parent holds it, it
            // stays there.
            View overflowButton2 = this.overflowButton;
            if (overflowButton2 != null) {
                ViewParent parent = overflowButton2.getParent();
                MenuView menuView = this.menuView;
                if (parent == menuView) {
                    ViewGroup parentView = (ViewGroup) menuView;
                    parentView.removeView(this.overflowButton);
                }
            }
        }
        ActionMenuView finalMenuView = (ActionMenuView) this.menuView;
        boolean overflowReserved = this.reserveOverflow;
        // Keeps the view's overflow reservation in line with this presenter's flag.
        finalMenuView.setOverflowReserved(overflowReserved);
    }

    /**
     * Uses the item's own action view unless there is none or it is collapsible. Otherwise it
     * reuses the given view when it is a MenuView.ItemView, or inflates one. Items whose action
     * view is expanded are hidden.
     */
    public final View getItemView(MenuItemImpl item, View view, ViewGroup parent) {
        View real = item.getActionView();

        if (real == null || item.hasCollapsibleActionView()) {
            MenuView.ItemView itemView;
            if (!(view instanceof MenuView.ItemView)) {
                int layoutResId = this.menuItemLayoutId;
                itemView = (MenuView.ItemView) this.layoutInflater.inflate(layoutResId, parent, false);
            } else {
                itemView = (MenuView.ItemView) view;
            }

            itemView.initialize(item, 0);

            ActionMenuView menuViewParent = (ActionMenuView) this.menuView;

            // The recycled or inflated view must be an ActionMenuItemView, or this cast throws.
            ActionMenuItemView mainView = (ActionMenuItemView) itemView;

            // Clicks on the item view are routed through the ActionMenuView as the item invoker.
            mainView.setItemInvoker(menuViewParent);

            ItemPopupCallback popupCallBack = this.popupCallback;

            if (popupCallBack == null) {
                popupCallBack = new ItemPopupCallback(this);
            }

            this.popupCallback = popupCallBack;

            mainView.setPopupCallback(popupCallBack);

            real = (View) itemView;
        }

        boolean expanded = item.isActionViewExpanded();

        int visibility;
        if (expanded) {
            visibility = View.GONE;

        } else {
            visibility = View.VISIBLE;
        }

        real.setVisibility(visibility);


        ActionMenuView parentMenuView = (ActionMenuView) parent;

        ViewGroup.LayoutParams currentParams = real.getLayoutParams();

        // Only params of another type are replaced, so existing ActionMenuView.LayoutParams keep
        // their settings.
        if (!(currentParams instanceof ActionMenuView.LayoutParams)) {
            real.setLayoutParams(MenuCallbackView.generate(currentParams));
        }

        return real;
    }


    @Override
    public final boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // An empty sub menu opens nothing and reports that it was not handled.
        if (!subMenu.hasVisibleItems()) {
            return false;
        }

        SubMenuBuilder root = subMenu;

        MenuBuilder parent = (MenuBuilder) root.getParentMenu();
        MenuBuilder currentMenu = this.menu;

        // Walk up to the sub menu whose parent is this presenter's menu.
        while (true) {

            // Example: a sub menu two levels down has a SubMenuBuilder as its parent, and that
            // parent's parent is this.menu. One step makes root that parent, after which parent
            // equals this.menu and the loop stops. root is then the top-level sub menu, whose item
            // is the one that can sit in the bar.
            if (parent != currentMenu) {

                MenuBuilder rawParent =
                        (MenuBuilder) root.getParentMenu();

                // Every parent between here and this.menu must be a SubMenuBuilder, or the cast
                // throws.
                root =
                        (SubMenuBuilder) rawParent;

                parent =
                        (MenuBuilder) root.getParentMenu();

                MenuBuilder nextMenu =
                        this.menu;

                currentMenu =
                        nextMenu;

            } else {
                break;
            }
        }

        // The popup is anchored to the bar child that shows root's item. When that item is not in
        // the bar, for instance because it is in the overflow, no child matches and false is
        // returned.
        View anchorView = null;
        MenuView menuView = this.menuView;


        if (menuView != null) {
            ViewGroup viewGroup = (ViewGroup) menuView;
            int childCount = viewGroup.getChildCount();

            int index = 0;
            while (index < childCount) {
                View child = viewGroup.getChildAt(index);
                if (child instanceof MenuView.ItemView &&
                        ((MenuView.ItemView) child).getItemData() == root.getItem()) {
                    anchorView = child;
                    break;
                }
                index++;
            }
        }

        if (anchorView == null) {
            return false;
        }


        int subMenuItemCount = subMenu.size();

        // Icons are forced on in the popup as soon as one visible item of the sub menu has an
        // icon.
        boolean forceShowIcon = false;

        int counter = 0;

        while (counter < subMenuItemCount) {


            MenuItem item = subMenu.getItem(counter);

            if (item.isVisible() && item.getIcon() != null) {

                forceShowIcon = true;

                break;

            }

            counter++;
        }

        Context popupContext = this.context;

        PresenterPopup popupMenu = new PresenterPopup(this, popupContext, subMenu, anchorView);
        PresenterPopup popupHelper = popupMenu;

        this.subMenuPopup = popupMenu;

        // Also passes the flag on to a popup the helper already made.
        popupHelper.setForceShowIcon(forceShowIcon);

        // A popup that is already showing is left alone; otherwise the anchor is checked before
        // show.
        if (!this.subMenuPopup.isShowing()) {

            PresenterPopup menuHelper = this.subMenuPopup;
            View anchor = menuHelper.anchorView;


            if (anchor == null) {
                throw new IllegalStateException(
                        "MenuPopupHelper cannot be used without an anchor"
                );
            }

            menuHelper.show();
        }

        // The callback learns of the opened sub menu after the popup shows; true is returned even
        // when no callback is set.
        MenuPresenter.Callback menuCallback = this.menuCallback;
        if (menuCallback != null) {
            menuCallback.onOpenSubMenu(subMenu);
        }

        return true;
    }

    @Override
    public final boolean flagActionItems() {

        MenuBuilder menu = this.menu;

        ArrayList<MenuItemImpl> items = null;
        int size = 0;

        if (menu != null) {

            items = menu.getVisibleItems();
            size = items.size();
        }

        // The fields keep the values initForMenu set, so repeated passes never wear the budgets
        // down.
        int maxActionItems = this.maxActionItems;
        int remainingWidth = this.remainingWidth;

        // A size of 0 with UNSPECIFIED measures each view at its natural width.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        ViewGroup viewGroup = (ViewGroup) this.menuView;

        boolean hasOverflowItem = false;
        int alwaysShowCount = 0;
        int ifRoomCount = 0;

        // The first pass only counts: ALWAYS items, IF_ROOM items, and items with neither flag,
        // which must go to the overflow.
        for (int i = 0; i < size; i++) {

            MenuItemImpl item = (MenuItemImpl) items.get(i);

            // MenuItemImpl keeps showAsAction private; these give its ALWAYS and IF_ROOM bits.
            int flags = (item.requiresActionButton() ? MenuItem.SHOW_AS_ACTION_ALWAYS : 0) | (item.requestsActionButton() ? MenuItem.SHOW_AS_ACTION_IF_ROOM : 0);
            if ((flags & MenuItem.SHOW_AS_ACTION_ALWAYS) == MenuItem.SHOW_AS_ACTION_ALWAYS) {

                alwaysShowCount++;

            } else {

                if ((flags & MenuItem.SHOW_AS_ACTION_IF_ROOM) == MenuItem.SHOW_AS_ACTION_IF_ROOM) {

                    ifRoomCount++;

                } else {

                    hasOverflowItem = true;
                }
            }
            if (this.expandedViewsExclusive && item.isActionViewExpanded()) {
                maxActionItems = 0;
            }
        }

        int actionSlots = maxActionItems;

        // One slot goes to the overflow button when something will end up there: an item with
        // neither flag, or more flagged items than slots. Example: 3 slots with 2 ALWAYS and 2
        // IF_ROOM items give 4 > 3, so 2 slots remain and remainingSpace is 0.
        if (this.reserveOverflow
                && (hasOverflowItem || ifRoomCount + alwaysShowCount > actionSlots)) {

            actionSlots--;
        }

        // This can go negative when ALWAYS items outnumber the slots. They are shown anyway, and
        // IF_ROOM items can then get in only through a group that is already shown.
        int remainingSpace = actionSlots - alwaysShowCount;

        SparseBooleanArray groupShown = this.groupShown;

        groupShown.clear();

        // Width of the first measured item. It serves as a tolerance, so an accepted item may
        // overshoot the width budget by less than one cell.
        int cellSize = 0;

        for (int i = 0; i < size; i++) {

            MenuItemImpl item = (MenuItemImpl) items.get(i);

            int flags = (item.requiresActionButton() ? MenuItem.SHOW_AS_ACTION_ALWAYS : 0) | (item.requestsActionButton() ? MenuItem.SHOW_AS_ACTION_IF_ROOM : 0);

            if ((flags & MenuItem.SHOW_AS_ACTION_ALWAYS) == MenuItem.SHOW_AS_ACTION_ALWAYS) {

                // ALWAYS items are shown without any slot or width check, but they still use up
                // width that IF_ROOM items could have had.
                View view = getItemView(item, null, viewGroup);

                view.measure(spec, spec);

                int width = view.getMeasuredWidth();

                remainingWidth -= width;

                if (cellSize == 0) {
                    cellSize = width;
                }

                int groupId = item.getGroupId();

                if (groupId != 0) {

                    groupShown.put(groupId, true);
                }

                item.setIsActionButton(true);
                continue;
            }

            if ((flags & MenuItem.SHOW_AS_ACTION_IF_ROOM) == MenuItem.SHOW_AS_ACTION_IF_ROOM) {

                int groupId = item.getGroupId();

                boolean inGroup = groupShown.get(groupId);

                // An IF_ROOM item is a candidate when a slot is free or its group already has a
                // shown member, and some width is left.
                boolean isAction =
                        (remainingSpace > 0 || inGroup) && remainingWidth > 0;

                if (isAction) {

                    View view = getItemView(item, null, viewGroup);

                    view.measure(spec, spec);

                    int width = view.getMeasuredWidth();

                    remainingWidth -= width;

                    if (cellSize == 0) {
                        cellSize = width;
                    }

                    // Example: with 100 px left, a 120 px cell and a 150 px item, remainingWidth
                    // becomes -50 and -50 + 120 = 70 > 0, so the item is kept. Every later IF_ROOM
                    // item then fails above, since remainingWidth is no longer above zero.
                    isAction =
                            remainingWidth + cellSize > 0;
                }

                // Group id 0 means no group and is never recorded.
                if (isAction && groupId != 0) {

                    groupShown.put(groupId, true);

                } else {

                    // This item of a group that already had shown members was rejected. The group
                    // is marked hidden and every earlier member is demoted, giving back its slot,
                    // so those members do not stay in the bar without it.
                    if (inGroup) {

                        groupShown.put(groupId, false);

                        for (int j = 0; j < i; j++) {

                            MenuItemImpl previousItem =
                                    (MenuItemImpl) items.get(j);

                            if (previousItem.getGroupId() == groupId) {

                                if (previousItem.isActionButton()) {

                                    remainingSpace++;
                                }

                                previousItem.setIsActionButton(false);
                            }
                        }
                    }
                }

                // The slot is taken after any refunds above.
                if (isAction) {

                    remainingSpace--;
                }

                item.setIsActionButton(isAction);

                continue;
            }

            // Items with neither flag always go to the overflow.
            item.setIsActionButton(false);
        }

        return true;
    }

    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Cancels a pending overflow open or closes the overflow popup, then closes the sub menu
        // popup, and only after that informs the callback.
        dismissPopups();
        PresenterPopup subMenuPopup = this.subMenuPopup;
        if (subMenuPopup != null && subMenuPopup.isShowing()) {
            subMenuPopup.dismiss();
        }
        MenuPresenter.Callback menuCallback = this.menuCallback;
        if (menuCallback != null) {
            menuCallback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    /**
     * Returns true when a pending open was cancelled or an overflow popup exists. A pending
     * runnable takes precedence: once it is removed, the method returns without looking at the
     * popup.
     */
    public final boolean dismissPopups() {
        DispatchRunnable pendingRunnable = this.pendingOverflowRunnable;
        if (pendingRunnable != null) {
            MenuView menuViewRef = this.menuView;
            if (menuViewRef != null) {
                View view = (View) menuViewRef;
                view.removeCallbacks(pendingRunnable);
                this.pendingOverflowRunnable = null;
                return true;
            }
        }
        PresenterPopup popupHelper = this.actionButtonPopup;
        if (popupHelper != null) {
            if (popupHelper.isShowing()) {
                popupHelper.dismiss();
            }
            return true;
        }
        return false;
    }

    @Override
    public final void initForMenu(Context context, MenuBuilder menu) {
        this.context = context;
        LayoutInflater.from(context);
        this.menu = menu;
        boolean overflowDisabled = this.overflowDisabled;
        // Overflow is reserved unless overflowDisabled is set; this method only ever turns the
        // flag on.
        if (!overflowDisabled) {
            this.reserveOverflow = true;
        }
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // Integer division, e.g. 1080 px gives 540.
        this.halfScreenWidth = widthPixels / 2;
        Configuration config = context.getResources().getConfiguration();
        int widthDp = config.screenWidthDp;
        int heightDp = config.screenHeightDp;
        byte actionItemsCount;

        // Number of action items allowed for the current screen size.
        if (config.smallestScreenWidthDp > 600
                || widthDp > 600
                || (widthDp > 960 && heightDp > 720)
                || (widthDp > 720 && heightDp > 960)) {
            actionItemsCount = (byte) 5;
        } else if (widthDp >= 500 || (widthDp > 640 && heightDp > 480) || (widthDp > 480 && heightDp > 640)) {
            actionItemsCount = (byte) 4;
        } else if (widthDp >= 360) {
            actionItemsCount = (byte) 3;
        } else {
            actionItemsCount = (byte) 2;
        }

        this.maxActionItems = actionItemsCount;
        // Example: 540 px with a 126 px overflow button leaves 414 px for action items.
        int width = this.halfScreenWidth;
        if (reserveOverflow) {
            if (this.overflowButton == null) {
                overflowButton = new OverflowButton(this, appContext);
                boolean overflowIconSet = this.overflowIconSet;
                // A pending icon is applied once, only to a freshly built button, and then
                // cleared.
                if (overflowIconSet) {
                    Drawable overflowIcon = this.overflowIcon;
                    overflowButton.setImageDrawable(overflowIcon);
                    this.overflowIcon = null;
                    this.overflowIconSet = false;
                }
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                // Measuring here gives getMeasuredWidth a value below; an existing button reuses
                // its last measurement.
                overflowButton.measure(spec, spec);
            }

            width -= overflowButton.getMeasuredWidth();
        } else {
            overflowButton = null;
        }
        this.remainingWidth = width;
    }

    public final boolean isOverflowMenuShowing() {
        PresenterPopup overflowPopup = this.actionButtonPopup;
        return overflowPopup != null && overflowPopup.isShowing();
    }

    /**
     * Opens only when overflow is reserved, nothing is showing or pending, the menu and view
     * exist, and at least one item is still outside the bar after reflagging. The popup, anchored
     * to the overflow button, is opened by a runnable posted to the menu view, so it runs on a
     * later turn of the UI thread's message queue. Keeping that runnable in
     * pendingOverflowRunnable lets dismissPopups cancel it and blocks a second post.
     */
    public final boolean showOverflowMenu() {
        if (this.reserveOverflow && !this.isOverflowMenuShowing()) {
            MenuBuilder menu = this.menu;
            if (menu != null && this.menuView != null && this.pendingOverflowRunnable == null) {
                menu.flagActionItems();
                if (!menu.getNonActionItems().isEmpty()) {
                    PresenterPopup popupHelper =
                            new PresenterPopup(this, this.context, this.menu, this.overflowButton);
                    DispatchRunnable runnable = new DispatchRunnable(this, 0, popupHelper);
                    this.pendingOverflowRunnable = runnable;
                    View view = (View) this.menuView;
                    view.post(runnable);
                    return true;
                }
            }
        }
        return false;
    }

}
