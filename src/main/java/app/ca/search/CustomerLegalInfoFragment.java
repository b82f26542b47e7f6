/*
 * Shows and edits a customer's legal representative: name, title, ID number with its issue date
 * and place, and contact details, in ten text fields. Arguments packed by newInstance are read
 * back in handleArguments, which uses the source code comeFrom to decide whether the form is
 * read-only. setupViews then binds the views and attaches watchers and listeners only for an
 * editable form, and populateFields copies the loaded record in. Depending on the source,
 * populateFields may also lock the fields, grey them, or show a change request's pending values
 * beside them. While the user edits, watchers and a focus listener set or clear field errors, the
 * date picker fills the issue date, validateForm checks the required fields, and
 * buildCustomerLegal turns the form into a CustomerLegal.
 */
package app.ca.search;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ca.request.RequestChangeCustomerLegal;
import app.einvoice.model.CustomerLegal;
import app.ui.fragment.BaseFragment;
import app.util.AppUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own click listener for the date-picker icon and the issue-date field; the inner
 * listener classes read and update its fields directly.
 */
public class CustomerLegalInfoFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Bundle keys shared by newInstance, which writes them, and handleArguments, which reads them
     * back.
     */
    private static final String ARG_PARAM_CUSTOMER_LEGAL = "customer_legal";
    private static final String ARG_PARAM_REQUEST = "REQUEST_CHANGE_CUSTOMER_LEGAL";
    private static final String ARG_PARAM_COME_FROM = "come_from";
    private static final String ARG_PARAM_ACTION = "action";
    private static final String ARG_PARAM_REQUEST_NOT_CLOSE = "request_not_close";

    /**
     * Wrappers of the five required fields; error messages are set and cleared on these, not on
     * the EditTexts.
     */
    public TextInputLayout inputFullName;
    public TextInputLayout inputTitle;
    public TextInputLayout inputIdNum;
    public TextInputLayout inputReleasedDate;
    public TextInputLayout inputReleasedAddress;

    public EditText fullName;
    public EditText title;
    public EditText idNum;
    public EditText releasedDate;
    public EditText releasedAddress;
    public EditText address;
    public EditText tel;
    public EditText mobile;
    public EditText email;
    public EditText fax;
    public ImageView datePickerIcon;
    /**
     * Labels beside each field that showChangeHighlights fills with the requested new value and
     * makes visible when it differs from the current one.
     */
    public TextView fullNameChange;
    public TextView addressChange;
    public TextView titleChange;
    public TextView idNumChange;
    public TextView releasedDateChange;
    public TextView releasedAddressChange;
    public TextView telChange;
    public TextView mobileChange;
    public TextView emailChange;
    public TextView faxChange;

    /**
     * The loaded record, which may be null, in which case populateFields fills nothing.
     * buildCustomerLegal writes into this same object when importing at source 4 with action "1".
     */
    public CustomerLegal customerLegal;
    /**
     * Pending change request that is compared against customerLegal for source 2; it may be null.
     */
    public RequestChangeCustomerLegal changeRequest;
    /**
     * True makes the form read-only: no watchers or picker listeners are attached, every check
     * passes, and buildCustomerLegal returns customerLegal untouched. Only handleArguments sets
     * it, and it stays false by default.
     */
    public boolean viewOnly;
    /**
     * Source code that chooses the mode. Values 1, 2 and 3 lock the loaded record (1 greyed, 2
     * with change highlights), 4 follows the caller's flag, and other values leave an editable
     * form.
     */
    public int comeFrom;
    public String action;
    /**
     * Issue date formatted with AppUtils' date-time pattern, set only when the picker accepts a
     * date. It is null until then, and buildCustomerLegal prefers it over the loaded date.
     */
    public String releasedDateValue;
    /**
     * Date shown when the picker opens; it keeps the time of day from when it was created, and
     * updateReleasedDate's future check depends on that time.
     */
    public Calendar calendar;

    /**
     * The record and the request travel as Serializable extras, and handleArguments reads every
     * value back under the same keys.
     */
    public static CustomerLegalInfoFragment newInstance(CustomerLegal customerLegal, RequestChangeCustomerLegal
                                                  changeRequest, int comeFrom, String action, boolean requestNotClose) {
        CustomerLegalInfoFragment fragment = new CustomerLegalInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_CUSTOMER_LEGAL, customerLegal);
        args.putSerializable(ARG_PARAM_REQUEST, changeRequest);
        args.putInt(ARG_PARAM_COME_FROM, comeFrom);
        args.putString(ARG_PARAM_ACTION, action);
        args.putBoolean(ARG_PARAM_REQUEST_NOT_CLOSE, requestNotClose);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_customer_legal_info;
    }

    @Override
    public void setupViews(View view) {
        // Starts at the current moment, so picking today is not rejected as a future date.
        // Example: setup at 08:55, then picking today at 09:00 leaves the calendar at 08:55 today,
        // which is earlier than now.
        calendar = Calendar.getInstance();

        inputFullName = (TextInputLayout) view.findViewById(R.id.input_full_name);
        fullName = (EditText) view.findViewById(R.id.full_name);
        inputTitle = (TextInputLayout) view.findViewById(R.id.input_title);
        title = (EditText) view.findViewById(R.id.title_tv);
        inputIdNum = (TextInputLayout) view.findViewById(R.id.input_id_num);
        idNum = (EditText) view.findViewById(R.id.id_num);
        inputReleasedDate = (TextInputLayout) view.findViewById(R.id.input_released_date);
        releasedDate = (EditText) view.findViewById(R.id.released_date);
        inputReleasedAddress = (TextInputLayout) view.findViewById(R.id.input_released_address);
        releasedAddress = (EditText) view.findViewById(R.id.released_address);
        address = (EditText) view.findViewById(R.id.address);
        tel = (EditText) view.findViewById(R.id.tel);
        mobile = (EditText) view.findViewById(R.id.mobile);
        email = (EditText) view.findViewById(R.id.email);
        fax = (EditText) view.findViewById(R.id.fax);
        datePickerIcon = (ImageView) view.findViewById(R.id.icon_date_picker);
        fullNameChange = (TextView) view.findViewById(R.id.full_name_change);
        addressChange = (TextView) view.findViewById(R.id.address_change);
        titleChange = (TextView) view.findViewById(R.id.title_tv_change);
        idNumChange = (TextView) view.findViewById(R.id.id_num_change);
        releasedDateChange = (TextView) view.findViewById(R.id.released_date_change);
        releasedAddressChange = (TextView) view.findViewById(R.id.released_address_change);
        telChange = (TextView) view.findViewById(R.id.tel_change);
        mobileChange = (TextView) view.findViewById(R.id.mobile_change);
        emailChange = (TextView) view.findViewById(R.id.email_change);
        faxChange = (TextView) view.findViewById(R.id.fax_change);

        // Listeners are attached only for an editable form. They are attached before
        // populateFields, so the loaded text already passes through the watchers, which at that
        // point can only clear errors.
        if (!viewOnly) {
            fullName.addTextChangedListener(new ReleasedTextWatcher(fullName));
            title.addTextChangedListener(new ReleasedTextWatcher(title));
            idNum.addTextChangedListener(new ReleasedTextWatcher(idNum));
            releasedDate.addTextChangedListener(new ReleasedTextWatcher(releasedDate));
            releasedAddress.addTextChangedListener(new ReleasedTextWatcher(releasedAddress));

            datePickerIcon.setOnClickListener(this);
            releasedDate.setOnClickListener(this);
            // Format errors on the ID number appear when the field loses focus, not while the user
            // types.
            idNum.setOnFocusChangeListener(new IdNumFocusListener());
        }
        fullName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        fullName.setRawInputType(InputType.TYPE_CLASS_TEXT);
        title.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        title.setRawInputType(InputType.TYPE_CLASS_TEXT);
        idNum.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // setRawInputType picks the keyboard without changing how the field transforms its text;
        // the ID field asks for the email-address variation keyboard.
        idNum.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // releasedAddress and fax end their groups with the Done action; releasedDate gets no IME
        // options.
        releasedAddress.setImeOptions(EditorInfo.IME_ACTION_DONE);
        releasedAddress.setRawInputType(InputType.TYPE_CLASS_TEXT);
        address.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        address.setRawInputType(InputType.TYPE_CLASS_TEXT);
        tel.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        tel.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mobile.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mobile.setRawInputType(InputType.TYPE_CLASS_TEXT);
        email.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        email.setRawInputType(InputType.TYPE_CLASS_TEXT);
        fax.setImeOptions(EditorInfo.IME_ACTION_DONE);
        fax.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // Runs last so every view is bound first. It needs customerLegal, comeFrom and viewOnly,
        // which handleArguments sets earlier.
        populateFields();
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }
    @Override
    public void handleArguments(Bundle bundle) {
        customerLegal = (CustomerLegal) bundle.getSerializable(ARG_PARAM_CUSTOMER_LEGAL);
        changeRequest = (RequestChangeCustomerLegal) bundle.getSerializable(ARG_PARAM_REQUEST);
        comeFrom = bundle.getInt(ARG_PARAM_COME_FROM);
        action = bundle.getString(ARG_PARAM_ACTION);
        // The read-only test groups as (customerLegal != null && comeFrom == 1) || comeFrom == 2
        // || comeFrom == 3, because && binds tighter than ||. So sources 2 and 3 lock even without
        // a record. Source 1 with a null record, or any other source, leaves viewOnly at its prior
        // value, which is false for a new fragment.
        boolean requestNotClose = bundle.getBoolean(ARG_PARAM_REQUEST_NOT_CLOSE);
        // Source 4 takes its read-only state from the caller; sources 2 and 3 (and 1 with data) are read-only
        if (comeFrom == 4) {
            viewOnly = requestNotClose;
        } else if (customerLegal != null && comeFrom == 1 || comeFrom == 2 ||
                comeFrom == 3) {
            viewOnly = true;
        }
    }
    /**
     * Copies the picked day into calendar while keeping its time of day, then lets
     * updateReleasedDate accept or reject the date.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateReleasedDate();
        }
    };
    /**
     * Without a record this does nothing, and the form stays empty and editable unless viewOnly.
     * The issue date is shown only by its date part and is skipped when null. Sources 1 to 3 lock
     * every field, and source 4 locks them only when viewOnly.
     */
    public final void populateFields() {
        if (customerLegal != null) {
            fullName.setText(AppUtils.nullToSpace(customerLegal.getContactName()));
            address.setText(AppUtils.nullToSpace(customerLegal.getAddress()));
            title.setText(AppUtils.nullToSpace(customerLegal.getContactTitle()));
            idNum.setText(AppUtils.nullToSpace(customerLegal.getIdNo()));
            tel.setText(AppUtils.nullToSpace(customerLegal.getTel()));
            mobile.setText(AppUtils.nullToSpace(customerLegal.getMobile()));
            email.setText(AppUtils.nullToSpace(customerLegal.getEmail()));
            fax.setText(AppUtils.nullToSpace(customerLegal.getFax()));
            String idIssueDate = customerLegal.getIdIssueDate();
            if (idIssueDate != null) {
                String dateStr = AppUtils.getDatePart(idIssueDate);
                releasedDate.setText(AppUtils.nullToSpace(dateStr));
            }
            releasedAddress.setText(AppUtils.nullToSpace(customerLegal.getIdIssuePlace()));
            if (comeFrom == 1 || comeFrom == 3 || comeFrom == 2) {
                setEditable(false);
                if (comeFrom == 1) {
                    // Source 1 shows the record greyed in the hint color.
                    applyTextColor(R.color.text_hint_color);
                } else if (comeFrom == 2) {
                    // Source 2 adds the request's differing values. customerLegal is non-null
                    // inside this branch, and showChangeHighlights relies on that.
                    showChangeHighlights();
                }
            } else if (comeFrom == 4) {
                if (viewOnly) {
                    setEditable(false);
                }
            }
        }
    }

    /**
     * Returns true for a read-only form without running any check. Any exception thrown during the
     * checks is logged and reported as invalid instead of being thrown on.
     */
    public boolean validateForm() {
        boolean result = true;
        try {
            if (!viewOnly) {
                // The || chain stops at the first failing check. Only the topmost failing field gets
                // an error and the keyboard, and fields below it are not checked until it is
                // corrected.
                boolean formNotOk = !checkFullName() || !checkTitle() || !checkIdNum() || !checkReleasedDate() || !checkReleasedAddress();
                if (formNotOk) {
                    result = false;
                }
            }
        } catch (Exception e) {
            Log.i("mBCCS_CME", "Ex: " + e);
            result = false;
        }
        return result;
    }

    /**
     * A blank or whitespace-only value sets the error and opens the keyboard on the field; any
     * other value removes the error and its space. The check always passes when viewOnly.
     * checkTitle, checkReleasedDate and checkReleasedAddress follow the same pattern.
     */
    public final boolean checkFullName() {
        boolean result = true;
        if (!viewOnly) {
            if (fullName.getText().toString().trim().isEmpty()) {
                inputFullName.setError(getString(R.string.enter_represent_name));
                AppUtils.showKeyboard(fullName, getActivity());
                result = false;
            } else {
                inputFullName.setErrorEnabled(false);
            }
        }
        return result;
    }

    /**
     * A date later than now gets an error, and the field text and releasedDateValue stay as they
     * were. calendar keeps the rejected date, so the picker reopens on it. An accepted date is
     * shown with the date pattern and stored with the date-time pattern; setting the text also
     * fires the issue-date watcher. Both formatters use Locale.US, so the output does not follow
     * the device locale.
     */
    public final void updateReleasedDate() {
        Calendar now = Calendar.getInstance();
        String myFormat = AppUtils.getDateFormatPattern();
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // An issue date in the future is rejected
        if (now.getTimeInMillis() < calendar.getTimeInMillis()) {
            inputReleasedDate.setError(getString(R.string.error_id_date_relesase));
        } else {
            releasedDate.setText(sdf.format(calendar.getTime()));
            inputReleasedDate.setErrorEnabled(false);
            try {
                String myFormatTime = AppUtils.getDateTimeFormatPattern();
                SimpleDateFormat sdfTime = new SimpleDateFormat(myFormatTime, Locale.US);
                // A failure here is only logged: the field still shows the new date, but
                // releasedDateValue keeps its previous value.
                releasedDateValue = sdfTime.format(calendar.getTime());
            } catch (Exception e) {
                Log.i("mBCCS_CME", "Ex: " + e);
            }
        }
    }

    public final boolean checkTitle() {
        boolean result = true;
        if (!viewOnly) {
            if (title.getText().toString().trim().isEmpty()) {
                inputTitle.setError(getString(R.string.enter_represent_title));
                AppUtils.showKeyboard(title, getActivity());
                result = false;
            } else {
                inputTitle.setErrorEnabled(false);
            }
        }
        return result;
    }

    /**
     * Two stages, both on the trimmed text. An empty value gets the required message, and a value
     * failing AppUtils.isValidUsername gets the format message; both open the keyboard.
     */
    public final boolean checkIdNum() {
        boolean result = true;
        if (!viewOnly) {
            if (idNum.getText().toString().trim().isEmpty()) {
                inputIdNum.setError(getString(R.string.enter_represent_id));
                AppUtils.showKeyboard(idNum, getActivity());
                result = false;
            } else if (!AppUtils.isValidUsername(idNum.getText().toString().trim())) {
                inputIdNum.setError(getString(R.string.requesent_id_error));
                AppUtils.showKeyboard(idNum, getActivity());
                result = false;
            } else {
                inputIdNum.setErrorEnabled(false);
            }
        }
        return result;
    }

    /**
     * Checks only that the text is not blank; updateReleasedDate already rejected future dates
     * when the date was picked.
     */
    public final boolean checkReleasedDate() {
        boolean result = true;
        if (!viewOnly) {
            if (releasedDate.getText().toString().trim().isEmpty()) {
                inputReleasedDate.setError(getString(R.string.enter_represent_id_date_release));
                AppUtils.showKeyboard(releasedDate, getActivity());
                result = false;
            } else {
                inputReleasedDate.setErrorEnabled(false);
            }
        }
        return result;
    }

    public final boolean checkReleasedAddress() {
        boolean result = true;
        if (!viewOnly) {
            if (releasedAddress.getText().toString().trim().isEmpty()) {
                inputReleasedAddress.setError(getString(R.string.enter_represent_id_place_release));
                AppUtils.showKeyboard(releasedAddress, getActivity());
                result = false;
            } else {
                inputReleasedAddress.setErrorEnabled(false);
            }
        }
        return result;
    }

    /**
     * Format-only check run on focus loss. An empty field clears the error instead of flagging it,
     * which leaves the required message to checkIdNum during validation, and no keyboard is
     * opened.
     */
    public final void checkIdNumFormat() {
        String idNumber = idNum.getText().toString().trim();
        if (!idNumber.isEmpty()) {
            if (!AppUtils.isValidUsername(idNumber)) {
                inputIdNum.setError(getString(R.string.requesent_id_error));
            } else {
                inputIdNum.setErrorEnabled(false);
            }
        } else {
            inputIdNum.setErrorEnabled(false);
        }
    }

    /**
     * Attached only to idNum in setupViews, so the switch matches that one id, and it reacts only
     * when focus leaves the field.
     */
    public class IdNumFocusListener implements View.OnFocusChangeListener{

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                switch (v.getId()) {
                    case R.id.id_num:
                        checkIdNumFormat();
                        break;
                }
            }
        }
    }

    /**
     * Compares each current value with the requested one and, where isChanged reports a
     * difference, shows the requested value in the matching label. Labels are only made visible
     * here and never hidden. Nothing happens without a request, and customerLegal must be
     * non-null.
     */
    public final void showChangeHighlights() {
        if (changeRequest != null) {
            if (isChanged(customerLegal.getContactName(), changeRequest.getContactName())) {
                fullNameChange.setText(changeRequest.getContactName());
                fullNameChange.setVisibility(View.VISIBLE);
            }
            if (isChanged(customerLegal.getAddress(), changeRequest.getAddress())) {
                addressChange.setText(changeRequest.getAddress());
                addressChange.setVisibility(View.VISIBLE);
            }
            if (isChanged(customerLegal.getContactTitle(), changeRequest.getContactTitle())) {
                titleChange.setText(changeRequest.getContactTitle());
                titleChange.setVisibility(View.VISIBLE);
            }
            if (isChanged(customerLegal.getIdNo(), changeRequest.getIdNo())) {
                idNumChange.setText(changeRequest.getIdNo());
                idNumChange.setVisibility(View.VISIBLE);
            }
            // Dates are compared by date part, so two values that AppUtils.getDatePart reduces to
            // the same text count as unchanged.
            String currentlyIdDate = AppUtils.getDatePart(customerLegal.getIdIssueDate());
            String changedIdDate = AppUtils.getDatePart(changeRequest.getIdIssueDate());
            if (isChanged(currentlyIdDate, changedIdDate)) {
                releasedDateChange.setText(AppUtils.getDatePart(changeRequest.getIdIssueDate()));
                releasedDateChange.setVisibility(View.VISIBLE);
            }
            if (isChanged(customerLegal.getIdIssuePlace(), changeRequest.getIdIssuePlace())) {
                releasedAddressChange.setText(changeRequest.getIdIssuePlace());
                releasedAddressChange.setVisibility(View.VISIBLE);
            }
            if (isChanged(customerLegal.getTel(), changeRequest.getTel())) {
                telChange.setText(changeRequest.getTel());
                telChange.setVisibility(View.VISIBLE);
            }
            if (isChanged(customerLegal.getMobile(), changeRequest.getMobile())) {
                mobileChange.setText(changeRequest.getMobile());
                mobileChange.setVisibility(View.VISIBLE);
            }
            if (isChanged(customerLegal.getEmail(), changeRequest.getEmail())) {
                emailChange.setText(changeRequest.getEmail());
                emailChange.setVisibility(View.VISIBLE);
            }
            if (isChanged(customerLegal.getFax(), changeRequest.getFax())) {
                faxChange.setText(changeRequest.getFax());
                faxChange.setVisibility(View.VISIBLE);
            }
        }
    }

    // Two blank values count as unchanged; a missing value on one side counts as changed
    public final boolean isChanged(String currently, String changed) {
        // Trace: ("A", "A ") passes the blank test, then trims to equal strings, so the result is
        // false. (null, "B") is true through currently == null, and ("A", "B") is true through the
        // trimmed comparison.
        boolean result = !AppUtils.isEmptyOrBlank(currently) || !AppUtils.isEmptyOrBlank(changed);
        if (result) {
            result = currently == null || changed == null || !currently.trim().equals(changed.trim());
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_date_picker:
            case R.id.released_date:
                // The picker opens on calendar's date: today at first, then the last picked date,
                // including a rejected future one. It uses BaseFragment's activity field as its
                // context.
                new DatePickerDialog(activity, dateSetListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    /**
     * One instance per watched field, told apart by the id of the view it was built with; only the
     * five required fields get one.
     */
    public class ReleasedTextWatcher implements TextWatcher {
        public View view;
        public ReleasedTextWatcher(View view) {
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.full_name:
                    String fullNameValue = fullName.getText().toString().trim();
                    if (!fullNameValue.isEmpty()) {
                        CustomerLegalInfoFragment.this.checkFullName();
                    } else {
                        inputFullName.setErrorEnabled(false);
                    }
                    break;
                case R.id.title_tv:
                    String titleValue = title.getText().toString().trim();
                    if (!titleValue.isEmpty()) {
                        CustomerLegalInfoFragment.this.checkTitle();
                    } else {
                        inputTitle.setErrorEnabled(false);
                    }
                    break;
                case R.id.id_num:
                    String idNumber = idNum.getText().toString().trim();
                    if (idNumber.isEmpty() || AppUtils.isValidUsername(idNumber)) {
                        inputIdNum.setErrorEnabled(false);
                    }
                    break;
                case R.id.released_address:
                    String releasedAddressValue = releasedAddress.getText().toString().trim();
                    if (!releasedAddressValue.isEmpty()) {
                        CustomerLegalInfoFragment.this.checkReleasedAddress();
                    } else {
                        inputReleasedAddress.setErrorEnabled(false);
                    }
                    break;
                case R.id.released_date:
                    String rDate = releasedDate.getText().toString().trim();
                    if (!rDate.isEmpty()) {
                        CustomerLegalInfoFragment.this.checkReleasedDate();
                    } else {
                        inputReleasedDate.setErrorEnabled(false);
                    }
                    break;
            }
        }
    }

    /**
     * Applies one color resource to all ten text fields.
     */
    public final void applyTextColor(int colorId) {
        fullName.setTextColor(getResources().getColor(colorId));
        title.setTextColor(getResources().getColor(colorId));
        idNum.setTextColor(getResources().getColor(colorId));
        releasedDate.setTextColor(getResources().getColor(colorId));
        releasedAddress.setTextColor(getResources().getColor(colorId));
        address.setTextColor(getResources().getColor(colorId));
        tel.setTextColor(getResources().getColor(colorId));
        mobile.setTextColor(getResources().getColor(colorId));
        email.setTextColor(getResources().getColor(colorId));
        fax.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Passing true only restores focus in touch mode. Passing false also makes the text selectable
     * and removes the input type and the key listener, so no keyboard or key input edits the
     * values.
     */
    public final void setEditable(boolean editable) {
        fullName.setFocusableInTouchMode(editable);
        title.setFocusableInTouchMode(editable);
        idNum.setFocusableInTouchMode(editable);
        releasedDate.setFocusableInTouchMode(editable);
        releasedAddress.setFocusableInTouchMode(editable);
        address.setFocusableInTouchMode(editable);
        tel.setFocusableInTouchMode(editable);
        mobile.setFocusableInTouchMode(editable);
        email.setFocusableInTouchMode(editable);
        fax.setFocusableInTouchMode(editable);
        if (!editable) {
            fullName.setTextIsSelectable(true);
            title.setTextIsSelectable(true);
            idNum.setTextIsSelectable(true);
            releasedAddress.setTextIsSelectable(true);
            address.setTextIsSelectable(true);
            tel.setTextIsSelectable(true);
            mobile.setTextIsSelectable(true);
            email.setTextIsSelectable(true);
            fax.setTextIsSelectable(true);
            releasedDate.setTextIsSelectable(true);

            fullName.setInputType(InputType.TYPE_NULL);
            title.setInputType(InputType.TYPE_NULL);
            idNum.setInputType(InputType.TYPE_NULL);
            releasedAddress.setInputType(InputType.TYPE_NULL);
            address.setInputType(InputType.TYPE_NULL);
            tel.setInputType(InputType.TYPE_NULL);
            mobile.setInputType(InputType.TYPE_NULL);
            email.setInputType(InputType.TYPE_NULL);
            fax.setInputType(InputType.TYPE_NULL);
            releasedDate.setInputType(InputType.TYPE_NULL);

            fullName.setKeyListener(null);
            title.setKeyListener(null);
            idNum.setKeyListener(null);
            releasedAddress.setKeyListener(null);
            address.setKeyListener(null);
            tel.setKeyListener(null);
            mobile.setKeyListener(null);
            email.setKeyListener(null);
            fax.setKeyListener(null);
            releasedDate.setKeyListener(null);
        }
    }

    /**
     * When viewOnly, customerLegal itself is returned unchanged, possibly null. For source 4 with
     * action "1", the loaded record is updated in place and returned. Otherwise a new record is
     * filled from the form. Neither editing path reads the issue-date text field; the date comes
     * from releasedDateValue or from the loaded record.
     */
    public CustomerLegal buildCustomerLegal() {
        CustomerLegal customerLegalRegister = new CustomerLegal();
        if (viewOnly) {
            customerLegalRegister = customerLegal;
        } else {
            boolean justImportCAAtPOS = comeFrom == 4 && action.equals("1");
            if (justImportCAAtPOS) {
                customerLegalRegister = customerLegal;
                // A status of "1" returns the record as loaded and skips every form value.
                boolean successfullyImported = "1".equals(customerLegalRegister.getStatus());
                if (successfullyImported) {
                    return customerLegalRegister;
                } else if (releasedDateValue != null && !releasedDateValue.isEmpty()) {
                    customerLegalRegister.setIdIssueDateStr(releasedDateValue);
                } else {
                    // When no date was picked, the string field keeps the date part of the loaded
                    // issue date.
                    String idIssueDateStr = AppUtils.getDatePart(customerLegalRegister.getIdIssueDate());
                    customerLegalRegister.setIdIssueDateStr(idIssueDateStr);
                }
            } else {
                // A date accepted in the dialog is used; otherwise the date part of the loaded
                // issue date is kept.
                customerLegalRegister.setIdIssueDateStr(releasedDateValue);
                // With no loaded record and no picked date, the date string stays as
                // releasedDateValue, which is null or empty.
                if ((releasedDateValue == null || releasedDateValue.isEmpty()) && customerLegal != null) {
                    customerLegalRegister.setIdIssueDateStr(AppUtils.getDatePart(customerLegal.getIdIssueDate()));
                }
            }
            // Form values are trimmed, and an empty field becomes an empty string, not null.
            customerLegalRegister.setContactName(fullName.getText().toString().trim());
            customerLegalRegister.setContactTitle(title.getText().toString().trim());
            customerLegalRegister.setIdNo(idNum.getText().toString().trim());
            customerLegalRegister.setIdIssuePlace(releasedAddress.getText().toString().trim());
            customerLegalRegister.setAddress(address.getText().toString().trim());
            customerLegalRegister.setTel(tel.getText().toString().trim());
            customerLegalRegister.setMobile(mobile.getText().toString().trim());
            customerLegalRegister.setEmail(email.getText().toString().trim());
            customerLegalRegister.setFax(fax.getText().toString().trim());
        }
        return customerLegalRegister;
    }
    /**
     * Empties the form, restores focus in touch mode and black text, and re-enables clicks that
     * open the date picker. The input type and key listener removed by setEditable(false) stay
     * removed.
     */
    public void clearFields() {
        // When the watchers are attached, each setText("") reaches them, and they clear the error
        // of every required field on empty text. releasedDateValue and calendar keep their values,
        // so a date picked before clearing still feeds buildCustomerLegal.
        fullName.setText("");
        title.setText("");
        idNum.setText("");
        releasedDate.setText("");
        releasedAddress.setText("");
        address.setText("");
        tel.setText("");
        mobile.setText("");
        email.setText("");
        fax.setText("");
        setEditable(true);
        applyTextColor(R.color.mainBlack);
        // These clicks open the date picker only if setupViews attached the click listener, which
        // happens only when the form was not read-only at setup.
        datePickerIcon.setClickable(true);
        releasedDate.setClickable(true);
    }

}
