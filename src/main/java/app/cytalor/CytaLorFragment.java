/*
 * Edits an existing sub-insurance record and submits it together with its required file
 * attachments. handleArguments reads the values that newInstance packed into the bundle, and
 * setupViews binds the form, builds one upload row for each attachment record and fills the fields
 * from the record. initData requests the province list and the areas of the record's province.
 * Picker dialogs report back through onSelected, which updates the text, the change flags and,
 * when a new province is picked, requests that province's areas. The change button validates every
 * field and every attachment before showing a confirm dialog, and onIndexChanged copies the form
 * into the record and sends it. onMessage routes each service reply by its message name and keeps
 * the last error code, which onConfirm acts on.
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
import android.text.InputType;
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
import android.widget.ScrollView;
import android.widget.TextView;

import app.einvoice.model.ActionRecord;
import app.einvoice.model.ActionRecordList;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.UserInfo;
import app.insurance.model.AreaInsurance;
import app.insurance.model.AreaInsuranceResponse;
import soap.insurance.response.SubInsurranceSearchRequest;
import soap.insurance.response.EmptyResponse;
import app.net.response.BaseResponse;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.ConfirmRequestDialog;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.ProvinceSelectDialog;
import app.ui.callback.IndexListener;
import app.ui.fragment.BaseFragment;
import app.util.AppUtils;
import app.util.FileUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import org.json.JSONObject;
import id.zelory.compressor.Compressor;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CytaLorFragment extends BaseFragment implements ResultCallback, ProvinceSelectDialog.ProvinceSelectListener, View.OnClickListener, IndexListener, NotifyMessageDialog.ConfirmListener {

    /**
     * Input wrappers that show the validation error for the matching edit field below.
     */
    public TextInputLayout unitCodeLayout;
    public TextInputLayout provinceLayout;
    public TextInputLayout districtLayout;
    public TextInputLayout addressLayout;
    public TextInputLayout businessTypeLayout;

    public EditText districtEdit;
    public EditText unitCodeEdit;
    public EditText addressEdit;
    public EditText provinceEdit;
    public EditText businessTypeEdit;
    public LinearLayout uploadLayout;
    public ProgressBar progressBar;
    public ScrollView scrollView;

    /**
     * Supplies the token id for every service request and the login name for the analytics event;
     * its status also decides whether the unit code can be edited.
     */
    public UserInfo userToken;
    /**
     * Record being edited: fillFields shows it and collectFields writes the form back into it
     * before it is sent.
     */
    public SubInsurrance subInsurance;
    /**
     * Source of the attachment records; when it is null, no upload rows are built.
     */
    public ActionRecordResult recordResult;

    /**
     * Attachment records, kept aligned by index with the rows in uploadLayout and the slots in
     * fileUris, so index i means the same attachment in all three.
     */
    public ArrayList<ActionRecord> attachFiles;
    /**
     * provinceNames.get(i) is the "code - name" text of provinceList.get(i), and districtNames
     * pairs with areaList in the same way, so a dialog position indexes both lists.
     */
    public ArrayList<AreaInsurance> provinceList;
    public ArrayList<AreaInsurance> areaList;
    public ArrayList<String> provinceNames;
    public ArrayList<String> districtNames;
    /**
     * Parallel lists of six entries each: the name at a position belongs to the code at the same
     * position.
     */
    public ArrayList<String> businessTypeNames;
    public ArrayList<String> businessTypeCodes;

    /**
     * Set when the user picks from a dialog; collectFields overwrites province, district or
     * business type only when its flag is set, so untouched fields keep the record's values.
     */
    public boolean provinceChanged;
    public boolean districtChanged;
    public boolean businessTypeChanged;
    /**
     * Comes from the "change_unit_code_per" argument and unlocks the unit code field even for a
     * user whose status is not approved.
     */
    public boolean unitCodeEditable;

    /**
     * Index in provinceList of the last province applied in onSelected; initData sets it to -1
     * before any pick.
     */
    public int selectedProvincePos;
    /**
     * Error code of the latest service reply, read by the doCytaLor branch of onMessage and by
     * onConfirm.
     */
    public String resultCode;
    /**
     * Code for the last chosen business type; it reaches the record only when businessTypeChanged
     * is set.
     */
    public String businessTypeCode;

    public File photoFile;
    public Button changeButton;
    /**
     * One slot per attachment, filled with null in setupAttachments and set at the request-code
     * index once a file is picked; a null slot means nothing has been picked for that row.
     */
    public ArrayList<Uri> fileUris;
    /**
     * Uri returned when the chooser is built; onActivityResult reads the photo from it when the
     * result intent carries no data uri.
     */
    public Uri cameraUri;

    /**
     * An empty value after trimming shows the error, calls showKeyboard on the field and returns
     * false; any other value clears the error.
     */
    public final boolean validateProvince() {
        String provinceStr = provinceEdit.getText().toString().trim();

        if (provinceStr.isEmpty()) {
            provinceLayout.setError(getString(R.string.enter_province));
            AppUtils.showKeyboard(provinceEdit, getActivity());
            return false;
        }
        provinceLayout.setErrorEnabled(false);
        return true;
    }

    public final boolean validateUnitCode() {
        String unitCodeStr = unitCodeEdit.getText().toString().trim();
        if (unitCodeStr.isEmpty()) {
            unitCodeLayout.setError(getString(R.string.enter_unit_code));
            AppUtils.showKeyboard(unitCodeEdit, getActivity());
            return false;
        }
        // Needs at least seven characters that also pass isAlphanumeric: "ABC123" has six and
        // fails, "ABC1234" passes if isAlphanumeric accepts it.
        if ((unitCodeStr.length() < 7) || !AppUtils.isAlphanumeric(unitCodeStr)) {
            unitCodeLayout.setError(getString(R.string.error_unit_code));
            AppUtils.showKeyboard(unitCodeEdit, getActivity());
            return false;
        }
        unitCodeLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Province and district pickers open only once their name lists have loaded, otherwise a toast
     * asks the user to retry. The mode numbers 1, 2 and 8 given to the dialog come back to
     * onSelected as its mode.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.business_type:
                ProvinceSelectDialog.newInstance(businessTypeNames, this, 8).show(getFragmentManager(), null);
                break;
            case R.id.btn_change:
                confirmChange();
                break;
            case R.id.province:
                if (provinceNames == null || provinceNames.size() <= 0) {
                    AppUtils.showLongToast(activity, getResources().getString(R.string.there_is_error_retry));
                    return;
                }
                ProvinceSelectDialog.newInstance(provinceNames, this, 1).show(getFragmentManager(), null);
                break;
            case R.id.district:
                if (districtNames != null && districtNames.size() > 0) {
                    ProvinceSelectDialog.newInstance(districtNames, this, 2).show(getFragmentManager(), null);
                } else {
                    AppUtils.showLongToast(activity, R.string.there_is_error_retry);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Worked example: on a 2000 px screen the threshold is 300 px. A visible frame ending at 1200
     * gives 800 px and hides the button, while one ending at 1950 gives 50 px and shows it again
     * after 300 ms.
     */
    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
        // Hide the button while the soft keyboard covers more than 15% of the screen
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;

        if (keypadHeight > screenHeight * 0.15) {
            changeButton.setVisibility(View.GONE);
        } else {
            // Every layout pass without the keyboard posts its own delayed runnable.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeButton.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    /**
     * Builds the business type names and codes in the same order so that a dialog position maps to
     * a code. It shows the progress bar only with network, then asks for all provinces (type 1)
     * and for the areas under the record's province (type 2).
     */
    @Override
    public void initData() {
        provinceList = new ArrayList<>();
        areaList = new ArrayList<>();
        businessTypeNames = new ArrayList<>();
        businessTypeNames.add(getString(R.string.business_type_ins_str_1));
        businessTypeNames.add(getString(R.string.business_type_ins_str_2));
        businessTypeNames.add(getString(R.string.business_type_ins_str_3));
        businessTypeNames.add(getString(R.string.business_type_ins_str_4));
        businessTypeNames.add(getString(R.string.business_type_ins_str_5));
        businessTypeNames.add(getString(R.string.business_type_ins_str_6));

        businessTypeCodes = new ArrayList<>();
        businessTypeCodes.add(getString(R.string.business_type_ins_code_1));
        businessTypeCodes.add(getString(R.string.business_type_ins_code_2));
        businessTypeCodes.add(getString(R.string.business_type_ins_code_3));
        businessTypeCodes.add(getString(R.string.business_type_ins_code_4));
        businessTypeCodes.add(getString(R.string.business_type_ins_code_5));
        businessTypeCodes.add(getString(R.string.business_type_ins_code_6));

        selectedProvincePos = -1;
        if (AppUtils.checkNetwork(activity)) {
            AppUtils.showView(progressBar, activity);
        }
        // Both replies come back through onMessage.
        loadAreas(1, null);
        loadAreas(2, subInsurance.getProvinceCode());
    }

    /**
     * Shows province and district as "code - name" and the address as "district - province". The
     * business type name is found by the position of the record's code in businessTypeCodes.
     */
    public final void fillFields() {
        if (subInsurance != null) {
            unitCodeEdit.setText(subInsurance.getUnitCode());
            String province = subInsurance.getProvinceName();
            provinceEdit.setText(subInsurance.getProvinceCode() + " - " + province);

            String district = subInsurance.getDistrictName();
            districtEdit.setText(subInsurance.getDistrictCode() + " - " + district);
            addressEdit.setText(district + " - " + province);
            businessTypeEdit.setText(businessTypeNames.get(businessTypeCodes.indexOf(subInsurance.getBusinessType())));
        }
    }

    /**
     * The unit code is always copied back, while the other fields are copied only when their
     * change flag is set. This runs just before the request is built in onIndexChanged.
     */
    public final void collectFields() {
        subInsurance.setUnitCode(unitCodeEdit.getText().toString().trim());
        if (provinceChanged) {
            // The text has the form "code - name", so "01 - Name" gives code "01" and name "Name".
            // Any further hyphen stays part of the name.
            String[] provinceStr = provinceEdit.getText().toString().trim().split("-", 2);
            subInsurance.setProvinceCode(provinceStr[0].trim());
            subInsurance.setProvinceName(provinceStr[1].trim());
        }

        if (districtChanged) {
            String[] district = districtEdit.getText().toString().trim().split("-", 2);
            subInsurance.setDistrictCode(district[0].trim());
            subInsurance.setDistrictName(district[1].trim());
        }
        if (businessTypeChanged) {
            subInsurance.setBusinessType(businessTypeCode);
        }
    }

    /**
     * Field checks run before attachment checks and the first failure stops here, so the confirm
     * dialog (mode 8) appears only when both pass.
     */
    public final void confirmChange() {
        if (!validateAll()) return;
        if (!validateAttachments()) return;

        ConfirmRequestDialog dialog = ConfirmRequestDialog.newInstance(this, 8);
        dialog.show(getFragmentManager(), null);
    }

    /**
     * Because of && short-circuiting, only the first failing field shows its error, in the order
     * unit code, province, district, address, business type.
     */
    public final boolean validateAll() {
        return validateUnitCode() && validateProvince() &&
                validateDistrict() && validateAddress() &&
                validateBusinessType();
    }

    /**
     * Unlike the unit code and province checks, the remaining checks scroll the form to the bottom
     * instead of opening the keyboard.
     */
    public final boolean validateAddress() {
        String businessAddress = addressEdit.getText().toString().trim();

        if (businessAddress.isEmpty()) {
            addressLayout.setError(getString(R.string.enter_place_register_cqbh));
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return false;
        }
        addressLayout.setErrorEnabled(false);
        return true;
    }

    public final boolean validateBusinessType() {
        String businessType = businessTypeEdit.getText().toString().trim();

        if (businessType.isEmpty()) {
            businessTypeLayout.setError(getString(R.string.enter_business_type));
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return false;
        }
        businessTypeLayout.setErrorEnabled(false);
        return true;
    }

    public final boolean validateDistrict() {
        String districtStr = districtEdit.getText().toString().trim();
        if (districtStr.isEmpty()) {
            districtLayout.setError(getString(R.string.enter_district));
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return false;
        }
        districtLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Row i of uploadLayout must belong to attachFiles.get(i). An attachment counts as present
     * when its file name is non-empty. A null or empty list fails with a toast.
     */
    public final boolean validateAttachments() {
        if (attachFiles != null && attachFiles.size() > 0) {
            for (int i = 0; i < attachFiles.size(); i++) {
                View view = uploadLayout.getChildAt(i);
                TextView error = view.findViewById(R.id.tv_file_error);
                ActionRecord file = attachFiles.get(i);
                String filePath = file.getFileName();
                if (!(filePath != null && !filePath.isEmpty())) {
                    error.setVisibility(View.VISIBLE);
                    error.setText(getString(R.string.request_attach, file.getRecordName()));
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    return false;
                }
                // Hides an earlier error on each row that passes; rows after the first failing one
                // keep their previous state.
                error.setVisibility(View.GONE);
            }
        } else {
            AppUtils.showLongToast(activity, getString(R.string.validate_file_fail));
            return false;
        }
        return true;
    }

    /**
     * Shows the back arrow, which delegates to the activity's back press, and sets the screen
     * title.
     */
    @Override
    public void initView(View view) {
        ImageView backView = view.findViewById(R.id.back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        TextView mTitle = view.findViewById(R.id.title);
        mTitle.setText(getString(R.string.change_account_info));
    }

    /**
     * Binds the form fields and their error wrappers, wires the picker clicks and per-field
     * watchers, then builds the attachment rows and fills the form from the record.
     */
    @Override
    public void setupViews(View view) {
        unitCodeEdit = view.findViewById(R.id.unit_code);
        provinceEdit = view.findViewById(R.id.province);
        districtEdit = view.findViewById(R.id.district);
        addressEdit = view.findViewById(R.id.address);
        businessTypeEdit = view.findViewById(R.id.business_type);

        unitCodeLayout = view.findViewById(R.id.input_unit_code);
        provinceLayout = view.findViewById(R.id.input_province);
        districtLayout = view.findViewById(R.id.input_district);
        addressLayout = view.findViewById(R.id.input_address);
        businessTypeLayout = view.findViewById(R.id.input_business_type);

        progressBar = view.findViewById(R.id.progress_change_sub_ins);
        scrollView = view.findViewById(R.id.scroll_view);

        // Province, district and business type take their values from dialogs opened in onClick.
        provinceEdit.setOnClickListener(this);
        districtEdit.setOnClickListener(this);
        businessTypeEdit.setOnClickListener(this);

        provinceEdit.setLongClickable(false);
        districtEdit.setLongClickable(false);
        addressEdit.setLongClickable(false);
        businessTypeEdit.setLongClickable(false);

        // Unless the permission argument is true or the user's status is approved, the unit code
        // keeps its text but is shown in hint colour and cannot take focus by touch.
        boolean isAssigned = AppUtils.isStatusApproved(userToken);
        if (!(unitCodeEditable || isAssigned)) {
            unitCodeEdit.setClickable(false);
            unitCodeEdit.setLongClickable(false);
            unitCodeEdit.setFocusableInTouchMode(false);
            unitCodeEdit.setTextColor(getResources().getColor(R.color.text_hint_color));
        }

        // Each watcher re-validates its own field whenever its text changes.
        unitCodeEdit.addTextChangedListener(new FieldWatcher(unitCodeEdit));
        provinceEdit.addTextChangedListener(new FieldWatcher(provinceEdit));
        districtEdit.addTextChangedListener(new FieldWatcher(districtEdit));
        addressEdit.addTextChangedListener(new FieldWatcher(addressEdit));
        businessTypeEdit.addTextChangedListener(new FieldWatcher(businessTypeEdit));

        unitCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        unitCodeEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);

        changeButton = view.findViewById(R.id.btn_change);
        changeButton.setOnClickListener(this);
        // Relies on fileUris having been created in handleArguments.
        setupAttachments(view);
        fillFields();
    }

    /**
     * For each attachment record, adds a null slot to fileUris and inserts an upload row titled
     * with the record name and "*" at position i, keeping records, rows and slots aligned.
     */
    public final void setupAttachments(View view) {
        if (recordResult != null) {
            attachFiles = recordResult.getListActionRecord();

            if (attachFiles != null && attachFiles.size() > 0) {
                for (int i = 0; i < attachFiles.size(); i++) {
                    fileUris.add(i, null);
                    ActionRecord file = attachFiles.get(i);
                    // uploadLayout is assigned only inside this loop, so it stays null when there
                    // are no attachment records.
                    uploadLayout = view.findViewById(R.id.upload_view);
                    View uploadView = View.inflate(activity, R.layout.layout_attach_file, null);
                    TextView tv_title = uploadView.findViewById(R.id.tv_title);
                    tv_title.setText(file.getRecordName() + "*");
                    TextView btn_upload = uploadView.findViewById(R.id.btn_upload_lisence);
                    // Java requires a local captured by the inner listener to be effectively
                    // final, and i changes. The copy is passed to the chooser, and its result
                    // comes back to onActivityResult() as requestCode.
                    int index = i;
                    btn_upload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Ask for missing permissions first, otherwise open the image chooser
                            permissions = AppUtils.filterDeniedPermissions(requiredPermissions, activity);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (permissions.size() > 0) {
                                    // Request code 107 is used for the permission request; the
                                    // chooser is not opened on this path.
                                    requestPermissions(permissions.toArray(new String[permissions.size()]), 107);
                                } else {
                                    // index becomes the request code, so onActivityResult knows
                                    // which row the picked file belongs to.
                                    cameraUri = AppUtils.buildImageChooser(CytaLorFragment.this, activity, index);
                                }
                            } else {
                                cameraUri = AppUtils.buildImageChooser(CytaLorFragment.this, activity, index);
                            }
                        }
                    });
                    uploadLayout.addView(uploadView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    /**
     * Codes "0000" and "00" broadcast "update_list_sub_insurance" locally and leave the screen,
     * while "ERR_AUTHEN" goes back to login. Any other code, or null, does nothing here.
     */
    @Override
    public void onConfirm() {
        if (resultCode == null) return;
        switch (resultCode) {
            case "0000":
            case "00":
                Intent intent = new Intent("update_list_sub_insurance");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                getActivity().onBackPressed();
                break;
            case "ERR_AUTHEN":
                AppUtils.returnToLogin(activity);
                break;
        }
    }

    /**
     * The bundle keys match those written by newInstance. fileUris is also created here, before
     * setupAttachments fills it.
     */
    @Override
    public void handleArguments(Bundle bundle) {
        fileUris = new ArrayList<>();
        userToken = (UserInfo) bundle.getSerializable("user_token");
        subInsurance = bundle.getParcelable("sub_insurance");
        recordResult = (ActionRecordResult) bundle.getSerializable("record_result");
        unitCodeEditable = bundle.getBoolean("change_unit_code_per");
    }

    public static CytaLorFragment newInstance(UserInfo requestBody, SubInsurrance subInsurance, ActionRecordResult recordResult, boolean changeUnitCodePermission) {
        CytaLorFragment fragment = new CytaLorFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_token", requestBody);
        bundle.putParcelable("sub_insurance", subInsurance);
        bundle.putSerializable("record_result", recordResult);
        bundle.putBoolean("change_unit_code_per", changeUnitCodePermission);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Mode 1 is a province pick, mode 2 a district pick and mode 8 a business type pick, matching
     * the numbers passed in onClick.
     */
    @Override
    public void onSelected(int position, int mode) {
        String provinceStr;
        switch (mode) {
            case 1:
                // The flag is set even when the pick is ignored just below. Picking the province
                // already shown, or the same position again, returns without clearing the district
                // or sending a new request.
                provinceChanged = true;
                AreaInsurance province = provinceList.get(position);
                if (provinceNames.get(position).equals(provinceEdit.getText().toString())
                        || position == selectedProvincePos) {
                    return;
                }
                // A new province clears the district and temporarily sets the address to the
                // province name until a district is chosen.
                districtEdit.setText("");
                addressEdit.setText(province.getName());
                provinceEdit.setText(provinceNames.get(position));

                // The province's area code is sent with type 2 to fetch its areas. The text and
                // selectedProvincePos are updated even if no request can be sent.
                String areaCode = String.valueOf(province.getAreaCode());
                selectedProvincePos = position;
                if (AppUtils.checkNetwork(activity)) {
                    try {
                        AppUtils.showView(progressBar, activity);
                        JSONObject requestParams = new JSONObject();
                        requestParams.put("area_code", areaCode);
                        requestParams.put("area_ins_type", 2);
                        requestParams.put("token_id", userToken.getTokenId());
                        new AsyncWebServiceClient(activity, this, requestParams)
                                .getListProvinceIns();
                    } catch (Exception ex) {
                        AppUtils.hideView(progressBar, activity);
                        AppUtils.showShortToast(activity, R.string.there_is_error_retry);
                        Log.i("mBCCS_CME", "Ex: " + ex);
                    }
                } else {
                    AppUtils.showShortToast(activity, R.string.no_connection);
                }
                break;
            case 2:
                // Updates the district text, clears its error and rebuilds the address from the
                // chosen district and the current province.
                districtChanged = true;
                districtLayout.setError(null);
                districtLayout.setErrorEnabled(false);
                districtEdit.setText(districtNames.get(position));
                // No province position is stored when the shown province was picked again
                provinceStr = provinceChanged && selectedProvincePos >= 0 ? provinceList.get(selectedProvincePos).getName() :
                        subInsurance.getProvinceName();
                // Example: area "Dist A" under province "Prov B" gives the address "Dist A - Prov
                // B".
                String districtStr = areaList.get(position).getName();
                addressEdit.setText(districtStr + " - " + provinceStr);
                break;
            case 8:
                // Updates the business type text and remembers the code at the same position, so
                // collectFields writes that code to the record.
                businessTypeChanged = true;
                businessTypeEdit.setText(businessTypeNames.get(position));
                businessTypeCode = businessTypeCodes.get(position);
                break;
            default:
                break;
        }
    }

    /**
     * Only results marked RESULT_OK are handled. requestCode is the attachment index from the
     * upload row. The IOException catch shows its message in a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = AppUtils.getPickedImageUri(data, activity);
                if (uri != null) {
                    // With no data uri, the result is the camera photo at cameraUri, which is
                    // compressed and saved to the gallery.
                    if (data == null || data.getData() == null) {
                        if (cameraUri != null) {
                            File file = FileUtils.getFileFromUri(activity, cameraUri);
                            if (file != null) {
                                compressAndAttach(file, requestCode, true);
                            }
                        }
                    } else {
                        // A picked image is compressed but not saved to the gallery; any other
                        // picked file is attached directly and its uri stored in that slot.
                        if (AppUtils.isImageIntent(activity, data)) {
                            File file = FileUtils.getFileFromUri(activity, data.getData());
                            if (file != null) {
                                compressAndAttach(file, requestCode, false);
                            }
                        } else {
                            AppUtils.attachFile(activity, attachFiles, uri, requestCode, uploadLayout, null);
                            fileUris.set(requestCode, uri);
                        }
                    }
                }

            } catch (IOException ex) {
                AppUtils.showShortToast(activity, ex.getMessage());
                Log.i("mBCCS_CME", "Ex: " + ex);
            }
        }
    }

    /**
     * Copies the form into the record, then builds the request from the token, the sub id and the
     * record. Each attachment gets its content as base64 of the uri in the fileUris slot with the
     * same index.
     */
    @Override
    public void onIndexChanged(int index) {
        collectFields();

        SubInsurranceSearchRequest parameters = new SubInsurranceSearchRequest();
        parameters.setTokenId(userToken.getTokenId());
        parameters.setSubId(subInsurance.getSubId());
        parameters.setSubInsurrance(subInsurance);

        ActionRecordList attachList = new ActionRecordList(getString(R.string.file_upload_annotation), ActionRecord.class);

        for (int i = 0; i < attachFiles.size(); i++) {
            ActionRecord file = attachFiles.get(i);
            String fileContent = AppUtils.encodeUriBase64(activity, fileUris.get(i));
            file.setFileContent(fileContent);
            attachList.add(file);
        }

        parameters.setLstRecordsBO(attachList);
        try {
            new AsyncWebServiceClient(activity, this)
                    .doCytaLor(parameters);
            // The progress bar is shown only after the request call returns without throwing; the
            // catch hides it again.
            AppUtils.showView(progressBar, activity);

            // Logs an analytics event carrying the user's login name.
            Answers.getInstance().logCustom(new CustomEvent("CytaLor Action")
                    .putCustomAttribute("User implement", userToken.getLoginName()));
        } catch (Exception ex) {
            AppUtils.hideView(progressBar, activity);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Watches one field. Non-empty text is re-validated, and empty text only clears the error, so
     * the "enter" message for an emptied field appears only on submit.
     */
    public class FieldWatcher implements TextWatcher {
        public View view;

        public FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.unit_code:
                    if (!unitCodeEdit.getText().toString().trim().isEmpty()) {
                        validateUnitCode();
                    } else {
                        unitCodeLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.address:
                    if (!addressEdit.getText().toString().trim().isEmpty()) {
                        validateAddress();
                    } else {
                        addressLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.district:
                    if (!districtEdit.getText().toString().trim().isEmpty()) {
                        validateDistrict();
                    } else {
                        districtLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.province:
                    if (!provinceEdit.getText().toString().trim().isEmpty()) {
                        validateProvince();
                    } else {
                        provinceLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.business_type:
                    if (!businessTypeEdit.getText().toString().trim().isEmpty()) {
                        validateBusinessType();
                    } else {
                        businessTypeLayout.setErrorEnabled(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Compresses the image on the io scheduler to at most 640x480 and handles the result on the
     * main thread. The output is saved to the gallery for camera photos or wrapped as a file uri
     * otherwise, then attached to row requestCode and stored in that slot. A failure prints the
     * stack trace and shows the error message in a toast.
     */
    public final void compressAndAttach(final File imageFile, final int requestCode, final boolean checkSaveGallery) {
        Compressor compressor = new Compressor(activity);
        compressor.setMaxWidth(640);
        compressor.setMaxHeight(480);
        compressor.compressToFileAsFlowable(imageFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        CytaLorFragment.this.photoFile = file;
                        Uri uri = checkSaveGallery ? AppUtils.saveImageToGallery(activity, photoFile) : Uri.fromFile(photoFile);
                        AppUtils.attachFile(activity, attachFiles, uri, requestCode, uploadLayout, photoFile);
                        fileUris.set(requestCode, uri);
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
    public int getLayoutId() {
        return R.layout.fragment_change_sub_ins;
    }

    /**
     * Type 1 sends no area_code and asks for every province, while any other type sends
     * provinceCode as the parent. Without network it returns with no request and no toast.
     */
    public final void loadAreas(int areaInsType, String provinceCode) {
        if (!AppUtils.checkNetwork(activity)) return;
        try {
            JSONObject requestParams = new JSONObject();
            if (areaInsType != 1) {
                requestParams.put("area_code", provinceCode);
            }
            requestParams.put("area_ins_type", areaInsType);
            requestParams.put("token_id", userToken.getTokenId());
            new AsyncWebServiceClient(activity, this, requestParams)
                    .getListProvinceIns();
        } catch (Exception ex) {
            AppUtils.showLongToast(activity, getResources().getString(R.string.there_is_error_retry));
            AppUtils.hideView(progressBar, activity);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Drops replies once the fragment is detached or has no activity. It hides the progress bar
     * and stores the reply's error code. On "ERR_AUTHEN" it shows the session-ended dialog with
     * this fragment as listener and stops, and onConfirm then sends the user to login.
     */
    @Override
    public void onMessage(String message, Object response) {
        if (activity == null) return;
        if (!isAdded()) return;
        AppUtils.hideView(progressBar, activity);
        BaseResponse result = (BaseResponse) response;
        if (result != null) {
            resultCode = result.getErrorCode();
            if ("ERR_AUTHEN".equals(resultCode)) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                return;
            }
        }
        AreaInsuranceResponse areaResponse;
        String alertStr;
        switch (message) {
            case "getlistProvinceIns":
                areaResponse = (AreaInsuranceResponse) response;
                if (areaResponse != null) {
                    // A null list returns early and keeps the earlier names. Otherwise
                    // provinceNames is rebuilt as "code - name", in the order of provinceList.
                    provinceList = areaResponse.getListAreaIns();
                    if (provinceList == null) return;
                    provinceNames = new ArrayList<>();
                    for (int i = 0; i < provinceList.size(); i++) {
                        AreaInsurance areaIns = provinceList.get(i);
                        provinceNames.add(
                                areaIns.getAreaCode() + " - " + areaIns.getName());
                    }
                } else {
                    AppUtils.showLongToast(activity, R.string.there_is_error_retry);
                }
                break;
            case "getlistAreaInsByParentCode":
                areaResponse = (AreaInsuranceResponse) response;
                if (areaResponse != null) {
                    // Same as the province branch, but fills areaList and districtNames for the
                    // district picker.
                    areaList = areaResponse.getListAreaIns();
                    if (areaList == null) return;
                    districtNames = new ArrayList<>();
                    for (int i = 0; i < areaList.size(); i++) {
                        AreaInsurance areaIns = areaList.get(i);
                        districtNames.add(
                                areaIns.getAreaCode() + " - " + areaIns.getName());
                    }
                } else {
                    AppUtils.showLongToast(activity, R.string.there_is_error_retry);
                }
                break;
            case "doCytaLor":
                AppUtils.hideView(progressBar, activity);
                EmptyResponse changeResponse = (EmptyResponse) response;

                if (changeResponse != null) {
                    String responseStr = changeResponse.getDescription();
                    // Only "00" shows the success text, and other codes show the server's
                    // description. onConfirm still acts on the stored code when the dialog is
                    // confirmed.
                    if ("00".equals(resultCode)) {
                        alertStr = getString(R.string.change_sub_insurance_success);
                        AppUtils.showDialog(getFragmentManager(), alertStr, this);
                    } else {
                        AppUtils.showDialog(getFragmentManager(), responseStr, this);
                    }
                } else {
                    // With no response, clearing the code makes onConfirm do nothing after the
                    // error dialog.
                    resultCode = null;
                    alertStr = getString(R.string.there_is_error_retry);
                    AppUtils.showDialog(getFragmentManager(), alertStr, this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a retry toast and hides the progress bar on the UI thread; the exception is logged
     * either way.
     */
    @Override
    public void onError(Exception e) {
        // UI changes are posted to the UI thread. When getActivity() returns null, only the log line runs.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showShortToast(getContext(), getResources().getString(R.string.there_is_error_retry));
                    AppUtils.hideView(progressBar, activity);
                }
            });
        }
        Log.i("mBCCS_CME", "Ex: " + e);
    }

    @Override
    public void onComplete() {

    }
}
