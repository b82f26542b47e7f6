/*
 * Searches for an existing customer from a dialog and opens the matching screen, in one of two
 * modes chosen by the add_new_einvoice argument. In add-new mode, Search sends a
 * customer-organization query and a profile-upload query through AsyncWebServiceClient. onMessage
 * counts the replies in pendingRequests and, once both have come back, opens
 * AddNewEinvoiceFragment unless the organization reply reports an existing account. In the other
 * mode, Search sends one sub-invoice query by tax code and/or admin email, and opens
 * SubEinvoiceListFragment when it returns rows. Any reply carrying ERR_AUTHEN shows a session-end
 * dialog, and confirming it returns to login.
 */
package app.customer.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.cytalor.AddNewInsuranceFragment;
import app.einvoice.model.ActionRecordResponse;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.CustomerQueryRequest;
import app.einvoice.model.CustomerListResult;
import app.einvoice.model.UserInfo;
import app.einvoice.soap.model.SubEinvoiceListResult;
import app.einvoice.soap.model.TinRequest;
import app.einvoice.ui.AddNewEinvoiceFragment;
import app.einvoice.ui.SubEinvoiceListFragment;
import app.net.response.BaseResponse;
import app.net.response.model.ResultsData;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.PreferenceUtil;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerSearchDialog extends DialogFragment implements ResultCallback, Serializable, NotifyMessageDialog.ConfirmListener {
    /**
     * Taken from getActivity() in onCreate; onMessage ignores replies while it is null.
     */
    public Activity activity;
    public AutoCompleteTextView accountInput, taxCodeInput;
    public TextView noDataView;
    public ProgressDialog progressDialog;
    public ProgressBar progressBar;
    /**
     * Error code of the latest reply; onConfirm reads it to decide whether to return to login.
     */
    public String errorCode;
    /**
     * Its token id is attached to every request searchAccount sends.
     */
    public UserInfo userToken;
    /**
     * Set by the Cancel button in add-new mode, and cleared by the Search button, whose search
     * sends both requests.
     */
    public boolean tokenSearch;
    /**
     * Chooses the mode: true for the two-request add-new flow, false for the sub-invoice lookup.
     */
    public boolean addNewEinvoice;
    /**
     * Passed on unchanged to SubEinvoiceListFragment.
     */
    public ResultsData userInfo;
    /**
     * Latest organization reply; showEinvoiceDetail passes whatever is stored here, and it is not
     * cleared between searches.
     */
    public CustomerListResult customerOrgResponse;
    /**
     * Profile reply saved so it is still available when the organization reply arrives second.
     */
    private ActionRecordResult profileRecordResult;
    /**
     * Counts replies in add-new mode; reaching 2 means both queries have answered. It is reset to
     * 0 before each Search, after the pair is handled, and after an empty lookup.
     */
    public int pendingRequests;
    /**
     * Filled by validateInput from the trimmed fields and read by searchAccount.
     */
    public String taxCode, email;
    public TextInputLayout taxCodeLayout, accountLayout;

    public CustomerSearchDialog() {

    }

    /**
     * Builds the dialog view, wires watchers and buttons, and sets the title, account field and
     * Cancel label by mode. It reads addNewEinvoice, so onCreate must already have parsed the
     * arguments, which the fragment lifecycle ensures.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        @SuppressLint("InflateParams") final View view = View.inflate(getContext(),
                R.layout.dialog_search_old_customer, null);
        taxCodeLayout = (TextInputLayout) view
                .findViewById(R.id.input_tax_code);
        taxCodeInput = (AutoCompleteTextView) view.findViewById(R.id.tax_code);
        accountLayout = (TextInputLayout) view
                .findViewById(R.id.input_account);
        accountInput = (AutoCompleteTextView) view.findViewById(R.id.account);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Both watchers clear the no-data message once their field holds non-blank text.
        taxCodeInput.addTextChangedListener(new InputWatcher(taxCodeInput));
        taxCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        taxCodeInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        accountInput.addTextChangedListener(new InputWatcher(accountInput));
        accountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The email variation gives the account field an email keyboard.
        accountInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        accountLayout.setHint(getString(R.string.email_admin));
        noDataView = (TextView) view.findViewById(R.id.no_data_found);

        // These history keys match the ones searchAccount saves to, so past searches appear as
        // suggestions.
        AppUtils.setupAutoComplete(activity, taxCodeInput, "tax_code_hist_ein");
        AppUtils.setupAutoComplete(activity, accountInput, "email_admin_hist");

        final Button btnSearch = (Button) view.findViewById(R.id.btn_search);
        final Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        // One listener class handles both buttons by switching on the view id.
        btnSearch.setOnClickListener(new ButtonClickListener());
        btnCancel.setOnClickListener(new ButtonClickListener());

        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        // The admin email field is made visible only in lookup mode, where Cancel also becomes
        // Close.
        if (addNewEinvoice) {
            title.setText(getString(R.string.search_customer_info));
        } else {
            title.setText(getString(R.string.search_subscribers));
            accountInput.setVisibility(View.VISIBLE);
            btnCancel.setText(getString(R.string.close));
        }

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        // Forces the soft keyboard open whenever the tax code field gains focus.
        taxCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && dialog.getWindow() != null) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        pendingRequests = 0;
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Keys must match those written by newInstance; with no arguments the fields stay null
            // and the mode stays false.
            userToken = (UserInfo) bundle.getSerializable("user_token");
            userInfo = (ResultsData) bundle.getSerializable("user_info");
            addNewEinvoice = bundle.getBoolean("add_new_einvoice");
        }
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(getString(R.string.search_customer_info));
        progressDialog.setMessage(getString(R.string.processing));
        // Not cancelable: only onMessage, onError or a failed send dismisses it.
        progressDialog.setCancelable(false);
    }

    /**
     * Use this factory instead of the constructor: state travels in the arguments bundle, which
     * onCreate reads back.
     */
    public static CustomerSearchDialog newInstance(UserInfo token, ResultsData userInfo,
                                                   boolean addNewEinvoice) {
        final CustomerSearchDialog customerSearchDialog = new CustomerSearchDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_token", token);
        bundle.putSerializable("user_info", userInfo);
        bundle.putBoolean("add_new_einvoice", addNewEinvoice);
        customerSearchDialog.setArguments(bundle);
        return customerSearchDialog;
    }

    @Override
    public void onMessage(String requestName, Object object) {

        // Replies that arrive after the dialog is detached are dropped.
        if (activity == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }
        // Check expired session
        final BaseResponse baseResponse = (BaseResponse) object;
        if (baseResponse != null) {
            errorCode = baseResponse.getErrorCode();
            if ("ERR_AUTHEN".equals(errorCode)) {
                // Stops here; onConfirm then returns to login.
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                return;
            }
        }

        if (addNewEinvoice) {
            ActionRecordResult actionRecordResult = null;
            // Request names are matched exactly; a reply with any other name still reaches the
            // checks below but does not change the count.
            if (requestName.equals("getlistCustomerOrg")) {
                pendingRequests++;
                customerOrgResponse = (CustomerListResult) object;
            } else if (requestName.equals("getlistProfileUpload")) {
                pendingRequests++;
                ActionRecordResponse actionRecordResponse = (ActionRecordResponse) object;
                if (actionRecordResponse != null) {
                    actionRecordResult = actionRecordResponse.getActionRecordResult();
                }
                profileRecordResult = actionRecordResult;
            }

            // A Cancel-started search sends only the profile query, so its single reply opens the
            // form at once, using the actionRecordResult from that reply.
            if (tokenSearch) {
                AppUtils.hideView(progressBar, activity);
                showEinvoiceDetail(actionRecordResult);
            } else if (pendingRequests == 2) {
                // Both requests have answered
                pendingRequests = 0;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // ERR_ENVOICE_0035 from the organization query stops the flow with an
                // existing-account toast and leaves the dialog open.
                if (customerOrgResponse != null && "ERR_ENVOICE_0035".equals(customerOrgResponse.getErrorCode())) {
                    AppUtils.showLongToast(activity, R.string.exist_account);
                    return;
                }
                // Uses the saved profile result, because the reply that completes the pair may be
                // the organization one, whose local actionRecordResult is null.
                showEinvoiceDetail(profileRecordResult);
            }
        } else {
            // Lookup mode: any reply other than getlistSubEinvoice, or one with no rows, falls
            // through to the not-found toast.
            ArrayList<SubEinvoice> childEinvoices = null;
            if (requestName.equals("getlistSubEinvoice")) {
                SubEinvoiceListResult subEinvoiceListResult = (SubEinvoiceListResult) object;
                if (subEinvoiceListResult != null) {
                    childEinvoices = subEinvoiceListResult.getListSubEinvoice();
                }
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (childEinvoices != null && childEinvoices.size() > 0) {
                // showSubEinvoiceList does not dismiss, so the dialog is closed here after the
                // list is shown.
                showSubEinvoiceList(childEinvoices);
                dismiss();
            } else {
                AppUtils.showShortToast(activity,
                        R.string.no_account_found);
                pendingRequests = 0;
            }
        }

    }

    @Override
    public void onError(final Exception e) {
        // Callbacks may arrive off the UI thread, so the view and toast work is posted to it; if
        // the fragment has no activity, nothing is shown or logged.
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AppUtils.hideView(progressBar, activity);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppUtils.showShortToast(activity,
                            R.string.there_is_error_retry);
                }
            });

            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * Called when the session-end dialog is confirmed.
     */
    @Override
    public void onConfirm() {
        if ("ERR_AUTHEN".equals(errorCode)) {
            AppUtils.returnToLogin(activity);
        }
    }

    /**
     * Removes any insurance form and any earlier e-invoice form, popping the back stack up to and
     * including their tags. It then sets the add_new_einvoice preference and shows a new e-invoice
     * form built from customerOrgResponse, the given profile result and userToken. Any exception
     * is only logged, and this dialog stays open.
     */
    public final void showEinvoiceDetail(ActionRecordResult actionRecordResult) {
        try {
            final String TAG = AddNewEinvoiceFragment.TAG;
            final String TAG_INSURANCE = AddNewInsuranceFragment.TAG;
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                Fragment addNewInsuranceFragment = fragmentManager.findFragmentByTag(TAG_INSURANCE);
                if (addNewInsuranceFragment != null) {
                    FragmentTransaction ft =
                            fragmentManager.beginTransaction();
                    ft.remove(addNewInsuranceFragment);
                    ft.commit();
                    // 1 = pop back stack inclusive
                    fragmentManager.popBackStack(TAG_INSURANCE, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                Fragment addNewFragment = fragmentManager.findFragmentByTag(TAG);
                if (addNewFragment != null) {
                    FragmentTransaction ft =
                            fragmentManager.beginTransaction();
                    ft.remove(addNewFragment);
                    ft.commit();
                    fragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                final AddNewEinvoiceFragment fragment = AddNewEinvoiceFragment.newInstance(customerOrgResponse, actionRecordResult, userToken, null, null, null, 1);
                AppPreferences.getInstance().put("add_new_einvoice", true);
                AppUtils.showFragment(getActivity(), fragment, TAG, true);
                dismiss();
            }
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Replaces any existing list fragment the same way showEinvoiceDetail does, then shows the
     * given rows; a null fragment manager does nothing. The caller dismisses this dialog.
     */
    public final void showSubEinvoiceList(ArrayList<SubEinvoice> listSubEinvoices) {
        final String TAG = SubEinvoiceListFragment.TAG;
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAG);
            if (fragment != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(fragment);
                ft.commit();
                fragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            SubEinvoiceListFragment subEinvoiceListFragment = SubEinvoiceListFragment.newInstance(userToken,
                    listSubEinvoices, userInfo);
            AppUtils.showFragment(getActivity(), subEinvoiceListFragment, TAG, true);
        }
    }

    /**
     * Sends the queries for the current mode; replies come back through onMessage or onError. In
     * add-new mode a Cancel-started search skips the organization query, but the profile query
     * with its fixed type values is always sent. In lookup mode both fields are stored in
     * preferences, and non-empty ones in search history, before the query is sent. A null
     * userToken makes this throw, and both button handlers catch that.
     */
    public final void searchAccount(String tinCode) throws Exception {
        AsyncWebServiceClient client = new AsyncWebServiceClient(activity, this);
        if (addNewEinvoice) {
            if (!tokenSearch) {
                client.getListCustomerOrg(tinCode,
                        userToken.getTokenId());
                if (!TextUtils.isEmpty(taxCode)) {
                    AppUtils.saveRecentSearch(activity, "tax_code_hist_ein", taxCode);
                }
            }
            CustomerQueryRequest request = new CustomerQueryRequest();
            request.setCustType(1);
            request.setRequestType(21);
            request.setTokenId(userToken.getTokenId());
            client.getListProfileUpload(request);
        } else {
            PreferenceUtil.putString(activity, "tax_code", taxCode);
            PreferenceUtil.putString(activity, "email_admin", email);
            if (!TextUtils.isEmpty(taxCode)) {
                AppUtils.saveRecentSearch(activity, "tax_code_hist_ein", taxCode);
            }
            if (!TextUtils.isEmpty(email)) {
                AppUtils.saveRecentSearch(activity, "email_admin_hist", email);
            }
            TinRequest request = new TinRequest();
            request.setEmailAdmin(email);
            request.setTin(taxCode);
            request.setTokenId(userToken.getTokenId());
            client.getListSubEinvoice(request);
        }
    }

    /**
     * Dispatches clicks for both dialog buttons by view id.
     */
    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    // In add-new mode Cancel does not close the dialog: it runs a profile-only
                    // search with the inline progress bar and no tax code.
                    if (addNewEinvoice) {
                        tokenSearch = true;
                        try {
                            AppUtils.showView(progressBar, activity);
                            searchAccount(null);
                        } catch (Exception e) {
                            AppUtils.hideView(progressBar, activity);
                            Log.i("mBCCS_CME", "Ex: " + e);
                        }
                    } else {
                        dismiss();
                    }
                    break;
                case R.id.btn_search:
                    if (validateInput()) {
                        // Shown before sending. onMessage or onError dismisses it, or below if the call throws.
                        pendingRequests = 0;
                        tokenSearch = false;
                        progressDialog.show();
                        try {
                            searchAccount(taxCode);
                        } catch (Exception ex) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Log.i("mBCCS_CME", "Ex: " + ex);
                        }
                    }
                    break;
            }
        }

        /**
         * Reads the trimmed inputs into taxCode and email. Add-new mode requires a tax code.
         * Lookup mode needs either field, so a blank tax code with a filled email passes, but two
         * blank fields show the no-data message and fail.
         */
        public final boolean validateInput() {
            taxCode = taxCodeInput.getText().toString().trim();
            if (addNewEinvoice) {
                if (TextUtils.isEmpty(taxCode)) {
                    AppUtils.showShortToast(activity, getResources()
                            .getString(R.string.enter_tax_code_gpkd));
                    taxCodeLayout.setError(getResources().getString(
                            R.string.enter_tax_code_gpkd));
                    return false;
                }
            } else {
                email = accountInput.getText().toString().trim();
                if (TextUtils.isEmpty(taxCode) && TextUtils.isEmpty(email)) {
                    noDataView.setVisibility(View.VISIBLE);
                    AppUtils.showShortToast(activity, R.string.enter_find_condition);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Watches one field, identified by targetView's id, and hides the validation feedback once
     * that field holds non-blank text.
     */
    public class InputWatcher implements TextWatcher {
        public View targetView;

        public InputWatcher(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (targetView.getId()) {
                case R.id.tax_code:
                    // Blank or space-only text leaves the message and the error in place.
                    if (!taxCodeInput.getText().toString().trim().isEmpty()) {
                        noDataView.setVisibility(View.GONE);
                        taxCodeLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.account:
                    if (!accountInput.getText().toString().trim().isEmpty()) {
                        noDataView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

}
