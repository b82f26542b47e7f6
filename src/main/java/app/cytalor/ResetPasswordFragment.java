/*
 * Runs a password reset for either an insurance subscriber or an e-invoice subscriber. The mode is
 * fixed in handleArguments: insuranceMode is true exactly when no SubEinvoice was passed.
 * setupViews looks up the fields, shows the layouts for the active mode and fills them. The reset
 * button validates the email and opens ConfirmRequestDialog; onIndexChanged builds the request and
 * sends it through AsyncWebServiceClient. onMessage stores the returned error code in responseCode
 * and shows a dialog with this fragment as listener, and onConfirm then acts on that stored code.
 * onError reports failures.
 */
package app.cytalor;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.ConfirmRequestDialog;
import app.customer.search.NotifyMessageDialog;
import app.einvoice.model.UserInfo;
import app.insurance.model.CustomerInsurance;
import app.net.response.BaseResponse;
import app.ui.callback.IndexListener;
import app.ui.fragment.BaseFragment;
import app.util.AppUtils;
import soap.insurance.response.EmptyResponse;
import soap.insurance.response.PasswordResetRequest;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener, IndexListener, ResultCallback, NotifyMessageDialog.ConfirmListener {

    public SubInsurrance subInsurrance;
    public UserInfo userToken;
    public CustomerInsurance customerInsurance;

    public EditText nameField;
    public EditText accountField;
    public EditText unitCodeField;
    public EditText dateStartField;
    public EditText dateEndField;
    public EditText adminEmailField;
    public EditText emailField;

    public RelativeLayout progressView;

    public TextInputLayout unitCodeLayout;
    public TextInputLayout dateStartLayout;
    public TextInputLayout dateEndLayout;
    public TextInputLayout adminEmailLayout;
    public TextInputLayout emailLayout;


    /**
     * Derived from whether subEinvoice is null, and read by fillForm, initView, onIndexChanged and
     * onConfirm to choose between the two subscriber kinds.
     */
    public boolean insuranceMode;
    public SubEinvoice subEinvoice;

    public Button resetButton;

    /**
     * Set in onMessage just before its dialog is shown, so onConfirm can tell whether the server
     * reply was success, an expired session or something else.
     */
    public String responseCode;

    @Override
    public void onConfirm() {
        // A null code, meaning no reply has been stored yet, makes confirmation do nothing.
        if(responseCode == null) return;

        // "ERR_AUTHEN" sends the user to login. "00" and "0000" both count as success. Any other
        // code just lets the dialog close and leaves the user on this screen.
        switch (responseCode) {
            case "ERR_AUTHEN":
                AppUtils.returnToLogin(activity);
                break;
            case "00":
            case "0000":
                Intent intent;
                if(insuranceMode) {
                    // The broadcast action differs by mode, so only the matching subscriber list
                    // is told to refresh.
                    intent = new Intent("update_list_sub_insurance");
                }else {
                    intent = new Intent("update_list_sub_einvoice");
                }
                // The refresh broadcast is sent before going back, so it is out by the time the
                // previous screen returns.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                getActivity().onBackPressed();

                break;
            default:
                break;
        }
    }

    @Override
    public void handleArguments(Bundle args) {
        // These keys must match the ones newInstance writes; any of the objects may be absent and
        // come back null.
        subInsurrance = args.getParcelable("sub_insurance");
        userToken = (UserInfo) args.getSerializable("user_token");
        customerInsurance = (CustomerInsurance) args.getSerializable("customer_insurance");

        subEinvoice = args.getParcelable("sub_einvoice");

        // A non-null SubEinvoice selects e-invoice mode, even if a SubInsurrance was also passed.
        insuranceMode = (subEinvoice == null);

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_reset) {
            confirmReset();
        }
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();

        // Hide the reset button while the soft keyboard covers a large part of the screen
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // Height of the area hidden below the visible frame, mostly the soft keyboard. Example: a
        // root height of 2000 with a visible bottom of 1200 gives 800, which exceeds the limit of
        // 300 (15% of 2000), so the button is hidden.
        int heightDiff = rootView.getRootView().getHeight() - r.bottom;
        if (heightDiff > rootView.getRootView().getHeight() * 0.15) {

            resetButton.setVisibility(View.GONE);

        } else {
            // Otherwise the button comes back after 300 ms; each layout pass below the limit posts
            // another runnable for this.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetButton.setVisibility(View.VISIBLE);
                }
            }, 300);
        }

    }

    public final void confirmReset() {
        // The confirmation dialog only appears once the email passes validation; on failure
        // validateEmail has already shown the error and the keyboard.
        if(!validateEmail()) {
            return;
        }

        ConfirmRequestDialog.newInstance(this, 4)
                .show(getFragmentManager(), null);
    }

    /**
     * In insurance mode, a missing subscriber leaves every field empty. A missing
     * customerInsurance only blanks the name. The five filled fields have long-press disabled.
     */
    public final void fillForm() {
        if(insuranceMode) {
            if(subInsurrance == null) {
                return;
            }

            accountField.setText(AppUtils.nullToSpace(subInsurrance.getAcount()));
            nameField.setText(AppUtils.nullToSpace(customerInsurance != null ? customerInsurance.getName() : ""));
            unitCodeField.setText(AppUtils.nullToSpace(subInsurrance.getUnitCode()));
            dateStartField.setText(AppUtils.getDatePart(subInsurrance.getStaDateTime()));
            dateEndField.setText(AppUtils.getDatePart(subInsurrance.getEndDateTime()));

            accountField.setLongClickable(false);
            nameField.setLongClickable(false);
            unitCodeField.setLongClickable(false);
            dateStartField.setLongClickable(false);
            dateEndField.setLongClickable(false);
        }else {
            if(subEinvoice == null) {
                return;
            }

            // The e-invoice branch writes its values as they come, without nullToSpace, and leaves
            // the unit code and date fields untouched.
            accountField.setText(subEinvoice.getAccount());
            nameField.setText(subEinvoice.getName());
            adminEmailField.setText(subEinvoice.getEmailAdmin());
        }
    }

    public final boolean validateEmail() {
        String email = emailField.getText().toString().trim();
        // An empty email fails before isValidEmail is called; success turns the error display off
        // instead of clearing it to an empty string.
        if(email.isEmpty() || !AppUtils.isValidEmail(email)) {
            emailLayout.setError(getString(R.string.err_msg_email));
            AppUtils.showKeyboard(emailField, getActivity());
            return false;
        }else {
            emailLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Watches the email field and checks it again after every edit. A non-empty value is
     * validated, so an invalid address shows the error and keyboard on each keystroke. Emptying
     * the field clears the error instead of flagging it.
     */
    public class EmailWatcher implements TextWatcher {
        public View targetView;

        public EmailWatcher(View v) {
            targetView = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the email field's id is handled; a watcher attached to any other view does
            // nothing.
            switch (targetView.getId()) {
                case R.id.email:
                    if(!emailField.getText().toString().trim().isEmpty()) {
                        validateEmail();
                    }else {
                        emailLayout.setErrorEnabled(false);
                    }
                    break;
            }
        }
    }

    /**
     * Pass a non-null SubEinvoice to get e-invoice mode; for insurance mode pass the
     * SubInsurrance, with customerInsurance optional for the name.
     */
    public static ResetPasswordFragment newInstance(UserInfo userToken, SubInsurrance subInsurrance, CustomerInsurance customerInsurance, SubEinvoice subEinvoice){
        ResetPasswordFragment fragment = new ResetPasswordFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("user_token", userToken);
        bundle.putParcelable("sub_insurance", subInsurrance);
        bundle.putSerializable("customer_insurance", customerInsurance);
        bundle.putParcelable("sub_einvoice", subEinvoice);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reset_pass;
    }

    @Override
    public void initView(View view) {
        ImageView imgBack = view.findViewById(R.id.back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        TextView tvTitle = view.findViewById(R.id.title);
        // The title depends on insuranceMode, so the arguments must already have been handled when
        // this runs.
        if(insuranceMode) {
            tvTitle.setText(getString(R.string.reset_pass_bhxh));
        }else {
            tvTitle.setText(getString(R.string.reset_pass_hddt));
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void setupViews(View view) {
        nameField = view.findViewById(R.id.name);
        accountField = view.findViewById(R.id.account);
        unitCodeField = view.findViewById(R.id.unit_code);
        dateStartField = view.findViewById(R.id.date_start);
        dateEndField = view.findViewById(R.id.date_end);

        unitCodeLayout = view.findViewById(R.id.input_unit_code);
        dateStartLayout = view.findViewById(R.id.input_date_start);
        dateEndLayout = view.findViewById(R.id.input_date_end);
        adminEmailLayout = view.findViewById(R.id.input_email_admin);
        adminEmailField = view.findViewById(R.id.email_admin);

        emailLayout = view.findViewById(R.id.input_email);
        emailField = view.findViewById(R.id.email);

        progressView = view.findViewById(R.id.progress_view);

        // The watcher is attached before fillForm, which never writes the email field, so filling
        // the form triggers no validation.
        emailField.addTextChangedListener(new EmailWatcher(emailField));

        // This tests subEinvoice directly, which is the same condition insuranceMode was derived
        // from.
        if(subEinvoice == null) {
            adminEmailLayout.setVisibility(View.GONE);
            unitCodeLayout.setVisibility(View.VISIBLE);
            dateStartLayout.setVisibility(View.VISIBLE);
            dateEndLayout.setVisibility(View.VISIBLE);
        }else {
            unitCodeLayout.setVisibility(View.GONE);
            dateStartLayout.setVisibility(View.GONE);
            dateEndLayout.setVisibility(View.GONE);

            adminEmailLayout.setVisibility(View.VISIBLE);

        }

        resetButton = view.findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(this);

        // fillForm runs last because it writes into the fields looked up above.
        fillForm();
    }

    @Override
    public void onIndexChanged(int ordinalIndex) {
        try {
            // ordinalIndex is not used. Any exception while building or sending, for example from
            // a null token or subscriber, is caught below. The catch hides the progress view,
            // shows a retry toast and logs the error.
            AsyncWebServiceClient service = new AsyncWebServiceClient(activity, this);

            PasswordResetRequest request = new PasswordResetRequest();

            request.setUserToken(userToken);
            request.setToken(userToken.getTokenId());
            request.setEmail(emailField.getText().toString().trim());

            if(insuranceMode) {
                // The subscriber id comes from whichever object matches the mode, so the request
                // targets the same subscriber shown in the form.
                request.setSubId(subInsurrance.getSubId());
                service.doResetPassIns(request);

                Answers.getInstance().logCustom(new CustomEvent("ResetPassIns Action")
                        .putCustomAttribute("User implement", userToken.getLoginName()));
            }else {
                request.setSubId(subEinvoice.getSubId());
                service.doResetPassEinvoice(request);
                Answers.getInstance().logCustom(new CustomEvent("ResetPassEinv Action")
                        .putCustomAttribute("User implement", userToken.getLoginName()));
            }

            // The progress view is shown only after the call has been made; onMessage and onError
            // hide it again.
            AppUtils.showView(progressView, getActivity());

        }catch (Exception ex) {
            AppUtils.hideView(progressView, getActivity());
            AppUtils.showShortToast(getActivity(), R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    @Override
    public void onMessage(String funcType, Object object) {
        // A reply that arrives after the fragment has left its activity is dropped without
        // touching any views.
        if (getActivity() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        AppUtils.hideView(progressView, getActivity());
        BaseResponse response = (EmptyResponse) object;
        if (response != null) {
            String desc = response.getDescription();
            String errorCode = response.getErrorCode();
            // The code is stored before the dialog so the later onConfirm sees this reply's code.
            responseCode = errorCode;
            if ("ERR_AUTHEN".equals(errorCode)) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
            } else if ("00".equals(errorCode)) {
                String inform = getString(R.string.reset_pass_success);
                AppUtils.showDialog(getFragmentManager(), inform,  this);
            } else {
                AppUtils.showDialog(getFragmentManager(), desc, this);
            }

        }else {
            // A null response shows a retry toast and no dialog, so responseCode keeps its earlier
            // value.
            AppUtils.showShortToast(getContext(), getResources().getString(R.string.there_is_error_retry));
        }
    }

    @Override
    public void onError(final Exception error) {
        if(getActivity() != null) {
            // The toast and the progress view change are posted to the UI thread, whatever thread
            // reports the error; without an activity, only the log line runs.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showShortToast(getContext(), getResources().getString(R.string.there_is_error_retry));
                    AppUtils.hideView(progressView, getActivity());
                }
            });

        }
        Log.i("mBCCS_CME", "Ex: " + error);
    }

    @Override
    public void onComplete() {

    }
}
