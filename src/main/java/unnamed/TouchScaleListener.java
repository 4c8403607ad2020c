/*
 * Touch listener that forwards to one of three static MainActivity handlers by type (0, 1 or any
 * other) and returns that handler's result, where true consumes the event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.branevik.app.MainActivity;

public final class TouchScaleListener implements View.OnTouchListener {
    public final int type;

    public TouchScaleListener(int type) {
        this.type = type;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.type) {
            case 0:
                return MainActivity.onButtonTouchScale(view, motionEvent);
            case 1:
                return MainActivity.onCloseButtonTouch(view, motionEvent);
            default:
                return MainActivity.onButtonPressScale(view, motionEvent);
        }
    }
}
