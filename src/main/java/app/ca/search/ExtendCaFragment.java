/*
 * Collects and sends a request to extend a certificate subscription. The user picks a usage period
 * and a reason, optionally a staff code, fills in invoice details, attaches documents per slot,
 * and then saves a draft or submits. handleArguments fills the shared state that initView and
 * onActivityCreated read. onActivityCreated fires several asynchronous lookups whose replies all
 * arrive in onMessage, which fills the lists that the pickers and upload rows use later. Slot i of
 * uploadItems, row i of uploadView and entry i of uriList describe the same document, and
 * onActivityResult writes picked files back using the request code as that index.
 */
package app.ca.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.callback.IndexListener;
import app.customer.search.ConfirmRequestDialog;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.ProvinceSelectDialog;
import app.ui.fragment.BaseFragment;
import app.net.response.BaseResponse;
import app.net.ca.model.CaProfile;
import app.net.ca.model.CaProfileResponse;
import app.net.ca.model.CaTokenRequest;
import app.ca.request.ChangeCaRequest;
import app.ca.request.EinvoiceInfo;
import app.ca.request.ExtendCaRequest;
import app.ca.request.FileContentResponse;
import app.ca.request.FileNameRequest;
import app.ca.request.RequestCa;
import app.ca.request.RequestChangeSubCa;
import app.ca.request.TokenIdRequest;
import app.einvoice.model.ActionRecord;
import app.einvoice.model.ActionRecordList;
import app.einvoice.model.ActionRecordResponse;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.CustomerQueryRequest;
import app.einvoice.model.EinvoiceResponse;
import app.einvoice.model.ShopStaffRequest;
import app.einvoice.model.StaffListResponse;
import app.einvoice.model.TelServiceRequest;
import app.einvoice.model.UserInfo;
import app.insurance.model.ReasonItem;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.util.AppUtils;
import app.util.FileUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.DocumentAttachCa;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.StaffItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import id.zelory.compressor.Compressor;
import com.zhihu.matisse.Matisse;

public class ExtendCaFragment extends BaseFragment implements View.OnClickListener,
        ResultCallback, NotifyMessageDialog.ConfirmListener, ProvinceSelectDialog.ProvinceSelectListener, IndexListener {
    /**
     * Form inputs. The month and reason fields act as pickers through onClick and only show text;
     * the codes actually sent live in monthCode and reasonCode.
     */
    private EditText requestTypeField;
    private EditText cerDualTimeField;
    private EditText regReasonField;
    private EditText devStaffCodeField;
    private EditText cmCommentField;
    private EditText taxField;
    private EditText nameField;
    private EditText addressField;
    private EditText emailField;

    /**
     * Wrappers that show the inline messages set by the validate methods. Calling
     * setErrorEnabled(false) on one removes its message.
     */
    private TextInputLayout cerDualTimeLayout;
    private TextInputLayout regReasonLayout;
    private TextInputLayout addressLayout;
    private TextInputLayout taxLayout;
    private TextInputLayout nameLayout;
    private TextInputLayout emailLayout;


    /**
     * Hidden unless the sub's equipment type is "1". Its checked state is sent as the lost-token
     * flag in both request kinds.
     */
    private CheckBox extendByLostUsbBox;
    /**
     * When checked, submitForm skips file validation and sends one empty record with the
     * digital-profile flag instead of the attachments. It is hidden when comeFrom is 4.
     */
    private CheckBox useElectronicDocBox;
    private TextView moreInfoView;
    /**
     * Gets one inflated row per upload slot, inserted at the slot's index, so child i always
     * describes uploadItems.get(i).
     */
    private LinearLayout uploadView;
    private LinearLayout responseView;
    /**
     * Shown together with backDropView while a request is pending. onMessage and onError hide both
     * again.
     */
    private RelativeLayout progressView;
    private Button submitButton;
    private ScrollView scrollView;

    /**
     * Created in handleArguments with this fragment as callback, so every reply lands in onMessage
     * or onError.
     */
    private AsyncWebServiceClient requestSender;
    private UserInfo userToken;
    private View rootView2;
    private View backDropView;

    /**
     * Document slots from the getlistProfileUpload reply. It stays null until that reply arrives,
     * and validateFiles rejects a submit while it is null or empty.
     */
    private ArrayList<ActionRecord> uploadItems;
    /**
     * Attachments passed in by the caller. They are matched to slots by record name to restore
     * existing file names and to find the id used when deleting a file.
     */
    private ArrayList<DocumentAttachCa> documentAttachments;
    /**
     * Records sent with a submit. The list is reused across submits, which is why submitForm
     * empties it first.
     */
    private ActionRecordList attachUploadList;
    private ActionRecordResult profileResponse;
    /**
     * Content source per slot: null until something is picked, the parsed string "fakeUri" when
     * the slot holds scanned images that are zipped at submit time, or the file or gallery URI
     * picked.
     */
    private ArrayList<Uri> uriList;

    private static final String LOG_TAG = ExtendCaFragment.class.getSimpleName();
    /**
     * Caller mode read from the arguments. This class only branches on the values 4 and 5; any
     * other value skips both the title change and the draft and submit actions.
     */
    int comeFrom;
    /**
     * Error code of the last reply. onConfirm reads it again to choose between returning to login
     * and closing the screen.
     */
    String responseCode;
    /**
     * Folder for downloaded attachments. saveBase64ToFile also uses it as the root that every
     * written file must stay inside.
     */
    File cacheDir;
    private RequestChangeSubCa changeSubCaRequest;
    private SubCa subCa;
    private RequestCa requestCa;
    /**
     * Set when a save or edit reply arrives. onConfirm only closes the screen when this is true
     * and the reply code was "00".
     */
    private boolean saveDone;
    private String requestTypeCode;
    /**
     * Slot picked by a row's close button before the delete confirmation. A value of -1 sends an
     * empty id and skips resetting the row.
     */
    private int deleteIndex;
    /**
     * Name of the attachment last asked for. The download reply and the notification both use it,
     * so a second download started before the first reply overwrites it.
     */
    private String downloadedFileName = "";
    /**
     * Set by saveBase64ToFile. The download notification is only shown while it is false.
     */
    private boolean ftpFailed;
    /**
     * Read when a picker result carries no data URI, which onActivityResult treats as a camera
     * capture.
     */
    private Uri cameraUri;
    /**
     * Holds the most recent compressed image between compression and attaching.
     */
    File pendingFile;

    /**
     * Staff list for the staff picker. onClick shows a toast instead of the picker while it is
     * null or empty.
     */
    private ArrayList<StaffItem> staffItems;
    private ArrayList<ReasonItem> reasonItems;
    /**
     * monthCaItems and monthLabels are rebuilt together and share indices, and so are reasonItems
     * and reasonLabels. onSelected uses the picked position on both lists of a pair.
     */
    private ArrayList<CaProfile> monthCaItems;
    private ArrayList<String> monthLabels;
    private ArrayList<String> reasonLabels;
    /**
     * Codes sent to the server. They are seeded by fillForm from an existing request and replaced
     * by picks in onSelected.
     */
    private String reasonCode;
    private String monthCode;
    /**
     * Month for which reasons were last loaded. It starts as "" or as the existing request's
     * month, so picking the same month again does not reload reasons or clear the reason field.
     */
    private String lastMonthCode;

    /**
     * Set by fillForm and cleared once the reason list contains the stored reason id. This lets
     * the reason text be filled from a reply that arrives later than fillForm.
     */
    private boolean prefillPending;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_extend_ca;
    }

    @Override
    public void initView(final View view) {
        // Kept for populateUploadViews, which runs later when the upload list reply arrives.
        rootView2 = view;
        scrollView = view.findViewById(R.id.scroll_view1);
        requestTypeField = view.findViewById(R.id.request_type);
        cerDualTimeLayout = view.findViewById(R.id.input_cerDualTime_new);
        cerDualTimeField = view.findViewById(R.id.cerDualTime_new);
        regReasonLayout = view.findViewById(R.id.input_regReasonId_new);
        regReasonField = view.findViewById(R.id.regReasonId_new);
        devStaffCodeField = view.findViewById(R.id.devStaffCode_new);
        uploadView = view.findViewById(R.id.upload_view);
        responseView = view.findViewById(R.id.response_view_gdv_1);
        cmCommentField = view.findViewById(R.id.input_cm_comment_gdv);
        extendByLostUsbBox = view.findViewById(R.id.cb_extend_by_lost_usb_1);
        useElectronicDocBox = view.findViewById(R.id.cb_use_document_electronic);
        backDropView = view.findViewById(R.id.back_drop_ca);
        progressView = view.findViewById(R.id.progress_view_ca);
        taxLayout = view.findViewById(R.id.input_tax_einvoice);
        taxField = view.findViewById(R.id.tax_einvoice);
        nameLayout = view.findViewById(R.id.input_name_einvoice);
        nameField = view.findViewById(R.id.name_einvoice);
        nameField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nameField.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);

        addressLayout = view.findViewById(R.id.input_address_einvoice);
        addressField = view.findViewById(R.id.address_einvoice);
        addressField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        addressField.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);

        submitButton = view.findViewById(R.id.btn_submit);
        moreInfoView = view.findViewById(R.id.tv_more_info);

        emailLayout = view.findViewById(R.id.input_email_einvoice);
        emailField = view.findViewById(R.id.email_einvoice);
        emailField.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Switching to electronic documents hides the upload rows, the submit button and the extra
        // info text. Unchecking shows them again.
        useElectronicDocBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    uploadView.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    moreInfoView.setVisibility(View.GONE);
                } else {
                    uploadView.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    moreInfoView.setVisibility(View.VISIBLE);
                    // Posted so the scroll runs after the views just made visible have been laid
                    // out. Scrolling at once would use the old content height.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });

        // subCa is read here without a null check, so handleArguments must already have set it
        // from the "sub_ca" argument.
        if (!"1".equals(subCa.getEquipmentType())) {
            extendByLostUsbBox.setVisibility(View.GONE);
        }

        // These three fields open pickers from onClick instead of being typed into.
        cerDualTimeField.setOnClickListener(this);
        regReasonField.setOnClickListener(this);
        devStaffCodeField.setOnClickListener(this);

        // Each watcher revalidates its field while it holds text and clears the error once it is
        // emptied.
        cerDualTimeField.addTextChangedListener(new FormTextWatcher(cerDualTimeField));
        regReasonField.addTextChangedListener(new FormTextWatcher(regReasonField));
        taxField.addTextChangedListener(new FormTextWatcher(taxField));
        nameField.addTextChangedListener(new FormTextWatcher(nameField));
        addressField.addTextChangedListener(new FormTextWatcher(addressField));
        emailField.addTextChangedListener(new FormTextWatcher(emailField));


        Button saveDraftButton = view.findViewById(R.id.btn_draft);
        saveDraftButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The request type is fixed text shown in the hint color; disabling long-click blocks the
        // text selection menu.
        requestTypeField.setText(getString(R.string.extend));
        requestTypeField.setTextColor(getResources().getColor(R.color.text_hint_color));
        requestTypeField.setLongClickable(false);
        // For comeFrom 4 the comment section is shown and the electronic-document option hidden.
        // The lost-token box mirrors the stored renewUsb value "1" and is locked.
        if (comeFrom == 4) {
            responseView.setVisibility(View.VISIBLE);
            useElectronicDocBox.setVisibility(View.GONE);
            if (!"1".equals(subCa.getEquipmentType())) {
                extendByLostUsbBox.setVisibility(View.GONE);
            } else {
                if ("1".equals(changeSubCaRequest.getRenewUsb())) {
                    extendByLostUsbBox.setChecked(true);
                } else {
                    extendByLostUsbBox.setChecked(false);
                }
                extendByLostUsbBox.setEnabled(false);
            }

            // A profile status of "1" locks the three picker fields by removing focus and their
            // click listeners. Their values then stay as fillForm set them.
            if (requestCa.getEProfileStatus() != null && "1".equals(requestCa.getEProfileStatus())) {
                cerDualTimeField.setFocusable(false);
                cerDualTimeField.setOnClickListener(null);
                regReasonField.setFocusable(false);
                regReasonField.setOnClickListener(null);
                devStaffCodeField.setFocusable(false);
                devStaffCodeField.setOnClickListener(null);
            }
        }
        // Runs after the watchers are attached, so prefilled values are validated at once. For
        // example, a stored email that fails the email check shows its error as soon as the screen
        // opens.
        fillForm();
    }

    /**
     * Starts every lookup the form needs without waiting between them. Replies can come back in
     * any order and are handled one by one in onMessage.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        try {
            CustomerQueryRequest request = new CustomerQueryRequest();
            // If requestTypeCode is null or not a number, parseInt throws. None of the requests
            // below are then sent, and the catch hides the progress view.
            request.setCustType(Integer.parseInt(requestTypeCode));
            request.setRequestType(2);
            request.setTokenId(userToken.getTokenId());
            requestSender.getListProfileUpload(request);


            CaTokenRequest monthRequest = new CaTokenRequest();
            monthRequest.setTokenId(userToken.getTokenId());
            // The product code comes from the existing change request for comeFrom 4 and from the
            // sub for comeFrom 5. For other values none is set.
            if (comeFrom == 4) {
                monthRequest.setProductCode(changeSubCaRequest.getProductCode());
            } else if (comeFrom == 5) {
                monthRequest.setProductCode(subCa.getProductCode());
            }
            requestSender.getListMonthCaByProductCode(monthRequest);

            ShopStaffRequest staffRequest = new ShopStaffRequest();
            staffRequest.setShopId(userToken.getShopId());
            staffRequest.setTokenId(userToken.getTokenId());
            requestSender.getListDevStaffCode(staffRequest);
            // For comeFrom 4 the reasons for the stored month are loaded at once so the stored
            // reason can be shown. Otherwise they load only after a month is picked in onSelected.
            if (comeFrom == 4) {
                sendExtendRequest(changeSubCaRequest.getProductCode(), changeSubCaRequest.getCerDualTime(),
                        subCa.getEquipmentType());
            }
            // Shown after all requests are sent. onMessage hides it on every reply, so the first
            // reply to arrive hides it.
            backDropView.setVisibility(View.VISIBLE);
            AppUtils.showView(progressView, activity);
        } catch (Exception ex) {
            backDropView.setVisibility(View.GONE);
            AppUtils.hideView(progressView, activity);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }


    /**
     * Wires the back arrow to the activity's back handling and sets the title for comeFrom 5 or 4.
     * Any other value keeps the layout's own title.
     */
    @Override
    public void setupViews(View view) {
        ImageView back = view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        if (comeFrom == 5) {
            TextView title = view.findViewById(R.id.title);
            title.setText(getString(R.string.extend_sub_ca));
        } else if (comeFrom == 4) {
            TextView title = view.findViewById(R.id.title);
            title.setText(getString(R.string.repair_request_extend_ca));
        }
    }


    @Override
    public void initData() {
    }

    /**
     * Reads the arguments written by newInstance and creates the client. initView and
     * onActivityCreated rely on these fields.
     */
    @Override
    public void handleArguments(Bundle bundle) {
        requestSender = new AsyncWebServiceClient(activity, this);
        // Defaults to "" so the first month pick for a new request always differs and loads
        // reasons.
        lastMonthCode = "";
        userToken = (UserInfo) bundle.getSerializable("user_token");
        documentAttachments = bundle.getParcelableArrayList("LIST_DOCUMENT_ATTACH_CA");
        changeSubCaRequest = (RequestChangeSubCa) bundle.getSerializable("REQUEST_CHANGE_SUB_CA");
        requestCa = (RequestCa) bundle.getSerializable("request_ca");
        subCa = bundle.getParcelable("sub_ca");
        requestTypeCode = bundle.getString("type");
        comeFrom = bundle.getInt("come_from");
        if (changeSubCaRequest != null) {
            lastMonthCode = changeSubCaRequest.getCerDualTime();
        }
        attachUploadList = new ActionRecordList(activity.getString(R.string.file_upload_annotation), ActionRecord.class);
        // Starts empty. populateUploadViews adds one null per slot so that set(index, …) in
        // onActivityResult has an entry to replace.
        uriList = new ArrayList<>();
    }

    /**
     * Handles the codes that openDialog hands to the confirmation dialog along with this fragment
     * as listener: 19 deletes a file, 25 saves a draft with status "1", and 24 submits with status
     * "2".
     */
    @Override
    public void onIndexChanged(int index) {
        if (index == 19) { // remove item file
            try {
                // The server id is looked up in documentAttachments by the slot's record name. If
                // there is no match, an empty id is sent.
                String fileId = deleteIndex == -1 ? "" : findDocumentName(uploadItems.get(deleteIndex).getRecordName());
                TokenIdRequest request = new TokenIdRequest();
                request.setTokenId(userToken.getTokenId());
                request.setId(fileId);
                // This separate client also reports to this fragment, so the reply reaches
                // onMessage under "actionDeleteFile".
                AsyncWebServiceClient client = new AsyncWebServiceClient(activity, this);
                client.actionDeleteFile(request);
                backDropView.setVisibility(View.VISIBLE);
                AppUtils.showView(progressView, activity);
            } catch (Exception ex) {
                backDropView.setVisibility(View.GONE);
                AppUtils.hideView(progressView, activity);
                Log.i("mBCCS_CME", "Ex: " + ex);
            }
        } else if (index == 25) { // save draft action
            submitForm("1");
        } else if (index == 24) { // submit action
            submitForm("2");
        }
    }

    /**
     * Type 7 is a reason pick and type 9 a month pick, matching the codes passed in onClick. The
     * position indexes both lists of the matching pair.
     */
    @Override
    public void onSelected(int position, int type) {
        if (type == 7) {
            regReasonField.setText(reasonLabels.get(position));
            reasonCode = reasonItems.get(position).getId();
        } else if (type == 9) {
            cerDualTimeField.setText(monthLabels.get(position));
            monthCode = monthCaItems.get(position).getMonth();
            // The month text is already updated when this check returns early. For example, with
            // lastMonthCode "12", picking "12" again keeps the reason; picking "24" clears the
            // reason and reloads the reason list for "24".
            if (lastMonthCode.equals(monthCode)) {
                return;
            }
            lastMonthCode = monthCode;
            regReasonField.setText("");
            // the reason list depends on the selected month, so reload it
            try {
                // comeFrom 5 takes the product code from the sub, and every other mode takes it
                // from the change request, which must then be non-null.
                sendExtendRequest(comeFrom == 5 ? subCa.getProductCode() : changeSubCaRequest.getProductCode(),
                        monthCode, subCa.getEquipmentType());
                backDropView.setVisibility(View.VISIBLE);
                AppUtils.showView(progressView, activity);
            } catch (Exception ex) {
                backDropView.setVisibility(View.GONE);
                AppUtils.hideView(progressView, activity);
                Log.i("mBCCS_CME", "Ex: " + ex);
            }
        }
    }

    /**
     * These keys must match the ones read in handleArguments. The fragment reads subCa without a null
     * check, so it must always be passed.
     */
    public static ExtendCaFragment newInstance(UserInfo userToken, SubCa subCa, RequestCa requestCa,
                                               RequestChangeSubCa renewCaRequest, String type,
                                               ArrayList<DocumentAttachCa> docsList, int comeFrom) {
        ExtendCaFragment fragment = new ExtendCaFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_token", userToken);
        args.putParcelable("sub_ca", subCa);
        args.putSerializable("request_ca", requestCa);
        args.putSerializable("REQUEST_CHANGE_SUB_CA", renewCaRequest);
        args.putParcelableArrayList("LIST_DOCUMENT_ATTACH_CA", docsList);
        // onActivityCreated parses this value as an integer, so it must be numeric text or no
        // lookups are sent.
        args.putString("type", type);
        args.putInt("come_from", comeFrom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Makes sure the download folder exists under external storage. mkdir creates only this last
     * folder, and its result is not checked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cacheDir = new File(Environment.getExternalStorageDirectory() + "/mbccs_cme");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
    }

    /**
     * Copies an existing change request into the form and seeds monthCode and reasonCode. A submit
     * without new picks then sends the stored values.
     */
    private void fillForm() {
        if (changeSubCaRequest != null) {
            cerDualTimeField.setText(getString(R.string.month_use, changeSubCaRequest.getCerDualTime()));
            taxField.setText(AppUtils.nullToSpace(changeSubCaRequest.getTaxEinvoice()));
            nameField.setText(AppUtils.nullToSpace(changeSubCaRequest.getNameEinvoice()));
            addressField.setText(AppUtils.nullToSpace(changeSubCaRequest.getAddressEinvoice()));
            emailField.setText(AppUtils.nullToSpace(changeSubCaRequest.getEmailEinvoice()));
            monthCode = changeSubCaRequest.getCerDualTime();
            reasonCode = changeSubCaRequest.getReasonId();
            // the reason field is filled once the reason list arrives
            prefillPending = true;
        }
    }

    /**
     * Returns the slots whose file content is non-null and non-empty, keeping their order.
     */
    private ArrayList<ActionRecord> collectAttachedItems() {
        ArrayList<ActionRecord> attached = new ArrayList<>();
        for (int i = 0; i < uploadItems.size(); i++) {
            if (uploadItems.get(i).getFileContent() != null && !uploadItems.get(i).getFileContent().isEmpty()) {
                attached.add(uploadItems.get(i));
            }
        }
        return attached;
    }

    /**
     * For comeFrom 4, returns uriList without its null entries in the same order. The submit loop
     * pairs the i-th kept item with the i-th kept URI, so both filters have to skip the same
     * slots.
     */
    private ArrayList<Uri> collectUriList() {
        if (comeFrom == 4) {
            ArrayList<Uri> attached = new ArrayList<>();
            for (Uri uri : uriList) {
                if (uri != null) {
                    attached.add(uri);
                }
            }
            return attached;
        } else {
            return uriList;
        }
    }

    /**
     * Writes the current picks and trimmed invoice fields into the caller's change request object
     * itself, not into a new one. The edits remain on changeSubCaRequest even if the send fails.
     */
    private RequestChangeSubCa buildChangeRequest() {
        RequestChangeSubCa request = changeSubCaRequest;
        request.setCerDualTime(monthCode);
        request.setReasonId(reasonCode);
        request.setDevStaffCode(devStaffCodeField.getText().toString().trim());
        request.setTaxEinvoice(taxField.getText().toString().trim());
        request.setNameEinvoice(nameField.getText().toString().trim());
        request.setAddressEinvoice(addressField.getText().toString().trim());
        request.setEmailEinvoice(emailField.getText().toString().trim());
        return request;
    }

    /**
     * Asks for the reason list for a product, month and equipment type using the fixed service and
     * action values. Failures are only logged.
     */
    private void sendExtendRequest(String productCode, String timeUse, String equipmentType) {
        try {
            TelServiceRequest request = new TelServiceRequest();
            request.setTelServiceId("7");
            request.setProfileCode(productCode);
            request.setProfileMonth(timeUse);
            request.setEquipmentType(equipmentType);
            request.setActionCode("002");
            request.setUserToken(userToken);
            requestSender.getLstReasonByServiceProductAndMonthBranch(request);
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Checks month, reason, files (unless electronic documents are chosen), name, address and
     * email in that order, and stops at the first failure with its error shown. The tax field is
     * not checked here, only by its watcher. Depending on comeFrom, it then sends either a new
     * extension request or an edit of an existing one.
     */
    private void submitForm(String draft) {
        if (!validateCerDualTime()) {
            return;
        }
        if (!validateReason()) {
            return;
        }
        if (!useElectronicDocBox.isChecked() && !validateFiles()) {
            return;
        }
        if (!validateName()) {
            return;
        }
        if (!validateAddress()) {
            return;
        }
        if (!validateEmail()) {
            return;
        }

        try {
            // The upload list lives as long as the screen; empty it so a second submit does not
            // send the records twice.
            attachUploadList.clear();
            // Modes other than 4 build a new extension request from the form fields.
            if (comeFrom != 4) {
                ExtendCaRequest request = new ExtendCaRequest();
                request.setTokenId(userToken.getTokenId());
                request.setSubId(subCa.getSubId());
                request.setRequestStatus(draft);
                // Starts as false and is set to true only in the electronic-document branch below.
                request.setUseDigitalProfile(false);

                EinvoiceInfo inputExtend = new EinvoiceInfo();
                inputExtend.setDevStaffCode(devStaffCodeField.getText().toString().trim());
                inputExtend.setNewTime(monthCode);
                inputExtend.setReason(reasonCode);
                inputExtend.setExtendCauseLostUsbToken(extendByLostUsbBox.isChecked());
                inputExtend.setTaxEinvoice(taxField.getText().toString().trim());
                inputExtend.setNameEinvoice(nameField.getText().toString().trim());
                inputExtend.setAddressEinvoice(addressField.getText().toString().trim());
                inputExtend.setEmailEinvoice(emailField.getText().toString().trim());
                request.setInputExtendCA(inputExtend);

                if (!useElectronicDocBox.isChecked()) {
                    for (int i = 0; i < uploadItems.size(); i++) {
                        ActionRecord record = uploadItems.get(i);
                        String contentBase64;
                        // A real URI is read and base64 encoded. For "fakeUri", the slot's scanned
                        // images are zipped to the documents folder path with the record name
                        // appended, and that zip is encoded. A slot still null here fails on
                        // toString, and the catch reports it.
                        if (!"fakeUri".equals(uriList.get(i).toString())) {
                            contentBase64 = AppUtils.encodeUriBase64(activity, uriList.get(i));
                        } else {
                            String zipPath = Objects.requireNonNull(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getAbsolutePath()
                                    + record.getRecordName();
                            AppUtils.zipFiles(record.getScanList(), zipPath);
                            contentBase64 = AppUtils.encodeFileBase64(zipPath);
                        }
                        record.setFileContent(contentBase64);
                        attachUploadList.add(record);
                    }
                } else {
                    // A single record with empty fields keeps the list non-empty when no files are
                    // sent.
                    request.setUseDigitalProfile(true);
                    ActionRecord temp = new ActionRecord();
                    temp.setFileContent("");
                    temp.setFileName("");
                    temp.setFileSize("");
                    temp.setRecordCode("");
                    attachUploadList.add(temp);
                }
                request.setLstRecordsBO(attachUploadList);
                requestSender.saveExtendingTimeCA(request);
            } else {
                // comeFrom 4 sends the original requestCa together with the updated change
                // request. The comment is sent untrimmed.
                ChangeCaRequest request = new ChangeCaRequest();
                request.setTokenId(userToken.getTokenId());
                request.setSubId(subCa.getSubId());
                request.setRequestStatus(draft);
                request.setRequestCa(requestCa);
                request.setRequestChangeSubCa(buildChangeRequest());
                request.setExtendCauseLostUsbToken(extendByLostUsbBox.isChecked());
                request.setComment(cmCommentField.getText().toString());
                // Only slots that already have content are encoded, each paired with the non-null
                // URI at the same position.
                ArrayList<ActionRecord> attachedList = collectAttachedItems();
                ArrayList<Uri> fileUriList = collectUriList();
                for (int i = 0; i < attachedList.size(); i++) {
                    ActionRecord record = attachedList.get(i);
                    String contentBase64;
                    if (!"fakeUri".equals(fileUriList.get(i).toString())) {
                        contentBase64 = AppUtils.encodeUriBase64(activity, fileUriList.get(i));
                    } else {
                        String zipPath = Objects.requireNonNull(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getAbsolutePath()
                                + record.getRecordName();
                        AppUtils.zipFiles(record.getScanList(), zipPath);
                        contentBase64 = AppUtils.encodeFileBase64(zipPath);
                    }
                    record.setFileContent(contentBase64);
                    attachUploadList.add(record);
                }
                request.setLstRecordsBO(attachUploadList);
                requestSender.activeEditRequestCa(request);
            }

            // The analytics event is logged after the request has been handed to the client and
            // carries the user's login name.
            Answers.getInstance().logCustom(new CustomEvent("ExtendCA Action")
                    .putCustomAttribute("User implement", userToken.getLoginName()));
            backDropView.setVisibility(View.VISIBLE);
            AppUtils.showView(progressView, activity);
        } catch (Exception ex) {
            backDropView.setVisibility(View.GONE);
            AppUtils.hideView(progressView, activity);
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Single entry point for replies. It ignores replies once the fragment is detached, hides the
     * progress view, and dispatches on the action name. The case labels must equal the action
     * strings the client passes.
     */
    @Override
    public void onMessage(String action, Object result) {
        if (activity == null) return;
        if (!isAdded()) {
            return;
        }
        if (backDropView != null) {
            backDropView.setVisibility(View.GONE);
        }
        AppUtils.hideView(progressView, activity);

        // A session error shows a dialog whose confirmation returns to login through onConfirm,
        // and nothing else in the reply is handled.
        BaseResponse response = (BaseResponse) result;
        if (response != null) {
            responseCode = response.getErrorCode();
            if ("ERR_AUTHEN".equals(responseCode)) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                return;
            }
            switch (action) {
                case "saveExtendingTimeCA":
                // Save and edit replies both set saveDone. Code "00" shows the success text; any
                // other code shows the server's description.
                case "activeEditRequestCa": {
                    saveDone = true;
                    String desc = response.getDescription();
                    if ("00".equals(responseCode)) {
                        AppUtils.showDialog(getFragmentManager(), getString(R.string.extend_ca_success), this);
                    } else {
                        AppUtils.showDialog(getFragmentManager(), desc, this);
                    }
                    break;
                }

                case "getlistProfileUpload":
                    ActionRecordResponse recordResponse = (ActionRecordResponse) result;
                    profileResponse = recordResponse.getActionRecordResult();
                    if (profileResponse != null) {
                        uploadItems = profileResponse.getListActionRecord();
                        // Copies existing file names from the passed-in attachments onto slots
                        // with the same record name. If several match one slot, the last match
                        // wins.
                        if (documentAttachments != null) {
                            int attachmentCount = documentAttachments.size();
                            if (uploadItems != null && uploadItems.size() > 0) {
                                for (int i = 0; i < uploadItems.size(); i++) {
                                    for (int j = 0; j < attachmentCount; j++) {
                                        DocumentAttachCa item = documentAttachments.get(j);
                                        if (item.getRecordName().equals(uploadItems.get(i).getRecordName())) {
                                            uploadItems.get(i).setFileName(item.getFileName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Called even when the reply had no result. populateUploadViews then adds no
                    // rows.
                    populateUploadViews(rootView2);
                    break;

                case "actionDeleteFile":
                    if ("00".equals(responseCode)) {
                        // On a successful delete, the row is reset to its upload state and the
                        // slot's content and name are cleared, so validateFiles flags the slot
                        // again.
                        if (deleteIndex != -1) {
                            View view = uploadView.getChildAt(deleteIndex);
                            TextView fileNameView = view.findViewById(R.id.tv_file_name);
                            fileNameView.setText("");

                            ImageView closeView = view.findViewById(R.id.btn_close_attach);
                            ImageView downloadView = view.findViewById(R.id.btn_download_attach);
                            closeView.setVisibility(View.GONE);
                            downloadView.setVisibility(View.GONE);

                            TextView buttonView = view.findViewById(R.id.btn_upload_lisence);
                            buttonView.setVisibility(View.VISIBLE);
                            uploadItems.get(deleteIndex).setFileContent(null);
                            uploadItems.get(deleteIndex).setFileName(null);
                        }
                    } else {
                        String desc = response.getDescription();
                        AppUtils.showDialog(getFragmentManager(), desc, this);
                    }
                    break;

                case "downloadAttachDocument":
                    // The base64 content is written to cacheDir under the name saved when the
                    // download started.
                    FileContentResponse resBase64 = (FileContentResponse) result;
                    saveBase64ToFile(resBase64.getProfileContent(), downloadedFileName);
                    // The notification is skipped when the save failed; saveBase64ToFile has
                    // already shown a toast in that case.
                    if (!ftpFailed) {
                        showDownloadNotification();
                    }
                    break;

                case "getListDevStaffCode":
                    StaffListResponse staffResponse = (StaffListResponse) result;
                    // Kept for the staff picker opened from onClick.
                    staffItems = staffResponse.getStaffList();
                    break;

                case "getListMonthCaByProductCode":
                    // Rebuilt on each reply. If the server list is null, the labels stay empty and
                    // the month picker shows nothing.
                    CaProfileResponse profileResponse = (CaProfileResponse) result;
                    monthLabels = new ArrayList<>();
                    monthCaItems = profileResponse.getListCaProfile();
                    if (monthCaItems != null) {
                        for (int i = 0; i < monthCaItems.size(); i++) {
                            // monthLabels and monthCaItems share indices. onSelected reads the
                            // month by the position picked from these labels.
                            monthLabels.add(getString(R.string.month_use, monthCaItems.get(i).getMonth()));
                        }
                    }
                    break;

                case "getlstReasonByServiceProductAndMonthBranch":
                    EinvoiceResponse reasonResponse = (EinvoiceResponse) result;
                    // Each label is the code and name joined by " - ". For example, code "R1" and
                    // name "Lost" become "R1 - Lost".
                    reasonLabels = new ArrayList<>();
                    reasonItems = reasonResponse.getReasonList();
                    if (reasonItems != null) {
                        for (int i = 0; i < reasonItems.size(); i++) {
                            ReasonItem reason = reasonItems.get(i);
                            reasonLabels.add(reason.getCode() + " - " + reason.getName());
                            // Fills the reason text once for the stored reason id. Clearing
                            // prefillPending keeps later reloads after a month change from writing
                            // it back.
                            if ((comeFrom == 4) && (prefillPending)) {
                                if (reason.getId().equals(changeSubCaRequest.getReasonId())) {
                                    regReasonField.setText(reason.getCode() + " - " + reason.getName());
                                    prefillPending = false;
                                }
                            }
                        }
                    }
                    break;
            }
        } else {
            // A null result is treated as a failed call and only a retry toast is shown.
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
        }
    }

    /**
     * Called by the client when a call fails. View changes are wrapped in runOnUiThread so they
     * run on the main thread even when this is called from another thread.
     */
    @Override
    public void onError(Exception ex) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AppUtils.showShortToast(activity, R.string.exception);
                AppUtils.hideView(progressView, activity);
                if (backDropView != null) {
                    backDropView.setVisibility(View.GONE);
                }
            }
        });
        Log.i("mBCCS_CME", "Ex: " + ex);
    }

    /**
     * Clears saveDone so a following confirmation no longer closes the screen.
     */
    public void resetState() {
        saveDone = false;
    }

    /**
     * Runs when a message dialog shown with this fragment as listener is confirmed. A session
     * error returns to login, and a successful save or edit closes this screen by popping the back
     * stack.
     */
    @Override
    public void onConfirm() {
        if ("ERR_AUTHEN".equals(responseCode)) {
            AppUtils.returnToLogin(activity);
        }
        if (saveDone && "00".equals(responseCode)) {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Decodes base64 text into a file inside cacheDir and sets ftpFailed to report the outcome.
     * Any failure, including a name that leads outside the folder, shows an error toast instead of
     * throwing.
     */
    public void saveBase64ToFile(String encode64, String fileName) {
        FileOutputStream fos = null;
        try {
            ftpFailed = false;
            File file = new File(cacheDir, fileName);
            // Names such as "../x.pdf" resolve outside cacheDir and are refused before anything is
            // written.
            if (!isInsideDir(cacheDir, file)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // Flag 0 is Base64.DEFAULT, which accepts standard base64 with line breaks.
            byte[] imageBytes = Base64.decode(encode64, 0);

            fos = new FileOutputStream(file);
            fos.write(imageBytes);
            fos.close();
        } catch (Exception ex) {
            ftpFailed = true;
            Log.i("ex: ", String.valueOf(ex));
            AppUtils.showShortToast(activity, R.string.title_ftp_error);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    Log.i("ex: ", String.valueOf(ex));
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended
     * to the base so that a sibling such as "/sdcard/mbccs_cme2/x" is not taken as inside
     * "/sdcard/mbccs_cme".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String basePath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Posts a notification that opens the downloaded file, then shows a toast.
     */
    private void showDownloadNotification() {
        NotificationCompat.Builder builderNoti;
        String channelId = "DOWNLOAD_ATTACH_DOCUMENT";

        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a channel must exist before posting, so one is created and its id used.
        // Older versions ignore the channel id given to the builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    "ID", "Name", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
            builderNoti = new NotificationCompat.Builder(requireActivity(), mChannel.getId());
        } else {
            builderNoti = new NotificationCompat.Builder(requireContext(), channelId);
        }

        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // The file is shared through a FileProvider whose authority is the package name.
        // getUriForFile throws if no provider with that authority covers cacheDir.
        i.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName(), new File(cacheDir, downloadedFileName)), "*/*");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_IMMUTABLE is only set from API 23, where it exists.
        PendingIntent intent = PendingIntent.getActivity(requireActivity(), 0, i,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        builderNoti.setSmallIcon(R.drawable.ic_baseline_arrow_downward_24)
                .setColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                .setContentTitle(activity.getString(R.string.notification_title_success))
                .setContentText(downloadedFileName)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setAutoCancel(true)
                .setContentIntent(intent);

        // A fixed id of 1 means each new download notification replaces the previous one.
        notificationManager.notify(1, builderNoti.build());
        AppUtils.showShortToast(activity, R.string.notification_title_success_folder);
    }

    @Override
    public void onComplete() {

    }

    /**
     * Requires at least one slot and a file name on every slot. Slots holding scanned images must
     * also have a non-empty replaceList. The error is shown under the first failing row, and
     * checking stops there.
     */
    public boolean validateFiles() {
        if (uploadItems == null || uploadItems.size() <= 0) {
            AppUtils.showLongToast(activity, getString(R.string.validate_file_fail));
            return false;
        }
        // Uses uploadView child i as slot i's row, which relies on populateUploadViews inserting
        // rows at the slot index.
        for (int i = 0; i < uploadItems.size(); i++) {
            View uploadChild = uploadView.getChildAt(i);
            TextView errorNote = uploadChild.findViewById(R.id.tv_file_error);
            ActionRecord actionRecord = uploadItems.get(i);
            String fileName = actionRecord.getFileName();
            if (fileName == null || fileName.isEmpty()) {
                errorNote.setVisibility(View.VISIBLE);
                errorNote.setText(getString(R.string.request_attach, actionRecord.getRecordName()));
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                return false;
            } else {
                if (uriList.get(i) != null && "fakeUri".equals(uriList.get(i).toString())) {
                    List<String> replaceList = actionRecord.getReplaceList();
                    if (replaceList == null || replaceList.size() == 0) {
                        errorNote.setVisibility(View.VISIBLE);
                        errorNote.setText(getString(R.string.request_attach, actionRecord.getRecordName()));
                        return false;
                    }
                }
                errorNote.setVisibility(View.GONE);
            }
        }
        return true;
    }

    /**
     * Fails on an empty month field, shows the error and raises the keyboard; otherwise it clears
     * the error.
     */
    private boolean validateCerDualTime() {
        String content = cerDualTimeField.getText().toString().trim();
        if (content.isEmpty()) {
            cerDualTimeLayout.setError(getString(R.string.enter_cer_dual_time_new));
            AppUtils.showKeyboard(cerDualTimeField, getActivity());
            return false;
        } else {
            cerDualTimeLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Same check for the reason field, which only gets text from the reason picker or the stored
     * reason.
     */
    private boolean validateReason() {
        String content = regReasonField.getText().toString().trim();
        if (content.isEmpty()) {
            regReasonLayout.setError(getString(R.string.enter_reg_reasion_id));
            AppUtils.showKeyboard(regReasonField, getActivity());
            return false;
        } else {
            regReasonLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Empty input and a tax code that fails AppUtils.isValidTaxCode get different messages. An
     * exception from the check also counts as a failure.
     */
    private boolean validateTax() {
        String content = taxField.getText().toString().trim();
        try {
            if (content.isEmpty() || !AppUtils.isValidTaxCode(content)) {
                if (content.isEmpty()) {
                    taxLayout.setError(getString(R.string.enter_tax_einvoice));
                } else {
                    taxLayout.setError(getString(R.string.error_tax_code));
                }
                AppUtils.showKeyboard(taxField, getActivity());
                return false;
            } else {
                taxLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            Log.i(LOG_TAG, "Ex: " + e);
            return false;
        }
        return true;
    }

    /**
     * Fails on an empty trimmed name and focuses the field through showKeyboard.
     */
    private boolean validateName() {
        String content = nameField.getText().toString().trim();
        if (content.isEmpty()) {
            nameLayout.setError(getString(R.string.enter_name_einvoice));
            AppUtils.showKeyboard(nameField, getActivity());
            return false;
        } else {
            nameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Fails on an empty trimmed address.
     */
    private boolean validateAddress() {
        String content = addressField.getText().toString().trim();
        if (content.isEmpty()) {
            addressLayout.setError(getString(R.string.enter_address_einvoice));
            AppUtils.showKeyboard(addressField, getActivity());
            return false;
        } else {
            addressLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Empty input gets the "enter email" message, and input that fails AppUtils.isValidEmail gets
     * the format message.
     */
    private boolean validateEmail() {
        String content = emailField.getText().toString().trim();
        if (content.isEmpty()) {
            emailLayout.setError(getString(R.string.enter_email_einvoice));
            AppUtils.showKeyboard(emailField, getActivity());
            return false;
        } else if (!AppUtils.isValidEmail(content)) {
            emailLayout.setError(getString(R.string.err_msg_email));
            AppUtils.showKeyboard(emailField, getActivity());
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Builds one upload row per slot and adds a null entry to uriList for each. For comeFrom 4,
     * slots that already have a file show its name with close and download buttons instead of the
     * upload button.
     */
    private void populateUploadViews(final View view) {
        if (profileResponse != null) {
            uploadItems = profileResponse.getListActionRecord();
            if (uploadItems != null && uploadItems.size() > 0) {
                for (int i = 0; i < uploadItems.size(); i++) {
                    // Inserting at i keeps uriList index-aligned with uploadItems when this runs
                    // once on an empty list.
                    uriList.add(i, null);

                    final ActionRecord data = uploadItems.get(i);
                    uploadView = view.findViewById(R.id.upload_view);
                    View addLayout = View.inflate(getContext(), R.layout.layout_attach_file, null);
                    final TextView buttonView = addLayout.findViewById(R.id.btn_upload_lisence);

                    TextView titleView = addLayout.findViewById(R.id.tv_title);
                    titleView.setText(data.getRecordName() + "*");

                    String fileName = data.getFileName();
                    if (comeFrom == 4 && fileName != null && !fileName.isEmpty()) {
                        TextView fileNameView = addLayout.findViewById(R.id.tv_file_name);
                        fileNameView.setVisibility(View.VISIBLE);
                        fileNameView.setText(data.getFileName());

                        ImageView closeAttachView = addLayout.findViewById(R.id.btn_close_attach);
                        ImageView downloadAttachView = addLayout.findViewById(R.id.btn_download_attach);

                        closeAttachView.setVisibility(View.VISIBLE);
                        downloadAttachView.setVisibility(View.VISIBLE);

                        final int index = i;
                        closeAttachView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteIndex = index;
                                openDialog(19);
                            }
                        });

                        downloadAttachView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the slot's current file name when clicked, so a name
                                // changed after the row was built is the one downloaded.
                                downloadedFileName = uploadItems.get(index).getFileName();
                                FileNameRequest request = new FileNameRequest();
                                try {
                                    request.setFileName(downloadedFileName);
                                    requestSender.downloadAttachDocument(request);
                                } catch (Exception ex) {
                                    Log.i("mBCCS_CME", "Ex: " + ex);
                                }
                            }
                        });
                        buttonView.setVisibility(View.GONE);
                    } else {
                        buttonView.setVisibility(View.VISIBLE);
                    }

                    final int index = i;
                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissions = AppUtils.filterDeniedPermissions(requiredPermissions, activity);
                            List<String> replaceList = uploadItems.get(index).getReplaceList();
                            // At most five images per slot counting earlier picks. For example,
                            // two already in replaceList leave room for three more.
                            int maxFileCount = 5;
                            if (replaceList != null) {
                                maxFileCount = 5 - replaceList.size();
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (permissions.size() > 0) {
                                    requestPermissions(permissions.toArray(new String[permissions.size()]), 107);
                                } else {
                                    // The slot index is passed along because onActivityResult
                                    // treats every request code other than 222 as the slot index.
                                    AppUtils.showPickFileDialog(ExtendCaFragment.this, activity, index, maxFileCount);
                                }
                            } else {
                                AppUtils.showPickFileDialog(ExtendCaFragment.this, activity, index, maxFileCount);
                            }
                        }
                    });
                    // Inserting at position i keeps child order the same as slot order.
                    uploadView.addView(addLayout, i, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                }

            }
        }
    }

    /**
     * Code 222 returns a staff code from the staff picker; any other code is the index of the slot
     * that picked files. The view scrolls to the bottom afterwards, even when the pick was
     * cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != 222) {
                try {
                    List<String> paths = data != null ? Matisse.obtainPathResult(data) : null;
                    List<Uri> uriSelected = data != null ? Matisse.obtainResult(data) : null;
                    List<String> replaceList = uploadItems.get(requestCode).getReplaceList();
                    if (replaceList == null) {
                        replaceList = new ArrayList<>();
                    }
                    List<String> scanList = uploadItems.get(requestCode).getScanList();
                    if (scanList == null) {
                        scanList = new ArrayList<>();
                    }
                    // A Matisse result with paths is a multi-image pick. Each image is compressed
                    // into scanList, its path appended to replaceList, and the slot marked
                    // "fakeUri" so that submit zips the scans.
                    if (paths != null) {
                        if (uriSelected != null && uriSelected.size() > 0) {
                            for (Uri uri : uriSelected) {
                                File fileScanSelected = FileUtils.getFileFromUri(activity, uri);
                                AppUtils.compressImages(activity, fileScanSelected, scanList);
                            }
                        }
                        // replaceList keeps the picked paths, which the upload button uses to work
                        // out how many more images fit.
                        replaceList.addAll(paths);
                        uploadItems.get(requestCode).setReplaceList(replaceList);
                        uploadItems.get(requestCode).setScanList(scanList);
                        AppUtils.attachImages(activity, uploadItems, replaceList, scanList, requestCode, uploadView);
                        // marks an entry whose content comes from the scanned images, not from a single file
                        uriList.set(requestCode, Uri.parse("fakeUri"));
                    } else {
                        // A single pick: images are compressed first, while other files are
                        // attached with their URI as is.
                        Uri fileUri = AppUtils.getPickedImageUri(data, activity);
                        if (fileUri != null) {
                            // A result with no data URI is treated as a camera capture, and the
                            // image is read from cameraUri instead of the intent. With no
                            // cameraUri set, nothing is attached.
                            if (data == null || data.getData() == null) {
                                File file = cameraUri != null ? FileUtils.getFileFromUri(activity, cameraUri) : null;
                                if (file != null) {
                                    compressAndUpload(file, requestCode, true);
                                }
                            } else {
                                if (AppUtils.isImageIntent(activity, data)) {
                                    File file = FileUtils.getFileFromUri(activity, data.getData());
                                    if (file != null) {
                                        compressAndUpload(file, requestCode, false);
                                    }
                                } else {
                                    // Non-image files are stored by URI and read and encoded only
                                    // at submit time.
                                    AppUtils.attachFile(activity, uploadItems, fileUri, requestCode, uploadView, null);
                                    uriList.set(requestCode, fileUri);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    AppUtils.showShortToast(activity, e.getMessage());
                    Log.i("mBCCS_CME", "Ex: " + e);
                }
            } else {
                // Fills the staff code returned under "refer_code" by the staff picker.
                if (data != null) {
                    devStaffCodeField.setText(data.getStringExtra("refer_code"));
                }
            }
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    // compresses the picked image off the main thread, then attaches the result
    @SuppressLint("CheckResult")
    private void compressAndUpload(File file, final int index, final boolean fromCamera) {
        Compressor compressor = new Compressor(activity);
        // Images are scaled to fit within 640 by 480 before being attached.
        compressor.setMaxWidth(640);
        compressor.setMaxHeight(480);
        // Compression runs on the io scheduler and the result is handled on the main thread,
        // because attaching changes views.
        compressor.compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    @SuppressLint("CheckResult")
                    public void accept(File compressedFile) {
                        pendingFile = compressedFile;
                        Uri uri;
                        // Camera images are saved to the gallery and that URI is stored. Picked
                        // images are stored by their local file URI, and submitForm later reads
                        // the stored URI.
                        if (fromCamera) {
                            uri = AppUtils.saveImageToGallery(activity, pendingFile);
                        } else {
                            uri = Uri.fromFile(pendingFile);
                        }
                        AppUtils.attachFile(activity, uploadItems, uri, index, uploadView, pendingFile);
                        uriList.set(index, uri);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        AppUtils.showShortToast(activity, throwable.getMessage());
                    }
                });
    }

    //mo dialog
    private void openDialog(int index) {
        // Shows the confirmation dialog with this fragment as listener; the code given here comes
        // back through onIndexChanged.
        ConfirmRequestDialog dialog = ConfirmRequestDialog.newInstance(this, index);
        dialog.show(getParentFragmentManager(), null);
    }

    /**
     * Month and reason fields open list pickers, the staff field opens the staff selection, and
     * the draft and save buttons ask for confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cerDualTime_new:
                // 9 and 7 are the type codes that onSelected uses to tell month picks from
                // reason picks.
                ProvinceSelectDialog dialog = ProvinceSelectDialog.newInstance(monthLabels, this, 9);
                dialog.show(getParentFragmentManager(), null);
                break;

            // If no reason reply has arrived yet, reasonLabels is still null when passed to the
            // picker.
            case R.id.regReasonId_new:
                ProvinceSelectDialog reasonDialog = ProvinceSelectDialog.newInstance(reasonLabels, this, 7);
                reasonDialog.show(getParentFragmentManager(), null);
                break;

            case R.id.devStaffCode_new:
                // open staff selection dialog
                if (staffItems != null && staffItems.size() > 0) {
                    // Uses request code 222 so the result reaches the staff branch of
                    // onActivityResult.
                    AppUtils.openStaffSelection(getContext(), this, requireActivity(), staffItems,
                            userToken.getShopId(), userToken.getTokenId(), 222);
                } else {
                    AppUtils.showLongToast(activity, R.string.no_staff_found);
                }
                break;
            // Only comeFrom 4 and 5 reach the confirmation dialog; other modes ignore both
            // buttons.
            case R.id.btn_draft:
                if (comeFrom == 5 || comeFrom == 4) {
                    openDialog(25);
                }
                break;
            case R.id.btn_submit:
                if (comeFrom == 5 || comeFrom == 4) {
                    openDialog(24);
                }
                break;
        }
    }

    /**
     * Returns the id of the first attachment whose record name equals the given one, or "" when
     * the list is null or has no match.
     */
    private String findDocumentName(String recordType) {
        if (documentAttachments != null) {
            for (int i = 0; i < documentAttachments.size(); i++) {
                DocumentAttachCa document = documentAttachments.get(i);
                if (document.getRecordName().equals(recordType)) {
                    return document.getId();
                }
            }
        }
        return "";
    }

    /**
     * One watcher per field, told apart by the view id. A field with text is revalidated after
     * every edit, and an emptied field has its error cleared, so the empty-field message only
     * appears on submit.
     */
    private class FormTextWatcher implements TextWatcher {
        private View view;

        FormTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.tax_einvoice:
                    if (!taxField.getText().toString().trim().isEmpty()) {
                        validateTax();
                    } else {
                        taxLayout.setErrorEnabled(false);
                    }
                    break;

                case R.id.name_einvoice:
                    if (!nameField.getText().toString().trim().isEmpty()) {
                        validateName();
                    } else {
                        nameLayout.setErrorEnabled(false);
                    }
                    break;

                case R.id.address_einvoice:
                    if (!addressField.getText().toString().trim().isEmpty()) {
                        validateAddress();
                    } else {
                        addressLayout.setErrorEnabled(false);
                    }
                    break;

                case R.id.email_einvoice:
                    if (!emailField.getText().toString().trim().isEmpty()) {
                        validateEmail();
                    } else {
                        emailLayout.setErrorEnabled(false);
                    }
                    break;

                case R.id.cerDualTime_new:
                    if (!cerDualTimeField.getText().toString().trim().isEmpty()) {
                        validateCerDualTime();
                    } else {
                        cerDualTimeLayout.setErrorEnabled(false);
                    }
                    break;

                case R.id.regReasonId_new:
                    if (!regReasonField.getText().toString().trim().isEmpty()) {
                        validateReason();
                    } else {
                        regReasonLayout.setErrorEnabled(false);
                    }
                    break;
            }
        }
    }
}
