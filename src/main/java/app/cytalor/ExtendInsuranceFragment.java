/*
 * Runs the screen for extending an insurance subscription: it lists the main subscription and any
 * related ones, loads the month and staff lists at start, and loads the reason list after a month
 * is picked. It then checks the form and the required attachments, and sends one extend request
 * that carries the base64 file contents. handleArguments must run before initData, because
 * initData reads subInsurance and insurancePresenter. initData must run before setupViews, which
 * needs listSubscribers, and setupViews needs listImageUri. Every web-service reply comes back
 * through onMessage under its command name. onConfirm then uses the stored resultCode to close the
 * screen, go to login, or stay on the form.
 */
package app.cytalor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.adapter.AffectSubAdapter;
import app.ui.callback.IndexListener;
import app.customer.search.ConfirmRequestDialog;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.OptionSelectDialogFragment;
import app.ui.fragment.BaseFragment;
import app.net.response.BaseResponse;
import app.einvoice.model.ActionRecord;
import app.einvoice.model.ActionRecordList;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.ShopStaffRequest;
import app.einvoice.model.StaffListResponse;
import app.einvoice.model.UserInfo;
import app.insurance.model.InsuranceRequest;
import app.insurance.model.MonthInsuranceResponse;
import app.insurance.model.ReasonInsuranceResponse;
import app.insurance.model.ReasonItem;
import soap.insurance.response.ChangeCustomerCaInfo;
import soap.insurance.response.EmptyResponse;
import soap.insurance.response.SubInsurranceCreateRequest;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.util.AppUtils;
import app.util.FileUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.StaffItem;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import id.zelory.compressor.Compressor;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ExtendInsuranceFragment extends BaseFragment implements View.OnClickListener, ResultCallback, OptionSelectDialogFragment.OnOptionSelectedListener, IndexListener, NotifyMessageDialog.ConfirmListener {
    private LinearLayout uploadView;
    private Button extendButton;
    private ProgressBar progressBar;
    private ScrollView scrollView;
    // Requires confirm
    private String resultCode;
    private TextInputLayout monthLayout, hthmLayout, nameLayout, taxEinvoiceLayout, addressLayout, emailLayout;
    private EditText monthInput, hthmInput, dbmgInput, nameInput, addressInput, taxEinvoiceInput, emailInput;
    /**
     * Codes picked in the option dialogs, copied into subInsurance only when the extend request is
     * built in onIndexChanged.
     */
    private String monthCode, reasonCode;
    private AsyncWebServiceClient insurancePresenter;
    private ArrayList<ChangeCustomerCaInfo> listSubscribers;
    /**
     * Parallel lists: expireMonthLabels[k] is the month_use string formatted with listMonth[k], so
     * a dialog position indexes both.
     */
    private ArrayList<String> listMonth, expireMonthLabels;
    /**
     * Parallel lists filled from the same reason item, so position i gives both the shown name and
     * the code sent to the server.
     */
    private ArrayList<String> listReasonLabel, listReasonCode;
    /**
     * Index of the month currently chosen, -1 until the first pick; choosing the same index again
     * does not reload reasons.
     */
    private int selectedMonthPos;
    private UserInfo userInfo;
    private Uri cameraUri;
    private File imageFile;
    private SubInsurrance subInsurance;
    private ActionRecordResult recordResult;
    private ArrayList<StaffItem> listStaffs;
    private String userCode;
    private ArrayList<SubInsurrance> listSubInsurrance;
    private ArrayList<ActionRecord> listActionRecord;
    /**
     * One slot per action record, holding the attached file's Uri or null; slot j matches record j
     * and upload row j.
     */
    private ArrayList<Uri> listImageUri;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_extend_insurance;
    }

    @Override
    public void initData() {
        // No month is chosen yet, so any first pick counts as a change in onOptionSelected.
        selectedMonthPos = -1;
        listSubscribers = new ArrayList<>();
        // The main subscription is always row 0 of the affected list, and its start and end are
        // cut to their date part.
        ChangeCustomerCaInfo mainSub = new ChangeCustomerCaInfo();
        mainSub.setAcount(subInsurance.getAcount());
        mainSub.setStartDate(AppUtils.getDatePart(subInsurance.getStaDateTime()));
        mainSub.setEndDate(AppUtils.getDatePart(subInsurance.getEndDateTime()));
        listSubscribers.add(mainSub);
        // The related subscriptions are optional; when the argument is absent the list holds only
        // the main row.
        if (listSubInsurrance != null) {
            for (int j = 0; j < listSubInsurrance.size(); j++) {
                SubInsurrance subGroup = listSubInsurrance.get(j);
                ChangeCustomerCaInfo affectSub = new ChangeCustomerCaInfo();
                affectSub.setAcount(subGroup.getAcount());
                affectSub.setStartDate(AppUtils.getDatePart(subGroup.getStaDateTime()));
                affectSub.setEndDate(AppUtils.getDatePart(subGroup.getEndDateTime()));
                listSubscribers.add(affectSub);
            }
        }
        // Starts the month and staff loads once the subscriber list exists.
        requestDataWS();
    }

    private void requestDataWS() {
        // Both calls go through the shared client, and their replies reach onMessage as
        // getlistMonthInsurrance and getListDevStaffCode. The progress bar is shown once here, and
        // onMessage hides it on whichever reply comes first.
        try {
            AppUtils.showView(progressBar, activity);
            InsuranceRequest request = new InsuranceRequest();
            request.setTokenId(userCode);
            insurancePresenter.getListMonthInsurrance(request);
            // Request list staff
            ShopStaffRequest request1 = new ShopStaffRequest();
            request1.setTokenId(userCode);
            request1.setShopId(userInfo.getShopId());
            insurancePresenter.getListDevStaffCode(request1);
        } catch (Exception e) {
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            AppUtils.hideView(progressBar, activity);
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    @Override
    public void initView(View view) {
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the activity's own back handling rather than popping this
                // fragment directly.
                getActivity().onBackPressed();
            }
        });
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.extend_ins_title));
    }

    @Override
    public void setupViews(View view) {
        monthLayout = (TextInputLayout) view.findViewById(R.id.input_month);
        monthInput = (EditText) view.findViewById(R.id.month);
        hthmLayout = (TextInputLayout) view.findViewById(R.id.input_hthm);
        hthmInput = (EditText) view.findViewById(R.id.hthm);
        dbmgInput = (EditText) view.findViewById(R.id.dbmg);
        taxEinvoiceLayout = (TextInputLayout) view.findViewById(R.id.input_tax_einvoice);
        taxEinvoiceInput = (EditText) view.findViewById(R.id.tax_einvoice);
        nameLayout = (TextInputLayout) view.findViewById(R.id.input_name_einvoice);
        nameInput = (EditText) view.findViewById(R.id.name_einvoice);
        addressLayout = (TextInputLayout) view.findViewById(R.id.input_address_einvoice);
        addressInput = (EditText) view.findViewById(R.id.address_einvoice);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_ext_ins);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        emailLayout = (TextInputLayout) view.findViewById(R.id.input_email_einvoice);
        emailInput = (EditText) view.findViewById(R.id.email_einvoice);
        
        // List affect subscribers
        ListView lvAffectSubs = (ListView) view.findViewById(R.id.list_affect);
        // The adapter reads listSubscribers, so initData must already have run or this receives
        // null.
        AffectSubAdapter affectSubAdapter = new AffectSubAdapter(getContext(), listSubscribers, null);
        // Adjust listview height ...
        if (affectSubAdapter.getCount() > 3) {
            View item = affectSubAdapter.getView(0, null, lvAffectSubs);
            item.measure(0, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (item.getMeasuredHeight() * 3.5));
            lvAffectSubs.setLayoutParams(layoutParams);
        }
        lvAffectSubs.setAdapter(affectSubAdapter);
        // Add text change listener
        monthInput.addTextChangedListener(new FieldTextWatcher(monthInput));
        hthmInput.addTextChangedListener(new FieldTextWatcher(hthmInput));
        taxEinvoiceInput.addTextChangedListener(new FieldTextWatcher(taxEinvoiceInput));
        nameInput.addTextChangedListener(new FieldTextWatcher(nameInput));
        addressInput.addTextChangedListener(new FieldTextWatcher(addressInput));
        emailInput.addTextChangedListener(new FieldTextWatcher(emailInput));
        // Add value selection behaviour
        monthInput.setOnClickListener(this);
        hthmInput.setOnClickListener(this);
        dbmgInput.setOnClickListener(this);
        monthInput.setLongClickable(false);
        hthmInput.setLongClickable(false);
        dbmgInput.setLongClickable(false);
        // Submit extend insurance request
        extendButton = (Button) view.findViewById(R.id.btn_extend);
        extendButton.setOnClickListener(this);
        // Adds one upload row per action record and fills listImageUri to match.
        addAttachmentViews(view);
    }

    private void addAttachmentViews(View view) {
        // With no record result, nothing is added and listImageUri stays empty;
        // validateAttachments then blocks submission.
        if (recordResult != null) {
            listActionRecord = recordResult.getListActionRecord();
            if (listActionRecord != null && listActionRecord.size() > 0) {
                for (int j = 0; j < listActionRecord.size(); j++) {
                    // Default no image selected
                    listImageUri.add(j, null);
                    final ActionRecord record = listActionRecord.get(j);
                    // Add upload container section ...
                    uploadView = (LinearLayout) view.findViewById(R.id.upload_view);
                    View inflate = View.inflate(getContext(), R.layout.layout_attach_file, null);
                    TextView title = (TextView) inflate.findViewById(R.id.tv_title);
                    // The asterisk marks each record as required, which validateAttachments
                    // enforces.
                    title.setText(record.getRecordName() + "*");
                    TextView btnUploadDoc = (TextView) inflate.findViewById(R.id.btn_upload_lisence);
                    // The row index is passed to the chooser as its request code, so
                    // onActivityResult knows which record and row a picked file belongs to.
                    final int position = j;
                    btnUploadDoc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // permissions and requiredPermissions are inherited fields. If any
                            // permission is still denied on API 23 and up, this click asks for it
                            // under code 107 instead of opening the chooser.
                            permissions = AppUtils.filterDeniedPermissions(requiredPermissions, activity);
                            // Request missing permissions before opening the image chooser
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (permissions.size() > 0) {
                                    String[] stringArr = permissions.toArray(new String[permissions.size()]);
                                    requestPermissions(stringArr, 107);
                                } else {
                                    cameraUri = AppUtils.buildImageChooser(ExtendInsuranceFragment.this, activity, position);
                                }
                            } else {
                                cameraUri = AppUtils.buildImageChooser(ExtendInsuranceFragment.this, activity, position);
                            }
                        }
                    });
                    // Row j is inserted at child index j, and validateAttachments relies on this
                    // when it reads uploadView.getChildAt(j).
                    uploadView.addView(inflate, j, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // Keyboard height is estimated as the full root height minus the bottom of the visible
        // frame. With a 2000px screen and r.bottom of 1200, the estimate is 800px, which is above
        // 15% (300px), so the button is hidden.
        int screenHeight = rootView.getRootView().getHeight();
        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;
        // The 15% threshold separates a keyboard from smaller insets such as a navigation bar.
        if (keypadHeight > screenHeight * 0.15) {
            // keyboard is opened
            extendButton.setVisibility(View.GONE);
        } else {
            // keyboard is closed
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    extendButton.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.month:
                // The dialog ids 4 (month) and 5 (reason) come back as frag in onOptionSelected,
                // which uses them to pick the list to read.
                OptionSelectDialogFragment dialogFragment = OptionSelectDialogFragment.newInstance(expireMonthLabels, this, 4);
                dialogFragment.show(getFragmentManager(), null);
                break;
            case R.id.hthm:
                dialogFragment = OptionSelectDialogFragment.newInstance(listReasonLabel, this, 5);
                dialogFragment.show(getFragmentManager(), null);
                break;
            case R.id.dbmg:
                // Open staff list
                if (listStaffs != null && listStaffs.size() > 0) {
                    // Staff selection returns through onActivityResult with request code 111,
                    // which is kept apart from attachment request codes there.
                    AppUtils.openStaffSelection(getContext(), this, getActivity(), listStaffs, userInfo.getShopId(), userInfo.getTokenId(), 111);
                } else {
                    AppUtils.showLongToast(activity, R.string.no_staff_found);
                }
                break;
            case R.id.btn_extend:
                submitExtendRequest();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one field shows an error
     * per tap. The tax code is not in this chain and is checked only as the user types. Only after
     * every check passes does the confirmation dialog open.
     */
    private void submitExtendRequest() {
        // Validate month selection
        if (!isMonthValid()) {
            return;
        }
        // Validate reason selection
        if (!isReasonValid()) {
            return;
        }
        // Validate einvoice name
        if (!isNameValid()) {
            return;
        }
        // Validate address
        if (!isAddressValid()) {
            return;
        }
        // Validate attachments
        if (!validateAttachments()) {
            return;
        }
        // Validate email
        if (!isEmailValid()) {
            return;
        }
        // The dialog gets this fragment as its listener; the extend request itself is built and
        // sent in onIndexChanged.
        ConfirmRequestDialog confirmRequestDialog = ConfirmRequestDialog.newInstance(this, 6);
        confirmRequestDialog.show(getChildFragmentManager(), null);
    }

    private boolean isAddressValid() {
        String address = addressInput.getText().toString().trim();
        if (address.isEmpty()) {
            addressLayout.setError(getString(R.string.enter_address_einvoice));
            AppUtils.showKeyboard(addressInput, getActivity());
            return false;
        }
        addressLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * An empty email and a malformed email give different messages, and both move the keyboard to
     * the field.
     */
    private boolean isEmailValid() {
        String email = emailInput.getText().toString().trim();
        if (email.isEmpty()) {
            emailLayout.setError(getString(R.string.enter_email_einvoice));
            AppUtils.showKeyboard(emailInput, getActivity());
            return false;
        } else {
            if (!AppUtils.isValidEmail(email)) {
                emailLayout.setError(getString(R.string.err_msg_email));
                AppUtils.showKeyboard(emailInput, getActivity());
                return false;
            }
        }
        emailLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Upload row j is paired with record j. The first record with no file name shows its row
     * error, scrolls to the bottom and fails. If there are no records at all, the check fails with
     * a toast, so no request can be sent without records.
     */
    private boolean validateAttachments() {
        if (listActionRecord != null && listActionRecord.size() > 0) {
            for (int j = 0; j < listActionRecord.size(); j++) {
                View inflate = uploadView.getChildAt(j);
                TextView tvError = (TextView) inflate.findViewById(R.id.tv_file_error);
                ActionRecord ar = listActionRecord.get(j);
                String fileName = ar.getFileName();
                if (fileName == null || fileName.isEmpty()) {
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(getString(R.string.request_attach, ar.getRecordName()));
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    return false;
                } else {
                    tvError.setVisibility(View.GONE);
                }
            }
            return true;
        } else {
            AppUtils.showLongToast(activity, getString(R.string.validate_file_fail));
            return false;
        }
    }

    /**
     * Unlike the typed fields, this does not open the keyboard, because the value comes from a
     * picker.
     */
    private boolean isMonthValid() {
        String effectMonth = monthInput.getText().toString().trim();
        if (effectMonth.isEmpty()) {
            monthLayout.setError(getString(R.string.enter_use_month));
            return false;
        }
        monthLayout.setErrorEnabled(false);
        return true;
    }

    private boolean isNameValid() {
        String einvoiceName = nameInput.getText().toString().trim();
        if (einvoiceName.isEmpty()) {
            nameLayout.setError(getString(R.string.enter_name_einvoice));
            AppUtils.showKeyboard(nameInput, getActivity());
            return false;
        }
        nameLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Returns true only for a non-empty value that AppUtils.isValidTaxCode accepts. An exception
     * from that check is logged and counts as invalid.
     */
    private boolean isTaxCodeValid() {
        String taxCode = taxEinvoiceInput.getText().toString().trim();
        try {
            if (taxCode.isEmpty() || !AppUtils.isValidTaxCode(taxCode)) {
                if (taxCode.isEmpty()) {
                    taxEinvoiceLayout.setError(getString(R.string.enter_tax_einvoice));
                } else {
                    taxEinvoiceLayout.setError(getString(R.string.error_tax_code));
                }
                AppUtils.showKeyboard(taxEinvoiceInput, getActivity());
            } else {
                taxEinvoiceLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            Log.i("mBCCS_CME", "Ex: " + e);
        }
        return false;
    }

    private boolean isReasonValid() {
        String sReason = hthmInput.getText().toString().trim();
        if (sReason.isEmpty()) {
            hthmLayout.setError(getString(R.string.enter_reason));
            return false;
        }
        hthmLayout.setErrorEnabled(false);
        return true;
    }

    @Override
    public void onMessage(String command, Object data) {
        // Replies can arrive after the fragment is detached; touching views or resources then
        // would fail, so the reply is dropped.
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        AppUtils.hideView(progressBar, activity);
        // Every reply is treated as a BaseResponse so its error code can be read before the
        // per-command cast.
        BaseResponse response = (BaseResponse) data;
        if (response != null) {
            resultCode = response.getErrorCode();
            // A session error is handled the same way for any command. The dialog's dismissal
            // reaches onConfirm, which sees ERR_AUTHEN and returns to login.
            if ("ERR_AUTHEN".equals(resultCode)) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                return;
            }
        }
        switch (command) {
            case "getlistMonthInsurrance":
                MonthInsuranceResponse responseOb;
                responseOb = (MonthInsuranceResponse) data;
                if (responseOb != null) {
                    // listMonth is replaced by the response list on the next line. If that list is
                    // null, listMonth becomes null while the label list stays empty.
                    listMonth = new ArrayList<>();
                    expireMonthLabels = new ArrayList<>();
                    listMonth = responseOb.getListMonth();
                    if (listMonth != null && listMonth.size() > 0) {
                        for (int k = 0; k < listMonth.size(); k++) {
                            expireMonthLabels.add(getString(R.string.month_use, listMonth.get(k)));
                        }
                    }
                }
                break;
            case "getlistReason":
                ReasonInsuranceResponse revokeResponse;
                revokeResponse = (ReasonInsuranceResponse) data;
                if (revokeResponse != null) {
                    listReasonLabel = new ArrayList<>();
                    listReasonCode = new ArrayList<>();
                    // Names and codes are added in the same loop so the two lists stay the same
                    // length and order.
                    ArrayList<ReasonItem> listReasons = revokeResponse.getListReasonItem();
                    if (listReasons != null && listReasons.size() > 0) {
                        for (int i = 0; i < listReasons.size(); i++) {
                            listReasonLabel.add(listReasons.get(i).getReasonName());
                            listReasonCode.add(listReasons.get(i).getReasonCode());
                        }
                    }
                }
                break;
            case "getListDevStaffCode":
                StaffListResponse staffResponse = (StaffListResponse) data;
                if (staffResponse != null) {
                    // Replaces any earlier staff list. A null list leads onClick to show the
                    // no-staff toast.
                    listStaffs = staffResponse.getStaffList();
                }
                break;
            case "doExtendsIns":
                EmptyResponse emptyResponse = (EmptyResponse) data;
                if (emptyResponse != null) {
                    String message = emptyResponse.getDescription();
                    // On code 00 the server's description is replaced by the app's own success
                    // text. Any other code shows the server's description as is.
                    if ("00".equals(resultCode)) {
                        message = getString(R.string.extend_ins_success);
                        AppUtils.showDialog(getFragmentManager(), message, this);
                    } else {
                        AppUtils.showDialog(getFragmentManager(), message, this);
                    }
                } else {
                    // Clearing resultCode makes dismissing this error dialog a no-op in onConfirm,
                    // so the user stays on the form.
                    resultCode = null;
                    String message = getString(R.string.there_is_error_retry);
                    AppUtils.showDialog(getFragmentManager(), message, this);
                }
                break;
        }
    }

    @Override
    public void onError(Exception ex) {
        if (getActivity() != null) {
            // The UI work is posted to the main thread, so the toast and spinner are handled
            // correctly even if the error is reported from another thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showShortToast(getContext(), R.string.there_is_error_retry);
                    AppUtils.hideView(progressBar, activity);
                }
            });
        }
        Log.i("mBCCS_CME", "Ex: " + ex);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onOptionSelected(int position, int frag) {
        switch (frag) {
            case 5:
                // Position indexes both reason lists, which were filled together.
                hthmInput.setText(listReasonLabel.get(position));
                reasonCode = listReasonCode.get(position);
                break;
            case 4:
                // A new month clears the chosen reason and loads the reasons for that month. For
                // example, picking position 2 twice in a row triggers only one load.
                if (position != selectedMonthPos) {
                    selectedMonthPos = position;
                    monthCode = listMonth.get(position);
                    monthInput.setText(expireMonthLabels.get(position));
                    hthmInput.setText("");
                    // Load reasons for the selected month
                    requestSubInsurance(monthCode, "");
                }
                break;
        }
    }

    private void requestSubInsurance(String code, String reasonValue) {
        try {
            AppUtils.showView(progressBar, activity);
            // Uses its own client instance rather than the shared one; its reply still arrives at
            // onMessage as getlistReason.
            AsyncWebServiceClient insurancePresenter = new AsyncWebServiceClient(activity, this);
            InsuranceRequest request = new InsuranceRequest();
            request.setTokenId(userCode);
            // The request always uses action code 002 together with the chosen month.
            request.setActionCode("002");
            request.setMonth(code);
            insurancePresenter.getListReason(request);
        } catch (Exception e) {
            AppUtils.hideView(progressBar, activity);
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
        // listImageUri and the shared client are created here because initData and
        // addAttachmentViews use them later.
        listImageUri = new ArrayList<>();
        insurancePresenter = new AsyncWebServiceClient(activity, this);
        // These keys must match the ones written in newInstance. userCode stays null when no user
        // info was passed.
        userInfo = (UserInfo) bundle.getSerializable("user_token");
        subInsurance = bundle.getParcelable("sub_insurance");
        recordResult = (ActionRecordResult) bundle.getSerializable("record_result");
        listSubInsurrance = bundle.getParcelableArrayList("list_sub_insurance");
        if (userInfo != null) {
            userCode = userInfo.getTokenId();
        }
    }

    /**
     * Packs all inputs into the arguments bundle so that handleArguments can restore them when the
     * fragment is recreated.
     */
    public static ExtendInsuranceFragment newInstance(UserInfo userInfo, SubInsurrance subInsurrance,
                                                      ActionRecordResult result,
                                                      ArrayList<SubInsurrance> listSubInsurrance) {
        ExtendInsuranceFragment fragment = new ExtendInsuranceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_token", userInfo);
        bundle.putParcelable("sub_insurance", subInsurrance);
        bundle.putSerializable("record_result", result);
        bundle.putParcelableArrayList("list_sub_insurance", listSubInsurrance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so an attachment slot or the staff field keeps its
        // earlier value.
        if (resultCode == Activity.RESULT_OK) {
            // Code 111 is the staff picker; every other code is an attachment row index set by
            // addAttachmentViews.
            if (requestCode != 111) {
                try {
                    Uri pickedImageUri = AppUtils.getPickedImageUri(data, activity);
                    if (pickedImageUri != null) {
                        // A result that carries a data Uri came from the gallery or file chooser.
                        // Images are compressed before attaching, while other files are attached
                        // directly and their Uri is stored in the slot at once.
                        if (data != null && data.getData() != null) {
                            // Check if picked file is an image
                            if (AppUtils.isImageIntent(activity, data)) {
                                File file = FileUtils.getFileFromUri(activity, data.getData());
                                if (file != null) {
                                    compressAndUpload(file, requestCode, false);
                                }
                            } else {
                                AppUtils.attachFile(activity, listActionRecord, pickedImageUri, requestCode, uploadView, null);
                                listImageUri.set(requestCode, pickedImageUri);
                            }
                        } else if (cameraUri != null) {
                            File file = FileUtils.getFileFromUri(activity, cameraUri);
                            if (file != null) {
                                compressAndUpload(file, requestCode, true);
                            }
                        }
                    }
                } catch (IOException e) {
                    AppUtils.showShortToast(activity, e.getMessage());
                    Log.i("mBCCS_CME", "Ex: " + e);
                }
            } else if (data != null) {
                // Select receiver staff from list
                String referCode = data.getStringExtra("refer_code");
                dbmgInput.setText(referCode);
            }
        }
    }

    @Override
    public void onIndexChanged(int index) {
        // Send update sub data
        subInsurance.setInsMonth(monthCode);
        subInsurance.setReasonId(reasonCode);
        subInsurance.setDevStaffCode(dbmgInput.getText().toString().trim());
        subInsurance.setTaxEinvoice(taxEinvoiceInput.getText().toString().trim());
        subInsurance.setNameEinvoice(nameInput.getText().toString().trim());
        subInsurance.setAddressEinvoice(addressInput.getText().toString().trim());
        subInsurance.setEmailEinvoice(emailInput.getText().toString().trim());
        // Submit to update & extend subscriber
        SubInsurranceCreateRequest request = new SubInsurranceCreateRequest();
        request.setTokenId(userCode);
        request.setSubIdOld(subInsurance.getSubId());
        request.setSubInsurrance(subInsurance);
        // listActionRecord is not null here because validateAttachments must pass before the
        // confirmation is shown. Each record's content is the base64 of slot j in listImageUri,
        // taken in row order.
        ActionRecordList recordList = new ActionRecordList(getString(R.string.file_upload_annotation), ActionRecord.class);
        for (int j = 0; j < listActionRecord.size(); j++) {
            ActionRecord ar = listActionRecord.get(j);
            ar.setFileContent(AppUtils.encodeUriBase64(activity, listImageUri.get(j)));
            recordList.add(ar);
        }
        request.setLstRecordsBO(recordList);
        try {
            AppUtils.showView(progressBar, activity);
            AsyncWebServiceClient client = new AsyncWebServiceClient(activity, this);
            client.doExtendsIns(request);
            // The analytics event is sent right after the request is started; if the request setup
            // throws, no event is logged.
            Answers.getInstance().logCustom(new CustomEvent("ExtendAccountIns Action").putCustomAttribute("User implement", userInfo.getLoginName()));
        } catch (Exception e) {
            AppUtils.hideView(progressBar, activity);
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    /**
     * Compresses to at most 640x480 on the io scheduler and handles the result on the main thread,
     * where the views can be touched.
     */
    private void compressAndUpload(final File file, final int requestCode, final boolean viaCamera) {
        Compressor compressor = new Compressor(activity);
        compressor.setMaxWidth(640);
        compressor.setMaxHeight(480);
        compressor.compressToFileAsFlowable(file).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File compressedFile) {
                imageFile = compressedFile;
                Uri imageUri;
                // A camera capture is saved to the gallery and that Uri is used; a picked file
                // uses a file Uri for the compressed copy.
                if (viaCamera) {
                    imageUri = AppUtils.saveImageToGallery(activity, imageFile);
                } else {
                    imageUri = Uri.fromFile(imageFile);
                }
                AppUtils.attachFile(activity, listActionRecord, imageUri, requestCode, uploadView, imageFile);
                // The slot is filled only after compression succeeds; on failure a toast shows and
                // the slot keeps its previous value.
                listImageUri.set(requestCode, imageUri);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                throwable.printStackTrace();
                AppUtils.showShortToast(activity, throwable.getMessage());
            }
        });
    }

    @Override
    public void onConfirm() {
        // Null when no reply has arrived yet or the extend reply was empty; dismissing the dialog
        // then does nothing.
        if (resultCode == null) {
            return;
        }
        switch (resultCode) {
            // Success sends a local broadcast so that a listening screen can refresh its
            // subscription list, then leaves this screen. Only the extend reply sets 00 here,
            // while 0000 is also accepted.
            case "00":
            case "0000":
                Intent intent = new Intent("update_list_sub_insurance");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                getActivity().onBackPressed();
                break;
            // Any other code just closes the dialog and leaves the form as it is.
            case "ERR_AUTHEN":
                AppUtils.returnToLogin(activity);
                break;
        }
    }

    /**
     * Ties one input to its own check by view id. Emptying a field clears its error, and any other
     * text runs the field's check. That check may open the keyboard, just as it does on submit.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View mView;

        private FieldTextWatcher(View view) {
            mView = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            switch (mView.getId()) {
                case R.id.month:
                    if (!monthInput.getText().toString().trim().isEmpty()) {
                        isMonthValid();
                    } else {
                        monthLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.hthm:
                    if (!hthmInput.getText().toString().trim().isEmpty()) {
                        isReasonValid();
                    } else {
                        hthmLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.tax_einvoice:
                    if (!taxEinvoiceInput.getText().toString().trim().isEmpty()) {
                        isTaxCodeValid();
                    } else {
                        taxEinvoiceLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.name_einvoice:
                    if (!nameInput.getText().toString().trim().isEmpty()) {
                        isNameValid();
                    } else {
                        nameLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.address_einvoice:
                    if (!addressInput.getText().toString().trim().isEmpty()) {
                        isAddressValid();
                    } else {
                        addressLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.email_einvoice:
                    if (!emailInput.getText().toString().trim().isEmpty()) {
                        isEmailValid();
                    } else {
                        emailLayout.setErrorEnabled(false);
                    }
                    break;
            }
        }
    }
}
