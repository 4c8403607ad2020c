package unnamed;

import android.view.View;

import com.branevik.app.AddFundActivity;

/** A quick-amount button: writes its amount into the field (the limits stay as the config set them). */
public final class AmountClickListener implements View.OnClickListener {
    public final AddFundActivity activity;
    public final int amount;

    public AmountClickListener(AddFundActivity activity, int amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public final void onClick(View view) {
        activity.amountInput.setText(String.valueOf(amount));
        activity.amountInput.setSelection(activity.amountInput.length());
    }
}
