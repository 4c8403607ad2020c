/*
 * One click handler serves several controls of the registration screen, and the action code given
 * at construction decides what a click does. Code 0 shows the progress bar, disables the register
 * button and asks ApiManager for the base URL, with a RegisterUrlRefreshListener as callback. Code
 * 1 validates the form and starts a RegisterTask, and code 2 opens LoginActivity and closes this
 * screen. Any other code toggles password visibility. All the state read or changed lives in
 * RegisterActivity fields.
 */
package unnamed;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.branevik.app.ApiManager;
import com.branevik.app.LoginActivity;
import com.branevik.app.RegisterActivity;
import com.branevik.app.RegisterUrlRefreshListener;

public final class RegisterClickListener implements View.OnClickListener {
    public final int action;
    public final RegisterActivity activity;

    public RegisterClickListener(RegisterActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.progressBar.setVisibility(View.VISIBLE);
                this.activity.registerButton.setEnabled(false);
                new ApiManager(this.activity).fetchBaseUrl(new RegisterUrlRefreshListener(this.activity));
                return;
            case 1:
                // Each field is trimmed first, so input made only of spaces counts as empty, and
                // the task receives the trimmed values.
                String trim = this.activity.nameField.getText().toString().trim();
                String trim2 = this.activity.mobileField.getText().toString().trim();
                String trim3 = this.activity.passwordField.getText().toString().trim();
                String trim4 = this.activity.referralCodeField.getText().toString().trim();

                // Checks run in a fixed order, and the first failure shows one short toast,
                // focuses that field and returns, so each tap gives at most one message.
                if (TextUtils.isEmpty(trim)) {
                    Toast.makeText(this.activity, "कृपया नाम दर्ज करें | Please enter name", 0).show();
                    this.activity.nameField.requestFocus();
                    return;
                } else if (!trim.matches("^[a-zA-Z ]+$")) {
                    Toast.makeText(this.activity, "नाम में केवल अक्षर होने चाहिए (A-Z) | Name should contain only letters", 0).show();
                    this.activity.nameField.requestFocus();
                    return;
                } else if (trim.length() < 3) {
                    Toast.makeText(this.activity, "नाम कम से कम 3 अक्षरों का होना चाहिए | Name must be at least 3 characters", 0).show();
                    this.activity.nameField.requestFocus();
                    return;
                } else if (trim.length() > 12) {
                    Toast.makeText(this.activity, "नाम अधिकतम 12 अक्षरों का होना चाहिए | Name max 12 characters", 0).show();
                    this.activity.nameField.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(trim2)) {
                    Toast.makeText(this.activity, "कृपया मोबाइल नंबर दर्ज करें | Please enter mobile number", 0).show();
                    this.activity.mobileField.requestFocus();
                    return;
                } else if (!trim2.matches("^[0-9]{10}$")) {
                    Toast.makeText(this.activity, "मोबाइल नंबर 10 अंकों का होना चाहिए | Mobile must be 10 digits", 0).show();
                    this.activity.mobileField.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(trim3)) {
                    Toast.makeText(this.activity, "कृपया पासवर्ड दर्ज करें | Please enter password", 0).show();
                    this.activity.passwordField.requestFocus();
                    return;
                } else if (!trim3.matches("^[0-9]+$")) {
                    Toast.makeText(this.activity, "पासवर्ड में केवल नंबर होने चाहिए | Password must contain only numbers", 0).show();
                    this.activity.passwordField.requestFocus();
                    return;
                } else if (trim3.length() < 6) {
                    Toast.makeText(this.activity, "पासवर्ड कम से कम 6 अंकों का होना चाहिए | Min 6 digits", 0).show();
                    this.activity.passwordField.requestFocus();
                    return;
                } else if (trim3.length() > 12) {
                    Toast.makeText(this.activity, "पासवर्ड अधिकतम 12 अंकों का होना चाहिए | Max 12 digits", 0).show();
                    this.activity.passwordField.requestFocus();
                    return;
                } else if (!TextUtils.isEmpty(trim4) && !trim4.matches("^[0-9]{1,12}$")) {
                    Toast.makeText(this.activity, "रेफरल कोड में केवल नंबर होने चाहिए (max 12) | Only numbers allowed", 0).show();
                    this.activity.referralCodeField.requestFocus();
                    return;
                } else {
                    // The button is disabled before the task starts, so further taps cannot launch
                    // another registration while the progress bar shows.
                    this.activity.progressBar.setVisibility(View.VISIBLE);
                    this.activity.registerButton.setEnabled(false);
                    // All four trimmed values go to the task, including an empty referral code.
                    new RegisterTask(this.activity, trim, trim2, trim3, trim4).execute(new Void[0]);
                    return;
                }

            case 2:
                // Calling finish takes the registration screen off the back stack, so going back
                // from the login screen does not return to it.
                this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
                this.activity.finish();
                return;

            default:
                RegisterActivity registerActivity = this.activity;

                // Toggles the password between hidden and visible.
                if (registerActivity.passwordVisible) {
                    // The input type, the icon and the passwordVisible flag change together, so
                    // the flag always matches the current masking.
                    registerActivity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    registerActivity.togglePasswordIcon.setImageResource(android.R.drawable.ic_menu_view);
                    registerActivity.passwordVisible = false;
                } else {
                    registerActivity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    registerActivity.togglePasswordIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                    registerActivity.passwordVisible = true;
                }

                // Changing the input type can move the cursor, so this puts it back after the last
                // character.
                registerActivity.passwordField.setSelection(registerActivity.passwordField.getText().length());
        }
    }
}
