/*
 * Runs a search dialog in one of two modes chosen by the is_add_new argument, sending requests
 * through AsyncWebServiceClient and receiving the answers in onMessage or onError. In add-new mode
 * it sends a customer query by tax code and a profile-list query, waits for both, then opens
 * AddNewInsuranceFragment. Cancel in that mode skips the customer query and opens the form on the
 * first answer. In lookup mode it sends one sub-insurance query by budget code and account and
 * opens SubInsuranceListFragment when the list is non-empty. The click handler, search() and
 * onMessage share taxCode, account, cancelled, responseCount, customerList and profileResult, so
 * the click handler must set them before search() runs.
 */
package app.customer.search;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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

import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.cytalor.AddNewInsuranceFragment;
import app.cytalor.SubInsuranceListFragment;
import app.einvoice.model.ActionRecordResponse;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.CustomerQueryRequest;
import app.einvoice.model.UserInfo;
import app.einvoice.ui.AddNewEinvoiceFragment;
import app.insurance.model.CustomerInsuranceResponse;
import app.net.response.model.ResultsData;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.PreferenceUtil;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import java.util.ArrayList;
import soap.insurance.response.AccountBudgetRequest;
import soap.insurance.response.SubInsurranceEntryListResponse;

/**
 * Implements ResultCallback so AsyncWebServiceClient can report back to it, and ConfirmListener so
 * confirming the session-end dialog reaches onConfirm.
 */
public class SearchOldCustomerDialog extends DialogFragment implements ResultCallback, NotifyMessageDialog.ConfirmListener {
    public AutoCompleteTextView taxCodeInput;
    public AutoCompleteTextView accountInput;
    public TextInputLayout taxCodeLayout;
    public TextView noDataText;
    public ProgressDialog progressDialog;
    public Activity activity;
    public UserInfo userToken;
    /**
     * Counts add-new answers received since the last Search click, so the form opens only when it
     * reaches 2.
     */
    public int responseCount;
    public boolean addNew;
    /**
     * Filled by the getlistCustomer answer and passed unchanged into AddNewInsuranceFragment;
     * stays null when that query was skipped.
     */
    public CustomerInsuranceResponse customerList;
    public ProgressBar progressBar;
    public String taxCode;    // mã số thuế
    public String account; // số tài khoản
    public ResultsData userInfo;
    /**
     * Set to true by Cancel in add-new mode and back to false by Search; it decides whether
     * search() sends the customer query and whether onMessage waits for two answers.
     */
    public boolean cancelled;
    /**
     * Kept as a field because the profile answer may come before the customer answer; the local
     * result in onMessage is null for the customer answer, so the count-of-2 path must read this
     * field.
     */
    private ActionRecordResult profileResult;

    /**
     * The values go into the arguments bundle, which outlives recreation of the fragment, and
     * onCreate reads them back under the same three keys.
     */
    public static SearchOldCustomerDialog newInstance(UserInfo userToken, ResultsData userInfo, boolean addNew) {
        SearchOldCustomerDialog dialogFragment = new SearchOldCustomerDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_token", userToken);
        bundle.putSerializable("user_info", userInfo);
        bundle.putBoolean("is_add_new", addNew);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getContext(), R.layout.dialog_search_old_customer, null);

        taxCodeLayout = view.findViewById(R.id.input_tax_code);
        taxCodeInput = view.findViewById(R.id.tax_code);
        taxCodeLayout.setHint(getString(R.string.tax_budget_id_code));

        accountInput = view.findViewById(R.id.account);
        progressBar = view.findViewById(R.id.progress_bar);

        Button btnSearch = view.findViewById(R.id.btn_search);
        Button btnCancel = view.findViewById(R.id.btn_cancel);

        btnSearch.setOnClickListener(new ButtonClickListener());
        btnCancel.setOnClickListener(new ButtonClickListener());

        // The same watcher class serves both fields, and it hides error states once the user
        // types.
        taxCodeInput.addTextChangedListener(new InputWatcher(taxCodeInput));
        taxCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        taxCodeInput.setRawInputType(InputType.TYPE_CLASS_TEXT);

        accountInput.addTextChangedListener(new InputWatcher(accountInput));
        accountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        accountInput.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // These history keys must match the ones search() passes to saveRecentSearch, or saved
        // entries will not appear as suggestions.
        AppUtils.setupAutoComplete(activity, taxCodeInput, "tax_code_hist_ins");
        AppUtils.setupAutoComplete(activity, accountInput, "account_hist");

        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        noDataText = view.findViewById(R.id.no_data_found);

        // Add-new mode leaves the account field as the layout sets it; lookup mode shows it and
        // relabels Cancel as a close button.
        if (addNew) {
            dialogTitle.setText(getString(R.string.search_customer_info));
        } else {
            accountInput.setVisibility(View.VISIBLE);
            dialogTitle.setText(getString(R.string.search_subscribers));
            btnCancel.setText(getString(R.string.close));
        }
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // Forces the soft keyboard open when the tax code field gains focus; the window is checked
        // for null first.
        taxCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && dialog.getWindow() != null) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        return dialog;
    }

    public class InputWatcher implements TextWatcher {
        public View view;

        public InputWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable s) {
            // The id of the view given to the constructor picks the branch, so each field updates
            // only its own error state.
            switch (view.getId()) {
                case R.id.tax_code:
                    String input = taxCodeInput.getText().toString().trim();
                    // Only non-empty text clears the error; clearing the field does not show the
                    // error again.
                    if (!input.isEmpty()) {
                        taxCodeLayout.setErrorEnabled(false);
                        noDataText.setVisibility(View.GONE);
                    }
                    break;

                case R.id.account:
                    String account = accountInput.getText().toString().trim();
                    if (!account.isEmpty()) {
                        noDataText.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

    public class ButtonClickListener implements View.OnClickListener {

        public ButtonClickListener() {
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_search:
                    // validateInput also copies the trimmed field values into taxCode and account,
                    // which search() reads.
                    if (!validateInput()) return;
                    cancelled = false;
                    // Resetting the count before sending requests makes the count-to-2 rule in
                    // onMessage start fresh for each search.
                    responseCount = 0;
                    // The dialog cannot be cancelled by the user, so only onMessage or onError
                    // dismisses it.
                    progressDialog.show();

                    try {
                        search();
                    } catch (Exception e) {
                        Log.i("mBCCS_CME", "Ex: " + e);
                    }
                    break;

                case R.id.btn_cancel:
                    // In add-new mode Cancel does not close; it runs search() with cancelled set,
                    // so only the profile list is requested and the form opens from that answer,
                    // using the inline progress bar instead of the progress dialog.
                    if (addNew) {
                        cancelled = true;

                        try {
                            AppUtils.showView(progressBar, activity);
                            search();
                        } catch (Exception e) {
                            AppUtils.hideView(progressBar, activity);
                            Log.i("mBCCS_CME", "Ex: " + e);
                        }
                    } else {
                        dismiss();
                    }
                    break;
            }
        }

        /**
         * Add-new mode needs a tax code and shows the error on its layout; lookup mode needs at
         * least one of the two, so an empty tax code with account "123" still passes.
         */
        public final boolean validateInput() {
            taxCode = taxCodeInput.getText().toString().trim();

            if (addNew) {
                if (TextUtils.isEmpty(taxCode)) {
                    taxCodeLayout.setError(getResources().getString(R.string.enter_tax_bugdet_code));
                    return false;
                }
            } else {
                // The account is read only in lookup mode; in add-new mode the field keeps
                // whatever value it last had.
                account = accountInput.getText().toString().trim();
                if (TextUtils.isEmpty(taxCode) && TextUtils.isEmpty(account)) {
                    noDataText.setVisibility(View.VISIBLE);
                    AppUtils.showShortToast(activity, R.string.enter_find_condition);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Errors are thrown to the click handler, which logs them and, in the cancel path, hides the
     * progress bar.
     */
    public final void search() throws Exception {
        AsyncWebServiceClient webService = new AsyncWebServiceClient(activity, this);

        if (addNew) {
            if (!cancelled) {
                // The tax code goes into autocomplete history only after the customer query has
                // been sent, and only when it is not empty.
                webService.getListCustomer(taxCode, userToken.getTokenId());
                if (!TextUtils.isEmpty(taxCode) && taxCode != null) {
                    AppUtils.saveRecentSearch(activity, "tax_code_hist_ins", taxCode);
                }
            }

            // The profile-list request is sent in both the normal and the cancelled add-new path,
            // with fixed customer and request type values.
            CustomerQueryRequest customerQueryRequest = new CustomerQueryRequest();

            customerQueryRequest.setCustType(3);
            customerQueryRequest.setRequestType(10);
            customerQueryRequest.setTokenId(userToken.getTokenId());

            webService.getListProfileUpload(customerQueryRequest);
        } else {
            // The search criteria are written to preferences before the request is sent, even if
            // the request later fails.
            PreferenceUtil.putString(activity, "budget_code", taxCode);
            PreferenceUtil.putString(activity, "account", account);
            if (!TextUtils.isEmpty(taxCode) && taxCode != null) {
                AppUtils.saveRecentSearch(activity, "tax_code_hist_ins", taxCode);
            }
            if (!TextUtils.isEmpty(account) && account != null) {
                AppUtils.saveRecentSearch(activity, "account_hist", account);
            }

            AccountBudgetRequest accountBudgetRequest = new AccountBudgetRequest();
            accountBudgetRequest.setBudgetCode(taxCode);
            accountBudgetRequest.setAccount(account);
            accountBudgetRequest.setTokenId(userToken.getTokenId());

            webService.getListSubInsurrance(accountBudgetRequest);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        responseCount = 0;
        Bundle bundle = this.getArguments();

        if (bundle != null) {
            userToken = (UserInfo) bundle.getSerializable("user_token");
            addNew = bundle.getBoolean("is_add_new");
            userInfo = (ResultsData) bundle.getSerializable("user_info");
        }

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(getString(R.string.search_customer_info));
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onMessage(String action, Object responseObject) {
        // Answers that arrive after the fragment has been detached are dropped.
        if (activity == null) return;
        if (!isAdded()) return;

        try {
            // chức năng thêm mới
            if (addNew) {
                ActionRecordResult actionRecordResult = null;

                // These action strings must match the names AsyncWebServiceClient reports, or the
                // answer is neither counted nor stored.
                if (action.equals("getlistCustomer")) {
                    responseCount++;
                    customerList = (CustomerInsuranceResponse) responseObject;
                } else if (action.equals("getlistProfileUpload")) {
                    responseCount++;
                    ActionRecordResponse actionRecordResponse = (ActionRecordResponse) responseObject;

                    if (actionRecordResponse != null) {
                        // An ERR_AUTHEN code opens the session-end dialog, whose confirm goes
                        // through onConfirm back to login; the early return keeps the form from
                        // opening.
                        if ("ERR_AUTHEN".equals(actionRecordResponse.getErrorCode())) {//session timeout
                            AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                            return;
                        }

                        actionRecordResult = actionRecordResponse.getActionRecordResult();
                        profileResult = actionRecordResult;
                    }
                }

                // When cancelled, the form opens on the first answer with that answer's own
                // result, without waiting for a second.
                if (cancelled) {
                    AppUtils.hideView(progressBar, activity);
                    showProfileResult(actionRecordResult);
                } else {
                    // Trace: the click sets the count to 0, one answer raises it to 1 and the
                    // other to 2, in either order; at 2 it resets, dismisses the progress dialog
                    // and opens the form with the stored customerList and profileResult.
                    if (responseCount == 2) {
                        responseCount = 0;

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        showProfileResult(profileResult);
                    }
                }
            } else { // chức năng tra cứu kết nối bảo hiểm
                ArrayList<SubInsurrance> listSubInsurrance = null;

                if (action.equals("getlistSubInsurrance")) {
                    SubInsurranceEntryListResponse subInsurranceEntryListResponse = (SubInsurranceEntryListResponse) responseObject;

                    if (subInsurranceEntryListResponse != null) {
                        if ("ERR_AUTHEN".equals(subInsurranceEntryListResponse.getErrorCode())) {//session timeout
                            AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                            return;
                        }

                        listSubInsurrance = subInsurranceEntryListResponse.getListRequestIns();
                    }
                }

                // In lookup mode the progress dialog is dismissed for every answer, whatever its
                // action or content.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A non-empty list opens the list screen and closes this dialog; a null or empty
                // list shows a toast and leaves the dialog open for another search.
                if (listSubInsurrance != null && listSubInsurrance.size() > 0) {
                    showSubInsurranceList(listSubInsurrance);

                    dismiss();
                } else {
                    AppUtils.showShortToast(activity, R.string.no_account_found);
                    responseCount = 0;
                }
            }
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    @Override
    public void onError(final Exception iException) {
        if (getActivity() != null) {
            // The work is posted to the UI thread because it dismisses a dialog and shows a toast;
            // it runs only while an activity is attached.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppUtils.showLongToast(activity, R.string.there_is_error_retry);
                }
            });

            Log.i("mBCCS_CME", "Ex: " + iException);
        }
    }

    @Override
    public void onConfirm() {
        AppUtils.returnToLogin(activity);
    }

    /**
     * Removes any fragment already under the list tag and pops the back stack to that tag, so the
     * new list screen replaces the old one rather than stacking on it.
     */
    public final void showSubInsurranceList(ArrayList<SubInsurrance> listSubInsurrance) {
        String fragTag = SubInsuranceListFragment.TAG;
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {
            Fragment frag = fragmentManager.findFragmentByTag(fragTag);
            if (frag != null) {
                FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
                fragTransaction.remove(frag);
                fragTransaction.commit();
                fragmentManager.popBackStack(fragTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            SubInsuranceListFragment subInsuranceListFragment = SubInsuranceListFragment.newInstance(userToken, listSubInsurrance, userInfo);
            AppUtils.showFragment(getActivity(), subInsuranceListFragment, fragTag, true);
        }
    }

    /**
     * Hiển thị form thêm mới
     *
     * @param actionRecResult kết quả tra cứu hồ sơ
     */
    public final void showProfileResult(ActionRecordResult actionRecResult) {
        // Clears both the e-invoice add-new screen and any earlier insurance add-new screen before
        // opening a new form built from customerList and the given result; the dialog is dismissed
        // only when a fragment manager is present.
        String fragTag = AddNewInsuranceFragment.TAG;

        try {
            FragmentManager fragmentManager = getFragmentManager();

            if (fragmentManager != null) {
                Fragment frag = fragmentManager.findFragmentByTag(AddNewEinvoiceFragment.TAG);

                if (frag != null) {
                    FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
                    fragTransaction.remove(frag);
                    fragTransaction.commit();
                    fragmentManager.popBackStack(AddNewEinvoiceFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                Fragment fragRegInfo = fragmentManager.findFragmentByTag(fragTag);

                if (fragRegInfo != null) {
                    FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
                    fragTransaction.remove(fragRegInfo);
                    fragTransaction.commit();
                    fragmentManager.popBackStack(fragTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                AddNewInsuranceFragment addNewFragment = AddNewInsuranceFragment.newInstance(customerList, actionRecResult, userToken, null, null, null, 1);
                // The add_new_insurance preference flag is set before the form is shown.
                AppPreferences.getInstance().put("add_new_insurance", true);
                AppUtils.showFragment(getActivity(), addNewFragment, fragTag, true);

                dismiss();
            }
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }
}
