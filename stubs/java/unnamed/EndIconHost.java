package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageButton;

// Stands in for material's EndCompoundLayout with the TextInputLayout calls it answers (material
// >= 1.9): holds the end icon button of a text field, wires an EndIconDelegate to the button and
// the EditText, and shows or hides the icon as the delegate asks.
public class EndIconHost extends FrameLayout {
    public final ImageButton endIconButton;
    /** The suffix text; null while there is none. */
    public CharSequence endIconView;
    public EndIconDelegate delegate;
    public EditText editText;

    public EndIconHost(Context context) {
        super(context);
        // A plain AppCompatImageButton, where material uses a CheckableImageButton, so the icon
        // has no checked state.
        endIconButton = new AppCompatImageButton(context);
        endIconButton.setVisibility(GONE);
        addView(endIconButton);
    }

    public boolean isEndIconActive() {
        return endIconButton.getVisibility() == VISIBLE;
    }

    public void setEndIconVisible(boolean visible) {
        endIconButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEndIconDelegate(EndIconDelegate newDelegate) {
        if (delegate != null) {
            delegate.postUpdate();
        }
        delegate = newDelegate;
        endIconButton.setImageResource(newDelegate.getIconRes());
        endIconButton.setContentDescription(newDelegate.getContentDescriptionRes() != 0 ? getResources().getText(newDelegate.getContentDescriptionRes()) : null);
        endIconButton.setOnClickListener(newDelegate.getClickListener());
        endIconButton.setOnFocusChangeListener(newDelegate.getFocusListener());
        newDelegate.initAnimators();
        if (editText != null) {
            editText.setOnFocusChangeListener(newDelegate.getEditFocusListener());
            newDelegate.setEditText(editText);
        }
    }

    public void setEditText(EditText field) {
        editText = field;
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (delegate != null) {
                    delegate.onAttached();
                }
            }
        });
        if (delegate != null) {
            field.setOnFocusChangeListener(delegate.getEditFocusListener());
            delegate.setEditText(field);
        }
    }

    public void setSuffixText(CharSequence suffixText) {
        // Only stores the text; material's EndCompoundLayout also shows it in its own suffix
        // TextView.
        endIconView = suffixText;
        if (delegate != null) {
            delegate.onFocusChanged(suffixText != null);
        }
    }
}
