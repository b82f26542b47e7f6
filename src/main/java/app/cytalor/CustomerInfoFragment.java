/*
 * Shows and collects an organisation customer's insurance details: name, tax or budget code, issue
 * date, fiscal year, a province, district and ward address chain, phone numbers, signer and
 * contact. The arguments read in onCreate choose the mode. When a customer is passed, populateForm
 * fills every field and locks the form; otherwise the user types values and picks others from
 * selection dialogs. Picking a province or district stores its index, clears the lower levels,
 * sets areaLevel and calls loadAreas, whose reply comes back through onMessage and fills the next
 * list of "code - name" labels. Text watchers and focus listeners set or clear field errors as the
 * user works, validateAll checks the fields in a fixed order, and buildCustomerInsurance turns the
 * fields into a CustomerInsurance.
 */
package app.cytalor;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;

import app.ui.callback.LifecycleListener;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.ProvinceSelectDialog;
import app.net.response.BaseResponse;
import app.insurance.model.AreaInsurance;
import app.insurance.model.AreaInsuranceResponse;
import app.insurance.model.CustomerInsurance;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.util.AppUtils;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own click listener, web-service callback, selection-dialog listener and session-end
 * confirm listener, so every dialog and request reports back into the fields of this one object.
 */
public class CustomerInfoFragment extends Fragment implements View.OnClickListener, ResultCallback,
        ProvinceSelectDialog.ProvinceSelectListener, NotifyMessageDialog.ConfirmListener {

    // widget
    public TextInputLayout customerNameLayout, issueDateLayout, fiscalYearLayout, provinceLayout, districtLayout, wardLayout, telPhoneLayout, signPeopleLayout, signPeopleTitleLayout, signPeopleEmailLayout, contactNameLayout, contactTitleLayout, contactPhoneLayout, contactEmailLayout, budgetCodeLayout;
    /**
     * provinceInput, districtInput and wardInput hold the "code - name" label picked in a dialog,
     * or the stored values in read-only mode; buildCustomerInsurance splits the label back into a
     * code and a name.
     */
    public EditText customerNameInput, budgetCodeInput, issueDateInput, fiscalYearInput, provinceInput, districtInput, wardInput, streetBlockInput, fullAddressInput, telPhoneInput, signPeopleInput, signPeopleTitleInput, signPeopleEmailInput, contactNameInput, contactTitleInput, contactPhoneInput, contactEmailInput;
    public ImageView issueDateIcon;
    /**
     * Its checked state is copied into taxBudgetMode by the listener set in bindViews.
     */
    public CheckBox budgetCheckBox;


    //variables
    public boolean noWardData;
    /**
     * Set to true by a district pick in onSelected and never reset in this class; a ward click
     * needs it before it opens the ward dialog.
     */
    public boolean districtSelected;
    /**
     * Set to true by a province pick in onSelected and never reset in this class; a district click
     * needs it before it opens the district dialog.
     */
    public boolean provinceSelected;
    /**
     * Picks the validation rule for budgetCodeInput. In buildCustomerInsurance it also decides
     * whether the text is stored as a budget code with organization type "1" or as a tax code with
     * type "0". It starts false, so an unchecked box means a tax code.
     */
    public boolean taxBudgetMode;  //true: org has budget code, false: org has tax code
    /**
     * Holds the last date written by the picker, including a future date that applyIssueDate
     * rejected, and the next picker opens on it.
     */
    public Calendar issueCalendar; // ID release date calendar
    /**
     * Date-time text of the last date applyIssueDate accepted, which buildCustomerInsurance passes
     * to setPopIssueDateStr; it stays null until a date is accepted.
     */
    public String issueDateText;
    /**
     * Code matching the fiscal year label chosen in dialog 4; it stays null until a choice is
     * made, so a form built without a choice carries null.
     */
    public String fiscalYearCode;
    /**
     * Area lists from the last replies; the matching names list below holds the label for each
     * item at the same index.
     */
    public ArrayList<AreaInsurance> provinceItems, districtItems, wardItems;
    /**
     * The area names lists are built in onMessage as "areaCode - name", index for index with the
     * items lists, so an index returned by a dialog points at the matching item.
     */
    public ArrayList<String> provinceNames, districtNames, wardNames, fiscalYearLabels, fiscalYearCodes;
    /**
     * -1 means nothing picked. onSelected compares a new province or district pick with these
     * values to decide whether the child fields must be cleared.
     */
    public int provinceIndex, districtIndex, wardIndex;
    /**
     * Set in onCreate when the arguments carry a customer. bindViews, onClick, the street watcher,
     * the check and validate methods and buildCustomerInsurance all branch on it.
     */
    public boolean readOnly; // read only / editable
    public Activity hostActivity;
    public CustomerInsurance insuranceCustomer;
    /**
     * onSelected sets it just before loadAreas: 2 for districts, 3 for wards. onMessage reads it
     * when a reply arrives to decide which list the shared reply name fills.
     */
    public int areaLevel;
    /**
     * Read from the arguments and 0 when there are none. A value of 1 loads provinces for a new
     * form and shows area names for stored data; a value of 5 hides the index label in bindViews.
     */
    public int comeFrom;
    /**
     * Sent with every area request in loadAreas.
     */
    public String tokenId;
    /**
     * May be null; each showLoading and hideLoading call checks it first.
     */
    public LifecycleListener presenter;


    // for Presenter calling
    public void setPresenter(LifecycleListener presenter) {
        this.presenter = presenter;
    }

    /**
     * Runs after onCreate, so readOnly, comeFrom, insuranceCustomer and the fiscal year lists are
     * already set when bindViews and populateForm read them. populateForm runs before
     * installInputFilters, so stored text written by setText is not passed through the symbol
     * filter that is added afterwards.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_customer_info_bhxh, container, false);

        bindViews(view);

        // fill customer data
        populateForm();

        // install filters
        installInputFilters();

        return view;
    }

    /**
     * Each block copies the field's current filters into an array one slot longer and puts
     * AppUtils.symbolFilter in the last slot. Filters the field already had keep running first.
     */
    public final void installInputFilters() {
        // append the symbol filter to the existing filters of the text fields
        InputFilter[] currentFilters1 = customerNameInput.getFilters();
        InputFilter[] newFilters1 = new InputFilter[currentFilters1.length + 1];
        System.arraycopy(currentFilters1, 0, newFilters1, 0, currentFilters1.length);
        // For example, a field with one filter gets a two-slot array: its old filter at index 0
        // and symbolFilter at index 1.
        newFilters1[currentFilters1.length] = AppUtils.symbolFilter;
        customerNameInput.setFilters(newFilters1);

        InputFilter[] currentFilters2 = streetBlockInput.getFilters();
        InputFilter[] newFilters2 = new InputFilter[currentFilters2.length + 1];
        System.arraycopy(currentFilters2, 0, newFilters2, 0, currentFilters2.length);
        newFilters2[currentFilters2.length] = AppUtils.symbolFilter;
        streetBlockInput.setFilters(newFilters2);

        InputFilter[] currentFilters3 = signPeopleInput.getFilters();
        InputFilter[] newFilters3 = new InputFilter[currentFilters3.length + 1];
        System.arraycopy(currentFilters3, 0, newFilters3, 0, currentFilters3.length);
        newFilters3[currentFilters3.length] = AppUtils.symbolFilter;
        signPeopleInput.setFilters(newFilters3);

        InputFilter[] currentFilters4 = signPeopleTitleInput.getFilters();
        InputFilter[] newFilters4 = new InputFilter[currentFilters4.length + 1];
        System.arraycopy(currentFilters4, 0, newFilters4, 0, currentFilters4.length);
        newFilters4[currentFilters4.length] = AppUtils.symbolFilter;
        signPeopleTitleInput.setFilters(newFilters4);

        // Both fields receive the array built for signPeopleTitleInput, so their own earlier
        // filters are replaced by that field's filters plus the symbol filter.
        contactNameInput.setFilters(newFilters4);
        contactTitleInput.setFilters(newFilters4);

    }

    /**
     * Bind all views
     */
    public final void bindViews(View view) {
        // readOnly and comeFrom are read further down in this method, so it must run after
        // onCreate has read the arguments.
        customerNameLayout = (TextInputLayout) view.findViewById(R.id.input_customer_name);
        customerNameInput = (EditText) view.findViewById(R.id.customer_name);
        budgetCodeLayout = (TextInputLayout) view.findViewById(R.id.input_budget_code);
        budgetCodeInput = (EditText) view.findViewById(R.id.budget_code);
        issueDateLayout = (TextInputLayout) view.findViewById(R.id.input_pop_issue_date);
        issueDateInput = (EditText) view.findViewById(R.id.pop_issue_date);
        issueDateIcon = (ImageView) view.findViewById(R.id.icon_pop_issue_date_picker);
        fiscalYearLayout = (TextInputLayout) view.findViewById(R.id.input_fiscal_year);
        fiscalYearInput = (EditText) view.findViewById(R.id.fiscal_year);
        provinceLayout = (TextInputLayout) view.findViewById(R.id.input_province);
        provinceInput = (EditText) view.findViewById(R.id.province);
        districtLayout = (TextInputLayout) view.findViewById(R.id.input_district);
        districtInput = (EditText) view.findViewById(R.id.district);
        wardLayout = (TextInputLayout) view.findViewById(R.id.input_ward);
        wardInput = (EditText) view.findViewById(R.id.ward);
        telPhoneLayout = (TextInputLayout) view.findViewById(R.id.input_tel_phone);
        telPhoneInput = (EditText) view.findViewById(R.id.tel_phone);
        signPeopleLayout = (TextInputLayout) view.findViewById(R.id.input_sign_people);
        signPeopleInput = (EditText) view.findViewById(R.id.sign_people);
        signPeopleTitleLayout = (TextInputLayout) view.findViewById(R.id.input_sign_people_title);
        signPeopleTitleInput = (EditText) view.findViewById(R.id.sign_people_title);
        signPeopleEmailLayout = (TextInputLayout) view.findViewById(R.id.input_sign_people_email);
        signPeopleEmailInput = (EditText) view.findViewById(R.id.sign_people_email);
        contactNameLayout = (TextInputLayout) view.findViewById(R.id.input_contact_name);
        contactNameInput = (EditText) view.findViewById(R.id.contact_name);
        contactTitleLayout = (TextInputLayout) view.findViewById(R.id.input_contact_title);
        contactTitleInput = (EditText) view.findViewById(R.id.contact_title);
        contactPhoneLayout = (TextInputLayout) view.findViewById(R.id.input_contact_phone);
        contactPhoneInput = (EditText) view.findViewById(R.id.contact_phone);
        contactEmailLayout = (TextInputLayout) view.findViewById(R.id.input_contact_email);
        contactEmailInput = (EditText) view.findViewById(R.id.contact_email);
        streetBlockInput = (EditText) view.findViewById(R.id.street_block);
        fullAddressInput = (EditText) view.findViewById(R.id.full_addess);
        budgetCheckBox = (CheckBox) view.findViewById(R.id.checkbox_budget_code);
        // A read-only form hides the checkbox, so taxBudgetMode keeps its default false there;
        // buildCustomerInsurance does not read the mode for read-only data.
        if (readOnly) {
            budgetCheckBox.setVisibility(View.GONE);
        }

        // Only records the mode. The budget code is not checked again when the box changes; the
        // next text change or validateAll applies the new rule.
        budgetCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                taxBudgetMode = isChecked;
            }
        });

        // set listener for input fields
        fiscalYearInput.setOnClickListener(this);
        // Picker fields are filled through onClick rather than by typing. onClick ignores the area
        // and fiscal year fields when readOnly is set.
        provinceInput.setOnClickListener(this);
        districtInput.setOnClickListener(this);
        wardInput.setOnClickListener(this);
        issueDateInput.setOnClickListener(this);
        issueDateIcon.setOnClickListener(this);


        /**
         * Disable some text functions (copy-paste, etc)
         */
        fiscalYearInput.setLongClickable(false);
        provinceInput.setLongClickable(false);
        districtInput.setLongClickable(false);
        wardInput.setLongClickable(false);
        fullAddressInput.setLongClickable(false);
        issueDateInput.setLongClickable(false);


        // setOnClickListener above makes a view clickable, so the read-only date views have to be
        // made unclickable after it, not before.
        if (readOnly) {
            issueDateIcon.setClickable(false);
            issueDateInput.setClickable(false);
        }

        /**
         * Add listener for real-time validation
         */
        customerNameInput.addTextChangedListener(new FieldTextWatcher(customerNameInput));
        // Each watcher gets its own field, so afterTextChanged can switch on the view id. The
        // province watcher has no matching case there, so province text changes do nothing in it.
        budgetCodeInput.addTextChangedListener(new FieldTextWatcher(budgetCodeInput));
        provinceInput.addTextChangedListener(new FieldTextWatcher(provinceInput));
        districtInput.addTextChangedListener(new FieldTextWatcher(districtInput));
        wardInput.addTextChangedListener(new FieldTextWatcher(wardInput));
        issueDateInput.addTextChangedListener(new FieldTextWatcher(issueDateInput));
        streetBlockInput.addTextChangedListener(new FieldTextWatcher(streetBlockInput));
        telPhoneInput.addTextChangedListener(new FieldTextWatcher(telPhoneInput));
        signPeopleInput.addTextChangedListener(new FieldTextWatcher(signPeopleInput));
        signPeopleTitleInput.addTextChangedListener(new FieldTextWatcher(signPeopleTitleInput));
        signPeopleEmailInput.addTextChangedListener(new FieldTextWatcher(signPeopleEmailInput));
        contactNameInput.addTextChangedListener(new FieldTextWatcher(contactNameInput));
        contactTitleInput.addTextChangedListener(new FieldTextWatcher(contactTitleInput));
        contactPhoneInput.addTextChangedListener(new FieldTextWatcher(contactPhoneInput));
        contactEmailInput.addTextChangedListener(new FieldTextWatcher(contactEmailInput));

        // Phone and email formats are checked when the field loses focus. Their text watchers only
        // clear an error once the text is empty or valid.
        telPhoneInput.setOnFocusChangeListener(new FocusChangeWatcher());
        signPeopleEmailInput.setOnFocusChangeListener(new FocusChangeWatcher());
        contactPhoneInput.setOnFocusChangeListener(new FocusChangeWatcher());
        contactEmailInput.setOnFocusChangeListener(new FocusChangeWatcher());


        // setRawInputType changes the keyboard type without replacing the key listener, unlike
        // setInputType. IME_ACTION_NEXT moves focus on to the next field.
        customerNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        customerNameInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        budgetCodeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        budgetCodeInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        streetBlockInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        streetBlockInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        signPeopleInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        signPeopleInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        signPeopleTitleInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        signPeopleTitleInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        contactNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        contactNameInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        contactTitleInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        contactTitleInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        signPeopleEmailInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        signPeopleEmailInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Contact email is the last field in this chain, so it gets Done instead of Next.
        contactEmailInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        contactEmailInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);


        TextView indexTV = (TextView) view.findViewById(R.id.tv_index);
        TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
        // comeFrom 5 hides the index label and sets the title to 20sp.
        if (comeFrom == 5) {
            indexTV.setVisibility(View.GONE);
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = getActivity();


        // Starts at the current moment, so the first date picker opens on today's date.
        issueCalendar = Calendar.getInstance();

        provinceItems = new ArrayList<>();
        districtItems = new ArrayList<>();
        wardItems = new ArrayList<>();

        // -1 means no choice yet, so the first province pick and the first district pick each
        // count as a change in onSelected.
        provinceIndex = -1;
        districtIndex = -1;
        wardIndex = -1;


        // Labels and codes are parallel lists: label i shows code i. Keep both in the same order
        // and length, because populateForm maps a code to its label by index and onSelected
        // maps a label index to its code.
        fiscalYearLabels = new ArrayList<>();
        fiscalYearLabels.add(getString(R.string.fiscal_year_str1));
        fiscalYearLabels.add(getString(R.string.fiscal_year_str2));
        fiscalYearLabels.add(getString(R.string.fiscal_year_str3));
        fiscalYearLabels.add(getString(R.string.fiscal_year_str4));

        fiscalYearCodes = new ArrayList<>();
        fiscalYearCodes.add(getString(R.string.fiscal_year_code_1));
        fiscalYearCodes.add(getString(R.string.fiscal_year_code_2));
        fiscalYearCodes.add(getString(R.string.fiscal_year_code_3));
        fiscalYearCodes.add(getString(R.string.fiscal_year_code_4));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // These keys must match the ones newInstance writes.
            insuranceCustomer = (CustomerInsurance) bundle.getSerializable("customer_insurance");
            comeFrom = bundle.getInt("come_from");
            tokenId = bundle.getString("token_id");
            if (insuranceCustomer != null) {
                readOnly = true; // note: if we have data -> prohibit modifying data
            }
        }

        // Only a new entry (comeFrom 1 and no customer) loads provinces at start. In any other
        // case provinceNames stays null, and opening the province field shows the retry toast.
        if (comeFrom == 1 && insuranceCustomer == null) {
            loadAreas(1, null);
        }

    }

    /**
     * Does nothing without a customer. With one, it writes the stored values into the fields,
     * tints them with the hint color when comeFrom is 1, and locks the form.
     */
    public final void populateForm() {
        if (insuranceCustomer != null) {
            customerNameInput.setText(AppUtils.nullToSpace(insuranceCustomer.getName()));
            String issueDateStr = insuranceCustomer.getPopIssueDate();
            // Only the date part of the stored value is shown, through AppUtils.getDatePart. A
            // null issue date leaves the field empty.
            if (issueDateStr != null) {
                String dateStr = AppUtils.getDatePart(issueDateStr);
                issueDateInput.setText(AppUtils.nullToSpace(dateStr));
            }
            // The budget code wins over the tax code. When both are null, the field gets a single
            // space.
            budgetCodeInput.setText(insuranceCustomer.getBudgetCode() != null ? insuranceCustomer.getBudgetCode() : insuranceCustomer.getTaxCode() != null ? insuranceCustomer.getTaxCode() : " ");
            // A stored fiscal year in fiscalYearCodes shows its label. indexOf returns -1 for
            // any other value, which is shown as stored.
            int fiscalYearIdx = fiscalYearCodes.indexOf(insuranceCustomer.getFiscalYear());
            fiscalYearInput.setText(fiscalYearIdx >= 0 ? fiscalYearLabels.get(fiscalYearIdx) : AppUtils.nullToSpace(insuranceCustomer.getFiscalYear()));

            // For comeFrom 1 the area fields show names and fall back to codes when a name is
            // null; other modes show codes only. These values skip nullToSpace, and setText with
            // null shows an empty field.
            if (comeFrom == 1) {
                provinceInput.setText(insuranceCustomer.getProvinceName() != null ? insuranceCustomer.getProvinceName() : insuranceCustomer.getProvinceCode());
                districtInput.setText(insuranceCustomer.getDistrictName() != null ? insuranceCustomer.getDistrictName() : insuranceCustomer.getDistrictCode());
                wardInput.setText(insuranceCustomer.getWardName() != null ? insuranceCustomer.getWardName() : insuranceCustomer.getWardCode());

            } else {
                provinceInput.setText(insuranceCustomer.getProvinceCode());
                districtInput.setText(insuranceCustomer.getDistrictCode());
                wardInput.setText(insuranceCustomer.getWardCode());
            }


            streetBlockInput.setText(AppUtils.nullToSpace(insuranceCustomer.getStreetBlock()));
            fullAddressInput.setText(AppUtils.nullToSpace(insuranceCustomer.getAddress()));
            telPhoneInput.setText(AppUtils.nullToSpace(insuranceCustomer.getTel()));
            signPeopleInput.setText(AppUtils.nullToSpace(insuranceCustomer.getSignPeople()));
            signPeopleTitleInput.setText(AppUtils.nullToSpace(insuranceCustomer.getSignPeopleTitle()));
            signPeopleEmailInput.setText(AppUtils.nullToSpace(insuranceCustomer.getSignPeopleEmail()));
            contactNameInput.setText(AppUtils.nullToSpace(insuranceCustomer.getContactName()));
            contactTitleInput.setText(AppUtils.nullToSpace(insuranceCustomer.getContactTitle()));
            contactPhoneInput.setText(AppUtils.nullToSpace(insuranceCustomer.getContactPhone()));
            contactEmailInput.setText(AppUtils.nullToSpace(insuranceCustomer.getContactEmail()));

            if (comeFrom == 1) {
                applyTextColor(R.color.text_hint_color);
            }

            // The setText calls above have already fired the text watchers. Their validators
            // return early because readOnly is true whenever insuranceCustomer is set.
            setEditable(false);

        }
    }


    /**
     * In read-only mode it returns insuranceCustomer as read in onCreate, ignores the fields, and
     * discards the new object created above. Otherwise it fills the new object from trimmed field
     * text.
     */
    public CustomerInsurance buildCustomerInsurance() {

        CustomerInsurance customerInsurance = new CustomerInsurance();
        if (readOnly) { // note: existing data
            customerInsurance = insuranceCustomer;
        } else { // NOTE: new data
            customerInsurance.setName(customerNameInput.getText().toString().trim());

            // The same input feeds either setBudgetCode or setTaxCode. Only the chosen one is set,
            // together with organization type "1" or "0".
            if (taxBudgetMode) {
                customerInsurance.setBudgetCode(budgetCodeInput.getText().toString().trim());
                customerInsurance.setOrganizationType("1");
            } else {
                customerInsurance.setTaxCode(budgetCodeInput.getText().toString().trim());
                customerInsurance.setOrganizationType("0");
            }

            // issueDateText is set only by applyIssueDate, so a form where no date was picked
            // sends null here.
            customerInsurance.setPopIssueDateStr(issueDateText);
            customerInsurance.setFiscalYear(fiscalYearCode);

            String provinceStr = provinceInput.getText().toString().trim();
            // A split with limit 2 cuts only at the first dash. For example, "12 - North-East"
            // gives "12 " and " North-East", which trim to code "12" and name "North-East"; a dash
            // inside the name stays whole.
            String[] arr1 = provinceStr.split("-", 2);
            customerInsurance.setProvinceCode(arr1[0].trim());
            customerInsurance.setProvinceName(arr1[1].trim());

            String districtStr = districtInput.getText().toString().trim();
            String[] arr2 = districtStr.split("-", 2);
            customerInsurance.setDistrictCode(arr2[0].trim());
            customerInsurance.setDistrictName(arr2[1].trim());

            String wardStr = wardInput.getText().toString().trim();
            // The ward can be empty when a district has no wards, because validateWard then
            // passes. In that case the ward code and name are left unset.
            if (!wardStr.isEmpty()) {
                String[] arr3 = wardStr.split("-", 2);
                customerInsurance.setWardCode(arr3[0].trim());
                customerInsurance.setWardName(arr3[1].trim());
            }

            customerInsurance.setStreetBlock(streetBlockInput.getText().toString().trim());
            // The address is the composed text of fullAddressInput, which the street watcher and
            // onSelected rebuild.
            customerInsurance.setAddress(fullAddressInput.getText().toString().trim());
            customerInsurance.setTel(telPhoneInput.getText().toString().trim());
            customerInsurance.setSignPeople(signPeopleInput.getText().toString().trim());
            customerInsurance.setSignPeopleTitle(signPeopleTitleInput.getText().toString().trim());
            customerInsurance.setSignPeopleEmail(signPeopleEmailInput.getText().toString().trim());
            customerInsurance.setContactName(contactNameInput.getText().toString().trim());
            customerInsurance.setContactTitle(contactTitleInput.getText().toString().trim());
            customerInsurance.setContactPhone(contactPhoneInput.getText().toString().trim());
            customerInsurance.setContactEmail(contactEmailInput.getText().toString().trim());

        }
        return customerInsurance;

    }


    /**
     * Takes a color resource id, not a color value. populateForm passes the hint color for stored
     * data and clearForm passes mainBlack.
     */
    public final void applyTextColor(int color) {
        customerNameInput.setTextColor(getResources().getColor(color));
        budgetCodeInput.setTextColor(getResources().getColor(color));
        fiscalYearInput.setTextColor(getResources().getColor(color));
        provinceInput.setTextColor(getResources().getColor(color));
        districtInput.setTextColor(getResources().getColor(color));
        wardInput.setTextColor(getResources().getColor(color));
        streetBlockInput.setTextColor(getResources().getColor(color));
        fullAddressInput.setTextColor(getResources().getColor(color));
        telPhoneInput.setTextColor(getResources().getColor(color));
        signPeopleInput.setTextColor(getResources().getColor(color));
        signPeopleTitleInput.setTextColor(getResources().getColor(color));
        signPeopleEmailInput.setTextColor(getResources().getColor(color));
        contactNameInput.setTextColor(getResources().getColor(color));
        contactTitleInput.setTextColor(getResources().getColor(color));
        contactPhoneInput.setTextColor(getResources().getColor(color));
        contactEmailInput.setTextColor(getResources().getColor(color));
    }

    /**
     * @param flag: true -> editable, false -> not editable
     */
    public final void setEditable(boolean flag) {
        // Province, district, ward, issue date and full address are not changed here. Their clicks
        // are controlled by readOnly and bindViews instead.
        customerNameInput.setFocusableInTouchMode(flag);
        budgetCodeInput.setFocusableInTouchMode(flag);
        fiscalYearInput.setFocusableInTouchMode(flag);
        streetBlockInput.setFocusableInTouchMode(flag);
        telPhoneInput.setFocusableInTouchMode(flag);
        signPeopleInput.setFocusableInTouchMode(flag);
        signPeopleTitleInput.setFocusableInTouchMode(flag);
        signPeopleEmailInput.setFocusableInTouchMode(flag);
        contactNameInput.setFocusableInTouchMode(flag);
        contactTitleInput.setFocusableInTouchMode(flag);
        contactPhoneInput.setFocusableInTouchMode(flag);
        contactEmailInput.setFocusableInTouchMode(flag);


        // Locking takes three steps per field. The text stays selectable so it can be copied,
        // TYPE_NULL stops the soft keyboard, and a null key listener stops key input. Passing true
        // changes only focusability in touch mode.
        if (!flag) {
            customerNameInput.setTextIsSelectable(true);
            budgetCodeInput.setTextIsSelectable(true);
            streetBlockInput.setTextIsSelectable(true);
            telPhoneInput.setTextIsSelectable(true);
            signPeopleInput.setTextIsSelectable(true);
            signPeopleTitleInput.setTextIsSelectable(true);
            signPeopleEmailInput.setTextIsSelectable(true);
            contactNameInput.setTextIsSelectable(true);
            contactTitleInput.setTextIsSelectable(true);
            contactPhoneInput.setTextIsSelectable(true);
            contactEmailInput.setTextIsSelectable(true);

            customerNameInput.setInputType(InputType.TYPE_NULL);
            budgetCodeInput.setInputType(InputType.TYPE_NULL);
            streetBlockInput.setInputType(InputType.TYPE_NULL);
            telPhoneInput.setInputType(InputType.TYPE_NULL);
            signPeopleInput.setInputType(InputType.TYPE_NULL);
            signPeopleTitleInput.setInputType(InputType.TYPE_NULL);
            signPeopleEmailInput.setInputType(InputType.TYPE_NULL);
            contactNameInput.setInputType(InputType.TYPE_NULL);
            contactTitleInput.setInputType(InputType.TYPE_NULL);
            contactPhoneInput.setInputType(InputType.TYPE_NULL);
            contactEmailInput.setInputType(InputType.TYPE_NULL);

            customerNameInput.setKeyListener(null);
            budgetCodeInput.setKeyListener(null);
            streetBlockInput.setKeyListener(null);
            telPhoneInput.setKeyListener(null);
            signPeopleInput.setKeyListener(null);
            signPeopleTitleInput.setKeyListener(null);
            signPeopleEmailInput.setKeyListener(null);
            contactNameInput.setKeyListener(null);
            contactTitleInput.setKeyListener(null);
            contactPhoneInput.setKeyListener(null);
            contactEmailInput.setKeyListener(null);
        }

    }

    /**
     * Create CustomerInfoFragment object
     */
    public static CustomerInfoFragment newInstance(CustomerInsurance customerInsurance, int comeFrom, String tokenId) {
        // Packs the three values under the keys onCreate reads back. A null customer gives an
        // empty, editable form.
        CustomerInfoFragment customerInfoFragment = new CustomerInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer_insurance", customerInsurance);
        bundle.putInt("come_from", comeFrom);
        bundle.putString("token_id", tokenId);
        customerInfoFragment.setArguments(bundle);
        return customerInfoFragment;
    }

    @Override
    public void onClick(final View v) {
        // Each ProvinceSelectDialog gets a code (1 province, 2 district, 3 ward, 4 fiscal year),
        // and that code comes back as dialogCode in onSelected.
        switch (v.getId()) {
            case R.id.pop_issue_date:
            case R.id.icon_pop_issue_date_picker:
                // There is no readOnly check here; bindViews makes the date views unclickable
                // instead. The picker opens on issueCalendar.
                new DatePickerDialog(hostActivity, dateSetListener,
                        issueCalendar.get(Calendar.YEAR),
                        issueCalendar.get(Calendar.MONTH),
                        issueCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.fiscal_year:
                if (!readOnly)
                    ProvinceSelectDialog.newInstance(fiscalYearLabels, CustomerInfoFragment.this, 4).show(getFragmentManager(), null);
                break;
            case R.id.province:
                if (!readOnly) {
                    // The check runs 200 ms after the click on the main thread, so the lists are
                    // read as they are at that time, not at the moment of the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // provinceNames stays null until a province reply with a list arrives,
                            // so a tap before that, or after a failed load, shows the retry toast.
                            if (provinceNames != null && provinceNames.size() > 0) {
                                ProvinceSelectDialog.newInstance(provinceNames, CustomerInfoFragment.this, 1).show(getFragmentManager(), null);
                            } else {
                                Toast.makeText(hostActivity, CustomerInfoFragment.this.getResources().getString(R.string.there_is_error_retry), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, 200);

                }
                break;

            case R.id.district:
                if (!readOnly)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A district list belongs to a province picked in this session, so the
                            // click needs both provinceSelected and non-empty province text.
                            // Otherwise the error appears on the province field instead.
                            if (!provinceSelected || TextUtils.isEmpty(provinceInput.getText().toString())) {
                                provinceLayout.setErrorEnabled(true);
                                provinceLayout.setError(getString(R.string.enter_province_first));
                            } else {
                                if (districtNames != null && districtNames.size() > 0) {
                                    ProvinceSelectDialog.newInstance(districtNames, CustomerInfoFragment.this, 2).show(getFragmentManager(), null);

                                } else {
                                    AppUtils.showLongToast(hostActivity, R.string.there_is_error_retry);
                                }
                            }
                        }
                    }, 200);
                break;


            case R.id.ward:
                if (!readOnly) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!districtSelected || TextUtils.isEmpty(districtInput.getText().toString().trim())) {
                                districtLayout.setErrorEnabled(true);
                                districtLayout.setError(getString(R.string.enter_district_first));
                            } else {
                                if (wardNames != null && wardNames.size() > 0) {
                                    ProvinceSelectDialog.newInstance(wardNames, CustomerInfoFragment.this, 3).show(getFragmentManager(), null);
                                } else {
                                    // The no-ward message appears only when the last ward reply
                                    // had no list (wardItems null and noWardData true). Any other
                                    // empty state, such as a request still in progress, gets the
                                    // retry message.
                                    if (wardItems == null && noWardData) {
                                        AppUtils.showShortToast(hostActivity, R.string.no_corresponding_ward);
                                    } else {
                                        AppUtils.showShortToast(hostActivity, R.string.there_is_error_retry);
                                    }

                                }
                            }
                        }
                    }, 200);
                }
                break;
        }
    }


    /**
     * Writes the picked day into issueCalendar before checking it. monthOfYear is zero-based like
     * Calendar.MONTH, so it is stored unchanged.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            issueCalendar.set(Calendar.YEAR, year);
            issueCalendar.set(Calendar.MONTH, monthOfYear);
            issueCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            applyIssueDate();
        }
    };

    /**
     * A date later than now is refused: the error shows, and neither the field nor issueDateText
     * changes. Picking today passes, because issueCalendar keeps the time of day from its creation
     * in onCreate, which is earlier than now. Both formats use Locale.US, so the text does not
     * follow the device language.
     */
    public final void applyIssueDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppUtils.getDateFormatPattern(), Locale.US);
        if (calendar.getTimeInMillis() < issueCalendar.getTimeInMillis()) {
            issueDateLayout.setError(getString(R.string.error_id_date_relesase));
        } else {
            issueDateInput.setText(simpleDateFormat.format(issueCalendar.getTime()));
            issueDateLayout.setErrorEnabled(false);
            try {
                SimpleDateFormat outputFormat = new SimpleDateFormat(AppUtils.getDateTimeFormatPattern(), Locale.US);
                issueDateText = outputFormat.format(issueCalendar.getTime());
            } catch (Exception ex) {
                Log.i("mBCCS_CME", "Ex: " + ex);
            }
        }
    }


    /**
     * One instance per field, and mView tells afterTextChanged which rule applies. Required fields
     * are validated only while they are non-empty; emptying a field just clears its error, so the
     * "enter ..." message does not appear until validateAll runs.
     */
    public class FieldTextWatcher implements TextWatcher {
        public View mView;

        public FieldTextWatcher(View view) {
            mView = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //do nothing
        }


        public void afterTextChanged(Editable s) {
            switch (mView.getId()) {
                case R.id.customer_name:
                    if (!customerNameInput.getText().toString().trim().isEmpty()) validateCustomerName();
                    else customerNameLayout.setErrorEnabled(false);
                    break;
                case R.id.budget_code:
                    if (!budgetCodeInput.getText().toString().trim().isEmpty()) validateTaxBudgetCode();
                    else budgetCodeLayout.setErrorEnabled(false);
                    break;
                case R.id.pop_issue_date:
                    if (!issueDateInput.getText().toString().trim().isEmpty()) validateIssueDate();
                    else issueDateLayout.setErrorEnabled(false);
                    break;
                case R.id.district:
                    if (!districtInput.getText().toString().trim().isEmpty()) validateDistrict();
                    else districtLayout.setErrorEnabled(false);
                    break;
                case R.id.ward:
                    if (!wardInput.getText().toString().trim().isEmpty()) validateWard();
                    else wardLayout.setErrorEnabled(false);
                    break;
                case R.id.sign_people:
                    if (!signPeopleInput.getText().toString().trim().isEmpty()) validateSignPeople();
                    else signPeopleLayout.setErrorEnabled(false);
                    break;
                case R.id.sign_people_title:
                    if (!signPeopleTitleInput.getText().toString().trim().isEmpty())
                        validateSignPeopleTitle();
                    else signPeopleTitleLayout.setErrorEnabled(false);
                    break;
                case R.id.contact_name:
                    if (!contactNameInput.getText().toString().trim().isEmpty()) validateContactName();
                    else contactNameLayout.setErrorEnabled(false);
                    break;
                case R.id.contact_title:
                    if (!contactTitleInput.getText().toString().trim().isEmpty())
                        validateContactTitle();
                    else contactTitleLayout.setErrorEnabled(false);
                    break;
                // Rebuilds the full address as "street - ward - district - province" from the
                // picked items, and skips any level whose name is empty or whose field was
                // cleared.
                case R.id.street_block: {
                    if (!readOnly) {
                        String streetInput = streetBlockInput.getText().toString().trim();
                        String districtStr = districtInput.getText().toString().trim();
                        String wardStr = wardInput.getText().toString().trim();
                        String provinceName = "";
                        String districtName = "";
                        String wardName = "";
                        // The lookups run in order. With no province picked, provinceIndex is -1
                        // and the first get throws, so all three names stay empty. With a district
                        // but no ward picked, the province and district names are set before the
                        // ward lookup throws.
                        try {
                            provinceName = provinceItems.get(provinceIndex).getName();
                            districtName = districtItems.get(districtIndex).getName();
                            wardName = wardItems.get(wardIndex).getName();
                        } catch (Exception ex) {
                            Log.i("mBCCS_CME", "Ex: " + ex);
                        }

                        // wardStr and districtStr drop a level whose field was cleared while its
                        // index still points at an earlier pick, since onSelected clears the text
                        // without resetting wardIndex.
                        if (!TextUtils.isEmpty(streetInput)) {
                            fullAddressInput.setText(streetInput
                                    + (wardName.isEmpty() || wardStr.isEmpty() ? "" : " - " + wardName)
                                    + (districtName.isEmpty() || districtStr.isEmpty() ? "" : " - " + districtName)
                                    + (provinceName.isEmpty() ? "" : " - " + provinceName));
                        } else {
                            fullAddressInput.setText((wardName.isEmpty() || wardStr.isEmpty() ? "" : wardName)
                                    + (districtName.isEmpty() || districtStr.isEmpty() ? "" : " - " + districtName)
                                    + (provinceName.isEmpty() ? "" : " - " + provinceName));
                        }
                    }
                    break;
                }

                // The phone and email cases only remove an error here. FocusChangeWatcher and
                // validateAll are what set one.
                case R.id.tel_phone:
                    String telStr = telPhoneInput.getText().toString().trim();
                    if (telStr.isEmpty() || AppUtils.isValidPhone(telStr)) {
                        telPhoneLayout.setErrorEnabled(false);
                    }
                    break;

                case R.id.sign_people_email:
                    String signPeopleMailStr = signPeopleEmailInput.getText().toString().trim();
                    if (signPeopleMailStr.isEmpty() || AppUtils.isValidEmail(signPeopleMailStr)) {
                        signPeopleEmailLayout.setErrorEnabled(false);
                    }
                    break;

                case R.id.contact_phone:
                    String contactPhoneStr = contactPhoneInput.getText().toString().trim();
                    if (contactPhoneStr.isEmpty() || AppUtils.isValidPhone(contactPhoneStr)) {
                        contactPhoneLayout.setErrorEnabled(false);
                    }
                    break;

                case R.id.contact_email:
                    String contactEmailStr = contactEmailInput.getText().toString().trim();
                    if (contactEmailStr.isEmpty() || AppUtils.isValidEmail(contactEmailStr)) {
                        contactEmailLayout.setErrorEnabled(false);
                    }
                    break;
            }
        }
    }

    /**
     * Runs the format check for the four phone and email fields when one of them loses focus;
     * gaining focus does nothing.
     */
    public class FocusChangeWatcher implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                switch (view.getId()) {
                    case R.id.tel_phone:
                        checkTelPhoneFormat();
                        break;
                    case R.id.sign_people_email:
                        checkSignPeopleEmailFormat();
                        break;
                    case R.id.contact_phone:
                        checkContactPhoneFormat();
                        break;
                    case R.id.contact_email:
                        checkContactEmailFormat();
                        break;

                }
            }
        }
    }

    /**
     * Unlike validateTelPhone, an empty value passes here; only text that fails
     * AppUtils.isValidPhone shows the error. Read-only forms skip the check.
     */
    public final void checkTelPhoneFormat() {
        if (!readOnly) {
            String telStr = telPhoneInput.getText().toString().trim();
            if (!telStr.isEmpty() && !AppUtils.isValidPhone(telStr)) {
                telPhoneLayout.setError(getString(R.string.err_phone));
            } else {
                telPhoneLayout.setErrorEnabled(false);
            }
        }
    }

    /**
     * An empty value passes; only non-empty text that fails AppUtils.isValidEmail shows the error.
     */
    public final void checkSignPeopleEmailFormat() {
        if (!readOnly) {
            String signPeopleMailStr = signPeopleEmailInput.getText().toString().trim();
            if (!signPeopleMailStr.isEmpty() && !AppUtils.isValidEmail(signPeopleMailStr)) {
                signPeopleEmailLayout.setError(getString(R.string.err_msg_email));
            } else {
                signPeopleEmailLayout.setErrorEnabled(false);
            }
        }
    }

    /**
     * Format-only check, and it uses the same message as validateContactPhone. An empty value
     * clears the error.
     */
    public final void checkContactPhoneFormat() {
        if (!readOnly) {
            String contactPhoneStr = contactPhoneInput.getText().toString().trim();
            if (!contactPhoneStr.isEmpty() && !AppUtils.isValidPhone(contactPhoneStr)) {
                contactPhoneLayout.setError(getString(R.string.enter_contact_people_phone));
            } else {
                contactPhoneLayout.setErrorEnabled(false);
            }
        }
    }

    /**
     * An empty value passes; a non-empty invalid email shows the error.
     */
    public final void checkContactEmailFormat() {
        if (!readOnly) {
            String contactEmailStr = contactEmailInput.getText().toString().trim();
            if (!contactEmailStr.isEmpty() && !AppUtils.isValidEmail(contactEmailStr)) {
                contactEmailLayout.setError(getString(R.string.err_msg_email));
            } else {
                contactEmailLayout.setErrorEnabled(false);
            }
        }
    }

    /**
     * Every validate method returns true in read-only mode without looking at its field. On
     * failure it sets the error on the layout, opens the keyboard on that field and returns false.
     */
    public final boolean validateCustomerName() {
        if (!readOnly) {
            if (customerNameInput == null) {
                return false;
            }
            String customerNameStr = customerNameInput.getText().toString().trim();
            if (customerNameStr.isEmpty()) {
                customerNameLayout.setError(getString(R.string.enter_customer_name));
                AppUtils.showKeyboard(customerNameInput, getActivity());
                return false;
            } else {
                customerNameLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * A non-empty code must also pass the rule for the current mode: AppUtils.isAlphanumericDash
     * when taxBudgetMode is true, AppUtils.isValidTaxCode when it is false.
     */
    public final boolean validateTaxBudgetCode() {
        if (!readOnly && budgetCodeInput != null) {
            String taxBudgetStr = budgetCodeInput.getText().toString().trim();
            if (taxBudgetStr.isEmpty()) {
                budgetCodeLayout.setError(getString(R.string.enter_tax_bugdet_code));
                AppUtils.showKeyboard(budgetCodeInput, getActivity());
                return false;
            } else {
                if ((taxBudgetMode && !AppUtils.isAlphanumericDash(taxBudgetStr)) || (!taxBudgetMode && !AppUtils.isValidTaxCode(taxBudgetStr))) {
                    budgetCodeLayout.setError(getString(R.string.error_enter_tax_budget_code));
                    AppUtils.showKeyboard(budgetCodeInput, getActivity());
                    return false;
                }
                budgetCodeLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * Only checks that the field has text. Future dates are refused earlier, in applyIssueDate.
     */
    public final boolean validateIssueDate() {
        if (!readOnly) {
            if (issueDateInput == null) {
                return false;
            }
            String issueDateStr = issueDateInput.getText().toString().trim();
            if (issueDateStr.isEmpty()) {
                issueDateLayout.setError(getString(R.string.enter_pop_budget_id_date_release));
                AppUtils.showKeyboard(issueDateInput, getActivity());
                return false;
            } else {
                issueDateLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * Only checks that a label is present; the code itself lives in fiscalYearCode.
     */
    public final boolean validateFiscalYear() {
        if (!readOnly) {
            if (fiscalYearInput == null) {
                return false;
            }
            String fiscalYearStr = fiscalYearInput.getText().toString().trim();
            if (fiscalYearStr.isEmpty()) {
                fiscalYearLayout.setError(getString(R.string.enter_fiscal_year));
                AppUtils.showKeyboard(fiscalYearInput, getActivity());
                return false;
            } else {
                fiscalYearLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    public final boolean validateProvince() {
        if (!readOnly) {
            String provinceStr = provinceInput.getText().toString().trim();
            if (provinceStr.isEmpty()) {
                provinceLayout.setError(getString(R.string.enter_province));
                AppUtils.showKeyboard(provinceInput, getActivity());
                return false;
            } else {
                provinceLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    public final boolean validateDistrict() {
        if (!readOnly) {
            String districtStr = districtInput.getText().toString().trim();
            if (districtStr.isEmpty()) {
                districtLayout.setError(getString(R.string.enter_district));
                AppUtils.showKeyboard(districtInput, getActivity());
                return false;
            } else {
                districtLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * Passes without checking the field when noWardData is set, that is when the last ward reply
     * had no list, so an empty ward is allowed then.
     */
    public final boolean validateWard() {
        if (!readOnly && !noWardData) {
            String wardStr = wardInput.getText().toString().trim();
            if (wardStr.isEmpty()) {
                wardLayout.setError(getString(R.string.enter_ward));
                AppUtils.showKeyboard(wardInput, getActivity());
                return false;
            } else {
                wardLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * Unlike checkTelPhoneFormat, an empty phone fails here as well as an invalid one.
     */
    public final boolean validateTelPhone() {
        if (!readOnly) {
            String telPhoneStr = telPhoneInput.getText().toString().trim();
            if (telPhoneStr.isEmpty() || !AppUtils.isValidPhone(telPhoneStr)) {
                telPhoneLayout.setError(getString(R.string.err_phone));
                AppUtils.showKeyboard(telPhoneInput, getActivity());
                return false;
            } else {
                telPhoneLayout.setErrorEnabled(false);
            }
        }
        return true;

    }

    public final boolean validateSignPeople() {
        if (!readOnly) {
            String signPeopleStr = signPeopleInput.getText().toString().trim();
            if (signPeopleStr.isEmpty()) {
                signPeopleLayout.setError(getString(R.string.enter_sign_people));
                AppUtils.showKeyboard(signPeopleInput, getActivity());
                return false;
            } else {
                signPeopleLayout.setErrorEnabled(false);
            }
        }

        return true;
    }

    public final boolean validateSignPeopleTitle() {
        if (!readOnly) {
            String signPeopleTitleStr = signPeopleTitleInput.getText().toString().trim();
            if (signPeopleTitleStr.isEmpty()) {
                signPeopleTitleLayout.setError(getString(R.string.enter_sign_people_title));
                AppUtils.showKeyboard(signPeopleTitleInput, getActivity());
                return false;
            } else {
                signPeopleTitleLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * Empty and invalid emails show different messages, and both return false.
     */
    public final boolean validateSignPeopleEmail() {
        if (!readOnly) {
            String signPeopleMailStr = signPeopleEmailInput.getText().toString().trim();
            if (signPeopleMailStr.isEmpty() || !AppUtils.isValidEmail(signPeopleMailStr)) {
                if (signPeopleMailStr.isEmpty()) {
                    signPeopleEmailLayout.setError(getString(R.string.enter_email_sign));
                } else
                    signPeopleEmailLayout.setError(getString(R.string.err_msg_email));
                AppUtils.showKeyboard(signPeopleEmailInput, getActivity());
                return false;
            } else {
                signPeopleEmailLayout.setErrorEnabled(false);
            }
        }
        return true;

    }

    public final boolean validateContactName() {
        if (!readOnly) {
            String contactNameStr = contactNameInput.getText().toString().trim();
            if (contactNameStr.isEmpty()) {
                contactNameLayout.setError(getString(R.string.enter_contact_people));
                AppUtils.showKeyboard(contactNameInput, getActivity());
                return false;
            } else {
                contactNameLayout.setErrorEnabled(false);
            }
        }
        return true;

    }

    public final boolean validateContactTitle() {
        if (!readOnly) {
            String signPeopleTitleStr = contactTitleInput.getText().toString().trim();
            if (signPeopleTitleStr.isEmpty()) {
                contactTitleLayout.setError(getString(R.string.enter_contact_people_title));
                AppUtils.showKeyboard(contactTitleInput, getActivity());
                return false;
            } else {
                contactTitleLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    public final boolean validateContactPhone() {
        if (!readOnly) {
            String contactPhoneStr = contactPhoneInput.getText().toString().trim();
            if (contactPhoneStr.isEmpty() || !AppUtils.isValidPhone(contactPhoneStr)) {
                contactPhoneLayout.setError(getString(R.string.enter_contact_people_phone));
                AppUtils.showKeyboard(contactPhoneInput, getActivity());
                return false;
            } else {
                contactPhoneLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * Same two-message rule as validateSignPeopleEmail: an empty value asks for an email, and an
     * invalid one shows the format error.
     */
    public final boolean validateContactEmail() {
        if (!readOnly) {
            String contactEmailStr = contactEmailInput.getText().toString().trim();
            if (contactEmailStr.isEmpty() || !AppUtils.isValidEmail(contactEmailStr)) {
                if (contactEmailStr.isEmpty()) {
                    contactEmailLayout.setError(getString(R.string.enter_contact_email));
                } else {
                    contactEmailLayout.setError(getString(R.string.err_msg_email));
                }
                AppUtils.showKeyboard(contactEmailInput, getActivity());
                return false;
            } else {
                contactEmailLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * The && chain stops at the first false, so only the first failing field in this order gets
     * its error and the keyboard. An exception from any validator shows the retry toast and
     * returns false.
     */
    public boolean validateAll() {
        try {
            return
                    validateCustomerName()
                            && validateTaxBudgetCode()
                            && validateIssueDate()
                            && validateFiscalYear()
                            && validateProvince()
                            && validateDistrict()
                            && validateWard()
                            && validateTelPhone()
                            && validateSignPeople()
                            && validateSignPeopleTitle()
                            && validateSignPeopleEmail()
                            && validateContactName()
                            && validateContactTitle()
                            && validateContactPhone()
                            && validateContactEmail();
        } catch (Exception ex) {
            Log.i("ex: ", String.valueOf(ex));
            AppUtils.showLongToast(hostActivity, R.string.there_is_error_retry);
        }
        return false;
    }


    /**
     * Returns early when the fragment has no activity or is no longer added. It then checks for a
     * session error before routing by responseName, and casts etag to the response type it
     * expects.
     */
    @Override
    public void onMessage(String responseName, final Object etag) {
        if (hostActivity == null) {
            return;
        }

        if (!isAdded()) return;

        BaseResponse baseResponse = (BaseResponse) etag;
        if (baseResponse != null) {
            // ERR_AUTHEN opens a dialog with this fragment as listener; confirming it reaches
            // onConfirm, which returns to login.
            if ("ERR_AUTHEN".equals(baseResponse.getErrorCode())) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                return;
            }
        }

        // Province replies do not hide the loading view, because loadAreas shows it only for
        // district and ward requests.
        if (responseName.equals("getlistProvinceIns")) {
            AreaInsuranceResponse response = (AreaInsuranceResponse) etag;
            if (response != null) {
                provinceItems = response.getListAreaIns();
                // A reply without a list returns without touching provinceNames.
                if (provinceItems == null) {
                    return;
                }
                provinceNames = new ArrayList<>();
                for (int i = 0; i < provinceItems.size(); i++) {
                    AreaInsurance areaInsurance = provinceItems.get(i);
                    // For example, an item with area code 7 and name "North" gives the label "7 -
                    // North".
                    provinceNames.add(areaInsurance.getAreaCode() + " - " + areaInsurance.getName());
                }
            } else {
                AppUtils.showLongToast(hostActivity, R.string.there_is_error_retry);
            }

        } else if (responseName.equals("getlistAreaInsByParentCode")) {
            if (presenter != null) {
                presenter.hideLoading();
            }

            AreaInsuranceResponse response = (AreaInsuranceResponse) etag;
            if (response != null) {
                // The same reply name serves districts and wards, so areaLevel, set by the last
                // pick in onSelected, decides which list it fills.
                if (areaLevel == 2) {
                    districtItems = response.getListAreaIns();
                    // A reply without a district list returns without changing districtNames.
                    if (districtItems == null) {
                        return;
                    }
                    districtNames = new ArrayList<>();
                    for (int i = 0; i < districtItems.size(); i++) {
                        AreaInsurance areaInsurance = districtItems.get(i);
                        districtNames.add(areaInsurance.getAreaCode() + " - " + areaInsurance.getName());
                    }
                } else if (areaLevel == 3) {
                    // A reply without a ward list marks the district as having no wards. That lets
                    // validateWard pass and makes the ward click show the no-ward message.
                    wardItems = response.getListAreaIns();
                    if (wardItems == null) {
                        noWardData = true;
                        wardNames = null;
                        return;
                    }
                    noWardData = false;
                    wardNames = new ArrayList<>();
                    for (int i = 0; i < wardItems.size(); i++) {
                        AreaInsurance areaInsurance = wardItems.get(i);
                        wardNames.add(areaInsurance.getAreaCode() + " - " + areaInsurance.getName());
                    }
                }
            } else {
                AppUtils.showLongToast(hostActivity, R.string.there_is_error_retry);
            }

        }
    }

    /**
     * The hide and toast are posted to the UI thread; the log line runs on the calling thread.
     * When the fragment has no activity, only the log runs.
     */
    @Override
    public void onError(final Exception e) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        presenter.hideLoading();
                    }
                    AppUtils.showLongToast(hostActivity, R.string.there_is_error_retry);
                }
            });
        }
        Log.i("mBCCS_CME", "Ex: " + e);
    }

    /**
     * Confirm handler for the session-end dialog opened in onMessage.
     */
    @Override
    public void onConfirm() {
        AppUtils.returnToLogin(hostActivity);
    }

    /**
     * newStreetVal is read first because each area branch rebuilds the full address from it.
     */
    @Override
    public void onSelected(int selectedIndex, int dialogCode) {

        String newStreetVal = streetBlockInput.getText().toString().trim();
        if (dialogCode == 1) {

            // province selection is changed -> delete old info
            AppUtils.hideKeyboard(getActivity());
            provinceSelected = true;
            AreaInsurance obj = provinceItems.get(selectedIndex);
            provinceInput.setText(provinceNames.get(selectedIndex));
            provinceLayout.setErrorEnabled(false);
            // Picking the same province again returns early, which keeps the chosen district and
            // ward. A new province clears both child fields and loads its districts. districtIndex
            // is reset so any district pick counts as a change; wardIndex keeps its old value.
            if (selectedIndex != provinceIndex) {
                districtInput.setText("");
                wardInput.setText("");
                provinceIndex = selectedIndex;
                districtIndex = -1;
            } else { // note: the same province -> not change
                return;
            }

            // update full address
            fullAddressInput.setText((newStreetVal.isEmpty() ? "" : newStreetVal + " - ") + obj.getName());
            // areaLevel must be set before loadAreas so that onMessage puts the reply into the
            // district list.
            areaLevel = 2;
            loadAreas(2, String.valueOf(obj.getAreaCode()));

        } else if (dialogCode == 2) {
            // district selection is changed -> delete old info
            AppUtils.hideKeyboard(getActivity());
            districtSelected = true;

            // Picking the same district again returns early, keeping the ward and skipping a
            // reload.
            if (selectedIndex != districtIndex) {
                wardInput.setText("");
                districtIndex = selectedIndex;
            } else { // note; NOT change district
                return;
            }

            districtLayout.setError(null);
            districtLayout.setErrorEnabled(false);
            districtInput.setText(districtNames.get(selectedIndex));

            // Uses provinceIndex stored by the earlier province pick, and the item at the picked
            // index of the current district list.
            String pName = provinceItems.get(provinceIndex).getName();
            String dName = districtItems.get(selectedIndex).getName();

            // update full address
            fullAddressInput.setText((newStreetVal.isEmpty() ? "" : newStreetVal + " - ") + dName + " - " + pName);
            areaLevel = 3;
            loadAreas(3, String.valueOf(districtItems.get(selectedIndex).getAreaCode()));
        } else if (dialogCode == 3) {
            AppUtils.hideKeyboard(getActivity());
            // The ward index is stored without comparing it to the old one, so picking the same
            // ward again just rewrites the fields.
            wardIndex = selectedIndex;

            districtLayout.setError(null);
            districtLayout.setErrorEnabled(false);
            wardInput.setText(wardNames.get(selectedIndex));

            String pName = provinceItems.get(provinceIndex).getName();
            String dName = districtItems.get(districtIndex).getName();
            String wName = wardItems.get(wardIndex).getName();
            fullAddressInput.setText((newStreetVal.isEmpty() ? "" : newStreetVal + " - ") + wName + " - " + dName + " -  " + pName);
        } else if (dialogCode == 4) {
            AppUtils.hideKeyboard(getActivity());
            // Label and code are taken at the same index from the parallel lists built in
            // onCreate.
            fiscalYearInput.setText(fiscalYearLabels.get(selectedIndex));
            fiscalYearCode = fiscalYearCodes.get(selectedIndex);
        }
    }


    /**
     * Returns with no message when AppUtils.checkNetwork fails. Type 1 sends no area_code and
     * shows no loading view; types 2 and 3 send the parent code and show it. onMessage routes the
     * reply by responseName and, for child levels, by areaLevel.
     */
    public final void loadAreas(int areaInsType, String areaCode) {
        if (!AppUtils.checkNetwork(hostActivity)) {
            return;
        }
        AsyncWebServiceClient webServiceClient;
        try {
            JSONObject requestParams = new JSONObject();
            if (areaInsType != 1) {
                if (presenter != null) {
                    presenter.showLoading();
                }

                requestParams.put("area_code", areaCode);
            }
            requestParams.put("area_ins_type", areaInsType);
            requestParams.put("token_id", tokenId);
            webServiceClient = new AsyncWebServiceClient(hostActivity, this, requestParams);
            webServiceClient.getListProvinceIns();
        } catch (Exception e) {
            if (presenter != null) {
                presenter.hideLoading();
            }
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    /**
     * Empties the text fields and makes them editable with the normal color. The issue date field,
     * the picked indexes, the lists, readOnly, taxBudgetMode, issueDateText and fiscalYearCode
     * keep their values.
     */
    public void clearForm() {
        customerNameInput.setText("");
        budgetCodeInput.setText("");
        fiscalYearInput.setText("");
        provinceInput.setText("");
        districtInput.setText("");
        wardInput.setText("");
        streetBlockInput.setText("");
        fullAddressInput.setText("");
        telPhoneInput.setText("");
        signPeopleInput.setText("");
        signPeopleTitleInput.setText("");
        contactNameInput.setText("");

        signPeopleEmailInput.setText("");
        contactTitleInput.setText("");
        contactPhoneInput.setText("");
        contactEmailInput.setText("");

        setEditable(true);
        applyTextColor(R.color.mainBlack);
    }

    /**
     * Left empty; replies are handled in onMessage and onError.
     */
    @Override
    public void onComplete() {

    }
}
