/*
 * Shows and collects e-invoice registration details in a form, checks each field, and loads the
 * choice lists from web calls. newInstance packs the arguments, onCreate reads them and builds the
 * web client, and onCreateView binds the views and picks a mode from comeFrom. Values 2 and 5 show
 * an existing invoice read-only and load the reasons for its product. Other values wire the picker
 * fields: choosing an amount range loads products, and choosing a product loads reasons. Responses
 * come back through onMessage, which fills the lists the pickers show. The host calls
 * validateInput, then collectInvoice, and supplies a loading indicator through setProgressDialog.
 */
package app.einvoice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.ProvinceSelectDialog;
import app.einvoice.model.CustomerQueryRequest;
import app.einvoice.model.EinvoiceResponse;
import app.einvoice.model.ProductEinvoice;
import app.einvoice.model.ProductEinvoiceResponse;
import app.einvoice.model.ShopStaffRequest;
import app.einvoice.model.StaffListResponse;
import app.einvoice.model.TelServiceRequest;
import app.einvoice.model.UserInfo;
import app.insurance.model.ReasonItem;
import app.net.response.BaseResponse;
import app.ui.callback.LifecycleListener;
import app.util.AppUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.StaffItem;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;

import java.util.ArrayList;

/**
 * Each interface feeds one path: ResultCallback gets web replies in onMessage and onError,
 * OnClickListener opens the pickers, ProvinceSelectListener gets picks in onSelected, and
 * ConfirmListener handles the session-end dialog in onConfirm.
 */
public class EinvoiceInfoFragment extends Fragment
        implements ResultCallback, View.OnClickListener, ProvinceSelectDialog.ProvinceSelectListener, NotifyMessageDialog.ConfirmListener {
    private static final String TAG = "mBCCS_CME";
    /**
     * Compared with each response's error code in onMessage, and again in onConfirm to decide
     * whether to go back to login.
     */
    private static final String ERR_AUTHEN = "ERR_AUTHEN";

    /**
     * The first three keys are written by newInstance and read in onCreate; EXTRA_REFER_CODE is
     * read from the staff picker's result intent instead.
     */
    private static final String EXTRA_USER_TOKEN = "user_token";
    private static final String EXTRA_SUB_EINVOICE = "sub_einvoice";
    private static final String EXTRA_COME_FROM = "come_from";
    private static final String EXTRA_REFER_CODE = "refer_code";

    /**
     * Only 1 triggers the staff list fetch. 2 and 5 select read-only mode. Any other value, 0
     * included when no arguments were given, gets the editable form without a staff list.
     */
    private static final int COME_FROM_DEPLOY = 1;
    private static final int COME_FROM_LOOK_UP_TRANSACTION = 2;
    private static final int COME_FROM_SMS = 5;

    /**
     * The first three codes go to ProvinceSelectDialog and come back in onSelected to tell the
     * pickers apart; REQUEST_STAFF comes back in onActivityResult.
     */
    private static final int REQUEST_PACKAGE_INFO = 6;
    private static final int REQUEST_HTHM_REASON = 10;
    private static final int REQUEST_AMOUNT_RANGE = 13;
    private static final int REQUEST_STAFF = 111;

    /**
     * Built in onCreate with this fragment as callback, so every reply lands in onMessage or
     * onError.
     */
    private AsyncWebServiceClient presenter;
    private UserInfo userToken;
    private SubEinvoice subEinvoice;
    /**
     * packageInfoItems and packageInfoNames are parallel: name i is built from item i in
     * onMessage, and onSelected uses the same index in both.
     */
    private ArrayList<ProductEinvoice> packageInfoItems;
    /**
     * reasonItems and reasonNames are also parallel by index; onSelected reads the reason id from
     * reasonItems at the position picked in reasonNames.
     */
    private ArrayList<ReasonItem> reasonItems;
    private ArrayList<StaffItem> staffItems;
    /**
     * amountRanges holds the five labels fixed in onCreate; its index plus one is the range id
     * sent to the server.
     */
    private ArrayList<String> packageInfoNames, reasonNames, amountRanges;
    /**
     * Starts at -1 so the first pick of any range (0 to 4) counts as a change; picking the same
     * range again sends nothing.
     */
    private int selectedAboutIndex = -1;

    /**
     * The last error code from any response, kept so that onConfirm can tell an auth failure from
     * other dialogs.
     */
    private String errorCode;

    /**
     * Set in onCreate from the token id of userToken, or to an empty string when the token is
     * null.
     */
    private String userCode;
    /**
     * Reason id sent in collectInvoice. It is set only by a user pick or by a one-item reason
     * list, not by the text that showInvoiceData puts in reasonEdit.
     */
    private String reasonCode;
    /**
     * Set in onCreate from the shop id of userToken, and sent as the shop id of the staff request.
     */
    private String userName;
    private EditText
            transactionCodeEdit, packageInfoEdit, aboutEinvoiceEdit, orderNumberEdit, dbmgEdit,
            emailAdminEdit, phoneEdit, emailEdit, taxEdit, nameEdit, addressEdit, reasonEdit;
    private TextInputLayout
            transactionCodeLayout, packageInfoLayout, aboutLayout, orderNumberLayout, dbmgLayout,
            emailAdminLayout, phoneLayout, emailLayout, taxLayout, nameLayout, addressLayout, reasonLayout;

    /**
     * Set only by the product picker. When it is null, collectInvoice leaves the product code
     * unset, whatever packageInfoEdit shows.
     */
    private ProductEinvoice selectedPackage;
    private int comeFrom;

    private LifecycleListener progressDialog;

    /**
     * comeFrom stored here is read back in onCreate, which runs before onCreateView, so bindViews
     * sees the right mode.
     */
    public static EinvoiceInfoFragment newInstance(UserInfo userToken, SubEinvoice subEinvoice, int comeFrom) {
        EinvoiceInfoFragment fragment = new EinvoiceInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_USER_TOKEN, userToken);
        args.putParcelable(EXTRA_SUB_EINVOICE, subEinvoice);
        args.putInt(EXTRA_COME_FROM, comeFrom);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_package_info_hddt, container, false);
        // Must run after onCreate has read the arguments, since bindViews branches on comeFrom and
        // subEinvoice.
        bindViews(view);
        return view;
    }

    /**
     * Finds every view, attaches watchers and keyboard settings, then fills or wires the form for
     * the current mode. Fields that are not looked up here stay null, so later code depends on
     * this running first.
     */
    private void bindViews(View view) {
        transactionCodeLayout = view.findViewById(R.id.input_transaction_code);
        transactionCodeEdit = view.findViewById(R.id.transaction_code);
        packageInfoLayout = view.findViewById(R.id.input_package_info);
        packageInfoEdit = view.findViewById(R.id.package_info);
        aboutLayout = view.findViewById(R.id.input_about_einvoice);
        aboutEinvoiceEdit = view.findViewById(R.id.about_einvoice);
        orderNumberLayout = view.findViewById(R.id.input_order_number);
        orderNumberEdit = view.findViewById(R.id.order_number);
        dbmgLayout = view.findViewById(R.id.input_dbmg_code);
        dbmgEdit = view.findViewById(R.id.dbmg_code);
        phoneLayout = view.findViewById(R.id.input_phone_receive_account);
        phoneEdit = view.findViewById(R.id.phone_receive_account);
        emailAdminLayout = view.findViewById(R.id.input_email_admin);
        emailAdminEdit = view.findViewById(R.id.email_admin);
        taxLayout = view.findViewById(R.id.input_tax_einvoice);
        taxEdit = view.findViewById(R.id.tax_einvoice);
        nameLayout = view.findViewById(R.id.input_name_einvoice);
        nameEdit = view.findViewById(R.id.name_einvoice);
        addressLayout = view.findViewById(R.id.input_address_einvoice);
        addressEdit = view.findViewById(R.id.address_einvoice);
        reasonLayout = view.findViewById(R.id.input_hthm_reason);
        reasonEdit = view.findViewById(R.id.hthm_reason);
        emailEdit = view.findViewById(R.id.email_einvoice);
        emailLayout = view.findViewById(R.id.input_email_einvoice);

        // Eight fields get live checks; transaction code, amount range, order number and dbmg have
        // no watcher because their values come from code or pickers.
        phoneEdit.addTextChangedListener(new FieldTextWatcher(phoneEdit));
        emailAdminEdit.addTextChangedListener(new FieldTextWatcher(emailAdminEdit));
        reasonEdit.addTextChangedListener(new FieldTextWatcher(reasonEdit));
        packageInfoEdit.addTextChangedListener(new FieldTextWatcher(packageInfoEdit));
        addressEdit.addTextChangedListener(new FieldTextWatcher(addressEdit));
        taxEdit.addTextChangedListener(new FieldTextWatcher(taxEdit));
        nameEdit.addTextChangedListener(new FieldTextWatcher(nameEdit));
        emailEdit.addTextChangedListener(new FieldTextWatcher(emailEdit));
        // Picks the keyboard type and action key: email layouts for the two email fields, numeric
        // for tax code, Next to move on and Done on the last fields.
        emailAdminEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emailAdminEdit.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        taxEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        taxEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        nameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nameEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
        addressEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        addressEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
        emailEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailEdit.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // Phone and admin email are also checked when focus leaves them, since their watcher only
        // clears errors while typing.
        phoneEdit.setOnFocusChangeListener(new FocusChangeHandler());
        emailAdminEdit.setOnFocusChangeListener(new FocusChangeHandler());

        // These fields are filled by pickers or by code, so long-press is turned off to stop text
        // being pasted into them.
        packageInfoEdit.setLongClickable(false);
        aboutEinvoiceEdit.setLongClickable(false);
        orderNumberEdit.setLongClickable(false);
        reasonEdit.setLongClickable(false);
        dbmgEdit.setLongClickable(false);

        // Both lookup and SMS mode show an existing invoice, so the fields are filled and locked
        // instead of wired to pickers.
        if (comeFrom == COME_FROM_LOOK_UP_TRANSACTION
                        || comeFrom == COME_FROM_SMS) {
            showInvoiceData();
            if (subEinvoice != null) {
                // Reasons are loaded for the stored product code so that onMessage can replace the
                // stored reason id with its readable name.
                sendProductRequest(subEinvoice.getProductCode());
            }

            // SMS mode hides the index label and sets the title to 20sp.
            if (comeFrom == COME_FROM_SMS) {
                TextView tv_index = view.findViewById(R.id.tv_index);
                TextView tv_title = view.findViewById(R.id.tv_title);
                tv_index.setVisibility(View.GONE);
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        } else {
            // Only editable mode opens pickers on click; in read-only mode onClick is never
            // reached.
            packageInfoEdit.setOnClickListener(this);
            reasonEdit.setOnClickListener(this);
            aboutEinvoiceEdit.setOnClickListener(this);
            dbmgEdit.setOnClickListener(this);
        }
        // Applied in both modes, after the input types above are set.
        addAddressFilter();
    }

    /**
     * Copies every stored value into its field, with nullToSpace guarding null getters. It locks
     * the form even when subEinvoice is null.
     */
    private void showInvoiceData() {
        if (subEinvoice != null) {
            transactionCodeLayout.setVisibility(View.VISIBLE);
            // Range selection doesn't apply to an existing invoice, so the range field is hidden
            // and the transaction code shown.
            aboutLayout.setVisibility(View.GONE);

            transactionCodeEdit.setText(AppUtils.nullToSpace(subEinvoice.getSaleTransCode()));
            packageInfoEdit.setText(AppUtils.nullToSpace(subEinvoice.getProductCode()));
            orderNumberEdit.setText(AppUtils.nullToSpace(subEinvoice.getQuantityEinvoice()));
            phoneEdit.setText(AppUtils.nullToSpace(subEinvoice.getPhoneAdmin()));
            emailAdminEdit.setText(AppUtils.nullToSpace(subEinvoice.getEmailAdmin()));
            dbmgEdit.setText(AppUtils.nullToSpace(subEinvoice.getDevStaffCode()));
            taxEdit.setText(AppUtils.nullToSpace(subEinvoice.getTaxEinvoice()));
            nameEdit.setText(AppUtils.nullToSpace(subEinvoice.getNameEinvoice()));
            addressEdit.setText(AppUtils.nullToSpace(subEinvoice.getAddressEinvoice()));
            // Shows the raw reason id for now; the reason response clears this text and puts the
            // matching reason's name in its place.
            reasonEdit.setText(AppUtils.nullToSpace(subEinvoice.getReasonId()));
            emailEdit.setText(AppUtils.nullToSpace(subEinvoice.getEmailEinvoice()));
        }
        setEditable(false);
    }

    /**
     * Clears the text of the input fields and restores focusable and clickable flags. The
     * transaction code, range field, selectedPackage, reasonCode and the picker lists are left as
     * they are.
     */
    public void clearForm() {
        orderNumberEdit.setText("");
        dbmgEdit.setText("");
        phoneEdit.setText("");
        emailAdminEdit.setText("");
        packageInfoEdit.setText("");
        taxEdit.setText("");
        nameEdit.setText("");
        addressEdit.setText("");
        reasonEdit.setText("");
        emailEdit.setText("");
        setEditable(true);
    }

    /**
     * Appends to the filters already on the field instead of replacing them. Example: with one
     * existing filter, a two-slot array is built, the old filter is copied to slot 0 and the
     * alphanumeric filter goes in slot 1.
     */
    private void addAddressFilter() {
        InputFilter[] filters = addressEdit.getFilters();
        int originalLength = filters.length;
        InputFilter[] newFilters = new InputFilter[originalLength + 1];
        System.arraycopy(filters, 0, newFilters , 0, originalLength);
        newFilters[originalLength] = AppUtils.alphanumericFilter;
        addressEdit.setFilters(newFilters);
    }

    /**
     * Like the other check methods, it sets or clears the error on its layout and returns whether
     * the field passes. It also opens the keyboard on the field that failed.
     */
    private boolean checkAddress() {
        String address = addressEdit.getText().toString().trim();
        if (address.isEmpty()) {
            addressLayout.setError(getString(R.string.enter_address_einvoice));
            AppUtils.showKeyboard(addressEdit, getActivity());
            return false;
        } else {
            addressLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Empty and malformed input get different messages; both fail and open the keyboard.
     */
    private boolean checkEmailAdmin() {
        String email = emailAdminEdit.getText().toString().trim();
        if (email.isEmpty() || !AppUtils.isValidEmail(email)) {
            if (email.isEmpty()) {
                emailAdminLayout.setError(getString(R.string.enter_email_receive_account));
            } else {
                emailAdminLayout.setError(getString(R.string.err_msg_email));
            }
            AppUtils.showKeyboard(emailAdminEdit, getActivity());
            return false;
        } else {
            emailAdminLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Empty and invalid input share one message, and no keyboard is opened.
     */
    private boolean checkPhone() {
        String phone = phoneEdit.getText().toString().trim();
        if (phone.isEmpty() || !AppUtils.isValidPhone(phone)) {
            phoneLayout.setError(getString(R.string.err_phone));
            return false;
        } else {
            phoneLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Only checks that the text is not empty, so text loaded by showInvoiceData passes without a
     * picker selection.
     */
    private boolean checkPackageInfo() {
        String packageInfo = packageInfoEdit.getText().toString().trim();
        if (packageInfo.isEmpty()) {
            packageInfoLayout.setError(getString(R.string.select_product_einvoice));
            return false;
        } else {
            packageInfoLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Empty is tested first so that each case gets its own message; both cases open the keyboard.
     */
    private boolean checkEmail() {
        String email = emailEdit.getText().toString().trim();
        if (email.isEmpty()) {
            emailLayout.setError(getString(R.string.enter_email_einvoice));
            AppUtils.showKeyboard(emailEdit, getActivity());
            return false;
        } else if (!AppUtils.isValidEmail(email)) {
            emailLayout.setError(getString(R.string.err_msg_email));
            AppUtils.showKeyboard(emailEdit, getActivity());
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * A looser check used on focus loss: an empty field clears the error here, while
     * checkEmailAdmin rejects it.
     */
    private void updateEmailAdminError() {
        String email = emailAdminEdit.getText().toString().trim();
        if (email.isEmpty() || AppUtils.isValidEmail(email)) {
            emailAdminLayout.setErrorEnabled(false);
        } else {
            emailAdminLayout.setError(getString(R.string.err_msg_email));
        }
    }

    /**
     * Same rule for the phone: empty or valid clears the error, and only a non-empty invalid
     * number sets it.
     */
    private void updatePhoneError() {
        String phone = phoneEdit.getText().toString().trim();
        if (phone.isEmpty() || AppUtils.isValidPhone(phone)) {
            phoneLayout.setErrorEnabled(false);
        } else {
            phoneLayout.setError(getString(R.string.err_phone));
        }
    }

    /**
     * Fails on empty text only; the reason id itself is not checked here.
     */
    private boolean checkReason() {
        String reason = reasonEdit.getText().toString().trim();
        if (reason.isEmpty()) {
            reasonLayout.setError(getString(R.string.select_product_einvoice));
            return false;
        } else {
            reasonLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean checkName() {
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            nameLayout.setError(getString(R.string.enter_name_einvoice));
            AppUtils.showKeyboard(nameEdit, getActivity());
            return false;
        } else {
            nameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * SMS mode still requires the quantity; only lookup mode skips the check.
     */
    private boolean checkOrderNumber() {
        String orderNumber = orderNumberEdit.getText().toString().trim();
        // The quantity is only required when not looking up an existing transaction
        if (comeFrom != COME_FROM_LOOK_UP_TRANSACTION) {
            if (orderNumber.isEmpty()) {
                orderNumberLayout.setError(getString(R.string.enter_valid_quantity));
                return false;
            } else {
                orderNumberLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * If the tax code validator throws, the field counts as invalid. The exception is logged and
     * no error text is set.
     */
    private boolean checkTaxCode() {
        String tax = taxEdit.getText().toString().trim();
        try {
            if (tax.isEmpty() || !AppUtils.isValidTaxCode(tax)) {
                if (tax.isEmpty()) {
                    taxLayout.setError(getString(R.string.enter_tax_einvoice));
                } else {
                    taxLayout.setError(getString(R.string.error_tax_code));
                }
                AppUtils.showKeyboard(taxEdit, getActivity());
                return false;
            } else {
                taxLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception ex) {
            Log.i(TAG, "Ex: " + ex);
            return false;
        }
    }

    /**
     * The && chain stops at the first failing check, so only that field shows an error and takes
     * the keyboard. Example: empty product text returns false before the reason, phone or email
     * fields are looked at.
     */
    public boolean validateInput() {
        try {
            return checkPackageInfo() && checkReason() && checkOrderNumber() && checkPhone()
                    && checkEmailAdmin() && checkTaxCode() && checkName() && checkAddress() && checkEmail();
        } catch (Exception ex) {
            Log.i(TAG, "Ex: " + ex);
            AppUtils.showLongToast(getContext(), R.string.there_is_error_retry);
            return false;
        }
    }

    /**
     * Only deploy mode asks for the staff list. The reply fills staffItems, and until it arrives a
     * tap on dbmg shows no_staff_found. No loading indicator is shown for this call.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (comeFrom == COME_FROM_DEPLOY) {
            try {
                ShopStaffRequest request = new ShopStaffRequest();
                request.setShopId(userName);
                request.setTokenId(userCode);
                presenter.getListDevStaffCode(request);
            } catch (Exception ex) {
                Log.i(TAG, "Ex: " + ex);
            }
        }
    }

    /**
     * Reads the arguments before any view exists. Without arguments, comeFrom stays 0 and userName
     * and userCode stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client gets the hosting activity, which is already attached when onCreate runs.
        presenter = new AsyncWebServiceClient(getActivity(), this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            userToken = (UserInfo) bundle.getSerializable(EXTRA_USER_TOKEN);
            subEinvoice = bundle.getParcelable(EXTRA_SUB_EINVOICE);
            comeFrom = bundle.getInt(EXTRA_COME_FROM);
            userName = userToken != null ? userToken.getShopId() : "";
            userCode = userToken != null ? userToken.getTokenId() : "";
        }

        packageInfoItems = new ArrayList<>();
        // Hien tai truc tiep fix cung 5 khoang gia tri nay.
        amountRanges = new ArrayList<>();
        amountRanges.add("D\u01b0\u1edbi 20.000");
        amountRanges.add("20.000 - 100.000");
        amountRanges.add("100.000 - 500.000");
        amountRanges.add("500.000 - 1.000.000");
        amountRanges.add("Tr\u00ean 1.000.000");
    }

    /**
     * The amount range id is sent through presenter.getListProductEinvoice. If sending throws, hideLoading()
     * is called here, because no response will arrive to call it.
     */
    private void sendLookupRequest(final String rangeId) {
        // showLoading runs before the request is built, so a failure anywhere in the block reaches
        // the matching hideLoading.
        try {
            if (progressDialog != null) {
                progressDialog.showLoading();
            }

            CustomerQueryRequest request = new CustomerQueryRequest();
            request.setTokenId(userCode);
            request.setEinvoiceRange(rangeId);
            presenter.getListProductEinvoice(request);
        } catch (Exception ex) {
            if (progressDialog != null) {
                progressDialog.hideLoading();
            }
            Log.i(TAG, "Ex: " + ex);
        }
    }

    /**
     * Asks for the reasons of one product. The reply arrives in onMessage under
     * "getlstReasonByServiceProductAndMonthBranch".
     */
    private void sendProductRequest(String productCode) {
        TelServiceRequest request = new TelServiceRequest();
        // These fixed values go unchanged with every reason request; only the profile code changes
        // with the product.
        request.setTelServiceId("37");
        request.setProfileCode(productCode);
        request.setProfileMonth("0");
        request.setEquipmentType("8");
        request.setActionCode("001");
        request.setUserToken(userToken);

        try {
            if (progressDialog != null) {
                progressDialog.showLoading();
            }
            presenter.getLstReasonByServiceProductAndMonthBranch(request);
        } catch (Exception ex) {
            if (progressDialog != null) {
                progressDialog.hideLoading();
            }
            Log.i(TAG, "Ex: " + ex);
        }
    }

    /**
     * Handles every successful reply, matched by api name. A reply for a detached fragment is
     * dropped before hideLoading runs.
     */
    @Override
    public void onMessage(String apiName, Object data) {
        if (getActivity() == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        // showLoading() on progressDialog is called before each request, and hideLoading() is called here
        // when any response arrives, and in onError when a request fails.
        if (progressDialog != null) {
            progressDialog.hideLoading();
        }

        // A null reply shows a retry toast. Otherwise its error code is stored whether or not it
        // is an auth failure.
        BaseResponse base = ((BaseResponse) data);

        if (base != null) {
            errorCode = base.getErrorCode();
            if (ERR_AUTHEN.equals(errorCode)) {
                // Passes this fragment as the dialog listener, so confirming goes through
                // onConfirm to the login screen.
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
            } else {
                // The case labels must match the api names the client reports; a reply under any
                // other name is ignored.
                switch (apiName) {
                    // Rebuilds the names from scratch, each as "code - description". Example: code
                    // P1 with description Basic gives "P1 - Basic". A null list leaves the names
                    // empty, and the product picker then shows a retry toast.
                    case "getlistProductEinvoice": {
                        ProductEinvoiceResponse resp = (ProductEinvoiceResponse) data;
                        packageInfoNames = new ArrayList<>();
                        packageInfoItems = resp.getListEinvoice();

                        if (packageInfoItems != null) {
                            for (int i = 0; i < packageInfoItems.size(); i++) {
                                packageInfoNames.add(packageInfoItems.get(i).getProductCode() + " - " + packageInfoItems.get(i).getDescription());
                            }
                        }
                    }
                    break;
                    case "getListDevStaffCode": {
                        StaffListResponse item = (StaffListResponse) data;
                        // Replaces any earlier staff list; the dbmg click reads this list.
                        staffItems = item.getStaffList();
                    }
                    break;
                    // reasonEdit is cleared first, so in read-only mode the raw id from
                    // showInvoiceData is replaced. In read-only mode the reason whose id matches
                    // the stored one is shown by name, or by "code - description" when it has no
                    // name. subEinvoice is read only in the two modes that reach this call with it
                    // set.
                    case "getlstReasonByServiceProductAndMonthBranch": {
                        EinvoiceResponse resp = (EinvoiceResponse) data;
                        reasonEdit.setText("");
                        reasonItems = resp.getReasonList();
                        reasonNames = new ArrayList<>();
                        if (reasonItems != null) {
                            for (int i = 0; i < reasonItems.size(); i++) {
                                reasonNames.add(i, reasonItems.get(i).getName());
                                if ((comeFrom == COME_FROM_LOOK_UP_TRANSACTION
                                        || comeFrom == COME_FROM_SMS)
                                        && reasonItems.get(i).getReasonId().equals(subEinvoice.getReasonId())) {
                                    reasonEdit.setText(AppUtils.nullToSpace(reasonItems.get(i).getName() != null ? reasonItems.get(i).getName() : reasonItems.get(i).getCode() + " - " + reasonItems.get(i).getDescription()));
                                }
                            }

                            // A list of exactly one reason is chosen without a user pick: its name
                            // is shown and reasonCode is set, in either mode, overriding any match
                            // text above.
                            if (reasonItems.size() == 1) {
                                reasonEdit.setText(reasonNames.get(0));
                                reasonCode = reasonItems.get(0).getReasonId();
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            AppUtils.showShortToast(getContext(), getResources().getString(R.string.there_is_error_retry));
        }
    }

    /**
     * May be called off the main thread, so the loading and toast work is posted to the UI thread.
     * The error is logged even when the fragment has no activity.
     */
    @Override
    public void onError(Exception ex) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.hideLoading();
                    }
                    AppUtils.showShortToast(getContext(), getResources().getString(R.string.there_is_error_retry));
                }
            });
        }

        Log.i(TAG, "Ex: " + ex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The staff picker returns the chosen code under EXTRA_REFER_CODE. Other request codes go
        // on to the superclass.
        if (requestCode == REQUEST_STAFF && resultCode == Activity.RESULT_OK) {
            String code = data.getStringExtra(EXTRA_REFER_CODE);
            dbmgEdit.setText(code);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Handlers for the four picker fields, attached only in editable mode.
        switch (v.getId()) {
            case R.id.about_einvoice:
                // Invoice amount range dialog
                ProvinceSelectDialog dialog2 = ProvinceSelectDialog.newInstance(amountRanges, this, REQUEST_AMOUNT_RANGE);
                dialog2.show(getFragmentManager(), null);
                break;
            case R.id.package_info:
                // The product list exists only after a range reply, so the picker needs at least
                // one loaded name.
                if (packageInfoNames != null && packageInfoNames.size() > 0) {
                    ProvinceSelectDialog dialog1 = ProvinceSelectDialog.newInstance(packageInfoNames, this, REQUEST_PACKAGE_INFO);
                    dialog1.show(getFragmentManager(), null);
                } else {
                    AppUtils.showLongToast(getContext(), getResources().getString(R.string.there_is_error_retry));
                }
                break;
            case R.id.dbmg_code:
                // Opens the staff selector with the loaded list and the same shop id and token
                // used to fetch it; its result comes back with REQUEST_STAFF.
                if (staffItems != null && staffItems.size() > 0) {
                    AppUtils.openStaffSelection(getContext(), this, getActivity(), staffItems, userName, userCode, REQUEST_STAFF);
                } else {
                    AppUtils.showLongToast(getContext(), R.string.no_staff_found);
                }
                break;
            case R.id.hthm_reason:
                ProvinceSelectDialog dialog = ProvinceSelectDialog.newInstance(reasonNames, this, REQUEST_HTHM_REASON);
                dialog.show(getFragmentManager(), null);
                break;
        }
    }

    //INTERFACE OF PROVINCE DIALOG
    @Override
    public void onSelected(int pos, int requestCode) {
        switch (requestCode) {
            case REQUEST_PACKAGE_INFO:
                // Sets the maximum quantity as the order number and stops focus on that field,
                // then loads the reasons for the chosen product.
                packageInfoEdit.setText(packageInfoNames.get(pos));
                selectedPackage = packageInfoItems.get(pos);
                orderNumberEdit.setText(selectedPackage.getQuantityMax());
                orderNumberEdit.setFocusable(false);
                sendProductRequest((selectedPackage.getProductCode()));
                break;
            case REQUEST_HTHM_REASON:
                // reasonCode is taken from reasonItems at the same index as the shown name.
                if (reasonNames != null) {
                    reasonEdit.setText(reasonNames.get(pos));
                    reasonCode = reasonItems.get(pos).getReasonId();
                }
                break;
            // Only a change of range clears the product and reason lists and fields and asks for
            // new products. Example: pos 2 sends range id "3". selectedPackage and reasonCode are
            // not reset here.
            case REQUEST_AMOUNT_RANGE: {
                if (pos != selectedAboutIndex) {
                    selectedAboutIndex = pos;
                    aboutEinvoiceEdit.setText(amountRanges.get(pos));
                    // clear data
                    packageInfoNames = new ArrayList<>();
                    reasonNames = new ArrayList<>();
                    packageInfoEdit.setText("");
                    reasonEdit.setText("");
                    orderNumberEdit.setText("");
                    // Call API
                    sendLookupRequest(String.valueOf(pos + 1));
                }
            }
            break;
        }
    }

    /**
     * The same dialog confirm is used for every message, so the stored code decides whether to
     * leave for login.
     */
    @Override
    public void onConfirm() {
        if (ERR_AUTHEN.equals(errorCode)) {
            AppUtils.returnToLogin(getActivity());
        }
    }

    @Override
    public void onComplete() {
        // do nothing here
    }


    /**
     * Builds a new SubEinvoice from the current field text without validating it, so the host
     * calls validateInput first. The product code comes from selectedPackage and the reason from
     * reasonCode, not from the shown text. typeServer is set to "3" only when isCheckError is
     * true, and left unset otherwise.
     */
    public SubEinvoice collectInvoice(boolean isCheckError) {
        SubEinvoice item = new SubEinvoice();

        if (selectedPackage != null) {
            item.setProductCode(selectedPackage.getProductCode());
        }
        item.setQuantityEinvoice(orderNumberEdit.getText().toString().trim());
        item.setEmailAdmin(emailAdminEdit.getText().toString().trim());
        item.setPhoneAdmin(phoneEdit.getText().toString().trim());
        item.setDevStaffCode(dbmgEdit.getText().toString().trim());
        item.setTaxEinvoice(taxEdit.getText().toString().trim());
        item.setNameEinvoice(nameEdit.getText().toString().trim());
        item.setAddressEinvoice(addressEdit.getText().toString().trim());
        item.setEmailEinvoice(emailEdit.getText().toString().trim());
        item.setReasonId(reasonCode);
        if (isCheckError) {
            item.setTypeServer("3");
        }

        return item;
    }

    /**
     * One class serves all eight watched fields and picks its rule by the id of the view it was
     * built for.
     */
    private class FieldTextWatcher implements TextWatcher {
        View targetView;

        FieldTextWatcher(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Phone and admin email only clear errors while typing. The other fields rerun their
            // full check when non-empty, which can set an error and open the keyboard, and clear
            // the error when empty.
            switch (targetView.getId()) {
                case R.id.phone_receive_account:
                    String phone = phoneEdit.getText().toString().trim();
                    // The condition reduces to "non-empty and invalid": in that case the current
                    // error stays, and only empty or valid text clears it.
                    if (!phone.isEmpty() && (phone.isEmpty() || !AppUtils.isValidPhone(phone))) {
                        return;
                    }
                    phoneLayout.setErrorEnabled(false);
                    break;
                case R.id.email_admin:
                    String email = emailAdminEdit.getText().toString().trim();
                    if (!email.isEmpty() && (email.isEmpty() || !AppUtils.isValidEmail(email))) {
                        return;
                    }
                    emailAdminLayout.setErrorEnabled(false);
                    break;
                case R.id.hthm_reason:
                    String reason = reasonEdit.getText().toString().trim();
                    // Non-empty text reruns the full check; empty text just clears the error, so
                    // the missing-value message appears only from validateInput.
                    if (!reason.isEmpty()) {
                        checkReason();
                    } else {
                        reasonLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.package_info:
                    String packageInfo = packageInfoEdit.getText().toString().trim();
                    if (!packageInfo.isEmpty()) {
                        checkPackageInfo();
                    } else {
                        packageInfoLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.address_einvoice:
                    String address = addressEdit.getText().toString().trim();
                    if (!address.isEmpty()) {
                        checkAddress();
                    } else {
                        addressLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.tax_einvoice:
                    String tax = taxEdit.getText().toString().trim();
                    if (!tax.isEmpty()) {
                        checkTaxCode();
                    } else {
                        taxLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.name_einvoice:
                    String name = nameEdit.getText().toString().trim();
                    if (!name.isEmpty()) {
                        checkName();
                    } else {
                        nameLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.email_einvoice:
                    String emailInv = emailEdit.getText().toString().trim();
                    if (!emailInv.isEmpty()) {
                        checkEmail();
                    } else {
                        emailLayout.setErrorEnabled(false);
                    }
                    break;
            }
        }
    }

    /**
     * Runs the lenient checks when phone or admin email lose focus, since typing alone never sets
     * their errors.
     */
    private class FocusChangeHandler implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                switch (v.getId()) {
                    case R.id.email_admin:
                        updateEmailAdminError();
                        break;
                    case R.id.phone_receive_account:
                        updatePhoneError();
                        break;
                }
            }
        }
    }

    /**
     * With false, the fields are locked: they can't take focus or clicks, text stays selectable
     * for copying, and TYPE_NULL with a null key listener stops both the soft keyboard and key
     * input. With true, only the focusable and clickable flags come back.
     */
    private void setEditable(boolean isEdit) {
        orderNumberEdit.setFocusable(isEdit);
        phoneEdit.setFocusable(isEdit);
        emailAdminEdit.setFocusable(isEdit);
        reasonEdit.setFocusable(isEdit);
        dbmgEdit.setClickable(isEdit);
        taxEdit.setClickable(isEdit);
        nameEdit.setClickable(isEdit);
        addressEdit.setClickable(isEdit);
        packageInfoEdit.setClickable(isEdit);
        packageInfoLayout.setClickable(isEdit);
        dbmgLayout.setClickable(isEdit);
        transactionCodeEdit.setClickable(isEdit);
        emailEdit.setClickable(isEdit);
        if (!isEdit) {
            orderNumberEdit.setTextIsSelectable(true);
            phoneEdit.setTextIsSelectable(true);
            emailAdminEdit.setTextIsSelectable(true);
            reasonEdit.setTextIsSelectable(true);
            dbmgEdit.setTextIsSelectable(true);
            taxEdit.setTextIsSelectable(true);
            nameEdit.setTextIsSelectable(true);
            addressEdit.setTextIsSelectable(true);
            packageInfoEdit.setTextIsSelectable(true);
            transactionCodeEdit.setTextIsSelectable(true);
            emailEdit.setTextIsSelectable(true);
            // The input type and key listener are cleared together: TYPE_NULL stops the soft
            // keyboard, and the null key listener blocks hardware keys.
            orderNumberEdit.setInputType(InputType.TYPE_NULL);
            phoneEdit.setInputType(InputType.TYPE_NULL);
            emailAdminEdit.setInputType(InputType.TYPE_NULL);
            reasonEdit.setInputType(InputType.TYPE_NULL);
            dbmgEdit.setInputType(InputType.TYPE_NULL);
            taxEdit.setInputType(InputType.TYPE_NULL);
            nameEdit.setInputType(InputType.TYPE_NULL);
            addressEdit.setInputType(InputType.TYPE_NULL);
            packageInfoEdit.setInputType(InputType.TYPE_NULL);
            transactionCodeEdit.setInputType(InputType.TYPE_NULL);
            emailEdit.setInputType(InputType.TYPE_NULL);
            orderNumberEdit.setKeyListener(null);
            phoneEdit.setKeyListener(null);
            emailAdminEdit.setKeyListener(null);
            reasonEdit.setKeyListener(null);
            dbmgEdit.setKeyListener(null);
            taxEdit.setKeyListener(null);
            nameEdit.setKeyListener(null);
            addressEdit.setKeyListener(null);
            packageInfoEdit.setKeyListener(null);
            transactionCodeEdit.setKeyListener(null);
            emailEdit.setKeyListener(null);
        }
    }

    /**
     * The listener gets showLoading() before each request and hideLoading() when the request ends or fails.
     * When it is null, no progress calls are made.
     */
    public void setProgressDialog(LifecycleListener l) {
        // Can be set at any time; requests sent before it is set show no loading indicator, and
        // later replies still call hideLoading on it.
        progressDialog = l;
    }
}
