package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.ActionMenuView;

// Stands in for appcompat ActionMenuView's package-private mOnMenuItemClickListener and
// mMenuBuilderCallback, which its MenuBuilderCallback (MultiAdapter) reads: an ActionMenuView that
// keeps what its public setters receive. generate() is ActionMenuView's protected
// generateLayoutParams(LayoutParams), which ContainerHolder calls on another view.
public class MenuCallbackView extends ActionMenuView {
    public ActionMenuView.OnMenuItemClickListener onMenuItemClickListener;
    public MenuBuilder.Callback menuBuilderCallback;

    public MenuCallbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnMenuItemClickListener(ActionMenuView.OnMenuItemClickListener listener) {
        super.setOnMenuItemClickListener(listener);
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setMenuCallbacks(MenuPresenter.Callback presenterCallback, MenuBuilder.Callback menuCallback) {
        super.setMenuCallbacks(presenterCallback, menuCallback);
        this.menuBuilderCallback = menuCallback;
    }

    public static ActionMenuView.LayoutParams generate(ViewGroup.LayoutParams p) {
        // A null p always gets the horizontal-menu defaults in this stub, unlike ActionMenuView,
        // whose default params for a vertical orientation come from LinearLayoutCompat instead.
        if (p == null) {
            ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            return params;
        }
        ActionMenuView.LayoutParams result = p instanceof ActionMenuView.LayoutParams
                ? new ActionMenuView.LayoutParams((ActionMenuView.LayoutParams) p) : new ActionMenuView.LayoutParams(p);
        if (result.gravity <= Gravity.NO_GRAVITY) {
            result.gravity = Gravity.CENTER_VERTICAL;
        }
        return result;
    }
}
