/*
 * Screen where the user enters a username, the old password and a new password twice, then submits
 * them as a ChangePassRequest through AsyncWebServiceClient. onCreate binds the views before
 * setupFonts attaches listeners and builds the progress dialog, so that order matters. Focus and
 * text listeners show and hide inline errors for a weak new password and for a mismatched
 * confirmation, and each eye icon pair toggles masking of one field. The submit listener
 * validates, shows the progress dialog and sends the request. The activity itself is the
 * ResultCallback, and its onMessage and onError dismiss the dialog and report the outcome.
 */
package com.jalrolix.bccs.vbhxh_ca.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.NotifyMessageDialog;
import app.net.response.model.ErrorCodeInfo;
import app.net.response.model.ErrorCodeResponse;
import app.ca.mobile.core.model.password.ChangePassRequest;
import app.soap.response.SubAuthResponse;
import app.util.AppUtils;
import app.util.FontUtils;

import com.jalrolix.bccs.vbhxh_ca.R;

/**
 * Implements ResultCallback so the web service client can report back, and ConfirmListener so it
 * can be passed to NotifyMessageDialog. onComplete and onConfirm do nothing.
 */
public class ChangePasswordActivity extends BaseAppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, ResultCallback, NotifyMessageDialog.ConfirmListener {

    public TextView nameLabel;
    public TextView passwordLabel;
    /**
     * Strength error for the new password. It is shown by onFocusChange and hidden by the new
     * field's text watcher.
     */
    public TextView strongPassError;
    /**
     * Mismatch error for the confirmation. It is shown by onFocusChange or validateInputs and
     * hidden by the confirm field's text watcher.
     */
    public TextView confirmPassError;

    public EditText usernameField;
    public EditText oldPasswordField;
    public EditText newPasswordField;
    public EditText confirmPasswordField;

    /**
     * Each password field has an on/off icon pair. onClick hides the tapped icon, shows its
     * partner and switches that field's masking.
     */
    public TextView oldPassEyeOn;
    public TextView oldPassEyeOff;
    public TextView newPassEyeOn;
    public TextView newPassEyeOff;
    public TextView repeatPassEyeOn;
    public TextView repeatPassEyeOff;

    public Button changePasswordButton;
    public ProgressDialog progressDialog;

    /**
     * Same object as this, kept as the Context for fonts, toasts and the web service client.
     */
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        activity = this;
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.change_password_title));
        // Must run before setupFonts, which dereferences every field this fills in.
        bindPasswordViews();
        setupFonts();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Registered only on the new and confirm fields, so only their two view ids are handled.
        String newPassword;
        String confirmPassword;
        switch (v.getId()) {
            case R.id.password:
                newPassword = newPasswordField.getText().toString();
                // Checks strength only when the user leaves a non-empty new-password field. For
                // example, leaving it with "abc" shows the error if isValidPassword rejects it.
                // This path only shows the error; hiding it is left to the text watcher.
                if (!hasFocus && newPassword.length() > 0) {
                    if (!AppUtils.isValidPassword(newPassword)) {
                        strongPassError.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.confirm_password:
                // Runs on both gaining and losing focus. Both values are trimmed here, while
                // validateInputs compares untrimmed text, so "abcd1234 " and "abcd1234" pass this
                // check but fail on submit.
                newPassword = newPasswordField.getText().toString().trim();
                confirmPassword = confirmPasswordField.getText().toString().trim();
                if (!newPassword.isEmpty() && !confirmPassword.isEmpty()) {
                    if (!newPassword.equals(confirmPassword)) {
                        confirmPassError.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button acts like back and then hides the keyboard. Every item is
            // reported as handled by returning true.
            case android.R.id.home:
                onBackPressed();
                AppUtils.hideKeyboard(this);
                break;
        }
        return true;
    }

    /**
     * Besides applying the same font asset to the labels and eye icons, this wires all click,
     * focus and text listeners and creates the progress dialog used by submit and the callbacks.
     */
    public final void setupFonts() {
        nameLabel.setTypeface(FontUtils.getTypeface(activity, "fonts/ionicons_0.ttf"));
        passwordLabel.setTypeface(FontUtils.getTypeface(activity, "fonts/ionicons_0.ttf"));
        oldPassEyeOn.setTypeface(FontUtils.getTypeface(activity, "fonts/ionicons_0.ttf"));
        oldPassEyeOff.setTypeface(FontUtils.getTypeface(activity, "fonts/ionicons_0.ttf"));
        newPassEyeOn.setTypeface(FontUtils.getTypeface(activity, "fonts/ionicons_0.ttf"));
        newPassEyeOff.setTypeface(FontUtils.getTypeface(activity, "fonts/ionicons_0.ttf"));
        repeatPassEyeOn.setTypeface(FontUtils.getTypeface(activity, "fonts/ionicons_0.ttf"));
        repeatPassEyeOff.setTypeface(FontUtils.getTypeface(activity, "fonts/ionicons_0.ttf"));

        changePasswordButton.setOnClickListener(new SubmitClickListener());
        oldPassEyeOn.setOnClickListener(this);
        oldPassEyeOff.setOnClickListener(this);
        newPassEyeOn.setOnClickListener(this);
        newPassEyeOff.setOnClickListener(this);
        repeatPassEyeOn.setOnClickListener(this);
        repeatPassEyeOff.setOnClickListener(this);
        newPasswordField.setOnFocusChangeListener(this);
        confirmPasswordField.setOnFocusChangeListener(this);
        newPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the strength error as soon as the text becomes valid or is cleared. It
                // never shows the error, so invalid text keeps whatever state the focus listener
                // set.
                if (AppUtils.isValidPassword(s.toString()) || TextUtils.isEmpty(s)) {
                    strongPassError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the mismatch error when the confirm text passes AppUtils.isValidPassword
                // or is empty. It does not compare the text with the new password.
                if (AppUtils.isValidPassword(s.toString()) || TextUtils.isEmpty(s)) {
                    confirmPassError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Not cancelable, so it stays on screen until onMessage or onError dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.change_password));
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setCancelable(false);
    }

    /**
     * Looks up every view in activity_change_password. The casts assume the layout's view types
     * match.
     */
    public final void bindPasswordViews() {
        nameLabel = (TextView) findViewById(R.id.tvName);
        passwordLabel = (TextView) findViewById(R.id.tvPassword);
        strongPassError = (TextView) findViewById(R.id.tvCheckStrongPass);
        confirmPassError = (TextView) findViewById(R.id.tvConfirmPass);

        usernameField = (EditText) findViewById(R.id.username);
        oldPasswordField = (EditText) findViewById(R.id.old_password);
        newPasswordField = (EditText) findViewById(R.id.password);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_password);
        changePasswordButton = (Button) findViewById(R.id.change_password);

        oldPassEyeOn = (TextView) findViewById(R.id.tv_eye);
        oldPassEyeOff = (TextView) findViewById(R.id.tv_eye_disable);
        newPassEyeOn = (TextView) findViewById(R.id.tv_eye_new_pass);
        newPassEyeOff = (TextView) findViewById(R.id.tv_eye_disable_new_pass);
        repeatPassEyeOn = (TextView) findViewById(R.id.tv_eye_repeat_pass);
        repeatPassEyeOff = (TextView) findViewById(R.id.tv_eye_disable_repeat_pass);
    }

    @Override
    public void onClick(View v) {
        // An "on" icon unmasks its field with HideReturnsTransformationMethod and swaps to the
        // "off" icon. The "off" icon restores PasswordTransformationMethod and swaps back.
        switch (v.getId()) {
            case R.id.tv_eye:
                // Changing the transformation method can move the cursor, so the selection start
                // is saved first and restored afterwards. For example, a cursor at position 5
                // stays at 5. The same variable is reused for the other two fields.
                int oldStart = oldPasswordField.getSelectionStart();
                oldPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                oldPassEyeOn.setVisibility(View.GONE);
                oldPassEyeOff.setVisibility(View.VISIBLE);
                oldPasswordField.setSelection(oldStart);
                break;
            case R.id.tv_eye_disable:
                oldStart = oldPasswordField.getSelectionStart();
                oldPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                oldPassEyeOn.setVisibility(View.VISIBLE);
                oldPassEyeOff.setVisibility(View.GONE);
                oldPasswordField.setSelection(oldStart);
                break;
            case R.id.tv_eye_new_pass:
                oldStart = newPasswordField.getSelectionStart();
                newPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                newPassEyeOn.setVisibility(View.GONE);
                newPassEyeOff.setVisibility(View.VISIBLE);
                newPasswordField.setSelection(oldStart);
                break;
            case R.id.tv_eye_disable_new_pass:
                oldStart = newPasswordField.getSelectionStart();
                newPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                newPassEyeOn.setVisibility(View.VISIBLE);
                newPassEyeOff.setVisibility(View.GONE);
                newPasswordField.setSelection(oldStart);
                break;
            case R.id.tv_eye_repeat_pass:
                oldStart = confirmPasswordField.getSelectionStart();
                confirmPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                repeatPassEyeOn.setVisibility(View.GONE);
                repeatPassEyeOff.setVisibility(View.VISIBLE);
                confirmPasswordField.setSelection(oldStart);
                break;
            case R.id.tv_eye_disable_repeat_pass:
                oldStart = confirmPasswordField.getSelectionStart();
                confirmPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                repeatPassEyeOn.setVisibility(View.VISIBLE);
                repeatPassEyeOff.setVisibility(View.GONE);
                confirmPasswordField.setSelection(oldStart);
                break;
        }
    }

    /**
     * Click handler for the change-password button. Nothing is sent unless validateInputs passes.
     */
    public class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!validateInputs()) {
                return;
            }
            // The dialog is shown before the request is built. An exception while building or
            // sending is only logged.
            progressDialog.show();
            // The values are sent exactly as typed, without trimming.
            final String username = usernameField.getText().toString();
            final String oldPassword = oldPasswordField.getText().toString();
            final String newPassword = newPasswordField.getText().toString();
            final String confirmPassword = confirmPasswordField.getText().toString();

            try {
                ChangePassRequest changePasswordRequest = new ChangePassRequest();
                changePasswordRequest.setUsername(username);
                changePasswordRequest.setOldPassword(oldPassword);
                changePasswordRequest.setNewPassword(newPassword);
                changePasswordRequest.setConfirmPassword(confirmPassword);
                submitRequest(changePasswordRequest);
                AppUtils.hideKeyboard(ChangePasswordActivity.this);
            } catch (Exception ex) {
                Log.i("mBCCS_CME", "Ex: " + ex);
            }
        }

        /**
         * Checks only the new and confirm fields; the username and old password are not checked.
         * For example, "abc12" fails the length rule with a toast, and "abcd1234" with the
         * confirmation "abcd1235" shows the mismatch error. Both return false.
         */
        public final boolean validateInputs() {
            final String newPassword = newPasswordField.getText().toString();
            final String confirmPassword = confirmPasswordField.getText().toString();

            // Length is the only strength rule applied at submit; AppUtils.isValidPassword is not
            // called here.
            if (newPassword.length() < 8) {
                AppUtils.showShortToast(activity, R.string.password_must_at_least_8);
                return false;
            }

            // After the length check the new password is never empty here. An empty confirm field
            // does not match it and fails.
            if (!newPassword.isEmpty()) {
                if (!confirmPassword.equals(newPassword)) {
                    confirmPassError.setVisibility(View.VISIBLE);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Any exception from creating the client or from the call reaches the submit listener's catch.
     * The answer arrives later through this activity's ResultCallback methods.
     */
    public final void submitRequest(ChangePassRequest changePasswordRequest) throws Exception {
        AsyncWebServiceClient service = new AsyncWebServiceClient(activity, this);
        service.changePassword(changePasswordRequest);
    }

    @Override
    public void onMessage(String tag, Object result) {
        // The dismiss is skipped when the dialog is already closed.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        SubAuthResponse response = (SubAuthResponse) result;
        ErrorCodeResponse errorResponse = response.getSubAuthenticationResponse();
        if (errorResponse != null) {
            ErrorCodeInfo errorCodeInfo = errorResponse.getErrorCodeResponse();
            if (errorCodeInfo != null) {
                String code = errorCodeInfo.getCode();
                String message = errorCodeInfo.getDescription();
                // The server's description is shown in a dialog whatever the code. Any code other
                // than "0" also gets a failure toast, so "0" is the success value. For example,
                // "0" shows the dialog only, while "1" shows the dialog and the toast.
                NotifyMessageDialog.newInstance(message, this).show(getSupportFragmentManager(), null);

                if (!"0".equals(code)) {
                    AppUtils.showShortToast(this.activity, getString(R.string.change_pass_fail));
                }
            }
        }
    }

    @Override
    public void onError(final Exception ex) {
        // Posted to the UI thread because the dialog and the toast must be touched from the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AppUtils.showLongToast(activity, R.string.there_is_error_retry);
            }
        });
    }

    /**
     * Nothing happens on completion. Confirming the message dialog does nothing either.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onConfirm() {

    }
}
