/*
 * Shows a form for editing an insurance customer's record, prefilled from the CustomerInsurance in
 * the fragment arguments, and sends the edited record with its attached files to the web service.
 * Province, district and ward are picked from lists fetched one level at a time through loadAreas.
 * Each reply arrives in onMessage, which builds the item and name lists that onSelected indexes by
 * position; pendingListType tells which level a parent-code reply fills. Submitting runs the field
 * checks and then the attachment checks before a confirm dialog is shown, and onIndexChanged
 * collects the form and sends the request. The reply code is kept in responseCode until onConfirm
 * acts on it, and text and focus listeners show and clear field errors as the user types.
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.callback.IndexListener;
import app.net.response.BaseResponse;
import app.einvoice.model.ActionRecord;
import app.einvoice.model.ActionRecordList;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.UserInfo;
import app.insurance.model.AreaInsurance;
import app.insurance.model.AreaInsuranceResponse;
import app.insurance.model.CustomerInsurance;
import soap.insurance.response.CustomerInsurranceRequest;
import soap.insurance.response.EmptyResponse;
import app.customer.search.ConfirmRequestDialog;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.ProvinceSelectDialog;
import app.ui.fragment.BaseFragment;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.util.AppUtils;
import app.util.FileUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;

import org.json.JSONObject;
import id.zelory.compressor.Compressor;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ChangeCustomerInfoFragment extends BaseFragment implements View.OnClickListener, ResultCallback, ProvinceSelectDialog.ProvinceSelectListener, IndexListener, NotifyMessageDialog.ConfirmListener {

    /**
     * The four keys written here are the ones handleArguments reads back. Renaming a key on one
     * side only leaves the matching field null, and most of the fragment then fails on first use.
     */
    public static ChangeCustomerInfoFragment newInstance(UserInfo userInfo, CustomerInsurance customerInsurance,
                                                         ActionRecordResult actionRecordResult, String subId) {
        ChangeCustomerInfoFragment fragment = new ChangeCustomerInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_token", userInfo);
        args.putSerializable("customer_insurance", customerInsurance);
        args.putSerializable("record_result", actionRecordResult);
        args.putString("sub_id", subId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The layout must hold every id looked up in initView, setupViews and setupAttachments,
     * because the findViewById results are used without null checks.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_customer_ins;
    }

    /**
     * attachmentUris is created here and not in setupAttachments, which only adds to it. This
     * method therefore has to run before setupViews.
     */
    @Override
    public void handleArguments(Bundle arguments) {
        attachmentUris = new ArrayList<>();
        subId = arguments.getString("sub_id");
        userToken = (UserInfo) arguments.getSerializable("user_token");
        customerInsurance = (CustomerInsurance) arguments.getSerializable("customer_insurance");
        recordResult = (ActionRecordResult) arguments.getSerializable("record_result");
    }

    /**
     * Resets the picker state and builds the fixed fiscal-year lists. It then starts the province
     * list request, whose reply fills provinceItems and provinceNames in onMessage.
     */
    @Override
    public void initData() {
        // -1 means no item has been picked at that level in this session. onSelected compares new
        // positions against these values, and the street-block watcher falls back to the parsed
        // address parts while they are -1.
        selectedProvince = -1;
        selectedDistrict = -1;
        selectedWard = -1;
        // The empty strings let the street-block watcher concatenate these parts without null
        // checks when fillForm finds no three-part address.
        addressWard = "";
        addressDistrict = "";
        addressProvince = "";

        provinceItems = new ArrayList<>();
        districtItems = new ArrayList<>();
        wardItems = new ArrayList<>();

        // fiscalYearNames and fiscalYearCodes are parallel lists: the name at index i is shown in
        // the field and the code at the same index is sent. Both lists must keep the same length
        // and order.
        fiscalYearNames = new ArrayList<>();
        fiscalYearNames.add(getString(R.string.fiscal_year_str1));
        fiscalYearNames.add(getString(R.string.fiscal_year_str2));
        fiscalYearNames.add(getString(R.string.fiscal_year_str3));
        fiscalYearNames.add(getString(R.string.fiscal_year_str4));

        fiscalYearCodes = new ArrayList<>();
        fiscalYearCodes.add(getString(R.string.fiscal_year_code_1));
        fiscalYearCodes.add(getString(R.string.fiscal_year_code_2));
        fiscalYearCodes.add(getString(R.string.fiscal_year_code_3));
        fiscalYearCodes.add(getString(R.string.fiscal_year_code_4));

        // 1 = province list
        loadAreas(1, null);
    }

    /**
     * The back arrow hands off to the activity's own back handling, so leaving the form this way
     * sends nothing.
     */
    @Override
    public void initView(View view) {
        ImageView imvBack = view.findViewById(R.id.back);
        imvBack.setVisibility(View.VISIBLE);
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        TextView title = view.findViewById(R.id.title);
        title.setText(getString(R.string.change_cust_info));
    }

    /**
     * Binds the views and wires the listeners, then fills the form and adds input filters. The
     * text watchers are attached before fillForm, so each prefilled value passes through its
     * watcher once.
     */
    @Override
    public void setupViews(View view) {
        rootView4 = view.findViewById(R.id.root_view);
        customerNameLayout = view.findViewById(R.id.input_customer_name);
        customerNameInput = view.findViewById(R.id.customer_name);
        budgetCodeLayout = view.findViewById(R.id.input_budget_code);
        budgetCodeInput = view.findViewById(R.id.budget_code);
        fiscalYearLayout = view.findViewById(R.id.input_fiscal_year);
        fiscalYearInput = view.findViewById(R.id.fiscal_year);
        provinceLayout = view.findViewById(R.id.input_province);
        provinceInput = view.findViewById(R.id.province);
        districtLayout = view.findViewById(R.id.input_district);
        districtInput = view.findViewById(R.id.district);
        wardLayout = view.findViewById(R.id.input_ward);
        wardInput = view.findViewById(R.id.ward);
        telPhoneLayout = view.findViewById(R.id.input_tel_phone);
        telPhoneInput = view.findViewById(R.id.tel_phone);
        signPeopleLayout = view.findViewById(R.id.input_sign_people);
        signPeopleInput = view.findViewById(R.id.sign_people);
        signPeopleTitleLayout = view.findViewById(R.id.input_sign_people_title);
        signPeopleTitleInput = view.findViewById(R.id.sign_people_title);
        signPeopleEmailLayout = view.findViewById(R.id.input_sign_people_email);
        signPeopleEmailInput = view.findViewById(R.id.sign_people_email);
        contactNameLayout = view.findViewById(R.id.input_contact_name);
        contactNameInput = view.findViewById(R.id.contact_name);
        contactTitleLayout = view.findViewById(R.id.input_contact_title);
        contactTitleInput = view.findViewById(R.id.contact_title);
        contactPhoneLayout = view.findViewById(R.id.input_contact_phone);
        contactPhoneInput = view.findViewById(R.id.contact_phone);
        contactEmailLayout = view.findViewById(R.id.input_contact_email);
        contactEmailInput = view.findViewById(R.id.contact_email);
        streetBlockInput = view.findViewById(R.id.street_block);
        fullAddressInput = view.findViewById(R.id.full_addess);
        progressBar = view.findViewById(R.id.progress_change_info);
        scrollView = view.findViewById(R.id.scroll_view);
        profileView = view.findViewById(R.id.profile_view);

        // These four fields act as pickers: a tap opens a list dialog through onClick instead of
        // being edited like normal text.
        fiscalYearInput.setOnClickListener(this);
        provinceInput.setOnClickListener(this);
        districtInput.setOnClickListener(this);
        wardInput.setOnClickListener(this);

        // Turning off long press blocks the text menu on the picker fields and on the derived full
        // address. The full address also takes no touch focus, so it changes only through setText
        // calls in this class.
        fiscalYearInput.setLongClickable(false);
        provinceInput.setLongClickable(false);
        districtInput.setLongClickable(false);
        wardInput.setLongClickable(false);
        fullAddressInput.setLongClickable(false);
        fullAddressInput.setFocusableInTouchMode(false);

        // Unless AppUtils.isStatusApproved accepts the user, the budget code becomes read-only. It
        // gets no input type, no key listener and no touch focus, and is greyed, but its text can
        // still be selected.
        if (!AppUtils.isStatusApproved(userToken)) {
            //restrict
            budgetCodeInput.setTextIsSelectable(true);
            budgetCodeInput.setInputType(InputType.TYPE_NULL);
            budgetCodeInput.setKeyListener(null);
            budgetCodeInput.setFocusableInTouchMode(false);
            budgetCodeInput.setTextColor(getResources().getColor(R.color.text_hint_color));
        }

        // Each watcher is bound to one view and branches on that view's id in afterTextChanged.
        // The fiscal-year and full-address fields get no watcher.
        customerNameInput.addTextChangedListener(new FieldTextWatcher(customerNameInput));
        budgetCodeInput.addTextChangedListener(new FieldTextWatcher(budgetCodeInput));
        provinceInput.addTextChangedListener(new FieldTextWatcher(provinceInput));
        districtInput.addTextChangedListener(new FieldTextWatcher(districtInput));
        wardInput.addTextChangedListener(new FieldTextWatcher(wardInput));
        streetBlockInput.addTextChangedListener(new FieldTextWatcher(streetBlockInput));
        telPhoneInput.addTextChangedListener(new FieldTextWatcher(telPhoneInput));
        signPeopleInput.addTextChangedListener(new FieldTextWatcher(signPeopleInput));
        signPeopleTitleInput.addTextChangedListener(new FieldTextWatcher(signPeopleTitleInput));
        signPeopleEmailInput.addTextChangedListener(new FieldTextWatcher(signPeopleEmailInput));
        contactNameInput.addTextChangedListener(new FieldTextWatcher(contactNameInput));
        contactTitleInput.addTextChangedListener(new FieldTextWatcher(contactTitleInput));
        contactPhoneInput.addTextChangedListener(new FieldTextWatcher(contactPhoneInput));
        contactEmailInput.addTextChangedListener(new FieldTextWatcher(contactEmailInput));

        // These four fields get a format check when they lose focus, on top of the error clearing
        // their text watchers do.
        telPhoneInput.setOnFocusChangeListener(new FocusChangeWatcher());
        signPeopleEmailInput.setOnFocusChangeListener(new FocusChangeWatcher());
        contactPhoneInput.setOnFocusChangeListener(new FocusChangeWatcher());
        contactEmailInput.setOnFocusChangeListener(new FocusChangeWatcher());

        // The Next action moves through the text fields, and Done is used on the last one, the
        // contact email. setRawInputType sets the keyboard class without changing any other state
        // of the field.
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
        // The email variation asks the keyboard for an email layout. It does not check the text;
        // AppUtils.isValidEmail does that.
        signPeopleEmailInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        contactEmailInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        contactEmailInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // setupAttachments runs before fillForm, and addInputFilters runs last. Because
        // TextView.setText applies input filters, the stored values are shown unfiltered and only
        // later edits pass through AppUtils.symbolFilter.
        changeButton = view.findViewById(R.id.btn_change);
        changeButton.setOnClickListener(this);
        setupAttachments(view);
        fillForm();
        addInputFilters();
    }

    /**
     * Routes taps on the change button and the four picker fields. The last number passed to
     * ProvinceSelectDialog matches the types onSelected branches on: 1 province, 2 district, 3
     * ward, 4 fiscal year.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                submitChange();
                break;
            case R.id.fiscal_year:
                ProvinceSelectDialog.newInstance(fiscalYearNames, this, 4)
                        .show(getFragmentManager(), null);
                break;
            // If no province has been picked this session, or the province field is blank,
            // districts are fetched for the province code stored in customerInsurance. Because
            // provinceChosen is false in that case, onMessage opens the district picker itself
            // when the reply comes back. With no stored code, the province field shows an error
            // instead.
            case R.id.district:
                if (!provinceChosen || TextUtils.isEmpty(provinceInput.getText().toString())) {
                    //chua chon
                    if (customerInsurance.getProvinceCode() != null) {
                        //use initial values
                        loadAreas(2, customerInsurance.getProvinceCode());
                        pendingListType = 2;
                    } else {
                        provinceLayout.setErrorEnabled(true);
                        provinceLayout.setError(getString(R.string.enter_province_first));
                    }
                } else if (districtNames != null && districtNames.size() > 0) {
                    ProvinceSelectDialog.newInstance(districtNames, this, 2)
                            .show(getFragmentManager(), null);
                } else {
                    AppUtils.showLongToast(activity, R.string.there_is_error_retry);
                }
                break;
            case R.id.ward:
                // Same flow as the district, one level down. Without a province or district picked
                // here, wards are fetched for the stored district code and the picker opens when they arrive.
                if (!districtChosen || TextUtils.isEmpty(districtInput.getText().toString().trim())) {
                    // The stored district code is used only if no province was picked this
                    // session. A province pick clears the district, so in that case the user has
                    // to pick a district first.
                    if (!provinceChosen && customerInsurance.getDistrictCode() != null) {
                        //use initial values
                        loadAreas(3, customerInsurance.getDistrictCode());
                        pendingListType = 3;
                    } else {
                        districtLayout.setErrorEnabled(true);
                        districtLayout.setError(getString(R.string.enter_district_first));
                    }
                } else {
                    // wardNames is null after a ward reply with no list. In that case onMessage
                    // also sets wardListEmpty.
                    if (wardNames != null && wardNames.size() > 0) {
                        ProvinceSelectDialog.newInstance(wardNames, this, 3)
                                .show(getFragmentManager(), null);
                    } else if (wardItems != null || !wardListEmpty) {
                        AppUtils.showShortToast(activity, R.string.there_is_error_retry);
                    } else {
                        AppUtils.showShortToast(activity, R.string.no_corresponding_ward);
                    }
                }
                break;
            // provinceNames is built only when the province list reply from initData arrives in
            // onMessage.
            case R.id.province:
                ProvinceSelectDialog.newInstance(provinceNames, this, 1)
                        .show(getFragmentManager(), null);
                break;
        }
    }

    /**
     * Writes the form back into the customerInsurance field, which onIndexChanged then sends. Area
     * codes and names are split from the picker text only for levels picked in this session.
     * Otherwise the stored code and name are kept, because the field then shows the stored name or
     * code and not the "code - name" form.
     */
    public void collectForm() {
        customerInsurance.setName(customerNameInput.getText().toString().trim());
        customerInsurance.setBudgetCode(budgetCodeInput.getText().toString().trim());
        // fiscalYearCode comes from fillForm or from the last type-4 pick, not from the field
        // text, which holds the display name.
        customerInsurance.setFiscalYear(fiscalYearCode);
        if (provinceChosen) {
            // Picked entries read "code - name", so "72 - Long An" gives code "72" and name "Long
            // An". Any further "-" stays part of the name.
            String[] complete = provinceInput.getText().toString().trim().split("-", 2);
            customerInsurance.setProvinceCode(complete[0].trim());
            customerInsurance.setProvinceName(complete[1].trim());
        }
        if (districtChosen) {
            String[] complete = districtInput.getText().toString().trim().split("-", 2);
            customerInsurance.setDistrictCode(complete[0].trim());
            customerInsurance.setDistrictName(complete[1].trim());
        }
        if (wardChosen) {
            String[] complete = wardInput.getText().toString().trim().split("-", 2);
            customerInsurance.setWardCode(complete[0].trim());
            customerInsurance.setWardName(complete[1].trim());
        }
        customerInsurance.setStreetBlock(streetBlockInput.getText().toString().trim());
        // The full address is sent exactly as the derived field shows it, built by onSelected and
        // the street-block watcher.
        customerInsurance.setAddress(fullAddressInput.getText().toString().trim());
        customerInsurance.setTel(telPhoneInput.getText().toString().trim());

        customerInsurance.setSignPeople(signPeopleInput.getText().toString().trim());
        customerInsurance.setSignPeopleTitle(signPeopleTitleInput.getText().toString().trim());
        customerInsurance.setSignPeopleEmail(signPeopleEmailInput.getText().toString().trim());
        customerInsurance.setContactName(contactNameInput.getText().toString().trim());
        customerInsurance.setContactTitle(contactTitleInput.getText().toString().trim());
        customerInsurance.setContactPhone(contactPhoneInput.getText().toString().trim());
        customerInsurance.setContactEmail(contactEmailInput.getText().toString().trim());

        // Every request from this form sends organization type "1", whatever the stored value was.
        customerInsurance.setOrganizationType("1");
    }

    /**
     * Copies the stored record into the fields. The budget code falls back to the tax code, and
     * each area field falls back to its code when the name is null.
     */
    private void fillForm() {
        CustomerInsurance customerIns = customerInsurance;
        if (customerIns != null) {
            String address = customerIns.getAddress();
            customerNameInput.setText(customerInsurance.getName());
            budgetCodeInput.setText(customerInsurance.getBudgetCode() != null ? customerInsurance.getBudgetCode() : customerInsurance.getTaxCode());
            fiscalYearCode = customerInsurance.getFiscalYear();
            // A stored code that is not one of fiscalYearCodes, or none, leaves the field empty.
            int fiscalYearIndex = fiscalYearCodes.indexOf(fiscalYearCode);
            fiscalYearInput.setText(fiscalYearIndex >= 0 ? fiscalYearNames.get(fiscalYearIndex) : "");//takeout name
            provinceInput.setText(customerInsurance.getProvinceName() != null ? customerInsurance.getProvinceName() : customerInsurance.getProvinceCode());
            districtInput.setText(customerInsurance.getDistrictName() != null ? customerInsurance.getDistrictName() : customerInsurance.getDistrictCode());
            wardInput.setText(customerInsurance.getWardName() != null ? customerInsurance.getWardName() : customerInsurance.getWardCode());
            streetBlockInput.setText(customerInsurance.getStreetBlock());
            // This must stay after the street block. Setting the street block fires its watcher,
            // which rebuilds the full address from the still-empty address parts; with street
            // block "Block 5" the field briefly reads "Block 5". This line then replaces that with
            // the stored address.
            fullAddressInput.setText(address);
            telPhoneInput.setText(customerInsurance.getTel());
            //sign people
            signPeopleInput.setText(customerInsurance.getSignPeople());
            signPeopleTitleInput.setText(customerInsurance.getSignPeopleTitle());
            signPeopleEmailInput.setText(customerInsurance.getSignPeopleEmail());
            contactNameInput.setText(customerInsurance.getContactName());
            contactTitleInput.setText(customerInsurance.getContactTitle());
            contactPhoneInput.setText(customerInsurance.getContactPhone());
            contactEmailInput.setText(customerInsurance.getContactEmail());

            //get một số thuộc tính từ address
            if (address != null) {
                // Only an address of exactly three "-" separated parts is read. Its parts go to
                // addressWard, addressDistrict and addressProvince, in that order.
                String[] parts = address.split("-");
                // For "W - D - P" the three trimmed parts are "W", "D" and "P". An address with
                // two or four parts leaves all three at the empty strings from initData, and the
                // street-block watcher then leaves them out.
                if (parts.length == 3) {
                    addressWard = parts[0].trim();
                    addressDistrict = parts[1].trim();
                    addressProvince = parts[2].trim();
                }
            }

        }
    }

    /**
     * validateAllFields stops at the first failing field, so one tap shows at most one field
     * error. The attachment check runs only after every field passes, and only then is the confirm
     * dialog shown. The request itself is sent from onIndexChanged.
     */
    private void submitChange() {
        if (!validateAllFields()) {
            return;
        }
        if (!validateAttachments()) {
            return;
        }
        ConfirmRequestDialog.newInstance(this, 7).show(getFragmentManager(), null);
    }

    /**
     * position indexes both the item list and the name list of the chosen level, which onMessage
     * builds together. Province and district picks clear the levels below, rebuild the full
     * address and fetch the next level down; names not picked this session come from the stored
     * address.
     */
    @Override
    public void onSelected(int position, int type) {
        String streetBlock = streetBlockInput.getText().toString().trim();
        if (type == 1) {
            // The field text and provinceChosen are set even on a repeat pick, but picking the
            // current position again returns before anything is cleared or refetched.
            provinceChosen = true;
            AreaInsurance area = provinceItems.get(position);
            provinceInput.setText(provinceNames.get(position));//72 - Long An
            provinceLayout.setErrorEnabled(false);

            if (position == selectedProvince) {
                return;//duplicated selection
            }
            //province changed
            districtInput.setText("");
            wardInput.setText("");
            selectedProvince = position;
            selectedDistrict = -1;
            selectedWard = -1;
            districtChosen = false;
            wardChosen = false;

            // With street block "Block 5" and province "Long An" this gives "Block 5 - Long An";
            // with an empty street block it gives just "Long An".
            String fullAddress = (streetBlock.isEmpty() ? "" : streetBlock + " - ") + area.getName();
            fullAddressInput.setText(fullAddress);
            //get District list
            pendingListType = 2;
            loadAreas(2, String.valueOf(area.getAreaCode()));
        } else if (type == 2) {
            // districtChosen is set before the repeat check. On a repeat pick the field already
            // holds the same text, so nothing else needs to change.
            districtChosen = true;
            if (position == selectedDistrict) {
                return;
            }
            wardInput.setText("");
            selectedDistrict = position;
            selectedWard = -1;
            wardChosen = false;

            districtLayout.setError(null);
            districtLayout.setErrorEnabled(false);
            districtInput.setText(districtNames.get(position));

            // If no province was picked this session, the province name is the last "-" part of
            // the stored address, as split and not trimmed. With fewer than two parts it stays
            // null.
            String provinceName = provinceChosen ? provinceItems.get(selectedProvince).getName() : null;
            if (provinceName == null) {
                String[] parts = customerInsurance.getAddress().split("-");
                if (parts.length >= 2) {
                    provinceName = parts[parts.length - 1];
                }
            }

            String districtName = districtItems.get(position).getName();
            // With street block "Block 5", district "District A" and province "Province B" this
            // gives "Block 5 - District A - Province B".
            String fullAddress = (streetBlock.isEmpty() ? "" : streetBlock + " - ") + districtName + " - " + provinceName;
            fullAddressInput.setText(fullAddress);
            //get ward list
            pendingListType = 3;
            loadAreas(3, String.valueOf(districtItems.get(position).getAreaCode()));
        } else if (type == 3) {
            // A ward pick has no repeat check. It always rewrites the field and the full address
            // and fetches nothing.
            selectedWard = position;
            wardChosen = true;

            districtLayout.setError(null);
            districtLayout.setErrorEnabled(false);

            wardInput.setText(wardNames.get(position));
            String provinceName = null;
            String districtName = null;
            if (provinceChosen) {
                provinceName = provinceItems.get(selectedProvince).getName();
            }
            if (districtChosen) {
                districtName = districtItems.get(selectedDistrict).getName();
            }

            // Missing names are taken from the end of the stored address. For "W - D - P" the
            // province is " P" and the district is " D", each used only when that level was not
            // picked this session.
            String[] parts = customerInsurance.getAddress().split("-");
            if (parts.length >= 2) {
                if (provinceName == null) {
                    provinceName = parts[parts.length - 1];
                }
                if (districtName == null) {
                    districtName = parts[parts.length - 2];
                }
            }

            String wardName = wardItems != null ? wardItems.get(selectedWard).getName() : "";
            // With street block "Block 5" this gives "Block 5 - W - D - P"; with an empty street
            // block it starts at the ward name.
            String fullAddress = (streetBlock.isEmpty() ? "" : streetBlock + " - ") + wardName + " - " + districtName + " - " + provinceName;
            fullAddressInput.setText(fullAddress);
        } else if (type == 4) {
            // The shown name and the sent code come from the same index of the two parallel
            // fiscal-year lists.
            fiscalYearInput.setText(fiscalYearNames.get(position));
            fiscalYearCode = fiscalYearCodes.get(position);
        }
    }

    /**
     * Builds and sends the change request: token, sub id, the collected form and one record per
     * attachment. The file content of attachment i is Base64 from attachmentUris at index i, so
     * the two lists must stay index-aligned. setupAttachments gives each record a null slot, and a
     * picked file replaces that slot.
     */
    @Override
    public void onIndexChanged(int index) {
        collectForm();
        CustomerInsurranceRequest insurranceRequest = new CustomerInsurranceRequest();
        insurranceRequest.setTokenId(userToken.getTokenId());
        insurranceRequest.setSubId(subId);
        insurranceRequest.setCustomerInsurrance(customerInsurance);

        ActionRecordList records = new ActionRecordList(getString(R.string.file_upload_annotation), ActionRecord.class);
        for (int i = 0; i < attachments.size(); i++) {
            ActionRecord record = attachments.get(i);
            record.setFileContent(AppUtils.encodeUriBase64(activity, attachmentUris.get(i)));
            records.add(record);
        }

        insurranceRequest.setLstRecordsBO(records);
        // The progress bar stays up until onMessage or onError hides it. If starting the call
        // throws, it is hidden here.
        try {
            AppUtils.showView(progressBar, activity);
            new AsyncWebServiceClient(activity, this).doChangeCustomerIns(insurranceRequest);
            // Records a Crashlytics Answers custom event tagged with the user's login name.
            Answers.getInstance().logCustom(new CustomEvent("ChangeCustomerIns Action").
                    putCustomAttribute("User implement", userToken.getLoginName()));
        } catch (Exception e) {
            AppUtils.hideView(progressBar, activity);
            Log.i("mBCCS_CME", "Ex: " + e);
        }
        // The root stops taking clicks until the doChangeCustomerIns reply or onError makes it
        // clickable again.
        rootView4.setClickable(false);
    }

    /**
     * Fiscal-year code sent in the request, kept apart from the name shown in the field.
     */
    private String fiscalYearCode;
    private String subId;
    /**
     * Error code of the last reply, kept so that onConfirm can act on it after the user closes the
     * message dialog. It is null when the last submit reply was empty.
     */
    private String responseCode;

    private RelativeLayout rootView4;
    private Button changeButton;
    private UserInfo userToken;
    private CustomerInsurance customerInsurance;
    private ActionRecordResult recordResult;
    private TextInputLayout customerNameLayout, budgetCodeLayout, fiscalYearLayout, provinceLayout,
            districtLayout, wardLayout, telPhoneLayout, signPeopleLayout, signPeopleTitleLayout, signPeopleEmailLayout;
    private TextInputLayout contactNameLayout, contactTitleLayout, contactPhoneLayout, contactEmailLayout;
    private EditText customerNameInput, budgetCodeInput, fiscalYearInput, provinceInput,
            districtInput, wardInput, telPhoneInput, signPeopleInput, signPeopleTitleInput, signPeopleEmailInput;
    private EditText contactNameInput, contactTitleInput, contactPhoneInput, contactEmailInput, streetBlockInput, fullAddressInput;
    /**
     * Each item list is parallel to the name list of the same level, entry i being "code - name"
     * of item i. onSelected reads both at the same position.
     */
    private ArrayList<AreaInsurance> provinceItems, districtItems, wardItems;
    private ArrayList<String> provinceNames, districtNames, wardNames;
    /**
     * True only after a pick at that level in this session. collectForm and onClick use them to
     * tell a picked value from a stored one.
     */
    private boolean provinceChosen, districtChosen, wardChosen;
    /**
     * List positions of the current picks, or -1 for no pick. They index provinceItems,
     * districtItems and wardItems.
     */
    private int selectedProvince, selectedDistrict, selectedWard;
    private ArrayList<String> fiscalYearNames, fiscalYearCodes;
    private ProgressBar progressBar;
    /**
     * Level that the next parent-code reply fills: 2 for districts, 3 for wards. It is set in
     * onClick and onSelected next to each loadAreas call.
     */
    private int pendingListType;
    private ScrollView scrollView;
    private LinearLayout profileView;
    private File cameraFile;
    /**
     * Uri given by the image chooser for a camera shot. onActivityResult uses it when the result
     * carries no data Uri.
     */
    private Uri cameraUri;
    /**
     * Ward, district and province names parsed from a three-part stored address. The street-block
     * watcher uses them for levels with no pick.
     */
    private String addressWard;
    private String addressDistrict;
    /**
     * True when the last ward reply had no list. validateWard then passes with an empty ward
     * field.
     */
    private boolean wardListEmpty;
    private String addressProvince;

    /**
     * Holds one attachment row per record; child i belongs to attachments entry i.
     */
    private LinearLayout uploadView;
    /**
     * attachments and attachmentUris are parallel: entry i is the record and the Uri of the file
     * picked for it, or null before a pick.
     */
    private ArrayList<ActionRecord> attachments;
    private ArrayList<Uri> attachmentUris;

    /**
     * Resets the screen after a failed call. The UI work goes through runOnUiThread so it runs on
     * the main thread whatever thread reports the error, and a null activity means there is no
     * screen left to update.
     */
    @Override
    public void onError(Exception e) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showLongToast(getContext(), R.string.there_is_error_retry);
                AppUtils.hideView(progressBar, activity);
                rootView4.setClickable(true);
            }
        });
        Log.i("mBCCS_CME", "Ex: " + e);
    }


    @Override
    public void onComplete() {
        // no-op
    }

    /**
     * Runs when the message dialog is confirmed and acts on the code kept from the last reply.
     * "0000" or "00" sends the "update_list_sub_insurance" local broadcast and goes back, and
     * "ERR_AUTHEN" returns to login. Any other code, or null, leaves the user on the form.
     */
    @Override
    public void onConfirm() {
        if (responseCode == null) {
            return;
        }
        switch (responseCode) {
            case "0000":
            case "00":
                Intent updateInsurranceList = new Intent("update_list_sub_insurance");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(updateInsurranceList);
                getActivity().onBackPressed();
                break;
            case "ERR_AUTHEN":
                AppUtils.returnToLogin(activity);
                break;

        }
    }

    /**
     * Handles every web-service reply, told apart by tag. The activity and isAdded checks stop
     * work once the fragment is detached, since getString and the fragment manager need it
     * attached. An "ERR_AUTHEN" reply stops here with the session-end dialog, whose confirm leads
     * to login through onConfirm.
     */
    @Override
    public void onMessage(String tag, Object msg) {
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        AppUtils.hideView(progressBar, activity);

        // Every reply is read as a BaseResponse first to keep its error code, then cast to its own
        // type under its tag.
        BaseResponse baseResponse = (BaseResponse) msg;
        if (baseResponse != null) {
            responseCode = baseResponse.getErrorCode();
            if ("ERR_AUTHEN".equals(responseCode)) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                return;
            }
        }
        switch (tag) {
            case "getlistProvinceIns":
                // Names are built as "code - name", so area code 72 with name "Long An" gives "72
                // - Long An", the form collectForm splits on its first "-".
                AreaInsuranceResponse areaInsuranceResponse = (AreaInsuranceResponse) msg;
                if (areaInsuranceResponse != null) {
                    provinceItems = areaInsuranceResponse.getListAreaIns();
                    if (provinceItems == null) {
                        return;
                    }
                    provinceNames = new ArrayList<>();
                    for (int i = 0; i < provinceItems.size(); i++) {
                        AreaInsurance area = provinceItems.get(i);
                        provinceNames.add(area.getAreaCode() + " - " + area.getName());
                    }
                } else {
                    AppUtils.showLongToast(activity, R.string.there_is_error_retry);
                }
                break;
            // District and ward lists share this tag, so pendingListType decides which level the
            // reply fills. The root becomes clickable again whatever the result.
            case "getlistAreaInsByParentCode":
                rootView4.setClickable(true);
                areaInsuranceResponse = (AreaInsuranceResponse) msg;
                if (areaInsuranceResponse != null) {
                    if (pendingListType == 2) {
                        districtItems = areaInsuranceResponse.getListAreaIns();
                        if (districtItems == null) {
                            return;
                        }
                        districtNames = new ArrayList<>();
                        for (int i = 0; i < districtItems.size(); i++) {
                            AreaInsurance area = districtItems.get(i);
                            districtNames.add(area.getAreaCode() + " - " + area.getName());
                        }
                        // The picker opens by itself only on the path from onClick where no
                        // province was picked. After a province pick the list is just kept for the
                        // next district tap.
                        if (!provinceChosen) {
                            if (districtNames != null && districtNames.size() > 0) {
                                ProvinceSelectDialog.newInstance(districtNames, this, 2)
                                        .show(getFragmentManager(), null);
                            } else {
                                AppUtils.showLongToast(activity, R.string.there_is_error_retry);
                            }
                        }
                    } else if (pendingListType == 3) {
                        // A reply with no ward list sets wardNames to null and wardListEmpty to
                        // true, so validateWard then accepts an empty ward field.
                        wardItems = areaInsuranceResponse.getListAreaIns();
                        if (wardItems == null) {
                            wardNames = null;
                            wardListEmpty = true;
                            return;
                        } else {
                            wardListEmpty = false;
                        }
                        wardNames = new ArrayList<>();
                        for (int i = 0; i < wardItems.size(); i++) {
                            AreaInsurance area = wardItems.get(i);
                            wardNames.add(area.getAreaCode() + " - " + area.getName());
                        }
                        // As with districts, the ward picker opens by itself only when the request
                        // came from onClick with no district picked this session.
                        if (!districtChosen) {
                            if (wardNames != null && wardNames.size() > 0) {
                                ProvinceSelectDialog.newInstance(wardNames, this, 3)
                                        .show(getFragmentManager(), null);
                            } else {
                                AppUtils.showShortToast(activity, R.string.there_is_error_retry);
                            }
                        }
                    }
                } else {
                    AppUtils.showLongToast(activity, R.string.there_is_error_retry);
                }
                break;
            // A "00" code shows a fixed success message, and any other code shows the server's
            // description. Confirming either dialog goes to onConfirm. A null reply clears
            // responseCode, so that confirm does nothing.
            case "doChangeCustomerIns":
                rootView4.setClickable(true);
                EmptyResponse emptyResponse = (EmptyResponse) msg;
                if (emptyResponse != null) {
                    String msgStr = emptyResponse.getDescription();
                    if ("00".equals(responseCode)) {
                        msgStr = getString(R.string.change_cus_info_ins_success);
                        AppUtils.showDialog(getFragmentManager(), msgStr, this);
                    } else {//có msg thông báo
                        AppUtils.showDialog(getFragmentManager(), msgStr, this);
                    }
                } else {//không có msg?
                    responseCode = null;
                    String message = getString(R.string.there_is_error_retry);
                    AppUtils.showDialog(getFragmentManager(), message, this);
                    AppUtils.showLongToast(activity, R.string.there_is_error_retry);
                }
                break;

        }
    }

    /**
     * Treats the soft keyboard as visible when the hidden part of the window is more than 15% of
     * the root height. With a root height of 2000 and a visible frame bottom of 1200, the 800
     * hidden pixels exceed 300, so the button and profile are hidden. They come back 300 ms after
     * the keyboard is gone.
     */
    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
        Rect rect = new Rect();
        rootView4.getWindowVisibleDisplayFrame(rect);
        int rootViewHeight = rootView4.getRootView().getHeight();
        int keyboardHeight = rootViewHeight - rect.bottom;

        // IF HEIGHT DIFFERENCE IS MORE THAN 15% THEN SURE SOFTKEYBOARD IS VISIBLE
        if (keyboardHeight > rootViewHeight * 0.15) {
            // keyboard visible
            changeButton.setVisibility(View.GONE);
            profileView.setVisibility(View.GONE);
        } else {
            // keyboard not visible
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeButton.setVisibility(View.VISIBLE);
                    profileView.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    /**
     * Requests one level of area list: type 1 is provinces, and other types need a parent area
     * code. It returns without sending anything when AppUtils.checkNetwork fails. The reply
     * arrives in onMessage.
     */
    private void loadAreas(int areaInsTypeCode, String areaCode) {
        if (!AppUtils.checkNetwork(activity)) {
            return;
        }
        try {
            AppUtils.showView(progressBar, activity);
            // rootView4 is null until setupViews binds it, and initData calls this method for the
            // province list.
            if (rootView4 != null) {
                rootView4.setClickable(false);
            }

            JSONObject param = new JSONObject();
            // 1 = province list, which needs no parent area code
            if (areaInsTypeCode != 1) {
                param.put("area_code", areaCode);
            }
            param.put("area_ins_type", areaInsTypeCode);
            param.put("token_id", userToken.getTokenId());

            // The same client call serves all three levels; area_ins_type and area_code in the
            // parameters choose which list comes back.
            new AsyncWebServiceClient(activity, this, param).getListProvinceIns();
        } catch (Exception e) {
            AppUtils.hideView(progressBar, activity);
            if (rootView4 != null) {
                rootView4.setClickable(true);
            }
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    /**
     * Validates fields as the user types. Non-empty text runs that field's full check, while empty
     * text only clears the error, so required-field errors appear only on submit. Phone and email
     * fields only clear their error here when empty or valid; their errors are set when focus is
     * lost.
     */
    private class FieldTextWatcher implements TextWatcher {
        private final View boundView;

        FieldTextWatcher(View boundView) {
            this.boundView = boundView;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String stringText;
            switch (boundView.getId()) {
                case R.id.customer_name:
                    stringText = customerNameInput.getText().toString().trim();
                    if (!stringText.isEmpty()) {
                        validateCustomerName();
                    } else {
                        customerNameLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.budget_code:
                    stringText = budgetCodeInput.getText().toString().trim();
                    if (!stringText.isEmpty()) {
                        validateBudgetCode();
                    } else {
                        budgetCodeLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.district:
                    stringText = districtInput.getText().toString().trim();
                    if (!stringText.isEmpty()) {
                        validateDistrict();
                    } else {
                        districtLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.ward:
                    stringText = wardInput.getText().toString().trim();
                    if (!stringText.isEmpty()) {
                        validateWard();
                    } else {
                        wardLayout.setErrorEnabled(false);
                    }
                    break;
                // Rebuilds the full address from the street block and the area names, using picked
                // items where a position is set and the parsed address parts otherwise. With no
                // picks, parts W, D and P, and non-empty ward and district fields, "Block 5" gives
                // "Block 5 - W - D - P". The ward or district part is dropped when its field is
                // empty or its name is empty.
                case R.id.street_block:
                    stringText = streetBlockInput.getText().toString().trim();
                    String provinceName = selectedProvince != -1 ? provinceItems.get(selectedProvince).getName() : addressProvince;
                    String districtName = selectedDistrict != -1 ? districtItems.get(selectedDistrict).getName() : addressDistrict;
                    String wardName = selectedWard != -1 ? wardItems.get(selectedWard).getName() : addressWard;
                    String wardStr = wardInput.getText().toString().trim();
                    String districtStr = districtInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(stringText)) {
                        fullAddressInput.setText(stringText + (wardName.isEmpty() || wardStr.isEmpty() ? "" : " - " + wardName)
                                + ((districtName.isEmpty() || districtStr.isEmpty()) ? "" : " - " + districtName)
                                + (provinceName.isEmpty() ? "" : " - " + provinceName));
                    } else {
                        String fullAddress = (wardName.isEmpty() || wardStr.isEmpty() ? "" : wardName)
                                + ((districtName.isEmpty() || districtStr.isEmpty()) ? "" : " - " + districtName)
                                + (provinceName.isEmpty() ? "" : " - " + provinceName);
                        fullAddressInput.setText(fullAddress);
                    }
                    break;
                case R.id.tel_phone:
                    stringText = telPhoneInput.getText().toString().trim();
                    if (stringText.isEmpty() || AppUtils.isValidPhone(stringText)) {
                        telPhoneLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.sign_people:
                    stringText = signPeopleInput.getText().toString().trim();
                    if (!stringText.isEmpty()) {
                        validateSignPeople(true);
                    } else {
                        signPeopleLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.sign_people_title:
                    stringText = signPeopleTitleInput.getText().toString().trim();
                    if (!stringText.isEmpty()) {
                        validateSignPeopleTitle(true);
                    } else {
                        signPeopleTitleLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.sign_people_email:
                    stringText = signPeopleEmailInput.getText().toString().trim();
                    if (stringText.isEmpty() || AppUtils.isValidEmail(stringText)) {
                        signPeopleEmailLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.contact_name:
                    stringText = contactNameInput.getText().toString().trim();
                    if (!stringText.isEmpty()) {
                        validateContactName(true);
                    } else {
                        contactNameLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.contact_title:
                    stringText = contactTitleInput.getText().toString().trim();
                    if (!stringText.isEmpty()) {
                        validateContactTitle(true);
                    } else {
                        contactTitleLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.contact_phone:
                    stringText = contactPhoneInput.getText().toString().trim();
                    if (stringText.isEmpty() || AppUtils.isValidPhone(stringText)) {
                        contactPhoneLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.contact_email:
                    stringText = contactEmailInput.getText().toString().trim();
                    if (stringText.isEmpty() || stringText.isEmpty() || AppUtils.isValidEmail(stringText)) {
                        contactEmailLayout.setErrorEnabled(false);
                    }
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }

    /**
     * Runs the format checks when one of the four phone and email fields loses focus. Empty text
     * passes, because only the submit checks require a value.
     */
    private class FocusChangeWatcher implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                switch (v.getId()) {
                    case R.id.contact_email:
                        validateContactEmailFormat();
                        break;
                    case R.id.contact_phone:
                        validateContactPhoneFormat();
                        break;
                    case R.id.sign_people_email:
                        validateSignPeopleEmailFormat();
                        break;
                    case R.id.tel_phone:
                        validateTelPhoneFormat();
                        break;
                }
            }
        }
    }

    /**
     * Passes at once when the last ward reply had no list, so an area without wards does not block
     * submit.
     */
    private boolean validateWard() {
        //not care if ward list is null
        if (wardListEmpty) {
            return true;
        }
        if (wardInput.getText().toString().trim().isEmpty()) {
            wardLayout.setError(getString(R.string.enter_ward));
            return false;
        } else {
            wardLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateCustomerName() {
        String customerName = customerNameInput.getText().toString().trim();
        if (customerName.isEmpty()) {
            customerNameLayout.setError(getString(R.string.enter_customer_name));
            return false;
        } else {
            customerNameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The budget code must be non-empty and accepted by AppUtils.isAlphanumericDash. Each failure
     * shows its own message.
     */
    private boolean validateBudgetCode() {
        String budgetCode = budgetCodeInput.getText().toString().trim();
        if (budgetCode.isEmpty()) {
            budgetCodeLayout.setError(getString(R.string.enter_tax_bugdet_code));
            return false;
        } else if (!AppUtils.isAlphanumericDash(budgetCode)) {
            budgetCodeLayout.setError(getString(R.string.error_enter_tax_budget_code));
            return false;
        } else {
            budgetCodeLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateFiscalYear() {
        String fiscalYear = fiscalYearInput.getText().toString().trim();
        if (fiscalYear.isEmpty()) {
            fiscalYearLayout.setError(getString(R.string.enter_fiscal_year));
            return false;
        } else {
            fiscalYearLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateProvince() {
        String province = provinceInput.getText().toString().trim();
        if (province.isEmpty()) {
            provinceLayout.setError(getString(R.string.enter_province));
            return false;
        } else {
            provinceLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateDistrict() {
        String district = districtInput.getText().toString().trim();
        if (district.isEmpty()) {
            districtLayout.setError(getString(R.string.enter_district));
            return false;
        } else {
            districtLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Empty and rejected phone numbers share one message, and the form scrolls to the bottom so
     * the error can be seen.
     */
    private boolean validateTelPhoneRequired() {
        String phone = telPhoneInput.getText().toString().trim();

        if (phone.isEmpty() || !AppUtils.isValidPhone(phone)) {
            telPhoneLayout.setError(getString(R.string.err_phone));
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return false;
        } else {
            telPhoneLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The flag only controls scrolling. Submit passes false and scrolls to the bottom on error;
     * the watcher passes true so typing does not make the form jump.
     */
    private boolean validateSignPeople(boolean enable) {
        String signPeople = signPeopleInput.getText().toString().trim();
        if (signPeople.isEmpty()) {
            signPeopleLayout.setError(getString(R.string.enter_sign_people));
            if (!enable) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
            return false;
        } else {
            signPeopleLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateSignPeopleTitle(boolean enable) {
        String title = signPeopleTitleInput.getText().toString().trim();
        if (title.isEmpty()) {
            signPeopleTitleLayout.setError(getString(R.string.enter_sign_people_title));
            if (!enable) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
            return false;
        } else {
            signPeopleTitleLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * An empty email and a malformed one get different messages, and both scroll the form to the
     * bottom.
     */
    private boolean validateSignPeopleEmailRequired() {
        String email = signPeopleEmailInput.getText().toString().trim();
        if (email.isEmpty() || !AppUtils.isValidEmail(email)) {
            if (email.isEmpty()) {
                signPeopleEmailLayout.setError(getString(R.string.enter_email_sign));
            } else {
                signPeopleEmailLayout.setError(getString(R.string.err_msg_email));
            }
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return false;
        } else {
            signPeopleEmailLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateContactName(boolean enable) {
        String contactName = contactNameInput.getText().toString().trim();
        if (contactName.isEmpty()) {
            contactNameLayout.setError(getString(R.string.enter_contact_people));
            if (!enable) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
            return false;
        } else {
            contactNameLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateContactTitle(boolean enable) {
        String contactTitle = contactTitleInput.getText().toString().trim();
        if (contactTitle.isEmpty()) {
            contactTitleLayout.setError(getString(R.string.enter_contact_people_title));
            if (!enable) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
            return false;
        } else {
            contactTitleLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateContactPhoneRequired() {
        String phone = contactPhoneInput.getText().toString().trim();
        if (!phone.isEmpty() && AppUtils.isValidPhone(phone)) {
            contactPhoneLayout.setErrorEnabled(false);
        } else {
            contactPhoneLayout.setError(getString(R.string.err_phone));
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return false;
        }
        return true;
    }

    private boolean validateContactEmailRequired() {
        String email = contactEmailInput.getText().toString().trim();
        if (!email.isEmpty() && AppUtils.isValidEmail(email)) {
            contactEmailLayout.setErrorEnabled(false);
        } else {
            if (email.isEmpty()) {
                contactEmailLayout.setError(getString(R.string.enter_contact_email));
            } else {
                contactEmailLayout.setError(getString(R.string.err_msg_email));
            }
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return false;
        }
        return true;
    }

    /**
     * Checks the fields from top to bottom. && stops at the first false, so only the first failing
     * field shows its error and the later ones keep their state.
     */
    private boolean validateAllFields() {
        return validateCustomerName() && validateBudgetCode() && validateFiscalYear() && validateProvince()
                && validateDistrict() && validateWard() && validateTelPhoneRequired() && validateSignPeople(false)
                && validateSignPeopleTitle(false) && validateSignPeopleEmailRequired() && validateContactName(false)
                && validateContactTitle(false) && validateContactPhoneRequired() && validateContactEmailRequired();
    }

    /**
     * A format-only check: empty text clears the error, since only the required check demands a
     * value.
     */
    private void validateTelPhoneFormat() {
        String phone = telPhoneInput.getText().toString().trim();
        if (!phone.isEmpty() && !AppUtils.isValidPhone(phone)) {
            telPhoneLayout.setError(getString(R.string.err_phone));
        } else {
            telPhoneLayout.setErrorEnabled(false);
        }
    }

    private void validateSignPeopleEmailFormat() {
        String email = signPeopleEmailInput.getText().toString().trim();
        if (!email.isEmpty() && !AppUtils.isValidEmail(email)) {
            signPeopleEmailLayout.setError(getString(R.string.err_msg_email));
        } else {
            signPeopleEmailLayout.setErrorEnabled(false);
        }
    }

    private void validateContactPhoneFormat() {
        String contactPhone = contactPhoneInput.getText().toString().trim();
        if (!contactPhone.isEmpty() && !AppUtils.isValidPhone(contactPhone)) {
            contactPhoneLayout.setError(getString(R.string.enter_contact_people_phone));
        } else {
            contactPhoneLayout.setErrorEnabled(false);
        }
    }

    private void validateContactEmailFormat() {
        String contactEmail = contactEmailInput.getText().toString().trim();
        if (!contactEmail.isEmpty() && !AppUtils.isValidEmail(contactEmail)) {
            contactEmailLayout.setError(getString(R.string.err_msg_email));

        } else {
            contactEmailLayout.setErrorEnabled(false);
        }
    }

    /**
     * Adds one attachment row per record in recordResult, each titled with the record name plus
     * "*". A null slot is added to attachmentUris for each row so that index i lines up.
     * onActivityResult treats its requestCode as the row index, so the chooser has to be started
     * with index as the request code.
     */
    private void setupAttachments(View view) {
        if (recordResult != null) {
            attachments = recordResult.getListActionRecord();
            if (attachments != null && attachments.size() > 0) {
                for (int i = 0; i < attachments.size(); i++) {
                    attachmentUris.add(i, null);
                    ActionRecord record = attachments.get(i);
                    uploadView = view.findViewById(R.id.upload_view);
                    View root = View.inflate(activity, R.layout.layout_attach_file, null);
                    ((TextView) root.findViewById(R.id.tv_title)).setText(record.getRecordName() + "*");
                    final int index = i;
                    TextView buttonUpload = root.findViewById(R.id.btn_upload_lisence);
                    buttonUpload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On API 23 and above, any still-denied permission is requested with
                            // request code 107 and the chooser is not opened on this tap. Earlier
                            // versions grant permissions at install, so the chooser opens at once.
                            permissions = AppUtils.filterDeniedPermissions(requiredPermissions, activity);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (permissions.size() > 0) {
                                    requestPermissions(permissions.toArray(new String[permissions.size()]), 107);
                                } else {
                                    cameraUri = AppUtils.buildImageChooser(ChangeCustomerInfoFragment.this, activity, index);
                                }
                            } else {
                                cameraUri = AppUtils.buildImageChooser(ChangeCustomerInfoFragment.this, activity, index);
                            }
                        }
                    });
                    // The row is inserted at position i so that uploadView child i matches
                    // attachments entry i, which validateAttachments relies on.
                    uploadView.addView(root, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    /**
     * Needs at least one record, and each record needs a file name. The first record without one
     * shows an error under its row and stops the check. Rows that pass hide any earlier error.
     */
    private boolean validateAttachments() {
        if (attachments == null || attachments.size() <= 0) {
            AppUtils.showLongToast(activity, getString(R.string.validate_file_fail));
            return false;
        } else {
            //show error on each attach view
            for (int i = 0; i < attachments.size(); i++) {
                View attachmentItem = uploadView.getChildAt(i);
                TextView fileError = attachmentItem.findViewById(R.id.tv_file_error);
                ActionRecord record = attachments.get(i);
                String filePath = record.getFileName();
                if (filePath == null || filePath.isEmpty()) {
                    fileError.setVisibility(View.VISIBLE);
                    fileError.setText(getString(R.string.request_attach, record.getRecordName()));
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    return false;
                } else {
                    fileError.setVisibility(View.GONE);
                }
            }
        }
        return true;
    }

    /**
     * Appends AppUtils.symbolFilter to each of the six free-text fields. Each field's existing
     * filters are copied first, so those set in the layout are kept rather than replaced.
     */
    private void addInputFilters() {
        InputFilter[] inputFilters = customerNameInput.getFilters();
        InputFilter[] newFilters = new InputFilter[inputFilters.length + 1];
        System.arraycopy(inputFilters, 0, newFilters, 0, inputFilters.length);
        newFilters[inputFilters.length] = AppUtils.symbolFilter;
        customerNameInput.setFilters(newFilters);

        inputFilters = streetBlockInput.getFilters();
        newFilters = new InputFilter[inputFilters.length + 1];
        System.arraycopy(inputFilters, 0, newFilters, 0, inputFilters.length);
        newFilters[inputFilters.length] = AppUtils.symbolFilter;
        streetBlockInput.setFilters(newFilters);

        inputFilters = signPeopleInput.getFilters();
        newFilters = new InputFilter[inputFilters.length + 1];
        System.arraycopy(inputFilters, 0, newFilters, 0, inputFilters.length);
        newFilters[inputFilters.length] = AppUtils.symbolFilter;
        signPeopleInput.setFilters(newFilters);

        inputFilters = signPeopleTitleInput.getFilters();
        newFilters = new InputFilter[inputFilters.length + 1];
        System.arraycopy(inputFilters, 0, newFilters, 0, inputFilters.length);
        newFilters[inputFilters.length] = AppUtils.symbolFilter;
        signPeopleTitleInput.setFilters(newFilters);

        inputFilters = contactNameInput.getFilters();
        newFilters = new InputFilter[inputFilters.length + 1];
        System.arraycopy(inputFilters, 0, newFilters, 0, inputFilters.length);
        newFilters[inputFilters.length] = AppUtils.symbolFilter;
        contactNameInput.setFilters(newFilters);

        inputFilters = contactTitleInput.getFilters();
        newFilters = new InputFilter[inputFilters.length + 1];
        System.arraycopy(inputFilters, 0, newFilters, 0, inputFilters.length);
        newFilters[inputFilters.length] = AppUtils.symbolFilter;
        contactTitleInput.setFilters(newFilters);
    }

    /**
     * requestCode is the attachment row index, and non-OK results are ignored. A data Uri pointing
     * to an image is compressed before attaching, while any other data Uri is attached as it is.
     * With no data Uri, the camera shot at cameraUri is compressed and attached. An IOException is
     * shown as a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = AppUtils.getPickedImageUri(data, activity);
                if (uri != null) {
                    if (data != null && data.getData() != null) {
                        if (AppUtils.isImageIntent(activity, data)) {
                            File imageFile = FileUtils.getFileFromUri(activity, data.getData());
                            if (imageFile != null) {
                                compressAndAttach(imageFile, requestCode, false);
                            }
                        } else {
                            AppUtils.attachFile(activity, attachments, uri, requestCode, uploadView, null);
                            attachmentUris.set(requestCode, uri);
                        }
                    } else if (cameraUri != null) {
                        File imageFile = FileUtils.getFileFromUri(activity, cameraUri);
                        if (imageFile != null) {
                            compressAndAttach(imageFile, requestCode, true);
                        }
                    }
                }
            } catch (IOException e) {
                AppUtils.showShortToast(activity, e.getMessage());
                Log.i("mBCCS_CME", "Ex: " + e);
            }
        }
    }

    /**
     * Shrinks the image with the Compressor library to at most 640 by 480 on an io thread, then
     * attaches it on the main thread. Camera shots are saved to the gallery and that Uri is
     * stored, while picked images use the file Uri of the compressed copy. Either way the Uri goes
     * into slot index of attachmentUris for onIndexChanged to encode, and a failure is shown as a
     * toast.
     */
    private void compressAndAttach(File file, final int index, final boolean fromCamera) {
        final Compressor imageCompressor = new Compressor(activity);
        imageCompressor.setMaxWidth(640);
        imageCompressor.setMaxHeight(480);
        imageCompressor.compressToFileAsFlowable(file).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) {
                cameraFile = file;
                Uri imageUri;
                if (fromCamera) {
                    //save to gallery
                    imageUri = AppUtils.saveImageToGallery(activity, cameraFile);
                } else {
                    imageUri = Uri.fromFile(cameraFile);
                }
                AppUtils.attachFile(activity, attachments, imageUri, index, uploadView, cameraFile);
                attachmentUris.set(index, imageUri);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                throwable.printStackTrace();
                AppUtils.showShortToast(activity, throwable.getMessage());
            }
        });
    }

}
