/*
 * Drives a form for viewing or entering a SubCa record: equipment type, product, months of use,
 * reason, staff code and e-invoice tax code, name, address and email. The come_from mode decides
 * the layout: modes 2 and 3 show extra read-only details and attach no pickers, other modes wire
 * pickers and live validation, and a bound SubCa locks the fields in every mode but 4. Picks chain
 * through onSelected and AsyncWebServiceClient: a product loads its month list, a month loads the
 * reason list, and each reply reaches onMessage, which rebuilds the label list the next dialog
 * shows. validateAll checks the form field by field, and buildSubCa copies the picked codes and
 * trimmed inputs into the SubCa.
 */
package app.ca.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import app.ca.request.RequestChangeSubCa;
import app.ca.request.MonthReasonResponse;
import app.ca.request.ReasonResponse;
import app.ca.request.SubIdRequest;
import app.ca.request.SubRequestCaId;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.ProvinceSelectDialog;
import app.einvoice.model.EinvoiceResponse;
import app.einvoice.model.ShopStaffRequest;
import app.einvoice.model.StaffListResponse;
import app.einvoice.model.TelServiceRequest;
import app.einvoice.model.UserInfo;
import app.insurance.model.ReasonItem;
import app.net.ca.model.CaCusTypeRequest;
import app.net.ca.model.CaProductView;
import app.net.ca.model.CaProfile;
import app.net.ca.model.CaProfileResponse;
import app.net.ca.model.CaProfileViewsResponse;
import app.net.ca.model.CaTokenRequest;
import app.net.response.BaseResponse;
import app.ui.callback.LifecycleListener;
import app.ui.fragment.BaseFragment;
import app.util.AppUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.StaffItem;

import java.util.ArrayList;

/**
 * Use the {@link SubCaInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SubCaInfoFragment extends BaseFragment implements ResultCallback, View.OnClickListener, ProvinceSelectDialog.ProvinceSelectListener, NotifyMessageDialog.ConfirmListener {
    public static final String TAG = SubCaInfoFragment.class.getSimpleName();
    // region Layout variable
    public TextInputLayout equipmentTypeLayout;
    public TextInputLayout productCodeLayout;
    public TextInputLayout serialUsbLayout;
    public TextInputLayout serialCtsLayout;
    public TextInputLayout cerDualTimeLayout;
    public TextInputLayout regReasonIdLayout;
    /**
     * Shown only for equipment type "2", by bindSubCa or onSelected, and hidden again by
     * onSelected for any other type.
     */
    public TextInputLayout isDnLayout;
    public TextInputLayout startDateLayout;
    public TextInputLayout endDateLayout;
    /**
     * Visible only in mode 2 with type "2", where the getViewExtendCaInfo reply fills
     * monthLeftInput.
     */
    public TextInputLayout monthLeftLayout;
    public TextInputLayout transCodeLayout;
    public TextInputLayout taxLayout;
    public TextInputLayout nameLayout;
    public TextInputLayout addressLayout;
    public TextInputLayout emailLayout;
    //endregion

    // region Verified view
    public EditText equipmentTypeInput;
    public EditText isDnInput;
    public EditText productCodeInput;
    public EditText serialUsbInput;
    public EditText serialCtsInput;
    public EditText cerDualTimeInput;
    public EditText startDateInput;
    public EditText endDateInput;
    public EditText monthLeftInput;
    public EditText transCodeInput;
    public EditText regReasonIdInput;
    public EditText devStaffCodeInput;
    /**
     * The *New inputs show the requested values from changeRequest in mode 2 with type "2"; none
     * of them is validated or read by buildSubCa.
     */
    public EditText productCodeNewInput;
    public EditText cerDualTimeNewInput;
    public EditText regReasonIdNewInput;
    public EditText devStaffCodeNewInput;
    /**
     * Gates the phone check in validateAll and in the FieldWatcher; onSelected shows it only for
     * equipment type "2".
     */
    public CheckBox marketSimCheckBox;
    public EditText taxEinvoiceInput;
    public EditText nameEinvoiceInput;
    public EditText addressEinvoiceInput;
    public EditText taxEinvoiceNewInput;
    public EditText nameEinvoiceNewInput;
    public EditText addressEinvoiceNewInput;
    public EditText emailEinvoiceInput;
    public EditText emailEinvoiceNewInput;
    //endregion
    public LifecycleListener callback;
    /**
     * Created in initData; every load goes through it and answers later, through onMessage or
     * onError.
     */
    public AsyncWebServiceClient presenter;
    public UserInfo userToken;
    public ArrayList<String> equipmentTypeLabels;
    /**
     * Parallel to equipmentTypeLabels: index i of one matches index i of the other, so a picked
     * row maps to its code.
     */
    public ArrayList<String> equipmentTypeValues;
    public ArrayList<String> monthLabels;
    public ArrayList<String> reasonLabels;
    public ArrayList<String> productCodes;
    /**
     * Items behind productCodes, in the same order; onSelected reads the code and the label from
     * the picked index.
     */
    public ArrayList<CaProductView> productItems;
    /**
     * Month items behind monthLabels, in the same order; the picked item's getMonth value becomes
     * reasonId.
     */
    public ArrayList<CaProfile> monthItems;
    /**
     * Reason items behind reasonLabels, in the same order; the picked item's reason id becomes
     * reasonName.
     */
    public ArrayList<ReasonItem> reasonItems;
    /**
     * Null until the staff reply arrives, which is requested only in modes 1 and 4.
     */
    public ArrayList<StaffItem> staffItems;
    public String token;
    public SubCa subCa;
    public String productCode;
    /**
     * Holds the product name cut from the picked product label, and buildSubCa writes it to the
     * SubCa's productName.
     */
    public String cerDualTime;
    /**
     * Holds the picked month count, not a reason; buildSubCa writes it to the SubCa's cerDualTime.
     */
    public String reasonId;
    /**
     * Holds the picked reason id; buildSubCa writes it to the SubCa's regReasonId.
     */
    public String reasonName;
    public String userName;
    /**
     * Code of the picked equipment type, taken from equipmentTypeValues or from the bound SubCa.
     */
    public String equipmentType;
    // for search
    public String lastSearchText;
    // for month
    public String lastProductCode;
    // for reason
    public String lastReasonId;
    /**
     * Mode from the come_from argument; the code checks 1 to 4, and any other value takes the
     * editable branch in setupViews without the staff list or the mode 4 preloads.
     */
    public int comeFrom;
    /**
     * Only the value "2" has an effect, and only in mode 2.
     */
    public String typeArg;
    /**
     * Requested changes shown in the *New inputs; its ids also feed the remaining-months request
     * in setupViews.
     */
    public RequestChangeSubCa changeRequest;
    public boolean firstLoad;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param userToken
     * @return A new instance of fragment SubCaInfoFragment.
     */
    public static SubCaInfoFragment newInstance(UserInfo userToken, SubCa subCaRq, RequestChangeSubCa requestChangeSubCa, int comeFrom, String typeArg) {
        // Packs each argument under the key handleArguments reads back; a key renamed here must
        // change there too, or the value comes back null, or 0 for come_from.
        SubCaInfoFragment fragment = new SubCaInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_token", userToken);
        args.putSerializable("REQUEST_CHANGE_SUB_CA", requestChangeSubCa);
        args.putParcelable("sub_ca", subCaRq);
        args.putInt("come_from", comeFrom);
        args.putString("type", typeArg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shape shared by the validate methods: an empty trimmed value sets the layout error and opens
     * the keyboard on that input, a filled one turns the error off; the boolean feeds
     * validateAll's chain and the FieldWatcher.
     */
    public final boolean validateNameEinvoice() {
        if (nameEinvoiceInput.getText().toString().trim().isEmpty()) {
            nameLayout.setError(getString(R.string.enter_name_einvoice));
            AppUtils.showKeyboard(nameEinvoiceInput, getActivity());
            return false;
        } else {
            nameLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Checks only the visible text, not the productCode field, so text filled by bindSubCa passes
     * even before any product is picked.
     */
    public final boolean validateProductCode() {
        if (productCodeInput.getText().toString().trim().isEmpty()) {
            productCodeLayout.setError(getString(R.string.enter_equipment_type));
            AppUtils.showKeyboard(productCodeInput, getActivity());
            return false;
        } else {
            productCodeLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Tests the shown reason text; the reason id that buildSubCa sends lives in reasonName.
     */
    public final boolean validateRegReasonId() {
        if (regReasonIdInput.getText().toString().trim().isEmpty()) {
            regReasonIdLayout.setError(getString(R.string.enter_reg_reasion_id));
            AppUtils.showKeyboard(regReasonIdInput, getActivity());
            return false;
        } else {
            regReasonIdLayout.setErrorEnabled(false);
        }

        return true;
    }

    public boolean validateAll() {
        try {
            // The && chain stops at the first failing field, so only that field shows an error and
            // takes the keyboard. The phone number is checked only while the market SIM box is
            // ticked. The tax code may stay empty, but a typed one must be valid.
            return validateEquipmentType() && validateProductCode() && validateCerDualTime() && validateRegReasonId() && (!marketSimCheckBox.isChecked() || validateIsDn()) && (taxEinvoiceInput.getText().toString().trim().isEmpty() || validateTaxCode()) && validateNameEinvoice() && validateAddress() && validateEmail();
        } catch (Exception e) {
            // Any exception from a check, such as one from an AppUtils validator, ends validation
            // as failed and shows a retry toast instead of crashing the screen.
            Log.i("ex: ", String.valueOf(e));
            AppUtils.showLongToast(activity, R.string.there_is_error_retry);
            return false;
        }
    }

    /**
     * Returns true only for a non-empty code that AppUtils.isValidTaxCode accepts; an empty code
     * and a rejected one get different messages. An exception from the validator is logged and
     * gives false without setting any error.
     */
    public final boolean validateTaxCode() {
        String taxCode = taxEinvoiceInput.getText().toString().trim();
        try {
            if (!taxCode.isEmpty() && AppUtils.isValidTaxCode(taxCode)) {
                taxLayout.setErrorEnabled(false);
                return true;
            } else {
                if (taxCode.isEmpty()) {
                    taxLayout.setError(getString(R.string.enter_tax_einvoice));
                } else {
                    taxLayout.setError(getString(R.string.error_tax_code));
                }
                AppUtils.showKeyboard(taxEinvoiceInput, getActivity());
                return false;
            }
        } catch (Exception e) {
            Log.i(TAG, "Ex: " + e);
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // The number given to each dialog is the type onSelected later switches on, and the list
        // passed is whatever the last matching reply built, so a dialog opened before its reply
        // arrives shows the list as the field holds it then.
        switch (view.getId()) {
            case R.id.equipment_type:
                DialogFragment dialog = ProvinceSelectDialog.newInstance(equipmentTypeLabels, this, 12);
                // getFragmentManager is null while the fragment is detached, and the tap then does
                // nothing.
                if (getFragmentManager() != null) {
                    dialog.show(getFragmentManager(), null);
                }
                break;
            case R.id.product_code:
                dialog = ProvinceSelectDialog.newInstance(productCodes, this, 11);
                if (getFragmentManager() != null) {
                    dialog.show(getFragmentManager(), null);
                }
                break;
            case R.id.cerDualTime:
                dialog = ProvinceSelectDialog.newInstance(monthLabels, this, 9);
                if (getFragmentManager() != null) {
                    dialog.show(getFragmentManager(), null);
                }
                break;
            case R.id.regReasonId:
                dialog = ProvinceSelectDialog.newInstance(reasonLabels, this, 7);
                if (getFragmentManager() != null) {
                    dialog.show(getFragmentManager(), null);
                }
                break;
            case R.id.devStaffCode:
                // staffItems is filled only by the getListDevStaffCode reply, which initData
                // requests in modes 1 and 4; in other modes, or before that reply, the tap shows
                // the no-staff toast.
                if (staffItems != null && staffItems.size() > 0) {
                    // Request code 111 ties the staff screen's result to onActivityResult.
                    AppUtils.openStaffSelection(getContext(), this, getActivity(), staffItems, userName, token, 111);
                } else {
                    AppUtils.showLongToast(activity, R.string.no_staff_found);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sub_ca_info;
    }

    @Override
    public void initData() {
        // Passes this fragment as the ResultCallback, so every reply comes back through onMessage
        // and every failure through onError.
        presenter = new AsyncWebServiceClient(activity, this);
        equipmentTypeLabels = new ArrayList<>();
        equipmentTypeLabels.add(getString(R.string.usb_token));
        equipmentTypeLabels.add(getString(R.string.pki_sim));
        equipmentTypeLabels.add(getString(R.string.hsm));
        equipmentTypeLabels.add(getString(R.string.ipad_voffice));

        // Picking the third label, R.string.hsm, gives "4"; a new type must go into both lists at
        // the same position.
        equipmentTypeValues = new ArrayList<>();
        equipmentTypeValues.add("1");
        equipmentTypeValues.add("2");
        equipmentTypeValues.add("4");
        equipmentTypeValues.add("5");
        // Empty strings let the same-pick checks in onSelected call equals without a null check.
        lastProductCode = "";
        lastReasonId = "";

        // Only modes 1 and 4 load the staff list, so only there can the staff field open its
        // picker; the shop id goes in as userName.
        if (comeFrom == 1 || comeFrom == 4) {
            try {
                ShopStaffRequest requestList = new ShopStaffRequest();
                requestList.setShopId(userName);
                requestList.setTokenId(token);
                presenter.getListDevStaffCode(requestList);
            } catch (Exception e) {
                Log.i("mBCCS_CME", "Ex: " + e);
            }
        }
    }

    /**
     * Copies a passed-in SubCa into the inputs and into the picked-value fields, so buildSubCa
     * returns the same codes until the user picks again; nothing happens when no SubCa was given.
     */
    public final void bindSubCa() {
        if (subCa != null) {
            equipmentTypeInput.setText(AppUtils.getTokenTypeName(subCa.getEquipmentType()));
            // As in onSelected, only equipment type "2" brings up the isdn field.
            if (subCa.getEquipmentType().equals("2")) {
                // show is dn
                isDnLayout.setVisibility(View.VISIBLE);
                isDnInput.setText(AppUtils.nullToSpace(subCa.getIsdn()));
            }
            // Seeding the last* values means that picking the same product or month again sends no
            // new request and keeps the bound choices.
            lastProductCode = subCa.getProductCode();
            productCode = subCa.getProductCode();
            cerDualTime = subCa.getProductName();
            lastReasonId = subCa.getCerDualTime();
            reasonId = subCa.getCerDualTime();
            reasonName = subCa.getRegReasonId();
            equipmentType = subCa.getEquipmentType();
            // Shows "code - name", or just the code when the name is null or empty; code P1 with
            // name Basic gives "P1 - Basic".
            productCodeInput.setText(AppUtils.nullToSpace(subCa.getProductCode() + (subCa.getProductName() != null && !subCa.getProductName().isEmpty() ? " - " + subCa.getProductName()
                    : "")));
            // The month uses the month_use format, the same one the month dialog labels use, so
            // bound and picked values read alike.
            cerDualTimeInput.setText(AppUtils.nullToSpace(getString(R.string.month_use, subCa.getCerDualTime())));
            // The raw reason id shows first; in mode 4 the reason reply swaps it for "code -
            // name", and in modes 2 and 3 the getRegReasonInfo reply does.
            regReasonIdInput.setText(AppUtils.nullToSpace(subCa.getRegReasonId()));
            devStaffCodeInput.setText(AppUtils.nullToSpace(subCa.getDevStaffCode()));
            taxEinvoiceInput.setText(AppUtils.nullToSpace(subCa.getTaxEinvoice()));
            nameEinvoiceInput.setText(AppUtils.nullToSpace(subCa.getNameEinvoice()));
            addressEinvoiceInput.setText(AppUtils.nullToSpace(subCa.getAddressEinvoice()));
            emailEinvoiceInput.setText(AppUtils.nullToSpace(subCa.getEmailEinvoice()));

            // Mode 4 keeps the bound values editable, while every other mode with a SubCa locks
            // them read-only.
            if (comeFrom != 4) {
                setFieldsClickable(false);
            }
        }
    }

    /**
     * Writes the picked codes and trimmed text into the bound SubCa, or a new one, and returns
     * that same object, so repeated calls change one instance. Picked values come from the fields
     * set in onSelected or bindSubCa, not from the visible text of the picker inputs.
     */
    public SubCa buildSubCa() {
        if (subCa == null) {
            subCa = new SubCa();
        }

        subCa.setEquipmentType(equipmentType);
        // The isdn is copied only for equipment type "2"; a SubCa switched to another type keeps
        // any isdn it already had.
        if (equipmentType.equals("2")) {
            subCa.setIsdn(isDnInput.getText().toString().trim());
        }
        subCa.setProductCode(productCode);
        // Following the field contents: product name into productName, month into cerDualTime,
        // reason id into regReasonId.
        subCa.setProductName(cerDualTime);
        subCa.setCerDualTime(reasonId);
        subCa.setRegReasonId(reasonName);
        subCa.setDevStaffCode(devStaffCodeInput.getText().toString().trim());
        subCa.setTaxEinvoice(taxEinvoiceInput.getText().toString().trim());
        subCa.setNameEinvoice(nameEinvoiceInput.getText().toString().trim());
        subCa.setAddressEinvoice(addressEinvoiceInput.getText().toString().trim());
        subCa.setEmailEinvoice(emailEinvoiceInput.getText().toString().trim());

        return subCa;
    }

    /**
     * Empties the visible inputs and re-enables clicks, but leaves productCode, reasonId,
     * reasonName, equipmentType and the last* values as they were, so buildSubCa still returns the
     * earlier picks.
     */
    public void clearFields() {
        equipmentTypeInput.setText("");
        isDnInput.setText("");
        productCodeInput.setText("");
        cerDualTimeInput.setText("");
        regReasonIdInput.setText("");
        devStaffCodeInput.setText("");
        taxEinvoiceInput.setText("");
        nameEinvoiceInput.setText("");
        addressEinvoiceInput.setText("");
        emailEinvoiceInput.setText("");

        // Passing true only turns clicks back on; input type, key listeners and selectable state
        // set by an earlier false call stay as they are.
        setFieldsClickable(true);
    }

    public final boolean validateAddress() {
        if (addressEinvoiceInput.getText().toString().trim().isEmpty()) {
            addressLayout.setError(getString(R.string.enter_address_einvoice));
            AppUtils.showKeyboard(addressEinvoiceInput, getActivity());
            return false;
        } else {
            addressLayout.setErrorEnabled(false);
        }

        return true;
    }

    public final boolean validateCerDualTime() {
        if (cerDualTimeInput.getText().toString().trim().isEmpty()) {
            cerDualTimeLayout.setError(getString(R.string.enter_cer_dual_time));
            AppUtils.showKeyboard(cerDualTimeInput, getActivity());
            return false;
        } else {
            cerDualTimeLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Empty and malformed addresses get different messages; what counts as valid is whatever
     * AppUtils.isValidEmail accepts.
     */
    public final boolean validateEmail() {
        String emailEinvoice = emailEinvoiceInput.getText().toString().trim();
        if (emailEinvoice.isEmpty()) {
            emailLayout.setError(getString(R.string.enter_email_einvoice));
            AppUtils.showKeyboard(emailEinvoiceInput, getActivity());
            return false;
        } else if (!AppUtils.isValidEmail(emailEinvoice)) {
            emailLayout.setError(getString(R.string.err_msg_email));
            AppUtils.showKeyboard(emailEinvoiceInput, getActivity());
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Tests the label text; the code that is sent is the equipmentType field set by onSelected or
     * bindSubCa.
     */
    public final boolean validateEquipmentType() {
        if (equipmentTypeInput.getText().toString().trim().isEmpty()) {
            equipmentTypeLayout.setError(getString(R.string.enter_equipment_type));
            AppUtils.showKeyboard(equipmentTypeInput, getActivity());
            return false;
        } else {
            equipmentTypeLayout.setErrorEnabled(false);
        }

        return true;
    }

    public final boolean validateIsDn() {
        // The phone check applies in every editable mode. Read-only mode 2 returns true whatever
        // the field holds.
        if (comeFrom != 2) {
            // Emptiness is checked first, so the phone validator only ever sees non-empty input.
            String sub = isDnInput.getText().toString().trim();
            if (sub.isEmpty()) {
                isDnLayout.setError(getString(R.string.enter_is_dn));
                AppUtils.showKeyboard(isDnInput, getActivity());
                return false;
            } else if (!AppUtils.isValidPhone(sub)) {
                isDnLayout.setError(getString(R.string.err_phone));
                AppUtils.showKeyboard(isDnInput, getActivity());
                return false;
            } else {
                isDnLayout.setErrorEnabled(false);
            }
        }

        return true;
    }

    /**
     * Starts the loads each mode needs; it runs once the views exist, so the replies can write
     * into them.
     */
    @Override
    public void onActivityCreated(Bundle data) {
        super.onActivityCreated(data);
        try {
            // Modes 2 and 3 ask for the subscription's current reason; with no SubCa the sub id
            // goes out empty.
            if (comeFrom == 2 || comeFrom == 3) {
                SubIdRequest request = new SubIdRequest();
                request.setTokenId(token);
                request.setSubId(subCa != null ? subCa.getSubId() : "");
                presenter.getRegReasonInfo(request);
                if (callback != null) {
                    callback.showLoading();
                }
            } else if (comeFrom == 4) {
                // request month
                CaTokenRequest caProfileCaTokenRequest = new CaTokenRequest();
                // Mode 4 loads the month list and the reason list for the bound product and month
                // up front, so both pickers work before any new pick; without a SubCa the
                // exception is caught below and loading is hidden.
                caProfileCaTokenRequest.setTokenId(token);
                caProfileCaTokenRequest.setProductCode(subCa.getProductCode());
                presenter.getListMonthCaByProductCode(caProfileCaTokenRequest);

                // request reason
                TelServiceRequest request = new TelServiceRequest();
                // The service id "7" and action code "001" are the same values onSelected sends
                // after a month pick, so both reason lists are built alike.
                request.setTelServiceId("7");
                request.setProfileCode(subCa.getProductCode());
                request.setProfileMonth(subCa.getCerDualTime());
                request.setEquipmentType(subCa.getEquipmentType());
                request.setActionCode("001");
                request.setUserToken(userToken);
                presenter.getLstReasonByServiceProductAndMonthBranch(request);

                if (callback != null) {
                    callback.showLoading();
                }
            }
        } catch (Exception e) {
            // A request that throws before dispatch would leave the loading indicator showing, so
            // it is hidden here.
            if (callback != null) {
                callback.hideLoading();
            }
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    @Override
    public void setupViews(View view) {
        equipmentTypeLayout = (TextInputLayout) view.findViewById(R.id.input_equipment_type);
        equipmentTypeInput = view.findViewById(R.id.equipment_type);
        isDnLayout = (TextInputLayout) view.findViewById(R.id.input_is_dn);
        isDnInput = view.findViewById(R.id.is_dn);
        productCodeLayout = (TextInputLayout) view.findViewById(R.id.input_product_code);
        productCodeInput = view.findViewById(R.id.product_code);
        cerDualTimeLayout = (TextInputLayout) view.findViewById(R.id.input_cerDualTime);
        cerDualTimeInput = view.findViewById(R.id.cerDualTime);
        regReasonIdLayout = (TextInputLayout) view.findViewById(R.id.input_regReasonId);
        regReasonIdInput = view.findViewById(R.id.regReasonId);
        devStaffCodeInput = view.findViewById(R.id.devStaffCode);
        marketSimCheckBox = view.findViewById(R.id.checkbox_market_sim);
        taxLayout = (TextInputLayout) view.findViewById(R.id.input_tax_einvoice);
        taxEinvoiceInput = view.findViewById(R.id.tax_einvoice);
        nameLayout = (TextInputLayout) view.findViewById(R.id.input_name_einvoice);
        nameEinvoiceInput = view.findViewById(R.id.name_einvoice);
        addressLayout = (TextInputLayout) view.findViewById(R.id.input_address_einvoice);
        addressEinvoiceInput = view.findViewById(R.id.address_einvoice);
        taxEinvoiceNewInput = view.findViewById(R.id.tax_einvoice_new);
        nameEinvoiceNewInput = view.findViewById(R.id.name_einvoice_new);
        addressEinvoiceNewInput = view.findViewById(R.id.address_einvoice_new);
        emailLayout = (TextInputLayout) view.findViewById(R.id.input_email_einvoice);
        emailEinvoiceInput = view.findViewById(R.id.email_einvoice);
        emailEinvoiceNewInput = view.findViewById(R.id.email_einvoice_new);
        // region case change, extend sub ca
        LinearLayout layoutInfoNew = view.findViewById(R.id.sub_new_info);
        serialUsbLayout = (TextInputLayout) view.findViewById(R.id.input_serial_usb);
        serialUsbInput = view.findViewById(R.id.serial_usb);
        serialCtsLayout = (TextInputLayout) view.findViewById(R.id.input_serial_cts);
        serialCtsInput = view.findViewById(R.id.serial_cts);
        transCodeLayout = (TextInputLayout) view.findViewById(R.id.input_trans_code);
        transCodeInput = view.findViewById(R.id.trans_code);
        startDateLayout = (TextInputLayout) view.findViewById(R.id.input_start_date);
        startDateInput = view.findViewById(R.id.start_date);
        endDateLayout = (TextInputLayout) view.findViewById(R.id.input_end_date);
        endDateInput = view.findViewById(R.id.end_date);
        monthLeftLayout = (TextInputLayout) view.findViewById(R.id.input_month_left);
        monthLeftInput = view.findViewById(R.id.month_left);
        productCodeNewInput = view.findViewById(R.id.product_code_new);
        cerDualTimeNewInput = view.findViewById(R.id.cerDualTime_new);
        regReasonIdNewInput = view.findViewById(R.id.regReasonId_new);
        devStaffCodeNewInput = view.findViewById(R.id.devStaffCode_new);
        // comeFrom, typeArg, changeRequest and subCa must already hold the arguments when this
        // runs, since every branch reads them.
        if (comeFrom == 2) {
            if (typeArg.equals("2") && changeRequest != null) {
                // show layout month left
                monthLeftLayout.setVisibility(View.VISIBLE);
                // show info new
                layoutInfoNew.setVisibility(View.VISIBLE);

                // bind request info
                productCodeNewInput.setText(AppUtils.nullToSpace(changeRequest.getProductCode()));
                // The month_use format puts the requested month count in the same wording as the
                // current one.
                cerDualTimeNewInput.setText(AppUtils.nullToSpace(getString(R.string.month_use, changeRequest.getCerDualTime())));
                regReasonIdNewInput.setText(AppUtils.nullToSpace(changeRequest.getReasonId()));
                devStaffCodeNewInput.setText(AppUtils.nullToSpace(changeRequest.getDevStaffCode()));
                taxEinvoiceNewInput.setText(AppUtils.nullToSpace(changeRequest.getTaxEinvoice()));
                nameEinvoiceNewInput.setText(AppUtils.nullToSpace(changeRequest.getNameEinvoice()));
                addressEinvoiceNewInput.setText(AppUtils.nullToSpace(changeRequest.getAddressEinvoice()));
                emailEinvoiceNewInput.setText(AppUtils.nullToSpace(changeRequest.getEmailEinvoice()));

                // request info of month remaining
                SubRequestCaId request = new SubRequestCaId();
                // The remaining months and the new reason come back later as the
                // getViewExtendCaInfo reply.
                request.setTokenId(token);
                request.setSubId(changeRequest.getId().getSubId());
                request.setRequestCaId(changeRequest.getId().getRequestCaId());

                try {
                    presenter.getViewExtendCaInfo(request);
                } catch (Exception e) {
                    Log.i("mBCCS_CME", "Ex: " + e);
                }
            }
        } else if (comeFrom == 3 && subCa != null) {
            // show old info
            if ("1".equals(subCa.getEquipmentType())) {
                // Only equipment type "1" shows a USB serial; the other details show for every
                // type.
                serialUsbLayout.setVisibility(View.VISIBLE);
                serialUsbInput.setText(AppUtils.nullToSpace(subCa.getSerial()));
            }
            serialCtsLayout.setVisibility(View.VISIBLE);
            transCodeLayout.setVisibility(View.VISIBLE);
            startDateLayout.setVisibility(View.VISIBLE);
            endDateLayout.setVisibility(View.VISIBLE);
            serialCtsInput.setText(AppUtils.nullToSpace(subCa.getSerialCts()));
            transCodeInput.setText(AppUtils.nullToSpace(subCa.getSaleTransCode()));
            startDateInput.setText(AppUtils.nullToSpace(AppUtils.getDatePart(subCa.getStaDatetime())));
            endDateInput.setText(AppUtils.nullToSpace(AppUtils.getDatePart(subCa.getEndEffectDate())));
        } else {
            // Only this branch attaches click listeners, so pickers and staff selection never open
            // in mode 2, or in mode 3 with a SubCa.
            equipmentTypeInput.setOnClickListener(this);
            productCodeInput.setOnClickListener(this);
            cerDualTimeInput.setOnClickListener(this);
            regReasonIdInput.setOnClickListener(this);
            devStaffCodeInput.setOnClickListener(this);
            // The watchers go on before bindSubCa runs below, so values it fills in are checked at
            // once and a bad one shows its error and opens the keyboard straight away.
            equipmentTypeInput.addTextChangedListener(new FieldWatcher(equipmentTypeInput));
            productCodeInput.addTextChangedListener(new FieldWatcher(productCodeInput));
            cerDualTimeInput.addTextChangedListener(new FieldWatcher(cerDualTimeInput));
            regReasonIdInput.addTextChangedListener(new FieldWatcher(regReasonIdInput));
            isDnInput.addTextChangedListener(new FieldWatcher(isDnInput));
            taxEinvoiceInput.addTextChangedListener(new FieldWatcher(taxEinvoiceInput));
            nameEinvoiceInput.addTextChangedListener(new FieldWatcher(nameEinvoiceInput));
            addressEinvoiceInput.addTextChangedListener(new FieldWatcher(addressEinvoiceInput));
            emailEinvoiceInput.addTextChangedListener(new FieldWatcher(emailEinvoiceInput));

            // IME_ACTION_DONE makes the keyboard's action key read Done on these last fields.
            addressEinvoiceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            addressEinvoiceInput.setRawInputType(InputType.TYPE_CLASS_TEXT);

            // set edittext enter
            emailEinvoiceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            emailEinvoiceInput.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        //endregion

        bindSubCa();
    }

    @Override
    public void onConfirm() {
        // logout method
        AppUtils.returnToLogin(getActivity());
    }

    /**
     * With false every input becomes read-only but still copyable: text stays selectable,
     * TYPE_NULL keeps the soft keyboard shut and a null key listener blocks typing. The detail and
     * *New inputs are only ever locked here, not unlocked.
     */
    public final void setFieldsClickable(boolean isClickable) {
        equipmentTypeInput.setClickable(isClickable);
        isDnInput.setClickable(isClickable);
        productCodeInput.setClickable(isClickable);
        cerDualTimeInput.setClickable(isClickable);
        regReasonIdInput.setClickable(isClickable);
        devStaffCodeInput.setClickable(isClickable);
        taxEinvoiceInput.setClickable(isClickable);
        nameEinvoiceInput.setClickable(isClickable);
        addressEinvoiceInput.setClickable(isClickable);

        taxEinvoiceNewInput.setClickable(isClickable);
        nameEinvoiceNewInput.setClickable(isClickable);
        addressEinvoiceNewInput.setClickable(isClickable);

        emailEinvoiceInput.setClickable(isClickable);
        emailEinvoiceNewInput.setClickable(isClickable);

        if (!isClickable) {
            equipmentTypeInput.setTextIsSelectable(true);
            isDnInput.setTextIsSelectable(true);
            productCodeInput.setTextIsSelectable(true);
            cerDualTimeInput.setTextIsSelectable(true);
            regReasonIdInput.setTextIsSelectable(true);
            devStaffCodeInput.setTextIsSelectable(true);
            serialUsbInput.setTextIsSelectable(true);
            serialCtsInput.setTextIsSelectable(true);
            transCodeInput.setTextIsSelectable(true);
            startDateInput.setTextIsSelectable(true);
            endDateInput.setTextIsSelectable(true);
            productCodeNewInput.setTextIsSelectable(true);
            cerDualTimeNewInput.setTextIsSelectable(true);
            regReasonIdNewInput.setTextIsSelectable(true);
            devStaffCodeNewInput.setTextIsSelectable(true);

            taxEinvoiceInput.setTextIsSelectable(true);
            nameEinvoiceInput.setTextIsSelectable(true);
            addressEinvoiceInput.setTextIsSelectable(true);

            taxEinvoiceNewInput.setTextIsSelectable(true);
            nameEinvoiceNewInput.setTextIsSelectable(true);
            addressEinvoiceNewInput.setTextIsSelectable(true);

            emailEinvoiceInput.setTextIsSelectable(true);
            emailEinvoiceNewInput.setTextIsSelectable(true);

            // can not open keyboard
            equipmentTypeInput.setInputType(InputType.TYPE_NULL);
            isDnInput.setInputType(InputType.TYPE_NULL);
            productCodeInput.setInputType(InputType.TYPE_NULL);
            cerDualTimeInput.setInputType(InputType.TYPE_NULL);
            regReasonIdInput.setInputType(InputType.TYPE_NULL);
            devStaffCodeInput.setInputType(InputType.TYPE_NULL);
            serialUsbInput.setInputType(InputType.TYPE_NULL);
            serialCtsInput.setInputType(InputType.TYPE_NULL);
            transCodeInput.setInputType(InputType.TYPE_NULL);
            startDateInput.setInputType(InputType.TYPE_NULL);
            endDateInput.setInputType(InputType.TYPE_NULL);
            productCodeNewInput.setInputType(InputType.TYPE_NULL);
            cerDualTimeNewInput.setInputType(InputType.TYPE_NULL);
            regReasonIdNewInput.setInputType(InputType.TYPE_NULL);
            devStaffCodeNewInput.setInputType(InputType.TYPE_NULL);
            taxEinvoiceInput.setInputType(InputType.TYPE_NULL);
            nameEinvoiceInput.setInputType(InputType.TYPE_NULL);
            addressEinvoiceInput.setInputType(InputType.TYPE_NULL);

            taxEinvoiceNewInput.setInputType(InputType.TYPE_NULL);
            nameEinvoiceNewInput.setInputType(InputType.TYPE_NULL);
            addressEinvoiceNewInput.setInputType(InputType.TYPE_NULL);

            emailEinvoiceInput.setInputType(InputType.TYPE_NULL);
            emailEinvoiceNewInput.setInputType(InputType.TYPE_NULL);

            equipmentTypeInput.setKeyListener(null);
            isDnInput.setKeyListener(null);
            productCodeInput.setKeyListener(null);
            cerDualTimeInput.setKeyListener(null);
            regReasonIdInput.setKeyListener(null);
            devStaffCodeInput.setKeyListener(null);
            serialUsbInput.setKeyListener(null);
            serialCtsInput.setKeyListener(null);
            transCodeInput.setKeyListener(null);
            startDateInput.setKeyListener(null);
            endDateInput.setKeyListener(null);
            productCodeNewInput.setKeyListener(null);
            cerDualTimeNewInput.setKeyListener(null);
            regReasonIdNewInput.setKeyListener(null);
            devStaffCodeNewInput.setKeyListener(null);
            taxEinvoiceInput.setKeyListener(null);
            nameEinvoiceInput.setKeyListener(null);
            addressEinvoiceInput.setKeyListener(null);

            taxEinvoiceNewInput.setKeyListener(null);
            nameEinvoiceNewInput.setKeyListener(null);
            addressEinvoiceNewInput.setKeyListener(null);

            emailEinvoiceInput.setKeyListener(null);
            emailEinvoiceNewInput.setKeyListener(null);
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
        // Starting from "" means onSearchChanged ignores an empty first search text.
        lastSearchText = "";
        // Lets the mode 4 reason list preselect the bound reason only once.
        firstLoad = true;
        userToken = (UserInfo) bundle.getSerializable("user_token");
        changeRequest = (RequestChangeSubCa) bundle.getSerializable("REQUEST_CHANGE_SUB_CA");
        subCa = bundle.getParcelable("sub_ca");
        comeFrom = bundle.getInt("come_from");
        typeArg = bundle.getString("type");

        userName = userToken != null ? userToken.getShopId() : "";
        token = userToken != null ? userToken.getTokenId() : "";
    }

    public void setCallback(LifecycleListener callback) {
        this.callback = callback;
    }

    /**
     * Reloads the product list for a new customer type. Modes 2 and 3 never reload, and a repeat
     * of the last text is ignored, so the same value entered twice sends one request.
     */
    public void onSearchChanged(String searchText, boolean isClear) {
        if (comeFrom == 2 || comeFrom == 3) {
            return;
        } else if (lastSearchText != null && !lastSearchText.equals(searchText)) {
            lastSearchText = searchText;
            // Outside mode 4 a new type drops the picked product, month and reason; mode 4 keeps
            // the bound ones until the user picks again.
            if (comeFrom != 4) {
                productCode = "";
                reasonId = "";
                reasonName = "";
            }
            // Empty label lists stop the month and reason dialogs from offering entries of the
            // previous product until new replies arrive.
            monthLabels = new ArrayList<>();
            reasonLabels = new ArrayList<>();
            try {
                // Without isClear the old picker texts stay on screen even though, outside mode 4,
                // the picked codes are already cleared.
                if (isClear) {
                    productCodeInput.setText("");
                    cerDualTimeInput.setText("");
                    regReasonIdInput.setText("");
                }
                CaCusTypeRequest request = new CaCusTypeRequest();
                request.setTokenId(token);
                request.setCusType(searchText);
                presenter.getListProfileCodeCaByCusType(request);
                if (callback != null) {
                    callback.showLoading();
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.hideLoading();
                }
                Log.i("mBCCS_CME", "Ex: " + e);
            }
        }
    }

    @Override
    public void onSelected(int selectedIndex, int type) {
        // type: 12 equipment type, 11 product code, 9 month, 7 reason
        switch (type) {
            case 12:
                try {
                    equipmentTypeInput.setText(equipmentTypeLabels.get(selectedIndex));
                    equipmentType = equipmentTypeValues.get(selectedIndex);
                    // Type "2" brings up the phone field and the market SIM box, and other types
                    // hide both; the phone check depends only on the box being ticked, not on
                    // whether it is visible.
                    if (equipmentType.equals("2")) {
                        // show is dn
                        isDnLayout.setVisibility(View.VISIBLE);
                        marketSimCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        // hide is dn
                        isDnLayout.setVisibility(View.GONE);
                        marketSimCheckBox.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.i("mBCCS_CME", "Ex: " + e);
                }
                break;
            case 11:
                try {
                    // The label is set before the same-product check, so picking the same product
                    // again changes nothing else and keeps the month and reason.
                    productCodeInput.setText(productCodes.get(selectedIndex));
                    productCode = productItems.get(selectedIndex).getProductCode();
                    if (lastProductCode.equals(productCode)) {
                        return;
                    } else {
                        lastProductCode = productCode;
                        String productName = productItems.get(selectedIndex).getProductCodeName();
                        // cerDualTime takes the text after the first dash of the product label, so
                        // "P1 - Basic" gives "Basic" and "A-B-C" gives "B"; a label without a dash
                        // leaves the previous value in place.
                        if (productName != null && productName.contains("-")) {
                            cerDualTime = productName.split("-")[1].trim();
                        }
                    }
                    // A new product invalidates the month and reason, so both are cleared before
                    // the month list is fetched again; the next month pick fetches the new
                    // product's reasons even when the month number is the same.
                    cerDualTimeInput.setText("");
                    regReasonIdInput.setText("");
                    lastReasonId = "";
                    try {
                        CaTokenRequest caProfileCaTokenRequest = new CaTokenRequest();
                        caProfileCaTokenRequest.setTokenId(token);
                        caProfileCaTokenRequest.setProductCode(productCode);
                        // Loading shows before dispatch and is hidden by onMessage or onError, or
                        // by the catch below if building the request throws.
                        if (callback != null) {
                            callback.showLoading();
                        }
                        presenter.getListMonthCaByProductCode(caProfileCaTokenRequest);
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.hideLoading();
                        }
                        Log.i("mBCCS_CME", "Ex: " + e);
                    }
                } catch (Exception e) {
                    Log.i("mBCCS_CME", "Ex: " + e);
                }
                break;
            case 9:
                try {
                    cerDualTimeInput.setText(monthLabels.get(selectedIndex));
                    // The month value goes into reasonId; an unchanged month returns early and
                    // keeps the reason already picked.
                    reasonId = monthItems.get(selectedIndex).getMonth();
                    if (lastReasonId.equals(reasonId)) {
                        return;
                    } else {
                        lastReasonId = reasonId;
                    }
                    regReasonIdInput.setText("");
                    try {
                        TelServiceRequest request = new TelServiceRequest();
                        // The reason list is filtered by the picked product, month and equipment
                        // type, so changing the equipment type alone does not reload it.
                        request.setTelServiceId("7");
                        request.setProfileCode(productCode);
                        request.setProfileMonth(reasonId);
                        request.setEquipmentType(equipmentType);
                        request.setActionCode("001");
                        request.setUserToken(userToken);
                        if (callback != null) {
                            callback.showLoading();
                        }
                        presenter.getLstReasonByServiceProductAndMonthBranch(request);
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.hideLoading();
                        }
                        Log.i("mBCCS_CME", "Ex: " + e);
                    }
                } catch (Exception e) {
                    Log.i("mBCCS_CME", "Ex: " + e);
                }
                break;
            case 7:
                try {
                    regReasonIdInput.setText(reasonLabels.get(selectedIndex));
                    // reasonName gets the reason id that buildSubCa writes to regReasonId, while
                    // the text shows "code - name".
                    reasonName = reasonItems.get(selectedIndex).getReasonId();
                } catch (Exception e) {
                    Log.i("mBCCS_CME", "Ex: " + e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 matches the request code onClick gives the staff picker; a cancelled pick leaves the
        // field as it was.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // display selected referral code
            String selectedReferralCode = data.getStringExtra("refer_code");
            devStaffCodeInput.setText(selectedReferralCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // handle callback result
    @Override
    public void onMessage(String message, Object object) {
        // Replies that arrive after the fragment is detached are dropped, since getString and the
        // views need it attached.
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // Every reply that gets this far hides the loading indicator, whatever its kind.
        if (callback != null) {
            callback.hideLoading();
        }
        BaseResponse response = (BaseResponse) object;
        if (response != null) {
            // An expired session stops handling and shows a dialog whose confirm calls onConfirm.
            if ("ERR_AUTHEN".equals(response.getErrorCode())) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                return;
            }

            // Each list case builds a fresh label list in the same order as its items, so a dialog
            // index maps straight back in onSelected; a null item list leaves the labels empty.
            switch (message) {
                case "getListProfileCodeCaByCusType":
                    CaProfileViewsResponse viewsResponse = (CaProfileViewsResponse) object;
                    productCodes = new ArrayList<>();
                    productItems = viewsResponse.getListCaProfileViews();
                    if (productItems != null) {
                        for (int i = 0; i < productItems.size(); i++) {
                            productCodes.add(productItems.get(i).getProductCodeName());
                        }
                    }
                    break;
                case "getListMonthCaByProductCode":
                    CaProfileResponse profileResponse = (CaProfileResponse) object;
                    monthLabels = new ArrayList<>();
                    monthItems = profileResponse.getListCaProfile();
                    if (monthItems != null) {
                        for (int i = 0; i < monthItems.size(); i++) {
                            monthLabels.add(getString(R.string.month_use, monthItems.get(i).getMonth()));
                        }
                    }
                    break;
                // The case label must equal, letter for letter, the message name the client
                // reports for this call, or the reason list is never built.
                case "getlstReasonByServiceProductAndMonthBranch":
                    EinvoiceResponse reasonResponse = (EinvoiceResponse) object;
                    reasonLabels = new ArrayList<>();
                    reasonItems = reasonResponse.getReasonList();
                    if (reasonItems != null) {
                        for (int i = 0; i < reasonItems.size(); i++) {
                            ReasonItem item = reasonItems.get(i);
                            reasonLabels.add(item.getReasonCode() + " - " + item.getReasonName());
                            // preselect the current reason on first load
                            if (firstLoad && comeFrom == 4 && item.getReasonId().equals(subCa.getRegReasonId())) {
                                regReasonIdInput.setText(item.getReasonCode() + " - " + item.getReasonName());
                                firstLoad = false;
                            }
                        }
                    }
                    break;
                case "getRegReasonInfo":
                    // Modes 2 and 3 get the current reason this way; a missing reason leaves the
                    // raw id set by bindSubCa.
                    ReasonResponse subRegReason = (ReasonResponse) object;
                    ReasonItem splitItem = subRegReason.getReason();
                    if (splitItem != null) {
                        regReasonIdInput.setText(splitItem.getReasonCode() + " - " + splitItem.getReasonName());
                    }
                    break;
                case "getListDevStaffCode":
                    StaffListResponse staffListResponse = (StaffListResponse) object;
                    // Kept for the staff picker in onClick, where a null or empty list shows the
                    // no-staff toast.
                    staffItems = staffListResponse.getStaffList();
                    break;
                case "getViewExtendCaInfo":
                    MonthReasonResponse monthReasonResponse = (MonthReasonResponse) object;
                    ReasonItem subRegItem = monthReasonResponse.getReason();
                    if (subRegItem != null) {
                        regReasonIdNewInput.setText(subRegItem.getReasonCode() + " - " + subRegItem.getReasonName());
                    }
                    // String.valueOf turns the available month count into text for the month_use
                    // format, so any numeric value prints as is.
                    monthLeftInput.setText(AppUtils.nullToSpace(getString(R.string.month_use, String.valueOf(monthReasonResponse.getAvailableMonth()))));
                    break;
            }
        } else {
            // A null reply counts as a failure and only shows a retry toast.
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
        }
    }

    @Override
    public void onError(final Exception throwable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.hideLoading();
                    }
                    AppUtils.showShortToast(getContext(), getResources().getString(R.string.there_is_error_retry));
                }
            });
        }
        Log.i("mBCCS_CME", "Ex: " + throwable);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void initView(View view) {
    }

    /**
     * Re-validates one input as its text changes, picked by the id of the view it was built with.
     * An empty field only clears its error, so the "enter a value" messages come only from
     * validateAll, while a filled but bad value shows its error during typing.
     */
    public class FieldWatcher implements TextWatcher {
        public View view;

        public FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.equipment_type:
                    if (!equipmentTypeInput.getText().toString().trim().isEmpty()) {
                        validateEquipmentType();
                    } else {
                        equipmentTypeLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.is_dn:
                    String subDn = isDnInput.getText().toString().trim();
                    // The phone is checked live only while the market SIM box is ticked, as in
                    // validateAll; unticked, any earlier error stays until the next check.
                    if (marketSimCheckBox.isChecked()) {
                        if (!subDn.isEmpty()) {
                            validateIsDn();
                        } else {
                            isDnLayout.setErrorEnabled(false);
                        }
                    }
                    break;
                case R.id.product_code:
                    if (!productCodeInput.getText().toString().trim().isEmpty()) {
                        validateProductCode();
                    } else {
                        productCodeLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.cerDualTime:
                    if (!cerDualTimeInput.getText().toString().trim().isEmpty()) {
                        validateCerDualTime();
                    } else {
                        cerDualTimeLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.regReasonId:
                    if (!regReasonIdInput.getText().toString().trim().isEmpty()) {
                        validateRegReasonId();
                    } else {
                        regReasonIdLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.tax_einvoice:
                    // A typed tax code is checked live, so a rejected one shows error_tax_code
                    // during typing.
                    if (!taxEinvoiceInput.getText().toString().trim().isEmpty()) {
                        validateTaxCode();
                    } else {
                        taxLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.name_einvoice:
                    if (!nameEinvoiceInput.getText().toString().trim().isEmpty()) {
                        validateNameEinvoice();
                    } else {
                        nameLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.address_einvoice:
                    if (!addressEinvoiceInput.getText().toString().trim().isEmpty()) {
                        validateAddress();
                    } else {
                        addressLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.email_einvoice:
                    if (!emailEinvoiceInput.getText().toString().trim().isEmpty()) {
                        validateEmail();
                    } else {
                        emailLayout.setErrorEnabled(false);
                    }
                    break;
            }
        }
    }
}
