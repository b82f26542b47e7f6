/*
 * Shows a customer details form that is either filled read-only from a passed CustomerInfo or left
 * empty for entry, and turns its fields back into a CustomerInfo. onCreate reads the arguments
 * and, for an empty form with come_from 1, requests the province list; onCreateView then binds the
 * views, fills them and adds input filters. Province and district are picked from
 * ProvinceSelectDialog lists that onMessage builds from web service responses, and the chosen
 * indexes into provinces and districts feed the full address text. FieldTextWatcher and
 * FocusChangeWatcher set or clear field errors as the user edits, while validateForm runs the
 * required checks in a fixed order. The readOnly flag is read by every validator and by
 * collectCustomerInfo, and clearForm is the only method here that sets it back to false.
 */
package app.einvoice.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.ProvinceSelectDialog;
import app.einvoice.model.Area;
import app.einvoice.model.AreaInfo;
import app.einvoice.model.CustomerInfo;
import app.einvoice.model.DistrictResponse;
import app.einvoice.model.ProvinceResponse;
import app.ui.callback.LifecycleListener;
import app.util.AppUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CustomerInfoFragment extends Fragment implements ResultCallback,
        View.OnClickListener, ProvinceSelectDialog.ProvinceSelectListener, NotifyMessageDialog.ConfirmListener {

    // ------------------------------------------------------------------
    // Data / state
    // ------------------------------------------------------------------
    public CustomerInfo customerInfo;
    /**
     * True when the fragment was created with a CustomerInfo; every validateX method then returns
     * true without checking, and collectCustomerInfo hands back that same object.
     */
    public boolean readOnly;
    /**
     * Value 1 triggers the province request in onCreate and the hint text color in
     * fillFormFromCustomerInfo; value 5 hides the index label and enlarges the title in bindViews.
     */
    public int comeFrom;
    /**
     * Passed with every web service request made here.
     */
    public String tokenId;
    /**
     * Captured in onCreate and used as the context for the web service client, toasts and dialogs.
     */
    public Activity activity;
    /**
     * Set through setListener; may stay null, so each use checks it first.
     */
    public LifecycleListener listener;
    /**
     * Error code of the last province or district response; onConfirm reads it to decide whether
     * to go back to login.
     */
    public String errorCode;

    /**
     * Holds the last date set in the picker, and the picker opens on it; it starts at the current
     * time.
     */
    public Calendar calendar;
    /**
     * Replaced wholesale by each province response; provinceIndex points into it, and it starts
     * empty so lookups before a response throw instead of failing on null.
     */
    public ArrayList<Area> provinces;
    /**
     * Display strings shown in the province dialog, built as "code - fullName" from provinces in
     * the same order, so a dialog index is also an index into provinces. Null until the first
     * province response arrives.
     */
    public ArrayList<String> provinceNames;
    /**
     * Replaced by each district response; districtIndex points into it.
     */
    public ArrayList<AreaInfo> districts;
    /**
     * Display strings for the district dialog, built as "district - name" in the same order as
     * districts.
     */
    public ArrayList<String> districtNames;
    /**
     * -1 means no province has been chosen yet; onSelected compares against it to skip reloading
     * districts for the same province.
     */
    public int provinceIndex;
    /**
     * -1 means no district chosen; reset to -1 whenever a different province is picked.
     */
    public int districtIndex;
    /**
     * Set on the first tap on the province field; the district dialog only opens once this is
     * true.
     */
    public boolean provinceClicked;
    /**
     * The picked date in the request date-time format; stays null until a valid date is picked,
     * and collectCustomerInfo sends it as is.
     */
    public String formattedDate;

    // ── EditTexts ────────────────────────────────────────────────────────
    public EditText customerNameEdit;
    public EditText gpkdEdit;
    public EditText dateReleaseEdit;
    public EditText placeReleaseEdit;
    public EditText taxCodeEdit;
    public EditText phoneEdit;
    public EditText transactionEmailEdit;
    public EditText provinceEdit;
    public EditText districtEdit;
    public EditText wardEdit;
    public EditText fullAddressEdit;
    public EditText organizationEdit;
    public EditText contactPersonEdit;
    public EditText contactTitleEdit;
    public EditText contactPhoneEdit;
    public EditText contactEmailEdit;

    // ── TextInputLayouts (for error display) ─────────────────────────────
    public TextInputLayout customerNameLayout;
    public TextInputLayout gpkdLayout;
    public TextInputLayout dateReleaseLayout;
    public TextInputLayout placeReleaseLayout;
    public TextInputLayout taxCodeLayout;
    public TextInputLayout phoneLayout;
    public TextInputLayout transactionEmailLayout;
    public TextInputLayout provinceLayout;
    public TextInputLayout districtLayout;
    public TextInputLayout contactEmailLayout;
    public TextInputLayout contactPersonLayout;
    public TextInputLayout contactTitleLayout;
    public TextInputLayout contactPhoneLayout;

    /**
     * Tapping this icon or the date field itself opens the date picker.
     */
    public ImageView datePickerIcon;

    // ------------------------------------------------------------------
    // Factory
    // ------------------------------------------------------------------

    public static CustomerInfoFragment newInstance(CustomerInfo customerInfo,
                                                   int comeFrom,
                                                   String tokenId) {
        // Values go through the arguments Bundle rather than fields so they are there again when
        // the framework recreates the fragment.
        CustomerInfoFragment fragment = new CustomerInfoFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate().
        args.putSerializable("customer_info", customerInfo);
        args.putInt("come_from", comeFrom);
        args.putString("token_id", tokenId);
        fragment.setArguments(args);
        return fragment;
    }

    // ------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both indexes start at -1 meaning nothing selected, and the lists start empty rather than
        // null.
        super.onCreate(savedInstanceState);
        activity = getActivity();
        calendar = Calendar.getInstance();
        provinces = new ArrayList<>();
        districts = new ArrayList<>();
        provinceIndex = -1;
        districtIndex = -1;

        // A non-null CustomerInfo makes the form read-only; only an empty form with come_from 1
        // loads provinces, so for other values provinceNames stays null and tapping the province
        // field shows the retry toast.
        if (getArguments() != null) {
            Bundle args = getArguments();
            customerInfo = (CustomerInfo) args.getSerializable("customer_info");
            comeFrom = args.getInt("come_from");
            tokenId = args.getString("token_id");

            if (customerInfo != null) {
                readOnly = true;
            } else if (comeFrom == 1) {
                try {
                    // The result arrives in onMessage under the name "getlistProvince"; a call
                    // that throws is only logged.
                    new AsyncWebServiceClient(activity, this).getListProvince(tokenId);
                } catch (Exception ex) {
                    Log.i("mBCCS_CME", "Ex: " + ex);
                }
            }
        }
    }

    /**
     * Order matters: readOnly is already set by onCreate when bindViews checks it, and watchers
     * are attached before fillFormFromCustomerInfo so its setText calls already reach them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.fragment_customer_info_hddt, container, false);

        bindViews(root);
        fillFormFromCustomerInfo();
        installInputFilters();
        return root;
    }

    // ------------------------------------------------------------------
    // View binding and initialisation
    // ------------------------------------------------------------------

    /**
     * Binds the views and sets their input types and listeners.
     */
    public final void bindViews(View view) {
        // Bind layouts
        customerNameLayout = view.findViewById(R.id.input_customer_name);
        // Each TextInputLayout is paired with its EditText so validators can show errors on the
        // layout while focusing the field.
        customerNameEdit   = view.findViewById(R.id.customer_name);

        gpkdLayout  = view.findViewById(R.id.input_gpkd);
        gpkdEdit    = view.findViewById(R.id.gpkd_ed);

        dateReleaseLayout  = view.findViewById(R.id.input_date_release);
        dateReleaseEdit    = view.findViewById(R.id.date_release);

        placeReleaseLayout = view.findViewById(R.id.input_place_release);
        placeReleaseEdit   = view.findViewById(R.id.place_release);

        taxCodeLayout = view.findViewById(R.id.input_tax_code);
        taxCodeEdit   = view.findViewById(R.id.tax_code);

        phoneLayout = view.findViewById(R.id.input_cus_phone_number);
        phoneEdit   = view.findViewById(R.id.cus_phone_number);

        transactionEmailLayout = view.findViewById(R.id.input_transaction_email);
        transactionEmailEdit   = view.findViewById(R.id.transaction_email);

        provinceLayout = view.findViewById(R.id.input_province);
        provinceEdit   = view.findViewById(R.id.province);

        districtLayout = view.findViewById(R.id.input_district);
        districtEdit   = view.findViewById(R.id.district);

        wardEdit         = view.findViewById(R.id.ward);
        fullAddressEdit  = view.findViewById(R.id.full_addess);
        organizationEdit = view.findViewById(R.id.organization);

        contactPersonLayout = view.findViewById(R.id.input_contact_person);
        contactPersonEdit   = view.findViewById(R.id.contact_person);

        contactTitleLayout = view.findViewById(R.id.input_contact_title);
        contactTitleEdit   = view.findViewById(R.id.contact_title);

        contactPhoneLayout = view.findViewById(R.id.input_contact_phone);
        contactPhoneEdit   = view.findViewById(R.id.contact_phone);

        contactEmailLayout = view.findViewById(R.id.input_contact_email);
        contactEmailEdit   = view.findViewById(R.id.contact_email);

        // IME options and raw input types
        configureInputTypes();

        // Live error clearing via FieldTextWatcher
        customerNameEdit.addTextChangedListener(new FieldTextWatcher(customerNameEdit));
        // Every watcher gets its own field so afterTextChanged can switch on the field's id; full
        // address and organization get none.
        gpkdEdit.addTextChangedListener(new FieldTextWatcher(gpkdEdit));
        dateReleaseEdit.addTextChangedListener(new FieldTextWatcher(dateReleaseEdit));
        placeReleaseEdit.addTextChangedListener(new FieldTextWatcher(placeReleaseEdit));
        taxCodeEdit.addTextChangedListener(new FieldTextWatcher(taxCodeEdit));
        phoneEdit.addTextChangedListener(new FieldTextWatcher(phoneEdit));
        transactionEmailEdit.addTextChangedListener(new FieldTextWatcher(transactionEmailEdit));
        provinceEdit.addTextChangedListener(new FieldTextWatcher(provinceEdit));
        districtEdit.addTextChangedListener(new FieldTextWatcher(districtEdit));
        wardEdit.addTextChangedListener(new FieldTextWatcher(wardEdit));
        contactPersonEdit.addTextChangedListener(new FieldTextWatcher(contactPersonEdit));
        contactTitleEdit.addTextChangedListener(new FieldTextWatcher(contactTitleEdit));
        contactPhoneEdit.addTextChangedListener(new FieldTextWatcher(contactPhoneEdit));
        contactEmailEdit.addTextChangedListener(new FieldTextWatcher(contactEmailEdit));

        // Focus‑change handlers: validate when focus leaves
        phoneEdit.setOnFocusChangeListener(new FocusChangeWatcher());
        // Only the phone and email fields check their format when focus leaves; the other fields
        // rely on validateForm and the text watchers.
        transactionEmailEdit.setOnFocusChangeListener(new FocusChangeWatcher());
        contactPhoneEdit.setOnFocusChangeListener(new FocusChangeWatcher());
        contactEmailEdit.setOnFocusChangeListener(new FocusChangeWatcher());

        // Province and district are chosen from dialogs, so they react to clicks instead of typed
        // input; onClick tells them apart by view id.
        provinceEdit.setOnClickListener(this);
        districtEdit.setOnClickListener(this);

        // Date picker listeners
        datePickerIcon = view.findViewById(R.id.icon_date_picker);
        datePickerIcon.setOnClickListener(this);
        dateReleaseEdit.setOnClickListener(this);

        // Long press is turned off on the picker-driven fields and the built full address so their
        // text is not pasted or edited by hand.
        dateReleaseEdit.setLongClickable(false);
        provinceEdit.setLongClickable(false);
        districtEdit.setLongClickable(false);
        fullAddressEdit.setLongClickable(false);

        // Read-only: the date can't be picked
        if (readOnly) {
            // Only the date picker is blocked here; the other fields are locked by
            // setFieldsEditable when the form is filled.
            datePickerIcon.setClickable(false);
            dateReleaseEdit.setClickable(false);
        }

        // Hide the index and enlarge the title when come_from is 5
        TextView tvIndex = view.findViewById(R.id.tv_index);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // tv_index and tv_title must exist in the layout, since both are used without a null
        // check.
        if (comeFrom == 5) {
            tvIndex.setVisibility(View.GONE);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        }
    }

    /**
     * Configure IME options and raw input types for each editable field.
     */
    public final void configureInputTypes() {
        // Common IME for text fields
        customerNameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // setRawInputType changes the keyboard shown without changing how the field displays its
        // text.
        customerNameEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);

        gpkdEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        gpkdEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);

        placeReleaseEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        placeReleaseEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);

        taxCodeEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The tax code gets a number keyboard; validateTaxCode still checks the format itself.
        taxCodeEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        wardEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        wardEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);

        contactTitleEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        contactTitleEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);

        contactPersonEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        contactPersonEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);

        organizationEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        organizationEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);

        transactionEmailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        transactionEmailEdit.setRawInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // The contact email is the last field, so its action is DONE instead of NEXT.
        contactEmailEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        contactEmailEdit.setRawInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

    }

    /**
     * Appends {@link AppUtils#alphanumericFilter} to the existing
     * InputFilter arrays of several text fields.
     */
    public final void installInputFilters() {
        // customerName
        InputFilter[] cnFilters = customerNameEdit.getFilters();
        // The filter array is copied into one a slot longer and the alphanumeric filter put in the
        // last slot, so filters set in the layout, such as a length limit, are kept. For example
        // one existing filter becomes an array of two.
        InputFilter[] newCnFilters = new InputFilter[cnFilters.length + 1];
        System.arraycopy(cnFilters, 0, newCnFilters, 0, cnFilters.length);
        newCnFilters[newCnFilters.length - 1] = AppUtils.alphanumericFilter;
        customerNameEdit.setFilters(newCnFilters);

        // placeRelease
        InputFilter[] prFilters = placeReleaseEdit.getFilters();
        InputFilter[] newPrFilters = new InputFilter[prFilters.length + 1];
        System.arraycopy(prFilters, 0, newPrFilters, 0, prFilters.length);
        newPrFilters[newPrFilters.length - 1] = AppUtils.alphanumericFilter;
        placeReleaseEdit.setFilters(newPrFilters);

        // ward
        InputFilter[] wFilters = wardEdit.getFilters();
        InputFilter[] newWFilters = new InputFilter[wFilters.length + 1];
        System.arraycopy(wFilters, 0, newWFilters, 0, wFilters.length);
        newWFilters[newWFilters.length - 1] = AppUtils.alphanumericFilter;
        wardEdit.setFilters(newWFilters);

        // organization
        InputFilter[] oFilters = organizationEdit.getFilters();
        InputFilter[] newOFilters = new InputFilter[oFilters.length + 1];
        System.arraycopy(oFilters, 0, newOFilters, 0, oFilters.length);
        newOFilters[newOFilters.length - 1] = AppUtils.alphanumericFilter;
        organizationEdit.setFilters(newOFilters);
        // Contact person receives the same array built from the organization field's filters, so
        // its own filters are replaced by organization's plus the alphanumeric filter.
        contactPersonEdit.setFilters(newOFilters);

        // contactTitle
        InputFilter[] ctFilters = contactTitleEdit.getFilters();
        InputFilter[] newCtFilters = new InputFilter[ctFilters.length + 1];
        System.arraycopy(ctFilters, 0, newCtFilters, 0, ctFilters.length);
        newCtFilters[newCtFilters.length - 1] = AppUtils.alphanumericFilter;
        contactTitleEdit.setFilters(newCtFilters);
    }

    // ------------------------------------------------------------------
    // Data ↔ View mapping
    // ------------------------------------------------------------------

    /**
     * Populates all fields from {@link #customerInfo}, formats the date
     * and makes the fields read-only.
     */
    public final void fillFormFromCustomerInfo() {
        // Without a CustomerInfo the form stays empty and editable.
        if (customerInfo == null) return;

        // nullToSpace turns a missing value into text so setText is never given null.
        customerNameEdit.setText(AppUtils.nullToSpace(customerInfo.getName()));
        gpkdEdit.setText(AppUtils.nullToSpace(customerInfo.getBusPermitNo()));

        // Only the date part of the stored issue date is shown; a null date skips getDatePart and
        // shows nullToSpace of null.
        String popIssueDateRaw = customerInfo.getPopIssueDate();
        String datePart = null;
        if (popIssueDateRaw != null) {
            datePart = AppUtils.getDatePart(popIssueDateRaw);
        }
        dateReleaseEdit.setText(AppUtils.nullToSpace(datePart));

        placeReleaseEdit.setText(AppUtils.nullToSpace(customerInfo.getPopIssuePlace()));
        taxCodeEdit.setText(AppUtils.nullToSpace(customerInfo.getTin()));
        phoneEdit.setText(AppUtils.nullToSpace(customerInfo.getTelFax()));
        transactionEmailEdit.setText(AppUtils.nullToSpace(customerInfo.getEmail()));
        // The stored province and district go in as plain text; provinceIndex and districtIndex
        // stay -1, so picking a district still requires a province pick first.
        provinceEdit.setText(AppUtils.nullToSpace(customerInfo.getProvince()));
        districtEdit.setText(AppUtils.nullToSpace(customerInfo.getDistrict()));
        wardEdit.setText(AppUtils.nullToSpace(customerInfo.getPrecinct()));
        // Setting the ward above already rebuilt the full address through its watcher, so the
        // stored address has to be set after it to win.
        fullAddressEdit.setText(AppUtils.nullToSpace(customerInfo.getAddress()));
        organizationEdit.setText(AppUtils.nullToSpace(customerInfo.getOgranization()));
        contactPersonEdit.setText(AppUtils.nullToSpace(customerInfo.getContactName()));
        contactTitleEdit.setText(AppUtils.nullToSpace(customerInfo.getContactTitle()));
        contactPhoneEdit.setText(AppUtils.nullToSpace(customerInfo.getContactPhone()));
        contactEmailEdit.setText(AppUtils.nullToSpace(customerInfo.getContactEmail()));

        // Hint color and read-only
        if (comeFrom == 1) {
            applyTextColor(R.color.text_hint_color);
        }
        // Locks only the typed fields; date, province and district are blocked through readOnly in
        // the click handlers.
        setFieldsEditable(false);
    }

    /**
     * Collects form data into a new {@link CustomerInfo} instance.
     * If {@link #readOnly} is true, returns the original object unchanged.
     */
    public CustomerInfo collectCustomerInfo() {
        // In read-only mode the object passed in is returned as is, not a copy, so edits to it
        // affect the caller's object.
        CustomerInfo info = new CustomerInfo();
        if (readOnly) {
            info = customerInfo;
        } else {
            info.setName(customerNameEdit.getText().toString().trim());
            info.setBusPermitNo(gpkdEdit.getText().toString().trim());
            // The date is taken from formattedDate, not the field text, so a date shown by
            // fillFormFromCustomerInfo and never re-picked gives null here.
            info.setPopIssueDateStr(formattedDate);
            info.setTin(taxCodeEdit.getText().toString().trim());
            info.setTelFax(phoneEdit.getText().toString().trim());
            info.setEmail(transactionEmailEdit.getText().toString().trim());
            // The field shows "code - name" from the dialog, so only the part before the first "-"
            // is kept, for example "AB - Some Name" becomes "AB"; district text is split the same
            // way.
            info.setProvince(provinceEdit.getText().toString().split("-")[0].trim());
            info.setDistrict(districtEdit.getText().toString().split("-")[0].trim());
            info.setPrecinct(wardEdit.getText().toString().trim());
            info.setAddress(fullAddressEdit.getText().toString().trim());
            info.setOgranization(organizationEdit.getText().toString().trim());
            info.setContactName(contactPersonEdit.getText().toString().trim());
            info.setContactEmail(contactEmailEdit.getText().toString().trim());
            info.setContactTitle(contactTitleEdit.getText().toString().trim());
            info.setContactPhone(contactPhoneEdit.getText().toString().trim());
            info.setPopIssuePlace(placeReleaseEdit.getText().toString().trim());
        }
        return info;
    }

    /** Clears all fields, applies black color, and enables editing. */
    public void clearForm() {
        // Fields locked by setFieldsEditable need their input type, click and long click back,
        // with phone fields now given a phone keyboard.
        if (readOnly) {
            int emailType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            unlockField(customerNameEdit, InputType.TYPE_CLASS_TEXT);
            unlockField(gpkdEdit, InputType.TYPE_CLASS_TEXT);
            unlockField(placeReleaseEdit, InputType.TYPE_CLASS_TEXT);
            unlockField(taxCodeEdit, InputType.TYPE_CLASS_NUMBER);
            unlockField(phoneEdit, InputType.TYPE_CLASS_PHONE);
            unlockField(transactionEmailEdit, emailType);
            unlockField(wardEdit, InputType.TYPE_CLASS_TEXT);
            unlockField(organizationEdit, InputType.TYPE_CLASS_TEXT);
            unlockField(contactPersonEdit, InputType.TYPE_CLASS_TEXT);
            unlockField(contactTitleEdit, InputType.TYPE_CLASS_TEXT);
            unlockField(contactPhoneEdit, InputType.TYPE_CLASS_PHONE);
            unlockField(contactEmailEdit, emailType);
            // The date field and its icon were made unclickable in bindViews for read-only forms
            // and are enabled again here and at the end.
            dateReleaseEdit.setClickable(true);
            readOnly = false;
        }
        // Each setText("") fires the field's watcher, which clears its error because the text is
        // empty.
        customerNameEdit.setText("");
        gpkdEdit.setText("");
        dateReleaseEdit.setText("");
        placeReleaseEdit.setText("");
        taxCodeEdit.setText("");
        phoneEdit.setText("");
        transactionEmailEdit.setText("");
        provinceEdit.setText("");
        districtEdit.setText("");
        wardEdit.setText("");
        // Clearing the ward above rebuilt the full address from the selected indexes, so clearing
        // the full address must come after it.
        fullAddressEdit.setText("");
        organizationEdit.setText("");
        contactPersonEdit.setText("");
        contactTitleEdit.setText("");
        contactPhoneEdit.setText("");
        contactEmailEdit.setText("");
        // Restores touch focus for the typed fields, which unlockField alone does not do.
        setFieldsEditable(true);
        applyTextColor(R.color.mainBlack);  // black text resource
        datePickerIcon.setClickable(true);
    }

    // ------------------------------------------------------------------
    // Click listeners
    // ------------------------------------------------------------------

    @Override
    public void onClick(View view) {
        // Ids are resource ids used as switch cases, which requires them to be compile-time
        // constants in this module.
        switch (view.getId()) {
            case R.id.icon_date_picker:
            case R.id.date_release:
                // The picker starts on the last date held in calendar, today's date on first use.
                new DatePickerDialog(activity, dateSetListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.province:
                // Set before the read-only check, so even a tap on a locked form counts as having
                // tapped the province.
                provinceClicked = true;
                if (!readOnly) {
                    // provinceNames is null or empty when the province request failed, did not run
                    // or has not answered yet, and the user is asked to retry.
                    if (provinceNames != null && provinceNames.size() > 0) {
                        ProvinceSelectDialog provinceDialog = ProvinceSelectDialog
                                .newInstance(provinceNames, this, 1);
                        provinceDialog.show(getParentFragmentManager(), null);
                    } else {
                        Toast.makeText(activity, getResources()
                                .getString(R.string.there_is_error_retry), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.district:
                // The Handler is made on the main thread inside the click handler, so the check
                // runs on that thread 300 ms later and sees province state as it is then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!readOnly) {
                            // Both a prior province tap and non-empty province text are needed;
                            // otherwise the error is put on the province field, not on the
                            // district.
                            if (provinceClicked && !TextUtils.isEmpty(provinceEdit.getText().toString())) {
                                if (districtNames != null && districtNames.size() > 0) {
                                    ProvinceSelectDialog districtDialog = ProvinceSelectDialog
                                            .newInstance(districtNames, CustomerInfoFragment.this, 2);
                                    districtDialog.show(getParentFragmentManager(), null);
                                } else {
                                    AppUtils.showLongToast(activity, R.string.there_is_error_retry);
                                }
                            } else {
                                provinceLayout.setErrorEnabled(true);
                                provinceLayout.setError(getString(R.string.enter_province_first));
                            }
                        }
                    }
                }, 300);
                break;
        }
    }

    // ------------------------------------------------------------------
    // Validation methods
    // ------------------------------------------------------------------

    /**
     * Validates all required fields and returns true only if every check passes.
     * Stops as soon as a single validation fails.
     */
    public boolean validateForm() {
        // Starts false so a thrown exception makes the whole form invalid.
        boolean result = false;
        try {
            // The && chain stops at the first failure, so only that field shows an error and gets
            // the keyboard; fields after it keep their old error state.
            result = validateCustomerName()
                    && validateGpkd()
                    && validateDateRelease()
                    && validatePlaceRelease()
                    && validateTaxCode()
                    && validatePhone()
                    && validateTransactionEmail()
                    && validateProvince()
                    && validateDistrict()
                    && validateContactPerson()
                    && validateContactTitle()
                    && validateContactPhone()
                    && validateContactEmail();
        } catch (Exception ex) {
            // A failure inside a check is logged and a retry toast shown instead of crashing the
            // caller; a second failure while showing the toast is logged too.
            Log.i("mBCCS_CME", "Ex: " + ex);
            try {
                AppUtils.showLongToast(activity, R.string.there_is_error_retry);
            } catch (Exception ex2) {
                Log.i("mBCCS_CME", "Ex: " + ex2);
            }
        }
        return result;
    }

    public final boolean validateCustomerName() {
        // Each validator follows the same pattern: in read-only mode pass, otherwise set the
        // layout error and open the keyboard on the field and return false, or turn the error off
        // and return true.
        if (!readOnly) {
            if (customerNameEdit.getText().toString().trim().isEmpty()) {
                customerNameLayout.setError(getString(R.string.enter_customer_name));
                AppUtils.showKeyboard(customerNameEdit, getActivity());
                return false;
            }
            customerNameLayout.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateGpkd() {
        String gpkdText = gpkdEdit.getText().toString().trim();
        if (!readOnly) {
            // Empty and badly formed document text get different messages; the format rule is in
            // AppUtils.isValidDocumentText.
            if (gpkdText.isEmpty()) {
                gpkdLayout.setError(getString(R.string.enter_gpkd));
                AppUtils.showKeyboard(gpkdEdit, getActivity());
                return false;
            } else if (!AppUtils.isValidDocumentText(gpkdText)) {
                gpkdLayout.setError(getString(R.string.qpkd_error));
                AppUtils.showKeyboard(gpkdEdit, getActivity());
                return false;
            } else {
                gpkdLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    public final boolean validateDateRelease() {
        if (!readOnly) {
            // The date text is set by updateDateField, so only its presence is checked here, not
            // its format.
            if (dateReleaseEdit.getText().toString().trim().isEmpty()) {
                dateReleaseLayout.setError(getString(R.string.enter_date_release_gpkd));
                AppUtils.showKeyboard(dateReleaseEdit, getActivity());
                return false;
            }
            dateReleaseLayout.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validatePlaceRelease() {
        if (!readOnly) {
            if (placeReleaseEdit.getText().toString().trim().isEmpty()) {
                placeReleaseLayout.setError(getString(R.string.enter_address_release));
                AppUtils.showKeyboard(placeReleaseEdit, getActivity());
                return false;
            }
            placeReleaseLayout.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateTaxCode() {
        if (!readOnly) {
            String taxCode = taxCodeEdit.getText().toString().trim();
            try {
                // Empty and invalid codes share one branch so the keyboard is opened once, but get
                // different messages.
                if (taxCode.isEmpty() || !AppUtils.isValidTaxCode(taxCode)) {
                    if (taxCode.isEmpty()) {
                        taxCodeLayout.setError(getString(R.string.enter_tax_code));
                    } else {
                        taxCodeLayout.setError(getString(R.string.error_tax_code));
                    }
                    AppUtils.showKeyboard(taxCodeEdit, getActivity());
                    return false;
                }
                taxCodeLayout.setErrorEnabled(false);
            } catch (Exception ex) {
                Log.i("mBCCS_CME", "Ex: " + ex);
                // If the tax code check throws, the field counts as invalid with no error message
                // shown.
                return false;
            }
        }
        return true;
    }

    public final boolean validatePhone() {
        if (!readOnly) {
            String phone = phoneEdit.getText().toString().trim();
            // Empty and invalid phone numbers share the same message.
            if (phone.isEmpty() || !AppUtils.isValidPhone(phone)) {
                phoneLayout.setError(getString(R.string.err_phone));
                AppUtils.showKeyboard(phoneEdit, getActivity());
                return false;
            }
            phoneLayout.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateTransactionEmail() {
        if (!readOnly) {
            String email = transactionEmailEdit.getText().toString().trim();
            // Empty and invalid emails get separate messages, the same as validateContactEmail
            // does.
            if (email.isEmpty() || !AppUtils.isValidEmail(email)) {
                if (email.isEmpty()) {
                    transactionEmailLayout.setError(getString(R.string.enter_transaction_email));
                } else {
                    transactionEmailLayout.setError(getString(R.string.err_msg_email));
                }
                AppUtils.showKeyboard(transactionEmailEdit, getActivity());
                return false;
            }
            transactionEmailLayout.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateProvince() {
        if (!readOnly) {
            // Only presence is checked; the province text may come from the dialog or from a
            // stored CustomerInfo.
            if (provinceEdit.getText().toString().trim().isEmpty()) {
                provinceLayout.setError(getString(R.string.enter_province));
                AppUtils.showKeyboard(provinceEdit, getActivity());
                return false;
            }
            provinceLayout.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateDistrict() {
        if (!readOnly) {
            if (districtEdit.getText().toString().trim().isEmpty()) {
                districtLayout.setError(getString(R.string.enter_district));
                AppUtils.showKeyboard(districtEdit, getActivity());
                return false;
            }
            districtLayout.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateContactPerson() {
        if (!readOnly) {
            if (contactPersonEdit.getText().toString().trim().isEmpty()) {
                contactPersonLayout.setError(getString(R.string.enter_contact_person));
                AppUtils.showKeyboard(contactPersonEdit, getActivity());
                return false;
            }
            contactPersonLayout.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateContactTitle() {
        if (!readOnly) {
            if (contactTitleEdit.getText().toString().trim().isEmpty()) {
                contactTitleLayout.setError(getString(R.string.enter_contact_title));
                AppUtils.showKeyboard(contactTitleEdit, getActivity());
                return false;
            }
            contactTitleLayout.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateContactPhone() {
        if (!readOnly) {
            String contactPhone = contactPhoneEdit.getText().toString().trim();
            // Uses the same phone rule and message as the customer phone.
            if (contactPhone.isEmpty() || !AppUtils.isValidPhone(contactPhone)) {
                contactPhoneLayout.setError(getString(R.string.err_phone));
                AppUtils.showKeyboard(contactPhoneEdit, getActivity());
                return false;
            }
            contactPhoneLayout.setErrorEnabled(false);
        }
        return true;
    }

    public final boolean validateContactEmail() {
        if (!readOnly) {
            String contactEmail = contactEmailEdit.getText().toString().trim();
            if (contactEmail.isEmpty() || !AppUtils.isValidEmail(contactEmail)) {
                if (contactEmail.isEmpty()) {
                    contactEmailLayout.setError(getString(R.string.enter_contact_email));
                } else {
                    contactEmailLayout.setError(getString(R.string.err_msg_email));
                }
                AppUtils.showKeyboard(contactEmailEdit, getActivity());
                return false;
            }
            contactEmailLayout.setErrorEnabled(false);
        }
        return true;
    }

    // ------------------------------------------------------------------
    // Format checks run when an optional field loses focus
    // ------------------------------------------------------------------

    public final void updateContactEmailError() {
        // Unlike validateContactEmail, an empty value counts as fine here, so leaving a field
        // blank on focus loss shows no error; the four update methods share this rule.
        String contactEmail = contactEmailEdit.getText().toString().trim();
        if (!contactEmail.isEmpty() && !AppUtils.isValidEmail(contactEmail)) {
            contactEmailLayout.setError(getString(R.string.err_msg_email));
        } else {
            contactEmailLayout.setErrorEnabled(false);
        }
    }

    public final void updateContactPhoneError() {
        String contactPhone = contactPhoneEdit.getText().toString().trim();
        // Only sets or clears the error and never moves focus, because it runs as focus leaves the
        // field.
        if (!contactPhone.isEmpty() && !AppUtils.isValidPhone(contactPhone)) {
            contactPhoneLayout.setError(getString(R.string.err_phone));
        } else {
            contactPhoneLayout.setErrorEnabled(false);
        }
    }

    public final void updatePhoneError() {
        String phone = phoneEdit.getText().toString().trim();
        if (!phone.isEmpty() && !AppUtils.isValidPhone(phone)) {
            phoneLayout.setError(getString(R.string.err_phone));
        } else {
            phoneLayout.setErrorEnabled(false);
        }
    }

    public final void updateTransactionEmailError() {
        String email = transactionEmailEdit.getText().toString().trim();
        if (!email.isEmpty() && !AppUtils.isValidEmail(email)) {
            transactionEmailLayout.setError(getString(R.string.err_msg_email));
        } else {
            transactionEmailLayout.setErrorEnabled(false);
        }
    }

    // ------------------------------------------------------------------
    // TextWatcher implementation
    // ------------------------------------------------------------------

    public class FieldTextWatcher implements TextWatcher {
        /**
         * The field this watcher was attached to; its id selects the branch in afterTextChanged.
         */
        public View targetView;

        public FieldTextWatcher(View view) {
            targetView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Re-validates a changed field when it is non-empty and clears its error
         * otherwise; phone and email fields only clear the error once valid.
         * Editing the ward rebuilds the full address.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String fullAddress;
            // For most required fields a non-empty value means the validator only clears the
            // error; gpkd and tax code may instead set a format error and re-open the keyboard
            // while the user types.
            switch (targetView.getId()) {
                case R.id.customer_name:
                    String customerName = customerNameEdit.getText().toString().trim();
                    if (!customerName.isEmpty()) {
                        validateCustomerName();
                    } else {
                        customerNameLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.gpkd_ed:
                    String gpkd = gpkdEdit.getText().toString().trim();
                    if (!gpkd.isEmpty()) {
                        validateGpkd();
                    } else {
                        gpkdLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.date_release:
                    String dateRelease = dateReleaseEdit.getText().toString().trim();
                    if (!dateRelease.isEmpty()) {
                        validateDateRelease();
                    } else {
                        dateReleaseLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.place_release:
                    String placeRelease = placeReleaseEdit.getText().toString().trim();
                    if (!placeRelease.isEmpty()) {
                        validatePlaceRelease();
                    } else {
                        placeReleaseLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.tax_code:
                    String taxCode = taxCodeEdit.getText().toString().trim();
                    if (!taxCode.isEmpty()) {
                        validateTaxCode();
                    } else {
                        taxCodeLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.cus_phone_number:
                    String phone = phoneEdit.getText().toString().trim();
                    // Phone and email fields only lose their error here once empty or valid; a bad
                    // format is reported on focus loss instead.
                    if (phone.isEmpty() || AppUtils.isValidPhone(phone)) {
                        phoneLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.transaction_email:
                    String txEmail = transactionEmailEdit.getText().toString().trim();
                    if (txEmail.isEmpty() || AppUtils.isValidEmail(txEmail)) {
                        transactionEmailLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.province:
                    String province = provinceEdit.getText().toString().trim();
                    if (!province.isEmpty()) {
                        validateProvince();
                    } else {
                        provinceLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.district:
                    String district = districtEdit.getText().toString().trim();
                    if (!district.isEmpty()) {
                        validateDistrict();
                    } else {
                        districtLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.ward:
                    // The ward is read untrimmed, so spaces alone still count as a ward.
                    String ward = wardEdit.getText().toString();
                    String provincePart = "";
                    String districtPart = "";
                    try {
                        // Before both a province and a district are chosen an index is -1 and get
                        // throws; the catch leaves the missing parts empty. A province alone fills
                        // provincePart before the district lookup fails.
                        provincePart = provinces.get(provinceIndex).getFullName();
                        districtPart = districts.get(districtIndex).getName();
                    } catch (Exception ex) {
                        Log.i("mBCCS_CME", "Ex: " + ex);
                    }
                    // Empty parts are left out along with their separator, for example ward "W1",
                    // district "D", province "P" gives "W1 - D - P", and ward "W1" with no
                    // selections gives just "W1".
                    if (!TextUtils.isEmpty(ward)) {
                        fullAddress = ward
                                + (districtPart.isEmpty() ? "" : " - " + districtPart)
                                + (provincePart.isEmpty() ? "" : " - " + provincePart);
                    } else {
                        // With an empty ward the separator is written regardless, so with no
                        // selections the full address becomes " - ".
                        fullAddress = districtPart + " - " + provincePart;
                    }
                    fullAddressEdit.setText(fullAddress);
                    break;
                case R.id.contact_person:
                    String contactPerson = contactPersonEdit.getText().toString().trim();
                    if (!contactPerson.isEmpty()) {
                        validateContactPerson();
                    } else {
                        contactPersonLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.contact_title:
                    String contactTitle = contactTitleEdit.getText().toString().trim();
                    if (!contactTitle.isEmpty()) {
                        validateContactTitle();
                    } else {
                        contactTitleLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.contact_phone:
                    String contactPhone = contactPhoneEdit.getText().toString().trim();
                    if (contactPhone.isEmpty() || AppUtils.isValidPhone(contactPhone)) {
                        contactPhoneLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.contact_email:
                    String contactEmail = contactEmailEdit.getText().toString().trim();
                    if (contactEmail.isEmpty() || AppUtils.isValidEmail(contactEmail)) {
                        contactEmailLayout.setErrorEnabled(false);
                    }
                    break;
            }
        }
    }

    /**
     * FocusChangeListener that validates fields when focus is lost.
     */
    public class FocusChangeWatcher implements View.OnFocusChangeListener {
        public FocusChangeWatcher() {
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only losing focus triggers a check, and only the four phone and email ids have a
            // case; other ids fall through with no effect.
            if (!hasFocus) {
                switch (v.getId()) {
                    case R.id.cus_phone_number:
                        updatePhoneError();
                        break;
                    case R.id.transaction_email:
                        updateTransactionEmailError();
                        break;
                    case R.id.contact_phone:
                        updateContactPhoneError();
                        break;
                    case R.id.contact_email:
                        updateContactEmailError();
                        break;
                }
            }
        }
    }

    // ------------------------------------------------------------------
    // Date picker callback
    // ------------------------------------------------------------------

    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The calendar takes the picked date even when it is later rejected as in the future,
            // so the next picker opens on it.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateField();
        }
    };

    /**
     * Shows the picked date unless it lies in the future, and keeps it
     * in the request format in {@link #formattedDate}.
     */
    public final void updateDateField() {
        // Holds the current time to compare the picked date against.
        Calendar tempCal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(
                AppUtils.getDateFormatPattern(), Locale.US);

        // A later date than now is rejected with an error and the field text is left unchanged; a
        // date of today passes, because the picked date keeps the time of day the calendar already
        // had.
        if (tempCal.getTimeInMillis() < calendar.getTimeInMillis()) {
            dateReleaseLayout.setError(getString(R.string.error_date_release_gpkd));
        } else {
            // Setting the text fires the date watcher, and the error is turned off right after in
            // any case.
            dateReleaseEdit.setText(sdf.format(calendar.getTime()));
            dateReleaseLayout.setErrorEnabled(false);
            try {
                // The date-time pattern is the request format, separate from the display pattern
                // used for the field; a formatting failure only logs and leaves formattedDate as
                // it was.
                SimpleDateFormat formatter = new SimpleDateFormat(
                        AppUtils.getDateTimeFormatPattern(), Locale.US);
                formattedDate = formatter.format(calendar.getTime());
            } catch (Exception ex) {
                Log.i("mBCCS_CME", "Ex: " + ex);
            }
        }
    }

    // ------------------------------------------------------------------
    // Province / District dialog callback
    // ------------------------------------------------------------------

    @Override
    public void onSelected(int index, int type) {
        // The ward is read first because both branches rebuild the full address with it at the
        // front.
        String ward = wardEdit.getText().toString().trim();
        String provinceCode = null;

        if (type == 1) { // PROVINCE SELECTION
            if (provinceNames != null) {
                provinceEdit.setText(provinceNames.get(index));
                // Picking the same province again keeps the district and its list and makes no
                // request, and the loading view is never shown.
                if (index == provinceIndex) {
                    // đã chọn, không call ws
                    return;
                }
                // tỉnh khác ➠ reset district
                districtEdit.setText("");
                // A new province invalidates the district: the text and index are cleared, but
                // districtNames still holds the old list until the new response replaces it.
                districtIndex = -1;
                // Only ward and province are known now, for example ward "W1" and province "P"
                // give "W1 - P".
                String fullAddress = (ward.isEmpty() ? "" : ward + " - ")
                        + provinces.get(index).getFullName();
                fullAddressEdit.setText(fullAddress);
                provinceIndex = index;
                // The area code is what the district request is keyed on; it stays null when
                // provinceNames is null.
                provinceCode = provinces.get(index).getAreaCode();
            }
            try {
                if (listener != null) {
                    // The loading view shows while the district request runs. onMessage or
                    // onError hides it again, and so does the catch here if the call throws.
                    listener.showLoading();
                }
                new AsyncWebServiceClient(activity, this)
                        .getListDistrictByProvince(provinceCode, tokenId);
            } catch (Exception ex) {
                if (listener != null) {
                    listener.hideLoading();
                }
                Log.i("mBCCS_CME", "Ex: " + ex);
            }
        } else if (districtNames != null) { // DISTRICT SELECTION
            // A district is only offered after a province was picked, so provinceIndex points into
            // provinces below.
            districtIndex = index;
            districtLayout.setError(null);
            districtLayout.setErrorEnabled(false);
            districtEdit.setText(districtNames.get(index));
            // The full address is rebuilt from the list entries, not from the dialog text, giving
            // for example "W1 - D - P", or "D - P" when the ward is empty.
            String provinceName = provinces.get(provinceIndex).getFullName();
            String districtName = districts.get(index).getName();
            String fullAddress = (ward.isEmpty() ? "" : ward + " - ")
                    + districtName + " - " + provinceName;
            fullAddressEdit.setText(fullAddress);
        }
    }

    // ------------------------------------------------------------------
    // Asynchronous callbacks
    // ------------------------------------------------------------------

    @Override
    public void onMessage(String funcName, Object data) {
        // The response may arrive after the fragment was detached, and then nothing is touched.
        if (activity == null) return;
        if (!isAdded()) return;

        if (listener != null) {
            // This pairs with the showLoading call made before the request.
            listener.hideLoading();
        }

        // The service reports which call answered by name, and the two names are matched exactly
        // as written.
        if (funcName.equals("getlistProvince")) {
            ProvinceResponse response = (ProvinceResponse) data;
            if (response != null) {
                errorCode = response.getErrorCode();
                // ERR_AUTHEN ends the session: the dialog is shown and the list is left as it was,
                // and onConfirm later sends the user to login.
                if ("ERR_AUTHEN".equals(errorCode)) {
                    AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                    return;
                }
                // A null province list leaves provinceNames empty, so tapping the province field
                // shows the retry toast.
                provinces = response.getProvinceList();
                provinceNames = new ArrayList<>();
                if (provinces != null) {
                    for (int i = 0; i < provinces.size(); i++) {
                        Area province = provinces.get(i);
                        // The "code - name" format here is what collectCustomerInfo splits on "-"
                        // to recover the code.
                        String displayName = province.getAreaCode() + " - "
                                + province.getFullName();
                        provinceNames.add(displayName);
                    }
                }
            }
        } else if (funcName.equals("getlistDistricByProvince")) {
            DistrictResponse response = (DistrictResponse) data;
            if (response != null) {
                errorCode = response.getErrorCode();
                if ("ERR_AUTHEN".equals(errorCode)) {
                    AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                    return;
                }
                districts = response.getDistrictList();
                // A null district list leaves districtNames empty and shows a load error; the
                // district dialog then shows the retry toast.
                districtNames = new ArrayList<>();
                if (districts != null) {
                    for (int i = 0; i < districts.size(); i++) {
                        districtNames.add(districts.get(i).getDistrict() + " - "
                                + districts.get(i).getName());
                    }
                } else {
                    AppUtils.showLongToast(activity, R.string.load_district_error);
                }
            }
        }
    }

    @Override
    public void onError(Exception ex) {
        // Posted to the UI thread so hideLoading and the toast run on the main thread whichever
        // thread calls onError; if the fragment has no activity, only the log line runs.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.hideLoading();
                    }
                    AppUtils.showShortToast(getContext(),
                            getResources().getString(R.string.there_is_error_retry));
                }
            });
        }
        Log.i("mBCCS_CME", "Ex: " + ex);
    }

    @Override
    public void onConfirm() {
        // Only the session-end dialog shown in onMessage leads to login; it relies on errorCode
        // set by the response that opened it.
        if (errorCode.equals("ERR_AUTHEN")) {
            AppUtils.returnToLogin(getActivity());
        }
    }

    /**
     * Nothing is done on completion; loading is hidden in onMessage and onError.
     */
    @Override
    public void onComplete() {
    }

    // ------------------------------------------------------------------
    // Helper: set text color and editability
    // ------------------------------------------------------------------

    public final void applyTextColor(int colorRes) {
        // Applies to every field, including full address and the picker fields that
        // setFieldsEditable leaves alone.
        customerNameEdit.setTextColor(getResources().getColor(colorRes));
        gpkdEdit.setTextColor(getResources().getColor(colorRes));
        dateReleaseEdit.setTextColor(getResources().getColor(colorRes));
        placeReleaseEdit.setTextColor(getResources().getColor(colorRes));
        taxCodeEdit.setTextColor(getResources().getColor(colorRes));
        phoneEdit.setTextColor(getResources().getColor(colorRes));
        transactionEmailEdit.setTextColor(getResources().getColor(colorRes));
        provinceEdit.setTextColor(getResources().getColor(colorRes));
        districtEdit.setTextColor(getResources().getColor(colorRes));
        wardEdit.setTextColor(getResources().getColor(colorRes));
        fullAddressEdit.setTextColor(getResources().getColor(colorRes));
        organizationEdit.setTextColor(getResources().getColor(colorRes));
        contactPersonEdit.setTextColor(getResources().getColor(colorRes));
        contactTitleEdit.setTextColor(getResources().getColor(colorRes));
        contactPhoneEdit.setTextColor(getResources().getColor(colorRes));
        contactEmailEdit.setTextColor(getResources().getColor(colorRes));
    }

    public final void setFieldsEditable(boolean editable) {
        // Date, province, district and full address are left out because they are driven by clicks
        // and pickers, not typing.
        customerNameEdit.setFocusableInTouchMode(editable);
        gpkdEdit.setFocusableInTouchMode(editable);
        placeReleaseEdit.setFocusableInTouchMode(editable);
        taxCodeEdit.setFocusableInTouchMode(editable);
        phoneEdit.setFocusableInTouchMode(editable);
        transactionEmailEdit.setFocusableInTouchMode(editable);
        wardEdit.setFocusableInTouchMode(editable);
        organizationEdit.setFocusableInTouchMode(editable);
        contactPersonEdit.setFocusableInTouchMode(editable);
        contactTitleEdit.setFocusableInTouchMode(editable);
        contactPhoneEdit.setFocusableInTouchMode(editable);
        contactEmailEdit.setFocusableInTouchMode(editable);

        if (!editable) {
            // When locked, text can still be selected, but a null input type and key listener
            // stop typing.
            customerNameEdit.setTextIsSelectable(true);
            gpkdEdit.setTextIsSelectable(true);
            placeReleaseEdit.setTextIsSelectable(true);
            taxCodeEdit.setTextIsSelectable(true);
            phoneEdit.setTextIsSelectable(true);
            transactionEmailEdit.setTextIsSelectable(true);
            wardEdit.setTextIsSelectable(true);
            organizationEdit.setTextIsSelectable(true);
            contactPersonEdit.setTextIsSelectable(true);
            contactTitleEdit.setTextIsSelectable(true);
            contactPhoneEdit.setTextIsSelectable(true);
            contactEmailEdit.setTextIsSelectable(true);

            customerNameEdit.setInputType(InputType.TYPE_NULL);
            gpkdEdit.setInputType(InputType.TYPE_NULL);
            placeReleaseEdit.setInputType(InputType.TYPE_NULL);
            taxCodeEdit.setInputType(InputType.TYPE_NULL);
            phoneEdit.setInputType(InputType.TYPE_NULL);
            transactionEmailEdit.setInputType(InputType.TYPE_NULL);
            wardEdit.setInputType(InputType.TYPE_NULL);
            organizationEdit.setInputType(InputType.TYPE_NULL);
            contactPersonEdit.setInputType(InputType.TYPE_NULL);
            contactTitleEdit.setInputType(InputType.TYPE_NULL);
            contactPhoneEdit.setInputType(InputType.TYPE_NULL);
            contactEmailEdit.setInputType(InputType.TYPE_NULL);

            customerNameEdit.setKeyListener(null);
            gpkdEdit.setKeyListener(null);
            placeReleaseEdit.setKeyListener(null);
            taxCodeEdit.setKeyListener(null);
            phoneEdit.setKeyListener(null);
            transactionEmailEdit.setKeyListener(null);
            wardEdit.setKeyListener(null);
            organizationEdit.setKeyListener(null);
            contactPersonEdit.setKeyListener(null);
            contactTitleEdit.setKeyListener(null);
            contactPhoneEdit.setKeyListener(null);
            contactEmailEdit.setKeyListener(null);
        }
    }

    // ------------------------------------------------------------------
    // Setter for host activity lifecycle listener
    // ------------------------------------------------------------------
    public void setListener(LifecycleListener listener) {
        // Must be set before a province is picked for the loading view to show during the district
        // request.
        this.listener = listener;
    }

    /** Makes a field locked by setFieldsEditable(false) typeable again. */
    private void unlockField(EditText edit, int inputType) {
        // Setting the input type again is what brings typing back after setFieldsEditable(false)
        // cleared the key listener; click and long click are both turned back on.
        edit.setTextIsSelectable(false);
        edit.setInputType(inputType);
        edit.setClickable(true);
        edit.setLongClickable(true);
    }
}
