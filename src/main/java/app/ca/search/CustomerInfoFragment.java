/*
 * Shows one customer's details as a form with two customer types, "1" and "2", chosen by a
 * spinner, plus province and district pickers filled from web requests. handleArguments reads the
 * customer, an optional change request, a token, a comeFrom mode and an action, decides readOnly
 * and creates the AsyncWebServiceClient. initData then starts the province and district requests,
 * and setupViews binds the widgets, attaches edit listeners when the form is editable and calls
 * fillFields. Responses arrive in onMessage, which turns each area list into "code - name" strings
 * for ProvinceSelectDialog; the choice comes back in onSelected, which also rebuilds the full
 * address text. A host calls validateAll and then collectCustomerInfo to read the entries back
 * into a CustomerInfo, with the code split off the province and district text.
 */
package app.ca.search;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.ca.request.RequestChangeCustomerCa;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.ProvinceSelectDialog;
import app.einvoice.model.Area;
import app.einvoice.model.AreaInfo;
import app.einvoice.model.CustomerInfo;
import app.einvoice.model.DistrictResponse;
import app.einvoice.model.ProvinceResponse;
import app.net.response.BaseResponse;
import app.ui.callback.LifecycleListener;
import app.ui.callback.TextCallback;
import app.ui.fragment.BaseFragment;
import app.util.AppUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own callback for five sources: web results (onMessage, onError, onComplete), taps on
 * the province and district fields (onClick), picks from ProvinceSelectDialog (onSelected), the
 * session-end dialog (onConfirm) and the customer type spinner (onItemSelected).
 */
public class CustomerInfoFragment extends BaseFragment implements ResultCallback, View.OnClickListener, ProvinceSelectDialog.ProvinceSelectListener, NotifyMessageDialog.ConfirmListener, AdapterView.OnItemSelectedListener {

    /**
     * Wrappers that show the error text of the matching EditText; validators set an error on them
     * and clear it with setErrorEnabled(false).
     */
    private TextInputLayout inputCustomerName;
    private TextInputLayout inputGpkd;
    private TextInputLayout inputDateRelease;

    /**
     * Row holding the identity issue date; like dateReleaseView it opens the date picker and is
     * shown or hidden with its customer type.
     */
    private LinearLayout idNoDateView;
    private TextInputLayout inputIdNoDateRelease;
    private TextInputLayout inputIdNoPlaceRelease;
    private TextInputLayout inputTaxCode;
    private TextInputLayout inputCusPhoneNumber;
    private TextInputLayout inputTransactionEmail;
    private TextInputLayout inputProvince;
    private TextInputLayout inputDistrict;
    private TextInputLayout inputContactPerson;
    private TextInputLayout inputContactTitle;
    private TextInputLayout inputContactPhone;
    private TextInputLayout inputContactEmail;
    private TextInputLayout inputIdNo;
    private TextInputLayout inputCompany;
    private TextInputLayout inputUnit;
    private TextInputLayout inputDepartment;
    private TextInputLayout inputSubDepartment;


    /**
     * Fields filled by fillFields and read by collectCustomerInfo; most of them also get a
     * FieldTextWatcher when the form is editable.
     */
    private EditText customerName;
    private EditText gpkdEd;
    private EditText dateRelease;
    private EditText idNoPlaceRelease;
    private EditText taxCode;
    private EditText cusPhoneNumber;
    private EditText transactionEmail;
    private EditText province;
    private EditText district;
    private EditText ward;
    private EditText fullAddress;
    private EditText organization;
    private EditText contactPerson;
    private EditText contactTitle;
    private EditText contactPhone;
    private EditText contactEmail;
    private EditText idNo;
    private EditText idNoDateRelease;
    private EditText company;
    private EditText unit;
    private EditText department;
    private EditText subDepartment;
    /**
     * Row holding dateRelease; taps on it open the same picker as the field itself.
     */
    private LinearLayout dateReleaseView;
    /**
     * When checked, validateTaxCode passes without reading taxCode, so an empty tax code is
     * accepted.
     */
    private CheckBox tinCheckBox;

    /**
     * Labels used only by showChangedFields in mode 2, each made visible with the change request's
     * value for a field whose value differs from customerInfo.
     */
    private TextView customerNameChange;
    private TextView gpkdEdChange;
    private TextView dateReleaseChange;
    private TextView idNoDateReleaseChange;
    private TextView idNoPlaceReleaseChange;
    private TextView cusPhoneNumberChange;
    private TextView transactionEmailChange;
    private TextView provinceChange;
    private TextView districtChange;
    private TextView wardChange;
    private TextView fullAddressChange;
    private TextView organizationChange;
    private TextView contactPersonChange;
    private TextView contactTitleChange;
    private TextView contactPhoneChange;
    private TextView contactEmailChange;
    private TextView companyChange;
    private TextView unitChange;
    private TextView departmentChange;
    private TextView subDepartmentChange;

    /**
     * Holds two entries, personal at position 0 and organization at position 1; onItemSelected
     * maps position 0 to type "2" and position 1 to type "1".
     */
    private ArrayAdapter<String> custTypeAdapter;
    private Spinner custTypeSpinner;
    /**
     * Display lists built in onMessage in the same order as provinces and districts, so an index
     * from the dialog addresses both the text and the Area or AreaInfo behind it; they stay null
     * until a response arrives.
     */
    private ArrayList<String> provinceNames, districtNames;
    private ArrayList<Area> provinces;
    private ArrayList<AreaInfo> districts;
    /**
     * Indexes of the last province and district picked in the dialog, -1 when none; onSelected and
     * the ward watcher read provinces and districts at these indexes.
     */
    private int selectedProvinceIndex, selectedDistrictIndex;
    /**
     * Shared by both date pickers: it sets each dialog's start date and holds the last date picked
     * in either field, including one rejected as lying in the future.
     */
    private Calendar calendar;
    /**
     * Record passed in the arguments; when null, fillFields leaves the form empty.
     */
    private CustomerInfo customerInfo;
    /**
     * Mode code from the arguments; it chooses which lists initData loads, how readOnly is set,
     * how fillFields locks fields and which dates collectCustomerInfo writes.
     */
    private int comeFrom;
    /**
     * Optional; told the new type string each time the spinner selection changes.
     */
    private TextCallback customerTypeListener;
    /**
     * Either "1" or "2"; set from customerInfo in fillFields and from the spinner in
     * onItemSelected, and it picks the field set for visibility, validation and collection.
     */
    private String customerType;
    /**
     * Optional; its loader is shown while a district request runs and hidden on that response or
     * on an error.
     */
    private LifecycleListener progressHelper;
    /**
     * When true, no edit listeners are attached, every validator returns true and
     * collectCustomerInfo returns customerInfo untouched.
     */
    private boolean readOnly;
    /**
     * Optional; its values are compared with customerInfo only in mode 2.
     */
    private RequestChangeCustomerCa changeRequest;
    /**
     * Error code of the latest response, stored by onMessage and read by onConfirm to decide
     * whether to return to login.
     */
    private String responseCode;
    /**
     * Sent with every province and district request.
     */
    private String tokenId;
    private AsyncWebServiceClient presenter;
    /**
     * Picked dates in the date-time pattern, set only when the picker accepts a date that is not
     * in the future; collectCustomerInfo prefers them over the stored dates.
     */
    private String releaseDate, idNoReleaseDate;
    /**
     * Compared with "1", "3" and "4" to choose how fields are locked and how the record is
     * collected.
     */
    private String action;
    /**
     * In mode 4 a true value makes the form read-only whatever the status.
     */
    private boolean requestNotClose;

    /**
     * Needs presenter, tokenId, comeFrom, action and customerInfo from handleArguments, so that
     * method must have run first.
     */
    @Override
    public void initData() {
        calendar = Calendar.getInstance();
        provinces = new ArrayList<>();
        districts = new ArrayList<>();
        // No province or district chosen yet; onSelected compares a new pick with these indexes.
        selectedProvinceIndex = -1;
        selectedDistrictIndex = -1;
        // The order of these entries fixes the spinner positions that onItemSelected and
        // fillFields map to customer types.
        ArrayList<String> typeName = new ArrayList<>();
        typeName.add(getString(R.string.personal));
        typeName.add(getString(R.string.organization));
        custTypeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, typeName);
        custTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        try {
            // Modes 1, 5 and 4 with action "1" load provinces; the last two also load districts
            // for the customer's stored province, so the district picker has entries before any
            // province is picked. Other modes load nothing, and a province tap then shows the
            // retry toast.
            if (comeFrom == 1) {
                presenter.getListProvince(tokenId);
            } else if (comeFrom == 5) {
                presenter.getListProvince(tokenId);
                presenter.getListDistrictByProvince(customerInfo.getProvince(), tokenId);
            } else if (comeFrom == 4 && "1".equals(action)) {
                presenter.getListProvince(tokenId);
                presenter.getListDistrictByProvince(customerInfo.getProvince(), tokenId);
            }
        } catch (Exception e) {
            // A request that throws is only logged; provinceNames stays null and a province tap
            // shows the retry toast.
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_customer_ca_info;
    }

    /**
     * Binds every widget, wires listeners by mode and ends with fillFields, which needs all the
     * fields below to be found.
     */
    @Override
    public void setupViews(View view) {
        inputCustomerName = view.findViewById(R.id.input_customer_name);
        customerName = view.findViewById(R.id.customer_name);
        inputGpkd = view.findViewById(R.id.input_gpkd);
        gpkdEd = view.findViewById(R.id.gpkd_ed);
        dateReleaseView = view.findViewById(R.id.date_release_view);
        inputDateRelease = view.findViewById(R.id.input_date_release);
        dateRelease = view.findViewById(R.id.date_release);
        inputIdNoPlaceRelease = view.findViewById(R.id.input_id_no_place_release);
        idNoPlaceRelease = view.findViewById(R.id.id_no_place_release);
        inputTaxCode = view.findViewById(R.id.input_tax_code);
        taxCode = view.findViewById(R.id.tax_code);
        inputCusPhoneNumber = view.findViewById(R.id.input_cus_phone_number);
        cusPhoneNumber = view.findViewById(R.id.cus_phone_number);
        inputTransactionEmail = view.findViewById(R.id.input_transaction_email);
        transactionEmail = view.findViewById(R.id.transaction_email);
        inputProvince = view.findViewById(R.id.input_province);
        province = view.findViewById(R.id.province);
        inputDistrict = view.findViewById(R.id.input_district);
        district = view.findViewById(R.id.district);
        ward = view.findViewById(R.id.ward);
        fullAddress = view.findViewById(R.id.full_addess);
        organization = view.findViewById(R.id.organization);
        inputContactPerson = view.findViewById(R.id.input_contact_person);
        contactPerson = view.findViewById(R.id.contact_person);
        inputContactTitle = view.findViewById(R.id.input_contact_title);
        contactTitle = view.findViewById(R.id.contact_title);
        inputContactPhone = view.findViewById(R.id.input_contact_phone);
        contactPhone = view.findViewById(R.id.contact_phone);
        inputContactEmail = view.findViewById(R.id.input_contact_email);
        contactEmail = view.findViewById(R.id.contact_email);
        customerNameChange = view.findViewById(R.id.customer_name_change);
        gpkdEdChange = view.findViewById(R.id.gpkd_ed_change);
        dateReleaseChange = view.findViewById(R.id.date_release_change);
        idNoDateReleaseChange = view.findViewById(R.id.id_no_date_release_change);
        idNoPlaceReleaseChange = view.findViewById(R.id.id_no_place_release_change);

        provinceChange = view.findViewById(R.id.province_change);
        districtChange = view.findViewById(R.id.district_change);
        wardChange = view.findViewById(R.id.ward_change);
        fullAddressChange = view.findViewById(R.id.full_address_change);
        cusPhoneNumberChange = view.findViewById(R.id.cus_phone_number_change);
        transactionEmailChange = view.findViewById(R.id.transaction_email_change);
        organizationChange = view.findViewById(R.id.organization_change);
        companyChange = view.findViewById(R.id.company_change);
        unitChange = view.findViewById(R.id.unit_change);
        departmentChange = view.findViewById(R.id.department_change);
        subDepartmentChange = view.findViewById(R.id.subDepartment_change);
        contactPersonChange = view.findViewById(R.id.contact_person_change);
        contactTitleChange = view.findViewById(R.id.contact_title_change);
        contactPhoneChange = view.findViewById(R.id.contact_phone_change);
        contactEmailChange = view.findViewById(R.id.contact_email_change);

        inputIdNo = view.findViewById(R.id.input_id_no);
        idNo = view.findViewById(R.id.id_no);
        idNoDateView = view.findViewById(R.id.id_no_date_view);
        inputIdNoDateRelease = view.findViewById(R.id.input_id_no_date_release);
        idNoDateRelease = view.findViewById(R.id.id_no_date_release);
        inputCompany = view.findViewById(R.id.input_company);
        company = view.findViewById(R.id.company);
        inputUnit = view.findViewById(R.id.input_unit);
        unit = view.findViewById(R.id.unit);
        inputDepartment = view.findViewById(R.id.input_department);
        department = view.findViewById(R.id.department);
        inputSubDepartment = view.findViewById(R.id.input_subDepartment);
        subDepartment = view.findViewById(R.id.subDepartment);
        custTypeSpinner = view.findViewById(R.id.spinner_cust_type);
        // custTypeAdapter is built in initData, so that method must have run before this one.
        custTypeSpinner.setAdapter(custTypeAdapter);
        // The listener rewrites customerType from the spinner position, so the selection that
        // fillFields sets must agree with the stored type.
        custTypeSpinner.setOnItemSelectedListener(this);
        tinCheckBox = view.findViewById(R.id.checkbox_tin);
        // Keyboard types are set before the watchers are added and before fillFields puts text in.
        configureInputTypes();
        tinCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked means the tax code check is skipped, so any error on it is cleared;
                // unchecking runs the check at once, which can flag an empty or invalid tax code.
                if (b) {
                    inputTaxCode.setErrorEnabled(false);
                } else {
                    validateTaxCode();
                }
            }
        });
        ImageView icon_date_picker = view.findViewById(R.id.icon_date_picker);
        ImageView icon_id_no_date_picker = view.findViewById(R.id.icon_id_no_date_picker);
        // Click, text and focus listeners exist only in editable mode; a read-only form gets none,
        // so the pickers cannot open and no live checks run.
        if (!readOnly) {
            province.setOnClickListener(this);
            district.setOnClickListener(this);
            // Both the row and the EditText of each date open the picker; dateClickListener tells
            // the two dates apart by the tapped view's id.
            idNoDateView.setOnClickListener(dateClickListener);
            dateReleaseView.setOnClickListener(dateClickListener);
            dateRelease.setOnClickListener(dateClickListener);
            idNoDateRelease.setOnClickListener(dateClickListener);
            // One FieldTextWatcher per field, each switching on its own view id; fullAddress,
            // organization, company, unit, department and subDepartment get none.
            customerName.addTextChangedListener(new FieldTextWatcher(customerName));
            gpkdEd.addTextChangedListener(new FieldTextWatcher(gpkdEd));
            dateRelease.addTextChangedListener(new FieldTextWatcher(dateRelease));
            idNoPlaceRelease.addTextChangedListener(new FieldTextWatcher(idNoPlaceRelease));
            taxCode.addTextChangedListener(new FieldTextWatcher(taxCode));
            cusPhoneNumber.addTextChangedListener(new FieldTextWatcher(cusPhoneNumber));
            transactionEmail.addTextChangedListener(new FieldTextWatcher(transactionEmail));
            province.addTextChangedListener(new FieldTextWatcher(province));
            district.addTextChangedListener(new FieldTextWatcher(district));
            ward.addTextChangedListener(new FieldTextWatcher(ward));
            contactPerson.addTextChangedListener(new FieldTextWatcher(contactPerson));
            contactTitle.addTextChangedListener(new FieldTextWatcher(contactTitle));
            contactPhone.addTextChangedListener(new FieldTextWatcher(contactPhone));
            contactEmail.addTextChangedListener(new FieldTextWatcher(contactEmail));
            idNo.addTextChangedListener(new FieldTextWatcher(idNo));
            idNoDateRelease.addTextChangedListener(new FieldTextWatcher(idNoDateRelease));
            // Format checks on leaving the field, for the phones, the emails and idNo, whose text
            // watchers only ever clear errors.
            cusPhoneNumber.setOnFocusChangeListener(new FieldFocusListener());
            transactionEmail.setOnFocusChangeListener(new FieldFocusListener());
            contactPhone.setOnFocusChangeListener(new FieldFocusListener());
            contactEmail.setOnFocusChangeListener(new FieldFocusListener());
            idNo.setOnFocusChangeListener(new FieldFocusListener());
        } else {
            // In read-only mode the two date icons and tinCheckBox stop taking taps, so the tax
            // code check state cannot change.
            icon_date_picker.setClickable(false);
            icon_id_no_date_picker.setClickable(false);
            tinCheckBox.setClickable(false);
        }
        // Runs after the watchers are attached, so every setText in fillFields goes through
        // FieldTextWatcher: non-empty values are validated and the ward text rebuilds fullAddress.
        fillFields();
    }

    @Override
    public void initView(View view) {
    }

    /**
     * load thong tin cu khach hang va do du lieu update
     */
    private void fillFields() {
        // With no customer nothing is filled, the spinner stays enabled and its listener sets
        // customerType.
        if (customerInfo != null) {
            customerName.setText(AppUtils.nullToSpace(customerInfo.getName()));
            gpkdEd.setText(AppUtils.nullToSpace(customerInfo.getBusPermitNo()));
            String popIssueDate = customerInfo.getPopIssueDate();
            // Only the date part of a stored issue date is shown; a null date leaves the field as
            // it was.
            if (popIssueDate != null) {
                String dateRelease = AppUtils.getDatePart(popIssueDate);
                this.dateRelease.setText(AppUtils.nullToSpace(dateRelease));
            }
            String idNoIssueDate = customerInfo.getIdIssueDate();
            if (idNoIssueDate != null) {
                String idIssueDate = AppUtils.getDatePart(idNoIssueDate);
                this.idNoDateRelease.setText(AppUtils.nullToSpace(idIssueDate));
            }
            this.idNoPlaceRelease.setText(AppUtils.nullToSpace(customerInfo.getIdIssuePlace()));
            this.taxCode.setText(AppUtils.nullToSpace(customerInfo.getTin()));
            this.cusPhoneNumber.setText(AppUtils.nullToSpace(customerInfo.getTelFax()));
            this.transactionEmail.setText(AppUtils.nullToSpace(customerInfo.getEmail()));
            this.province.setText(AppUtils.nullToSpace(customerInfo.getProvince()));
            this.district.setText(AppUtils.nullToSpace(customerInfo.getDistrict()));
            this.ward.setText(AppUtils.nullToSpace(customerInfo.getPrecinct()));
            // Must stay after the ward line: in editable mode the ward watcher rebuilds
            // fullAddress from ward and the selected areas, and this line puts the stored address
            // back over that text.
            this.fullAddress.setText(AppUtils.nullToSpace(customerInfo.getAddress()));
            this.organization.setText(AppUtils.nullToSpace(customerInfo.getOgranization()));
            this.contactPerson.setText(AppUtils.nullToSpace(customerInfo.getContactName()));
            this.contactTitle.setText(AppUtils.nullToSpace(customerInfo.getContactTitle()));
            this.contactPhone.setText(AppUtils.nullToSpace(customerInfo.getContactPhone()));
            this.contactEmail.setText(AppUtils.nullToSpace(customerInfo.getContactEmail()));
            this.idNo.setText(AppUtils.nullToSpace(customerInfo.getIdNo()));
            this.company.setText(AppUtils.nullToSpace(customerInfo.getCompany()));
            this.unit.setText(AppUtils.nullToSpace(customerInfo.getUnit()));
            this.department.setText(AppUtils.nullToSpace(customerInfo.getDepartment()));
            this.subDepartment.setText(AppUtils.nullToSpace(customerInfo.getSubDepartment()));
            // The stored type drives visibility and the spinner, and the spinner is then disabled
            // so an existing customer's type cannot be switched.
            customerType = customerInfo.getCustType();
            updateFieldVisibility(customerType);
            // Type "1" selects position 1; any other value, null included, selects position 0,
            // which onItemSelected maps to type "2".
            custTypeSpinner.setSelection("1".equals(customerType) ? 1 : 0);
            custTypeSpinner.setEnabled(false);
            // Modes 1, 2 and 3 make every field non-editable; mode 1 also greys the text, and mode
            // 2 shows the change request's differing values beside the fields.
            if (comeFrom == 1 || comeFrom == 3 || comeFrom == 2) {
                setFieldsEditable(false);
                if (comeFrom == 1) {
                    setTextColorRes(R.color.text_hint_color);
                } else if (comeFrom == 2) {
                    showChangedFields();
                }
            } else if (comeFrom == 5) {
                lockFieldsForMode();
            } else if (comeFrom == 4) {
                if (readOnly) {
                    setFieldsEditable(false);
                }
                if ("3".equals(action) || "4".equals(action)) {
                    lockFieldsForMode();
                }
            }
        }
    }

    /**
     * hien thi nhung truong thong tin thay doi
     */
    private void showChangedFields() {
        // Without a change request nothing is marked. Each check shows the requested value beside
        // a field only when isFieldChanged reports a difference, so equal or both-blank pairs stay
        // hidden.
        if (changeRequest != null) {
            if (isFieldChanged(customerInfo.getName(), changeRequest.getName())) {
                customerNameChange.setVisibility(View.VISIBLE);
                customerNameChange.setText(changeRequest.getName());
            }
            if (isFieldChanged(customerInfo.getBusPermitNo(), changeRequest.getBusPermitNo())) {
                gpkdEdChange.setVisibility(View.VISIBLE);
                gpkdEdChange.setText(changeRequest.getBusPermitNo());
            }
            // Both issue dates pass through getDatePart before they are compared and shown.
            if (isFieldChanged(AppUtils.getDatePart(customerInfo.getPopIssueDate()), AppUtils.getDatePart(changeRequest.getPopIssueDate()))) {
                dateReleaseChange.setVisibility(View.VISIBLE);
                dateReleaseChange.setText(AppUtils.getDatePart(changeRequest.getPopIssueDate()));
            }
            if (isFieldChanged(customerInfo.getProvince(), changeRequest.getProvince())) {
                provinceChange.setVisibility(View.VISIBLE);
                provinceChange.setText(changeRequest.getProvince());
            }
            if (isFieldChanged(customerInfo.getDistrict(), changeRequest.getDistrict())) {
                districtChange.setVisibility(View.VISIBLE);
                districtChange.setText(changeRequest.getDistrict());
            }
            if (isFieldChanged(customerInfo.getPrecinct(), changeRequest.getPrecinct())) {
                wardChange.setVisibility(View.VISIBLE);
                wardChange.setText(changeRequest.getPrecinct());
            }
            if (isFieldChanged(customerInfo.getAddress(), changeRequest.getAddress())) {
                fullAddressChange.setVisibility(View.VISIBLE);
                fullAddressChange.setText(changeRequest.getAddress());
            }
            if (isFieldChanged(customerInfo.getTelFax(), changeRequest.getTelFax())) {
                cusPhoneNumberChange.setVisibility(View.VISIBLE);
                cusPhoneNumberChange.setText(changeRequest.getTelFax());
            }
            if (isFieldChanged(customerInfo.getEmail(), changeRequest.getEmail())) {
                transactionEmailChange.setVisibility(View.VISIBLE);
                transactionEmailChange.setText(changeRequest.getEmail());
            }
            if (isFieldChanged(customerInfo.getOgranization(), changeRequest.getOgranization())) {
                organizationChange.setVisibility(View.VISIBLE);
                organizationChange.setText(changeRequest.getOgranization());
            }
            if (isFieldChanged(customerInfo.getContactName(), changeRequest.getContactName())) {
                contactPersonChange.setVisibility(View.VISIBLE);
                contactPersonChange.setText(changeRequest.getContactName());
            }
            if (isFieldChanged(customerInfo.getContactEmail(), changeRequest.getContactEmail())) {
                contactEmailChange.setVisibility(View.VISIBLE);
                contactEmailChange.setText(changeRequest.getContactEmail());
            }
            if (isFieldChanged(customerInfo.getContactPhone(), changeRequest.getContactPhone())) {
                contactPhoneChange.setVisibility(View.VISIBLE);
                contactPhoneChange.setText(changeRequest.getContactPhone());
            }
            if (isFieldChanged(customerInfo.getContactTitle(), changeRequest.getContactTitle())) {
                contactTitleChange.setVisibility(View.VISIBLE);
                contactTitleChange.setText(changeRequest.getContactTitle());
            }
            // The identity and workplace fields belong to the non-"1" type, so they are compared
            // only for it; the identity issue date here is compared as stored, without
            // getDatePart.
            if (!customerType.equals("1")) {
                if (isFieldChanged(customerInfo.getIdIssueDate(), changeRequest.getIdIssueDate())) {
                    idNoDateReleaseChange.setVisibility(View.VISIBLE);
                    idNoDateReleaseChange.setText(changeRequest.getIdIssueDate());
                }
                if (isFieldChanged(customerInfo.getIdIssuePlace(), changeRequest.getIdIssuePlace())) {
                    idNoPlaceReleaseChange.setVisibility(View.VISIBLE);
                    idNoPlaceReleaseChange.setText(changeRequest.getIdIssuePlace());
                }
                if (isFieldChanged(customerInfo.getCompany(), changeRequest.getCompany())) {
                    companyChange.setVisibility(View.VISIBLE);
                    companyChange.setText(changeRequest.getCompany());
                }
                if (isFieldChanged(customerInfo.getUnit(), changeRequest.getUnit())) {
                    unitChange.setVisibility(View.VISIBLE);
                    unitChange.setText(changeRequest.getUnit());
                }
                if (isFieldChanged(customerInfo.getDepartment(), changeRequest.getDepartment())) {
                    departmentChange.setVisibility(View.VISIBLE);
                    departmentChange.setText(changeRequest.getDepartment());
                }
                if (isFieldChanged(customerInfo.getSubDepartment(), changeRequest.getSubDepartment())) {
                    subDepartmentChange.setVisibility(View.VISIBLE);
                    subDepartmentChange.setText(changeRequest.getSubDepartment());
                }
            }
        }
    }

    /**
     * So sanh gia tri cu va moi
     *
     * @param oldValue gia tri cu
     * @param newValue gia tri moi
     * @return <code>true</code> neu thay doi, <code>false</code> neu khong.
     */
    private boolean isFieldChanged(String oldValue, String newValue) {
        // Unchanged when both values are blank or the trimmed strings match. Examples: null and "
        // " give false; " A" and "A" give false; null and "A" give true; "A" and "B" give true.
        return !((AppUtils.isEmptyOrBlank(oldValue) && AppUtils.isEmptyOrBlank(newValue)) ||
                (oldValue != null && newValue != null && oldValue.trim().equals(newValue.trim())));
    }

    /**
     * Type "1" shows tax code, gpkd, the issue date row and tinCheckBox and hides the identity and
     * workplace fields; every other type does the reverse. Hidden fields keep their text, and
     * validateAll and collectCustomerInfo read only the set matching customerType.
     */
    private void updateFieldVisibility(String customerType) {
        if ("1".equals(customerType)) {
            inputIdNo.setVisibility(View.GONE);
            idNoDateView.setVisibility(View.GONE);
            inputIdNoPlaceRelease.setVisibility(View.GONE);
            inputCompany.setVisibility(View.GONE);
            inputUnit.setVisibility(View.GONE);
            inputDepartment.setVisibility(View.GONE);
            inputSubDepartment.setVisibility(View.GONE);
            inputTaxCode.setVisibility(View.VISIBLE);
            inputGpkd.setVisibility(View.VISIBLE);
            dateReleaseView.setVisibility(View.VISIBLE);
            tinCheckBox.setVisibility(View.VISIBLE);
        } else {
            inputTaxCode.setVisibility(View.GONE);
            inputGpkd.setVisibility(View.GONE);
            dateReleaseView.setVisibility(View.GONE);
            tinCheckBox.setVisibility(View.GONE);
            inputIdNo.setVisibility(View.VISIBLE);
            idNoDateView.setVisibility(View.VISIBLE);
            inputIdNoPlaceRelease.setVisibility(View.VISIBLE);
            inputCompany.setVisibility(View.VISIBLE);
            inputUnit.setVisibility(View.VISIBLE);
            inputDepartment.setVisibility(View.VISIBLE);
            inputSubDepartment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setRawInputType changes only the keyboard offered, not how the text is shown. Each field
     * here moves on with Next except contactEmail, which ends input with Done; taxCode gets a
     * numeric keyboard and the two emails an email keyboard.
     */
    private void configureInputTypes() {
        customerName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        customerName.setRawInputType(InputType.TYPE_CLASS_TEXT);
        gpkdEd.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        gpkdEd.setRawInputType(InputType.TYPE_CLASS_TEXT);
        idNoPlaceRelease.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        idNoPlaceRelease.setRawInputType(InputType.TYPE_CLASS_TEXT);
        taxCode.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        taxCode.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        ward.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ward.setRawInputType(InputType.TYPE_CLASS_TEXT);
        organization.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        organization.setRawInputType(InputType.TYPE_CLASS_TEXT);
        contactPerson.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        contactPerson.setRawInputType(InputType.TYPE_CLASS_TEXT);
        contactTitle.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        contactTitle.setRawInputType(InputType.TYPE_CLASS_TEXT);
        idNo.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        idNo.setRawInputType(InputType.TYPE_CLASS_TEXT);
        company.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        company.setRawInputType(InputType.TYPE_CLASS_TEXT);
        unit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        unit.setRawInputType(InputType.TYPE_CLASS_TEXT);
        department.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        department.setRawInputType(InputType.TYPE_CLASS_TEXT);
        subDepartment.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        subDepartment.setRawInputType(InputType.TYPE_CLASS_TEXT);

        transactionEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        transactionEmail.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        contactEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
        contactEmail.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /**
     * Empties every field for a new entry; in editable mode each setText fires the watchers, which
     * clear errors for empty text. setFieldsEditable(true) restores focus in touch mode, and the
     * date, province and district fields and the spinner take taps again.
     */
    public void clearFields() {
        customerName.setText("");
        gpkdEd.setText("");
        dateRelease.setText("");
        idNoPlaceRelease.setText("");
        taxCode.setText("");
        cusPhoneNumber.setText("");
        transactionEmail.setText("");
        province.setText("");
        district.setText("");
        ward.setText("");
        fullAddress.setText("");
        organization.setText("");
        contactPerson.setText("");
        contactTitle.setText("");
        contactPhone.setText("");
        contactEmail.setText("");
        idNo.setText("");
        idNoDateRelease.setText("");
        company.setText("");
        unit.setText("");
        department.setText("");
        subDepartment.setText("");
        setFieldsEditable(true);
        dateRelease.setClickable(true);
        idNoDateRelease.setClickable(true);
        province.setClickable(true);
        district.setClickable(true);
        custTypeSpinner.setEnabled(true);
    }

    /**
     * Lay thong tin khach hang nhap
     */
    public CustomerInfo collectCustomerInfo() {
        // Starts a fresh record, but the branches below can swap it for customerInfo itself, so
        // the caller may get back the same object that was passed in.
        CustomerInfo cusInfo = new CustomerInfo();
        // Read-only forms hand back the passed-in record without reading any field.
        if (readOnly) {
            cusInfo = customerInfo;
        } else {
            // Mode 4 with action "1" writes the form into customerInfo itself rather than into a
            // new record, and a record whose status is "1" is returned unchanged before any field
            // is read.
            if (comeFrom == 4 && action.equals("1")) {
                cusInfo = customerInfo;
                if ("1".equals(cusInfo.getStatus())) {
                    return cusInfo;
                }
            }
            cusInfo.setCustType(customerType);
            cusInfo.setName(customerName.getText().toString().trim());
            // Type "1" collects gpkd, issue date and tax code; the other type collects identity
            // number, its date and place, and the workplace fields, so the hidden type's fields
            // are never copied.
            if (customerType.equals("1")) {
                cusInfo.setBusPermitNo(gpkdEd.getText().toString().trim());
                // Mode 4 with action "1" keeps the stored date part unless a new date was picked;
                // mode 1 uses only the picked value, null when none was picked; any other mode
                // leaves the date unset.
                if (comeFrom == 4 && action.equals("1")) {
                    if ((releaseDate != null && !releaseDate.isEmpty())) {
                        cusInfo.setPopIssueDateStr(releaseDate);
                    } else {
                        cusInfo.setPopIssueDateStr(AppUtils.getDatePart(customerInfo.getPopIssueDate()));
                    }
                } else if (comeFrom == 1) {
                    cusInfo.setPopIssueDateStr(releaseDate);
                }
                cusInfo.setTin((taxCode.getText().toString().trim()));
            } else {
                // Same date rule as for type "1", applied to the identity issue date and
                // idNoReleaseDate.
                cusInfo.setIdNo((idNo.getText().toString().trim()));
                if (comeFrom == 4 && action.equals("1")) {
                    if ((idNoReleaseDate != null && !idNoReleaseDate.isEmpty())) {
                        cusInfo.setIdIssueDateStr(idNoReleaseDate);
                    } else {
                        cusInfo.setIdIssueDateStr(AppUtils.getDatePart(customerInfo.getIdIssueDate()));
                    }
                } else if (comeFrom == 1) {
                    cusInfo.setIdIssueDateStr(idNoReleaseDate);
                }
                cusInfo.setIdIssuePlace(idNoPlaceRelease.getText().toString().trim());
                cusInfo.setCompany((company.getText().toString().trim()));
                cusInfo.setUnit((unit.getText().toString().trim()));
                cusInfo.setDepartment((department.getText().toString().trim()));
                cusInfo.setSubDepartment((subDepartment.getText().toString().trim()));
            }
            cusInfo.setTelFax((cusPhoneNumber.getText().toString().trim()));
            cusInfo.setEmail((transactionEmail.getText().toString().trim()));
            // Province and district hold "code - name" text from the lists, and split keeps the
            // code, so "A1 - North" becomes "A1". Text with no hyphen, as filled from a stored
            // code, is kept whole after trimming.
            cusInfo.setProvince(province.getText().toString().split("-")[0].trim());
            cusInfo.setDistrict(district.getText().toString().split("-")[0].trim());
            cusInfo.setPrecinct((ward.getText().toString().trim()));
            cusInfo.setAddress((fullAddress.getText().toString().trim()));
            cusInfo.setOgranization((organization.getText().toString().trim()));
            cusInfo.setContactName((contactPerson.getText().toString().trim()));
            cusInfo.setContactEmail((contactEmail.getText().toString().trim()));
            cusInfo.setContactTitle((contactTitle.getText().toString().trim()));
            cusInfo.setContactPhone((contactPhone.getText().toString().trim()));
        }
        return cusInfo;
    }

    /**
     * True when the tax code must be checked; validateTaxCode returns early when this is false.
     */
    public boolean isTinUnchecked() {
        return !tinCheckBox.isChecked();
    }

    /**
     * Type 1 is a province pick and any other type a district pick, matching the codes passed to
     * ProvinceSelectDialog in onClick.
     */
    @Override
    public void onSelected(int position, int type) { //type = 1 : province; type = 2: district
        if (position < 0) return;
        // Ward text goes at the front of the rebuilt full address.
        String autoAddress = ward.getText().toString().trim();
        if (type == 1) {
            String provinceName = null;
            try {
                if (provinceNames != null) {
                    this.province.setText(provinceNames.get(position));
                    // Picking the current province again keeps the district and the address and
                    // sends no request.
                    if (position == selectedProvinceIndex) {
                        return;
                    }
                    // A new province voids the district, so its text and index are reset before
                    // the address is rebuilt from ward and province.
                    this.district.setText("");
                    selectedDistrictIndex = -1;
                    String fullAddress;
                    // Example: ward "W1" and province full name "P" give "W1 - P"; an empty ward
                    // gives just "P".
                    autoAddress += (autoAddress.isEmpty()) ? "" : " - ";
                    fullAddress = "";
                    // The area code, not the display text, is what the district request receives.
                    provinceName = provinces.get(position).getAreaCode();
                    fullAddress += provinces.get(position).getFullName();
                    this.fullAddress.setText(autoAddress + fullAddress);
                    selectedProvinceIndex = position;
                }
                // showLoading is called before the district request. hideLoading follows in onMessage on
                // the response or in onError.
                if (progressHelper != null) {
                    progressHelper.showLoading();
                }
                presenter.getListDistrictByProvince(provinceName, tokenId);
            } catch (Exception e) {
                // A request that throws reaches neither onMessage nor onError, so the loader is
                // hidden here.
                if (progressHelper != null) {
                    progressHelper.hideLoading();
                }
                Log.i("mBCCS_CME", "Ex: " + e);
            }
        } else {
            if (districtNames != null) {
                // Index kept for the ward watcher; picking a district also clears any
                // missing-district error.
                selectedDistrictIndex = position;
                inputDistrict.setError(null);
                inputDistrict.setErrorEnabled(false);

                this.district.setText(districtNames.get(position));
                // The province name comes from the selected index and stays empty when no province
                // was picked.
                String provinceName = "";
                if (selectedProvinceIndex >= 0) {
                    provinceName = provinces.get(selectedProvinceIndex).getFullName();
                }
                String districtName = districts.get(position).getName();
                autoAddress += (autoAddress.isEmpty()) ? "" : " - ";
                // Example: ward "W1", district "D" and province "P" give "W1 - D - P"; with no
                // ward the text is "D - P".
                fullAddress.setText(autoAddress + districtName + " - " + provinceName);
            }
        }
    }

    /**
     * Only an authentication error stored by onMessage sends the user back to login when the
     * session-end dialog is confirmed; any other confirm does nothing.
     */
    @Override
    public void onConfirm() {
        if ("ERR_AUTHEN".equals(responseCode)) {
            AppUtils.returnToLogin(getActivity());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 maps to "2" and position 1 to "1", the reverse of the list order; visibility
        // follows, and the host learns the new type through customerTypeListener.
        customerType = String.valueOf((i == 0) ? 2 : 1);
        updateFieldVisibility(customerType);
        if (customerTypeListener != null) {
            customerTypeListener.onText(customerType);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * validate thong tin nhap
     */
    public boolean validateAll() {
        // Defaults to false, so an exception inside any check makes the form invalid and shows the
        // retry toast.
        boolean isValid = false;
        try {
            if (!readOnly) {
                if ("1".equals(customerType)) {
                    // && stops at the first failing check, so only that field gets its error and
                    // the keyboard, and later fields are left as they were. Type "1" requires tax
                    // code, gpkd, issue date, customer phone and transaction email beyond the
                    // shared checks.
                    isValid = validateCustomerName() && validateTaxCode() && validateGpkd() && validateDateRelease()
                            && validateProvince() && validateDistrict() && validateCusPhoneNumber() && validateTransactionEmail()
                            && validateContactPerson() && validateContactTitle() && validateContactPhone() && validateContactEmail();
                } else {
                    // The other type requires identity number, its date and its place instead;
                    // customer phone and transaction email are not checked for it.
                    isValid = validateCustomerName() && validateIdNo() && validateIdNoDateRelease() && validateIdNoPlaceRelease()
                            && validateProvince() && validateDistrict() && validateContactPerson() && validateContactTitle()
                            && validateContactPhone() && validateContactEmail();
                }
            } else {
                isValid = true;
            }

        } catch (Exception ex) {
            Log.i("ex: ", String.valueOf(ex));
            AppUtils.showLongToast(activity, R.string.there_is_error_retry);
        }
        return isValid;
    }

    /**
     * Pattern of every validate method: read-only passes, a failure sets the error and opens the
     * keyboard on the field, and success clears the error. A null field counts as invalid with no
     * message.
     */
    private boolean validateCustomerName() {
        if (readOnly) return true;
        if (this.customerName == null) return false;
        String customerName = this.customerName.getText().toString().trim();
        if (customerName.isEmpty()) {
            inputCustomerName.setError(getString(R.string.enter_customer_name));
            AppUtils.showKeyboard(this.customerName, getActivity());
            return false;
        } else {
            inputCustomerName.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Empty text and text rejected by isValidDocumentText get different messages.
     */
    private boolean validateGpkd() {
        String gpkd = gpkdEd.getText().toString().trim();
        if (readOnly) return true;
        if (gpkd.isEmpty()) {
            inputGpkd.setError(getString(R.string.enter_gpkd));
            AppUtils.showKeyboard(gpkdEd, getActivity());
            return false;
        } else if (!AppUtils.isValidDocumentText(gpkd)) {
            inputGpkd.setError(getString(R.string.qpkd_error));
            AppUtils.showKeyboard(gpkdEd, getActivity());
            return false;
        } else inputGpkd.setErrorEnabled(false);
        return true;
    }

    /**
     * Only presence is checked here; the not-in-the-future rule lives in the date picker listener.
     */
    private boolean validateDateRelease() {
        if (readOnly) return true;
        String releaseDate = dateRelease.getText().toString().trim();
        if (releaseDate.isEmpty()) {
            inputDateRelease.setError(getString(R.string.enter_date_release_gpkd));
            AppUtils.showKeyboard(dateRelease, getActivity());
            return false;
        } else {
            inputDateRelease.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Empty and malformed numbers share the same err_phone message.
     */
    private boolean validateCusPhoneNumber() {
        if (readOnly) return true;

        String mobile = cusPhoneNumber.getText().toString().trim();
        if (mobile.isEmpty() || !AppUtils.isValidPhone(mobile)) {
            inputCusPhoneNumber.setError(getString(R.string.err_phone));
            AppUtils.showKeyboard(cusPhoneNumber, getActivity());
            return false;
        } else {
            inputCusPhoneNumber.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateTaxCode() {
        if (readOnly) return true;
        // A checked tinCheckBox skips the check entirely, so an empty tax code passes.
        if (!isTinUnchecked()) return true;
        String taxCode = this.taxCode.getText().toString().trim();
        try {
            // Empty text gets the enter message and a value rejected by isValidTaxCode gets the
            // format message.
            if (taxCode.isEmpty() || !AppUtils.isValidTaxCode(taxCode)) {
                if (taxCode.isEmpty()) {
                    inputTaxCode.setError(getString(R.string.enter_tax_code));
                } else {
                    inputTaxCode.setError(getString(R.string.error_tax_code));
                }
                AppUtils.showKeyboard(this.taxCode, getActivity());
                return false;
            } else {
                inputTaxCode.setErrorEnabled(false);
            }
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
            return false;
        }
        return true;
    }

    /**
     * Format is judged by isValidUsername; empty and malformed values get different messages.
     */
    private boolean validateIdNo() {
        if (readOnly) return true;
        String uuid = idNo.getText().toString().trim();

        if (uuid.isEmpty()) {
            inputIdNo.setError(getString(R.string.enter_id_no));
            AppUtils.showKeyboard(idNo, getActivity());
            return false;
        } else if (!AppUtils.isValidUsername(uuid)) {
            inputIdNo.setError(getString(R.string.requesent_id_error));
            AppUtils.showKeyboard(idNo, getActivity());
            return false;
        } else {
            inputIdNo.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Presence only; the date itself was checked against today when it was picked.
     */
    private boolean validateIdNoDateRelease() {
        if (readOnly) return true;
        String idNoDateRelease = this.idNoDateRelease.getText().toString().trim();
        if (idNoDateRelease.isEmpty()) {
            inputIdNoDateRelease.setError(getString(R.string.enter_date_release_id_no));
            AppUtils.showKeyboard(this.idNoDateRelease, getActivity());
            return false;
        } else {
            inputIdNoDateRelease.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Presence only, no format check.
     */
    private boolean validateIdNoPlaceRelease() {
        if (readOnly) return true;
        String idNoPlaceRelease = this.idNoPlaceRelease.getText().toString().trim();
        if (idNoPlaceRelease.isEmpty()) {
            inputIdNoPlaceRelease.setError(getString(R.string.enter_id_no_address_release));
            AppUtils.showKeyboard(this.idNoPlaceRelease, getActivity());
            return false;
        } else {
            inputIdNoPlaceRelease.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The field is filled by the picker, so only the presence of text is checked, not that it came
     * from the list.
     */
    private boolean validateProvince() {
        if (readOnly) return true;
        String province = this.province.getText().toString().trim();
        if (province.isEmpty()) {
            inputProvince.setError(getString(R.string.enter_province));
            AppUtils.showKeyboard(this.province, getActivity());
            return false;
        } else {
            inputProvince.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Presence only; onSelected also clears this error when a district is picked.
     */
    private boolean validateDistrict() {
        if (readOnly) return true;
        String district = this.district.getText().toString().trim();
        if (district.isEmpty()) {
            inputDistrict.setError(getString(R.string.enter_district));
            AppUtils.showKeyboard(this.district, getActivity());
            return false;
        } else {
            inputDistrict.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Presence only; contact person and contact title are required for both customer types.
     */
    private boolean validateContactPerson() {
        if (readOnly) return true;
        String boss = contactPerson.getText().toString().trim();
        if (boss.isEmpty()) {
            inputContactPerson.setError(getString(R.string.enter_contact_person));
            AppUtils.showKeyboard(contactPerson, getActivity());
            return false;
        } else {
            inputContactPerson.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateContactTitle() {
        if (readOnly) return true;
        String contactTitle = this.contactTitle.getText().toString().trim();
        if (contactTitle.isEmpty()) {
            inputContactTitle.setError(getString(R.string.enter_contact_title));
            AppUtils.showKeyboard(this.contactTitle, getActivity());
            return false;
        } else {
            inputContactTitle.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Empty and malformed numbers share the err_phone message, as for the customer phone.
     */
    private boolean validateContactPhone() {
        if (readOnly) return true;
        String contactPhone = this.contactPhone.getText().toString().trim();
        if (contactPhone.isEmpty() || !AppUtils.isValidPhone(contactPhone)) {
            inputContactPhone.setError(getString(R.string.err_phone));
            AppUtils.showKeyboard(this.contactPhone, getActivity());
            return false;
        } else {
            inputContactPhone.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Empty and malformed emails get different messages; isValidEmail decides the format.
     */
    private boolean validateContactEmail() {
        if (readOnly) return true;
        String contactEmail = this.contactEmail.getText().toString().trim();
        if (contactEmail.isEmpty() || !AppUtils.isValidEmail(contactEmail)) {
            if (contactEmail.isEmpty()) {
                inputContactEmail.setError(getString(R.string.enter_contact_email));
            } else {
                inputContactEmail.setError(getString(R.string.err_msg_email));
            }
            AppUtils.showKeyboard(this.contactEmail, getActivity());
            return false;
        } else {
            inputContactEmail.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Required only for type "1" through validateAll; the watcher and focus checks on this field
     * accept empty text.
     */
    private boolean validateTransactionEmail() {
        if (readOnly) return true;
        String transactionEmail = this.transactionEmail.getText().toString().trim();
        if (transactionEmail.isEmpty() || !AppUtils.isValidEmail(transactionEmail)) {
            if (transactionEmail.isEmpty()) {
                inputTransactionEmail.setError(getString(R.string.enter_transaction_email));
            } else {
                inputTransactionEmail.setError(getString(R.string.err_msg_email));
            }
            AppUtils.showKeyboard(this.transactionEmail, getActivity());
            return false;
        } else {
            inputTransactionEmail.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Handles taps on the province and district fields, which get this listener only in editable
     * mode.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.province:
                    // The picker opens only once the province list has loaded; until then, or
                    // after a failed load, a retry toast appears instead.
                    if (readOnly) return;
                    if (provinceNames != null && provinceNames.size() > 0) {
                        ProvinceSelectDialog.newInstance(provinceNames, CustomerInfoFragment.this, 1).show(getChildFragmentManager(), null);
                    } else {
                        Toast.makeText(activity, getResources().getString(R.string.there_is_error_retry), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.district:
                    // The district picker opens 200 ms later through a Handler on the current
                    // thread's looper; readOnly is read when the runnable runs, and the list shown
                    // is whatever the last district response left.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!readOnly) {
                                ProvinceSelectDialog.newInstance(districtNames, CustomerInfoFragment.this, 2).show(getChildFragmentManager(), null);
                            }
                        }
                    }, 200);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure while opening a picker is logged and the tap is dropped.
            Log.i("mBCCS_CME", "Exception: " + e);
        }
    }

    /**
     * date picker callback
     */
    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        // Opens a date picker for whichever date row or field was tapped and handles the chosen
        // date.
        @Override
        public void onClick(final View view) {
            // Display format for the field text; the value kept for saving uses the date-time
            // pattern further down.
            SimpleDateFormat dateFormat = new SimpleDateFormat(AppUtils.getDateFormatPattern(), Locale.US);
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // The current moment, compared with the picked date to reject future dates.
                    Calendar currentDate = Calendar.getInstance();
                    // calendar keeps its own time of day and takes only the picked year, month and
                    // day, and it changes even when the date is then rejected. Example: calendar
                    // created at 09:00, now 10:00, today picked: 09:00 today is before now, so the
                    // date is accepted.
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // view is the tapped row or EditText; both ids of one date share a branch.
                    switch (view.getId()) {
                        case R.id.date_release:
                        case R.id.date_release_view:
                            // A future date shows the error and leaves both the field text and its
                            // saved value unchanged.
                            if (currentDate.getTimeInMillis() < calendar.getTimeInMillis()) {
                                inputDateRelease.setError(getString(R.string.error_date_release_gpkd));
                            } else {
                                dateRelease.setText(dateFormat.format(calendar.getTime()));
                                inputDateRelease.setErrorEnabled(false);
                                try {
                                    // Saved copy in the date-time pattern; collectCustomerInfo
                                    // sends it instead of the display text.
                                    SimpleDateFormat formatter = new SimpleDateFormat(AppUtils.getDateTimeFormatPattern(), Locale.US);
                                    releaseDate = formatter.format(calendar.getTime());
                                } catch (Exception ex) {
                                    Log.i("mBCCS_CME", "Ex: " + ex);
                                }
                            }
                            break;
                        case R.id.id_no_date_release:
                        case R.id.id_no_date_view:
                            if (currentDate.getTimeInMillis() < calendar.getTimeInMillis()) {
                                inputIdNoDateRelease.setError(getString(R.string.error_date_release_id_no));
                            } else {
                                idNoDateRelease.setText(dateFormat.format(calendar.getTime()));
                                inputIdNoDateRelease.setErrorEnabled(false);
                                try {
                                    SimpleDateFormat formatter = new SimpleDateFormat(AppUtils.getDateTimeFormatPattern(), Locale.US);
                                    idNoReleaseDate = formatter.format(calendar.getTime());
                                } catch (Exception ex) {
                                    Log.i("mBCCS_CME", "Ex: " + ex);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

            // The dialog opens on calendar's date, which after any earlier pick is that date,
            // whichever field it was made for.
            DatePickerDialog datePicker = new DatePickerDialog(activity,
                    listener, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
            datePicker.show();
        }
    };


    //kiểm tra incident khi bị focus ra ngoài
    private class FieldFocusListener implements View.OnFocusChangeListener {
        /**
         * Only losing focus triggers a check; gaining focus does nothing.
         */
        @Override
        public void onFocusChange(View view, boolean b) {
            if (!b) {
                switch (view.getId()) {
                    case R.id.contact_email:
                        checkContactEmail();
                        break;
                    case R.id.contact_phone:
                        checkContactPhone();
                        break;
                    case R.id.cus_phone_number:
                        checkCusPhone();
                        break;
                    case R.id.transaction_email:
                        checkTransactionEmail();
                        break;
                    case R.id.id_no:
                        checkIdNo();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * check emai
     */
    private void checkTransactionEmail() {
        // Unlike validateTransactionEmail, empty text is accepted and clears the error, only a
        // malformed value is flagged, and no keyboard is opened.
        String transactionEmail = this.transactionEmail.getText().toString().trim();
        if (!transactionEmail.isEmpty()) {
            if (!AppUtils.isValidEmail(transactionEmail)) {
                inputTransactionEmail.setError(getString(R.string.err_msg_email));
            } else {
                inputTransactionEmail.setErrorEnabled(false);
            }
        } else {
            inputTransactionEmail.setErrorEnabled(false);
        }
    }

    /**
     * check phone number
     */
    private void checkCusPhone() {
        // Lenient check: empty passes and clears the error, a number isValidPhone rejects gets
        // err_phone.
        String cusPhone = this.cusPhoneNumber.getText().toString().trim();
        if (!cusPhone.isEmpty()) {
            if (!AppUtils.isValidPhone(cusPhone)) {
                inputCusPhoneNumber.setError(getString(R.string.err_phone));
            } else {
                inputCusPhoneNumber.setErrorEnabled(false);
            }
        } else {
            inputCusPhoneNumber.setErrorEnabled(false);
        }
    }

    /**
     * check IdNo
     */
    private void checkIdNo() {
        // Lenient check: empty passes, a value isValidUsername rejects gets the format error.
        String uuid = idNo.getText().toString().trim();
        if (!uuid.isEmpty()) {
            if (!AppUtils.isValidUsername(uuid)) {
                inputIdNo.setError(getString(R.string.requesent_id_error));
            } else {
                inputIdNo.setErrorEnabled(false);
            }
        } else {
            inputIdNo.setErrorEnabled(false);
        }
    }

    /**
     * check contact phone
     */
    private void checkContactPhone() {
        // Lenient check like checkCusPhone, applied to the contact phone.
        String contactPhone = this.contactPhone.getText().toString().trim();
        if (!contactPhone.isEmpty()) {
            if (!AppUtils.isValidPhone(contactPhone)) {
                inputContactPhone.setError(getString(R.string.err_phone));
            } else {
                inputContactPhone.setErrorEnabled(false);
            }
        } else {
            inputContactPhone.setErrorEnabled(false);
        }
    }

    /**
     * check contact email
     */
    private void checkContactEmail() {
        // Lenient check like checkTransactionEmail, applied to the contact email.
        String contactEmail = this.contactEmail.getText().toString().trim();
        if (!contactEmail.isEmpty()) {
            if (!AppUtils.isValidEmail(contactEmail)) {
                inputContactEmail.setError(getString(R.string.err_msg_email));
            } else {
                inputContactEmail.setErrorEnabled(false);
            }
        } else {
            inputContactEmail.setErrorEnabled(false);
        }
    }

    /**
     * Passing true only makes the fields focusable in touch mode again. Passing false also makes
     * the text selectable, sets input type TYPE_NULL and removes each key listener, so text can be
     * selected but not typed.
     */
    private void setFieldsEditable(boolean editable) {
        customerName.setFocusableInTouchMode(editable);
        gpkdEd.setFocusableInTouchMode(editable);
        idNoPlaceRelease.setFocusableInTouchMode(editable);
        taxCode.setFocusableInTouchMode(editable);
        cusPhoneNumber.setFocusableInTouchMode(editable);
        transactionEmail.setFocusableInTouchMode(editable);
        ward.setFocusableInTouchMode(editable);
        organization.setFocusableInTouchMode(editable);
        contactPerson.setFocusableInTouchMode(editable);
        contactTitle.setFocusableInTouchMode(editable);
        contactPhone.setFocusableInTouchMode(editable);
        contactEmail.setFocusableInTouchMode(editable);
        idNo.setFocusableInTouchMode(editable);
        idNoDateRelease.setFocusableInTouchMode(editable);
        company.setFocusableInTouchMode(editable);
        unit.setFocusableInTouchMode(editable);
        department.setFocusableInTouchMode(editable);
        subDepartment.setFocusableInTouchMode(editable);
        dateRelease.setFocusableInTouchMode(editable);
        province.setFocusableInTouchMode(editable);
        district.setFocusableInTouchMode(editable);
        fullAddress.setFocusableInTouchMode(editable);
        if (!editable) {
            customerName.setTextIsSelectable(true);
            gpkdEd.setTextIsSelectable(true);
            idNoPlaceRelease.setTextIsSelectable(true);
            taxCode.setTextIsSelectable(true);
            cusPhoneNumber.setTextIsSelectable(true);
            transactionEmail.setTextIsSelectable(true);
            ward.setTextIsSelectable(true);
            organization.setTextIsSelectable(true);
            contactPerson.setTextIsSelectable(true);
            contactTitle.setTextIsSelectable(true);
            contactPhone.setTextIsSelectable(true);
            contactEmail.setTextIsSelectable(true);
            idNo.setTextIsSelectable(true);
            idNoDateRelease.setTextIsSelectable(true);
            company.setTextIsSelectable(true);
            unit.setTextIsSelectable(true);
            department.setTextIsSelectable(true);
            subDepartment.setTextIsSelectable(true);
            dateRelease.setTextIsSelectable(true);
            province.setTextIsSelectable(true);
            district.setTextIsSelectable(true);
            fullAddress.setTextIsSelectable(true);
            customerName.setInputType(InputType.TYPE_NULL);
            gpkdEd.setInputType(InputType.TYPE_NULL);
            idNoPlaceRelease.setInputType(InputType.TYPE_NULL);
            taxCode.setInputType(InputType.TYPE_NULL);
            cusPhoneNumber.setInputType(InputType.TYPE_NULL);
            transactionEmail.setInputType(InputType.TYPE_NULL);
            ward.setInputType(InputType.TYPE_NULL);
            organization.setInputType(InputType.TYPE_NULL);
            contactPerson.setInputType(InputType.TYPE_NULL);
            contactTitle.setInputType(InputType.TYPE_NULL);
            contactPhone.setInputType(InputType.TYPE_NULL);
            contactEmail.setInputType(InputType.TYPE_NULL);
            idNo.setInputType(InputType.TYPE_NULL);
            idNoDateRelease.setInputType(InputType.TYPE_NULL);
            company.setInputType(InputType.TYPE_NULL);
            unit.setInputType(InputType.TYPE_NULL);
            department.setInputType(InputType.TYPE_NULL);
            subDepartment.setInputType(InputType.TYPE_NULL);
            dateRelease.setInputType(InputType.TYPE_NULL);
            province.setInputType(InputType.TYPE_NULL);
            district.setInputType(InputType.TYPE_NULL);
            fullAddress.setInputType(InputType.TYPE_NULL);
            customerName.setKeyListener(null);
            gpkdEd.setKeyListener(null);
            idNoPlaceRelease.setKeyListener(null);
            taxCode.setKeyListener(null);
            cusPhoneNumber.setKeyListener(null);
            transactionEmail.setKeyListener(null);
            ward.setKeyListener(null);
            organization.setKeyListener(null);
            contactPerson.setKeyListener(null);
            contactTitle.setKeyListener(null);
            contactPhone.setKeyListener(null);
            contactEmail.setKeyListener(null);
            idNo.setKeyListener(null);
            idNoDateRelease.setKeyListener(null);
            company.setKeyListener(null);
            unit.setKeyListener(null);
            department.setKeyListener(null);
            subDepartment.setKeyListener(null);
            dateRelease.setKeyListener(null);
            province.setKeyListener(null);
            district.setKeyListener(null);
            fullAddress.setKeyListener(null);
        }
    }

    /**
     * Set textcolor cho cac truong ve dau {color}
     */
    private void setTextColorRes(int color) {
        // Recolors sixteen fields; idNo, idNoDateRelease, company, unit, department and
        // subDepartment keep their color.
        customerName.setTextColor(getResources().getColor(color));
        gpkdEd.setTextColor(getResources().getColor(color));
        dateRelease.setTextColor(getResources().getColor(color));
        idNoPlaceRelease.setTextColor(getResources().getColor(color));
        taxCode.setTextColor(getResources().getColor(color));
        cusPhoneNumber.setTextColor(getResources().getColor(color));
        transactionEmail.setTextColor(getResources().getColor(color));
        province.setTextColor(getResources().getColor(color));
        district.setTextColor(getResources().getColor(color));
        ward.setTextColor(getResources().getColor(color));
        fullAddress.setTextColor(getResources().getColor(color));
        organization.setTextColor(getResources().getColor(color));
        contactPerson.setTextColor(getResources().getColor(color));
        contactTitle.setTextColor(getResources().getColor(color));
        contactPhone.setTextColor(getResources().getColor(color));
        contactEmail.setTextColor(getResources().getColor(color));
    }

    private void lockFieldsForMode() {
        // Action "3" locks only the identifier of the current type, taxCode for "1" and idNo
        // otherwise; a lock removes focus in touch mode and long click and greys the text.
        if ("3".equals(action)) {
            if ("1".equals(customerType)) {
                taxCode.setFocusableInTouchMode(false);
                taxCode.setLongClickable(false);
                taxCode.setTextColor(getResources().getColor(R.color.text_hint_color));
            } else {
                idNo.setFocusableInTouchMode(false);
                idNo.setLongClickable(false);
                idNo.setTextColor(getResources().getColor(R.color.text_hint_color));
            }
        } else if ("4".equals(action)) {
            if ("1".equals(customerType)) {
                customerName.setFocusableInTouchMode(false);
                taxCode.setFocusableInTouchMode(false);
                province.setFocusableInTouchMode(false);
                transactionEmail.setFocusableInTouchMode(false);
                organization.setFocusableInTouchMode(false);
                customerName.setLongClickable(false);
                taxCode.setLongClickable(false);
                province.setLongClickable(false);
                transactionEmail.setLongClickable(false);
                organization.setLongClickable(false);

                customerName.setTextColor(getResources().getColor(R.color.text_hint_color));
                taxCode.setTextColor(getResources().getColor(R.color.text_hint_color));
                province.setTextColor(getResources().getColor(R.color.text_hint_color));
                transactionEmail.setTextColor(getResources().getColor(R.color.text_hint_color));
                organization.setTextColor(getResources().getColor(R.color.text_hint_color));
            } else {
                customerName.setFocusableInTouchMode(false);
                idNo.setFocusableInTouchMode(false);
                province.setFocusableInTouchMode(false);
                transactionEmail.setFocusableInTouchMode(false);
                organization.setFocusableInTouchMode(false);
                company.setFocusableInTouchMode(false);
                unit.setFocusableInTouchMode(false);
                department.setFocusableInTouchMode(false);
                subDepartment.setFocusableInTouchMode(false);
                customerName.setLongClickable(false);
                idNo.setLongClickable(false);
                province.setLongClickable(false);
                transactionEmail.setLongClickable(false);
                organization.setLongClickable(false);
                company.setLongClickable(false);
                unit.setLongClickable(false);
                department.setLongClickable(false);
                subDepartment.setLongClickable(false);

                idNo.setTextColor(getResources().getColor(R.color.text_hint_color));
                customerName.setTextColor(getResources().getColor(R.color.text_hint_color));
                province.setTextColor(getResources().getColor(R.color.text_hint_color));
                transactionEmail.setTextColor(getResources().getColor(R.color.text_hint_color));
                organization.setTextColor(getResources().getColor(R.color.text_hint_color));
                company.setTextColor(getResources().getColor(R.color.text_hint_color));
                unit.setTextColor(getResources().getColor(R.color.text_hint_color));
                department.setTextColor(getResources().getColor(R.color.text_hint_color));
                subDepartment.setTextColor(getResources().getColor(R.color.text_hint_color));
            }
        }
    }

    @Override
    public void handleArguments(Bundle arguments) {
        // Keys match those written by newInstance.
        customerInfo = (CustomerInfo) arguments.getSerializable("customer_info");
        changeRequest = (RequestChangeCustomerCa) arguments.getSerializable("REQUEST_CHANGE_CUSTOMER_CA");
        tokenId = arguments.getString("token_id");
        comeFrom = arguments.getInt("come_from");
        action = arguments.getString("action");
        requestNotClose = arguments.getBoolean("request_not_close");
        // Mode 4 is editable only when the status is "2" and requestNotClose is false, and it
        // reads customerInfo without a null check, so it needs a record. Mode 1 is read-only when
        // a record is given and editable for a new entry; modes 2 and 3 are always read-only;
        // other modes keep false.
        if (comeFrom == 4) {
            readOnly = !"2".equals(customerInfo.getStatus()) || requestNotClose;
        } else if (customerInfo != null && comeFrom == 1) {
            readOnly = true;
        } else if (comeFrom == 2 || comeFrom == 3) {
            readOnly = true;
        }
        // Created here with this fragment as its callback, before initData sends requests through
        // it.
        presenter = new AsyncWebServiceClient(activity, this);
    }

    /**
     * Doi gia tri customTypeListener
     */
    public void setCustomerTypeListener(TextCallback customerTypeListener) {
        // Replaces any earlier listener; passing null stops type notifications.
        this.customerTypeListener = customerTypeListener;
    }

    /**
     * Packs every argument into the bundle that handleArguments reads back; customerInfo and the
     * change request go in as Serializable.
     */
    public static CustomerInfoFragment newInstance(CustomerInfo customerInfo, RequestChangeCustomerCa requestChangeCustomerCa, String tokenId, int comeFrom, String action, boolean requestNotClose) {
        CustomerInfoFragment fragment = new CustomerInfoFragment();
        Bundle savedInstanceState = new Bundle();
        savedInstanceState.putSerializable("customer_info", customerInfo);
        savedInstanceState.putSerializable("REQUEST_CHANGE_CUSTOMER_CA", requestChangeCustomerCa);
        savedInstanceState.putString("token_id", tokenId);
        savedInstanceState.putInt("come_from", comeFrom);
        savedInstanceState.putString("action", action);
        savedInstanceState.putBoolean("request_not_close", requestNotClose);
        fragment.setArguments(savedInstanceState);
        return fragment;
    }

    /**
     * Needed for the district loader; without it district requests run with no progress shown.
     */
    public void setProgressHelper(LifecycleListener progressHelper) {
        this.progressHelper = progressHelper;
    }

    /**
     * Receives every web result; action here is the request name from the client, not the field of
     * the same name.
     */
    @Override
    public void onMessage(String action, Object response) {
        // Responses for a detached fragment are dropped, so no view or resource is touched after
        // it leaves.
        if (activity == null || !isAdded()) return;
        // Every response is treated as a BaseResponse first, and its error code is stored in
        // responseCode for onConfirm; an authentication error shows the session-end dialog and
        // skips the list handling.
        BaseResponse baseResponse = (BaseResponse) response;
        if (baseResponse != null && "ERR_AUTHEN".equals(responseCode = baseResponse.getErrorCode())) {
            AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
            return;
        }
        if ("getlistProvince".equals(action)) {
            ProvinceResponse provinceResponse = (ProvinceResponse) response;
            if (provinceResponse != null) {
                // The new list replaces the old one, and provinceNames is rebuilt so positions
                // still line up with provinces.
                provinces = provinceResponse.getProvinceList();
                provinceNames = new ArrayList<>();
                if (provinces != null) {
                    for (int i = 0; i < provinces.size(); i++) {
                        Area province = provinces.get(i);
                        // Entries read "code - full name", the form collectCustomerInfo later
                        // splits at the hyphen to recover the code.
                        provinceNames.add(province.getAreaCode() + " - " + province.getFullName());
                    }
                }
            }
        } else if ("getlistDistricByProvince".equals(action)) {
            if (progressHelper != null) {
                // Pairs with the showLoading call made in onSelected before the district request.
                progressHelper.hideLoading();
            }
            DistrictResponse districtResponse = (DistrictResponse) response;
            if (districtResponse != null) {
                // Entries read "district - name"; a response without a list leaves districtNames
                // empty and shows a load error toast.
                districts = districtResponse.getDistrictList();
                districtNames = new ArrayList<>();
                if (districts != null) {
                    for (int i = 0; i < districts.size(); i++) {
                        districtNames.add(districts.get(i).getDistrict() + " - " + districts.get(i).getName());
                    }
                } else {
                    AppUtils.showLongToast(activity, R.string.load_district_error);
                }
            }
        }
    }

    @Override
    public void onError(final Exception ex) {
        if (getActivity() != null) {
            // The toast and progress callback touch the UI, so they run on the UI thread. hideLoading
            // ends the progress started by showLoading in onSelected.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressHelper != null) {
                        progressHelper.hideLoading();
                    }
                    AppUtils.showShortToast(getContext(), getResources().getString(R.string.there_is_error_retry));
                }
            });
        }
        // Logged whether or not the fragment is still attached.
        Log.i("mBCCS_CME", "Ex: " + ex);
    }

    @Override
    public void onComplete() {

    }

    /**
     * Runs live checks as each field changes; it is attached only in editable mode.
     */
    private class FieldTextWatcher implements TextWatcher {
        /**
         * Field this watcher serves; afterTextChanged switches on its id.
         */
        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Neu chuoi rong thi xoa loi, neu khac rong thi kiem tra lai theo dinh dang quy dinh.
         */
        public void afterTextChanged(Editable s) {
            // Used only by the ward branch.
            String completeAddress = "";
            // Required fields run their full validator when non-empty and only clear the error
            // when empty, so typing never shows an empty-field message. Phone, email and idNo only
            // clear the error when the text is empty or valid; their errors come from the focus
            // listener or validateAll.
            switch (view.getId()) {
                case R.id.customer_name:
                    if (!customerName.getText().toString().trim().isEmpty()) {
                        validateCustomerName();
                    } else {
                        inputCustomerName.setErrorEnabled(false);
                    }
                    break;
                case R.id.gpkd_ed:
                    if (!gpkdEd.getText().toString().trim().isEmpty()) {
                        validateGpkd();
                    } else {
                        inputGpkd.setErrorEnabled(false);
                    }
                    break;
                case R.id.date_release:
                    if (!dateRelease.getText().toString().trim().isEmpty()) {
                        validateDateRelease();
                    } else {
                        inputDateRelease.setErrorEnabled(false);
                    }
                    break;
                case R.id.id_no_place_release:
                    if (!idNoPlaceRelease.getText().toString().trim().isEmpty()) {
                        validateIdNoPlaceRelease();
                    } else {
                        inputIdNoPlaceRelease.setErrorEnabled(false);
                    }
                    break;
                case R.id.tax_code:
                    if (!taxCode.getText().toString().trim().isEmpty()) {
                        validateTaxCode();
                    } else {
                        inputTaxCode.setErrorEnabled(false);
                    }
                    break;
                case R.id.cus_phone_number:
                    // Never sets an error here; a malformed number keeps whatever error it already
                    // had.
                    String cusPhone = cusPhoneNumber.getText().toString().trim();
                    if (cusPhone.isEmpty() || AppUtils.isValidPhone(cusPhone)) {
                        inputCusPhoneNumber.setErrorEnabled(false);
                    }
                    break;
                case R.id.transaction_email:
                    String transactionEmail = CustomerInfoFragment.this.transactionEmail.getText().toString().trim();
                    if (transactionEmail.isEmpty() || AppUtils.isValidEmail(transactionEmail)) {
                        inputTransactionEmail.setErrorEnabled(false);
                    }
                    break;
                case R.id.id_no:
                    String uuid = idNo.getText().toString().trim();
                    if (uuid.isEmpty() || AppUtils.isValidUsername(uuid)) {
                        inputIdNo.setErrorEnabled(false);
                    }
                    break;
                case R.id.id_no_date_release:
                    if (!idNoDateRelease.getText().toString().trim().isEmpty()) {
                        validateIdNoDateRelease();
                    } else {
                        inputIdNoDateRelease.setErrorEnabled(false);
                    }
                    break;
                case R.id.province:
                    if (!province.getText().toString().trim().isEmpty()) {
                        validateProvince();
                    } else {
                        inputProvince.setErrorEnabled(false);
                    }
                    break;
                case R.id.district:
                    if (!district.getText().toString().trim().isEmpty()) {
                        validateDistrict();
                    } else {
                        inputDistrict.setErrorEnabled(false);
                    }
                    break;
                case R.id.ward:
                    // Modes 2 and 3 keep the stored address; in other modes the full address is
                    // rebuilt from ward and the selected district and province.
                    if (comeFrom != 3 && comeFrom != 2) {
                        String tempProvince = "";
                        String ward = CustomerInfoFragment.this.ward.getText().toString();
                        String tempDistrict = "";
                        // With no selection the index is -1, get throws, the exception is logged
                        // and the parts stay empty.
                        try {
                            Area tempProvinceObj = provinces.get(selectedProvinceIndex);
                            tempProvince = tempProvinceObj.getFullName();
                            AreaInfo resultListDTO = districts.get(selectedDistrictIndex);
                            tempDistrict = resultListDTO.getName();
                        } catch (Exception ex) {
                            Log.i("mBCCS_CME", "Ex: " + ex);
                        }
                        // Example: ward "W1", district "D" and province "P" give "W1 - D - P";
                        // with nothing selected the text is just "W1".
                        if (!TextUtils.isEmpty(ward)) {
                            completeAddress = ward + (tempDistrict.isEmpty() ? "" : " - " + tempDistrict)
                                    + (tempProvince.isEmpty() ? "" : " - " + tempProvince);
                            fullAddress.setText(completeAddress);
                        } else {

                            // An empty ward leaves "D - P", or just the one part that is present.
                            completeAddress = tempDistrict
                                    + (tempDistrict.isEmpty() || tempProvince.isEmpty() ? "" : " - ") + tempProvince;
                            fullAddress.setText(completeAddress);
                        }
                    }
                    break;
                case R.id.contact_person:
                    if (!contactPerson.getText().toString().trim().isEmpty()) {
                        validateContactPerson();
                    } else {
                        inputContactPerson.setErrorEnabled(false);
                    }
                    break;
                case R.id.contact_title:
                    if (!contactTitle.getText().toString().trim().isEmpty()) {
                        validateContactTitle();
                    } else {
                        inputContactTitle.setErrorEnabled(false);
                    }
                    break;
                case R.id.contact_phone:
                    // Like the customer phone branch, this only clears the error, never sets one.
                    String contactPhone = CustomerInfoFragment.this.contactPhone.getText().toString().trim();
                    if (contactPhone.isEmpty() || AppUtils.isValidPhone(contactPhone)) {
                        inputContactPhone.setErrorEnabled(false);
                    }
                    break;
                case R.id.contact_email:
                    // Clears the error for empty or valid text; a malformed email keeps any error
                    // set on leaving the field.
                    String contactEmail = CustomerInfoFragment.this.contactEmail.getText().toString().trim();
                    if (contactEmail.isEmpty() || AppUtils.isValidEmail(contactEmail)) {
                        inputContactEmail.setErrorEnabled(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
