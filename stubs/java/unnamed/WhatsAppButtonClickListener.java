package unnamed;

import android.text.Editable;
import android.view.View;

// Stands in for the end icon click lambda of material's ClearTextEndIconDelegate: kind 0 clears
// the delegate's EditText.
public final class WhatsAppButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public WhatsAppButtonClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                ClearTextEndIconDelegate delegate = (ClearTextEndIconDelegate) owner;
                if (delegate.editText == null) {
                    return;
                }
                Editable text = delegate.editText.getText();
                if (text != null) {
                    text.clear();
                }
                return;
            }
        }
    }
}
