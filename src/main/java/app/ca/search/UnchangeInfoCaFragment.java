/*
 * Runs a form screen that sends a subscriber's customer details, optional legal representative
 * details, a reason and per-document attachments to the web service, either as a new record or,
 * when comeFrom equals COME_FROM_CA_CHANGE, as an edit of an existing change request. Arguments
 * are read first, then setupViews binds and fills the form, and onActivityCreated starts two
 * service calls whose answers come back through onMessage, keyed by an operation tag. Attachment
 * state is held in three index-aligned structures: listAttachFiles, lstUri and the child rows of
 * lnAttachView, all built together in buildUploadViews and updated by the picker results.
 * Submitting validates the form, encodes each attachment as Base64 and posts it. Dialog
 * confirmations return through onConfirm, onSelected and onIndexChanged.
 */
package app.ca.search;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ca.request.ChangeCaRequest;
import app.ca.request.CustomerCaRequest;
import app.ca.request.FileContentResponse;
import app.ca.request.FileNameRequest;
import app.ca.request.RequestCa;
import app.ca.request.RequestChangeCustomerCa;
import app.ca.request.RequestChangeCustomerLegal;
import app.ca.request.TokenIdRequest;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.ConfirmRequestDialog;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.ProvinceSelectDialog;
import app.einvoice.model.ActionRecord;
import app.einvoice.model.ActionRecordList;
import app.einvoice.model.ActionRecordResponse;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.CustomerInfo;
import app.einvoice.model.CustomerLegal;
import app.einvoice.model.CustomerQueryRequest;
import app.einvoice.model.UserInfo;
import app.einvoice.soap.model.ActionTypeRequest;
import app.einvoice.soap.model.ReasonListResponse;
import app.insurance.model.ReasonItem;
import app.net.response.BaseResponse;
import app.ui.callback.IndexListener;
import app.ui.fragment.BaseFragment;
import app.util.AppUtils;
import app.util.FileUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.DocumentAttachCa;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import id.zelory.compressor.Compressor;
import androidx.constraintlayout.widget.ConstraintSet;
import com.zhihu.matisse.Matisse;

/**
 * The fragment is its own click listener, service callback and dialog listener, so every dialog
 * and request it opens reports back into the methods of this class.
 */
public class UnchangeInfoCaFragment extends BaseFragment implements View.OnClickListener,
        ResultCallback, NotifyMessageDialog.ConfirmListener, ProvinceSelectDialog.ProvinceSelectListener,
        IndexListener {

    private EditText edtDate, edtAddress, edtGPKD, edtPhone, edtContactPerson, edtJob,
            edtPhoneNumber, edtEmail, edtReason;
    private EditText edtLegalName, edtLegalPosition, edtNumber, edtLegalFamily, edtLegalCMT,
            edtDateCMT, edtAddressCMT, edtLegalNumberMobile, edtLegalEmail, edtLegalFax;
    private TextInputLayout inputDate, inputAddress, inputGPKD, inputPhone, inputContactPerson,
            inputJob, inputPhoneNumber, inputEmail, inputReason;
    private TextInputLayout inputName, inputLegalPosition, inputNumber, inputLegalFamily, inputLegalCMT,
            inputDateCMT, inputAddressCMT, inputLegalNumberMobile, inputLegalEmail, inputLegalFax;
    private TextView tvTitleLegal;
    private CheckBox checkBox;
    private CustomerInfo customerInfo;
    private CustomerLegal legalInfo;
    private ImageView imgDate, imgDateCMT;
    private LinearLayout lnAttachView;
    private Calendar calendar;
    private View backDropView;
    private RelativeLayout progressBar;
    private Uri cameraUri;
    /**
     * Holds one entry per attachment row at the same index as listAttachFiles. An entry is null
     * until a file is picked, a real Uri for a single file, or the marker "fakeUri" when the row
     * holds a set of picked images in its scan list that are zipped at send time.
     */
    private ArrayList<Uri> lstUri;
    private ArrayList<String> lstReason;
    private File photoFile;
    /**
     * Directory under external storage where downloaded attachments are written and from which the
     * download notification opens them.
     */
    private File appDir;
    private static final String PATH_APP = "mbccs_cme";
    /**
     * Caps how many images one row may collect. For example, a row whose replace list already has
     * 3 paths lets the picker take 2 more, and a row with 5 refuses with a toast.
     */
    private static final int MAXIMUM_FILE_UPLOAD = 5;
    /**
     * Request id handed to ProvinceSelectDialog for the reason list and matched again in
     * onSelected.
     */
    private static final int REQUEST_REASON = 10;
    /**
     * Value of comeFrom that switches the screen to editing an existing request: draft and submit
     * buttons, a comment box, prefilled rows with download and delete icons, and values taken from
     * mRequestChangeCustomerCa.
     */
    private static final int COME_FROM_CA_CHANGE = 4;

    /**
     * Type passed to the confirm dialog from a row's close icon and matched in onIndexChanged to
     * send the delete request.
     */
    private static final int CODE_DELETE_FILE = 19;
    private UserInfo infoUser;
    private SubCa subCaPost;
    private Button bottomButton;
    private ScrollView scrollView;
    /**
     * Id of the reason chosen in the list dialog; sent with saveUnchangeableInfo.
     */
    private String reasonId;
    /**
     * Attachment records returned by the server, one per required document type. The position of
     * each record is the row index used by lstUri, lnAttachView and the picker request code.
     */
    private ArrayList<ActionRecord> listAttachFiles;
    private int comeFrom;
    private ActionRecordResult mActionRecordResult;
    private RequestChangeCustomerCa mRequestChangeCustomerCa;
    private ArrayList<ReasonItem> lstReasonItem;
    private RequestChangeCustomerLegal requestChangeCustomerLegal;
    private ArrayList<DocumentAttachCa> lstDocument;
    /**
     * Row index of the most recently clicked close icon; read when the delete is confirmed and
     * again when its response arrives.
     */
    private int positionIndex;
    private AsyncWebServiceClient requestWS;
    /**
     * Server error code of the latest response, kept so onConfirm can act after the user dismisses
     * the result dialog.
     */
    private String responseCode;

    private RequestCa requestCa;
    private LinearLayout linearLayoutGDVResponse1;

    /**
     * Set once a save or edit response has arrived, so a confirmed success dialog closes the
     * screen; initData clears it.
     */
    private boolean isRequestChange = false;
    private EditText edtComment;
    /**
     * Written by saveBase64File so the download handler can skip the notification when the file
     * could not be written.
     */
    private boolean isError;

    /**
     * Both date listeners write into the one shared calendar, so the picker for either field opens
     * at whichever date was chosen last.
     */
    private DatePickerDialog.OnDateSetListener mDate = (view, year, monthOfYear, dayOfMonth) -> {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        fillCurrentDate(inputDate, edtDate);
    };

    private DatePickerDialog.OnDateSetListener mDateCMT = (view, year, monthOfYear, dayOfMonth) -> {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        fillCurrentDate(inputDateCMT, edtDateCMT);
    };

    /**
     * Reads the keys that newInstance writes. lstUri starts empty and receives one null per
     * attachment row when buildUploadViews runs.
     */
    @Override
    public void handleArguments(Bundle bundle) {
        lstUri = new ArrayList<>();
        infoUser = (UserInfo) bundle.getSerializable("user_token");
        customerInfo = (CustomerInfo) bundle.getSerializable("customer_info");
        subCaPost = bundle.getParcelable("sub_ca");
        comeFrom = bundle.getInt("come_from");
        lstDocument = bundle.getParcelableArrayList("LIST_DOCUMENT_ATTACH_CA");
        mRequestChangeCustomerCa = (RequestChangeCustomerCa) bundle.getSerializable("REQUEST_CHANGE_CUSTOMER_CA");
        requestCa = (RequestCa) bundle.getSerializable("request_ca");
        requestWS = new AsyncWebServiceClient(activity, this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity reference and calendar are set here, before any view or date picker uses
        // them.
        super.onCreate(savedInstanceState);
        activity = getActivity();
        calendar = Calendar.getInstance();
        // Only one directory level is created, and a failed mkdir is ignored; a later write into
        // appDir then fails inside saveBase64File's catch.
        appDir = new File(Environment.getExternalStorageDirectory() + "/" + PATH_APP);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // The base class inflates the layout named by getLayoutId.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_unchange_info_ca;
    }

    @Override
    public void setupViews(View view) {

        // Binds every field before any of the setup below, because hideLegalInfo and
        // populateLegalInfo write into these views.
        imgDate = view.findViewById(R.id.icon_date_picker);
        imgDateCMT = view.findViewById(R.id.icon_date_picker_CMT);
        lnAttachView = view.findViewById(R.id.changeInfoUploadFile);
        inputDate = view.findViewById(R.id.input_date);
        inputDateCMT = view.findViewById(R.id.input_date_CMT);
        edtDate = view.findViewById(R.id.edtDate);
        edtDateCMT = view.findViewById(R.id.edtDateCMT);

        checkBox = view.findViewById(R.id.checkBox);
        /**Customer information*/
        inputAddress = view.findViewById(R.id.txtAddress);
        inputGPKD = view.findViewById(R.id.input_GPKD);
        inputPhone = view.findViewById(R.id.txtPhone);
        inputContactPerson = view.findViewById(R.id.txtContactPerson);
        inputJob = view.findViewById(R.id.txtJob);
        inputPhoneNumber = view.findViewById(R.id.txtPhoneNumber);
        inputEmail = view.findViewById(R.id.txtEmail);
        inputReason = view.findViewById(R.id.txtReason);
        edtAddress = view.findViewById(R.id.edtAddress);
        edtGPKD = view.findViewById(R.id.edtGPKD);
        edtPhone = view.findViewById(R.id.edtPhone);
        edtContactPerson = view.findViewById(R.id.edtContactPerson);
        edtJob = view.findViewById(R.id.edtJob);
        edtPhoneNumber = view.findViewById(R.id.edtPhoneNumber);
        edtEmail = view.findViewById(R.id.edtEmail);
        edtReason = view.findViewById(R.id.edtReason);
        /**Legal Information*/
        inputName = view.findViewById(R.id.txtLegalName);
        inputLegalPosition = view.findViewById(R.id.txtLegalPosition);
        inputNumber = view.findViewById(R.id.input_number);
        inputLegalFamily = view.findViewById(R.id.txtLegalFamily);
        inputLegalCMT = view.findViewById(R.id.txtLegalCMT);
        inputAddressCMT = view.findViewById(R.id.input_address_CMT);
        inputLegalNumberMobile = view.findViewById(R.id.input_number_mobile);
        inputLegalEmail = view.findViewById(R.id.input_Email_legal);
        inputLegalFax = view.findViewById(R.id.input_Fax_legal);
        edtLegalName = view.findViewById(R.id.edtLegalName);
        edtLegalPosition = view.findViewById(R.id.edtLegalPosition);
        edtNumber = view.findViewById(R.id.edtNumber);
        edtLegalFamily = view.findViewById(R.id.edtLegalFamily);
        edtLegalCMT = view.findViewById(R.id.edtLegalCMT);
        edtAddressCMT = view.findViewById(R.id.edtAddressCMT);
        edtLegalNumberMobile = view.findViewById(R.id.edtNumberMobile);
        edtLegalEmail = view.findViewById(R.id.edtEmailLegal);
        edtLegalFax = view.findViewById(R.id.edtFaxLegal);
        backDropView = view.findViewById(R.id.back_drop_ext_ca);
        tvTitleLegal = view.findViewById(R.id.title_legal);

        bottomButton = view.findViewById(R.id.bottomButton);
        scrollView = view.findViewById(R.id.changeInfoCaScrollView);
        progressBar = view.findViewById(R.id.progress_bar_unchange);

        // Only the main button and the reason field are wired here; the date fields and icons are
        // wired further down, after the edit-mode layout change.
        bottomButton.setOnClickListener(this);
        edtReason.setOnClickListener(this);

        linearLayoutGDVResponse1 = view.findViewById(R.id.response_view_gdv_1);

        edtComment = view.findViewById(R.id.input_cm_comment_gdv);

        View llDraftSubmit = view.findViewById(R.id.draft_submit_view);
        Button btnDraft = view.findViewById(R.id.btn_draft);
        Button btnSubmit = view.findViewById(R.id.btn_submit);
        btnDraft.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        if (comeFrom == COME_FROM_CA_CHANGE) {
            // Anchor the bottom of the scroll view (4) to the top (3) of the draft/submit bar
            ConstraintLayout cLayout = view.findViewById(R.id.rootView);
            ConstraintSet cSet = new ConstraintSet();
            cSet.clone(cLayout);
            cSet.connect(scrollView.getId(), ConstraintSet.BOTTOM, llDraftSubmit.getId(), ConstraintSet.TOP);
            cSet.applyTo(cLayout);
            // In edit mode the checkbox is hidden, so the user cannot switch to the single-file
            // path and each attachment row is validated on its own.
            linearLayoutGDVResponse1.setVisibility(View.VISIBLE);

            checkBox.setVisibility(View.GONE);
            btnSubmit.setText(getString(R.string.title_record_and_send_btn));
            llDraftSubmit.setVisibility(View.VISIBLE);
            bottomButton.setVisibility(View.GONE);
            edtComment.setVisibility(View.VISIBLE);
        }

        imgDate.setOnClickListener(this);
        imgDateCMT.setOnClickListener(this);

        edtDate.setOnClickListener(this);
        // Each date field gets its own watcher instance, which switches on the field's id to know
        // which error to update.
        edtDate.addTextChangedListener(new MyTextWatcher(edtDate));
        edtDateCMT.setOnClickListener(this);
        edtDateCMT.addTextChangedListener(new MyTextWatcher(edtDateCMT));

        // customerInfo must be present here; its type decides whether the legal section is hidden.
        hideLegalInfo(customerInfo.getCustType());
        if (mRequestChangeCustomerCa != null) {
            requestChangeCustomerLegal = mRequestChangeCustomerCa.getRequestChangeCustomerLegal();
        }
        // Fields are filled after all listeners are attached, so setting the date text also runs
        // the watchers and clears stale errors.
        populateLegalInfo();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loads start only after the views exist, because their responses build rows and set
        // text in these views.
        getUnchangeInfoCA();
    }

    /**
     * Keeps the date error in step with the text: non-empty text goes through validateField, which
     * always passes and clears the error, and empty text just turns the error off, so typing never
     * raises a new error here.
     */
    public class MyTextWatcher implements TextWatcher {
        private View view;

        MyTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.edtDate: {
                    if (!edtDate.getText().toString().trim().isEmpty()) {
                        validateField(edtDate, inputDate);
                    } else {
                        inputDate.setErrorEnabled(false);
                    }
                    break;
                }

                case R.id.edtDateCMT: {
                    if (!edtDateCMT.getText().toString().trim().isEmpty()) {
                        validateField(edtDateCMT, inputDateCMT);
                    } else {
                        inputDateCMT.setErrorEnabled(false);
                    }
                    break;
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private void getUnchangeInfoCA() {
        /**Get info unchange CA from server store*/
        try {
            // Two requests go out together, the attachment list and the reason list, and each
            // answer arrives in onMessage under its own tag in whatever order the server replies.
            CustomerQueryRequest customerQueryRequest = new CustomerQueryRequest();
            // A customer type that is not a number makes parseInt throw, which lands in the catch
            // and removes the overlay.
            customerQueryRequest.setCustType(Integer.parseInt(customerInfo.getCustType()));
            customerQueryRequest.setRequestType(4);
            customerQueryRequest.setTokenId(infoUser.getTokenId());
            requestWS.getListProfileUpload(customerQueryRequest);
            ActionTypeRequest actionTypeRequest = new ActionTypeRequest();
            actionTypeRequest.setTokenId(infoUser.getTokenId());
            actionTypeRequest.setActionType("851");
            requestWS.getListAllReasonByType(actionTypeRequest);
            backDropView.setVisibility(View.VISIBLE);
            AppUtils.showView(progressBar, activity);
            // The button stays disabled until a response arrives; onMessage re-enables it on the
            // first answer, even if the other request is still pending.
            bottomButton.setEnabled(false);
        } catch (Exception ex) {
            backDropView.setVisibility(View.GONE);
            AppUtils.hideView(progressBar, activity);
            android.util.Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Makes the customer fields read-only; includeLegal also locks the legal representative fields.
     */
    private void lockFields(boolean includeLegal) {
        edtDate.setFocusable(false);
        // Focus is removed from each field, and click listeners are removed from the date field,
        // its icon and the reason field too, because a non-focusable view still fires clicks and
        // would otherwise open the pickers.
        edtDate.setOnClickListener(null);
        edtAddress.setFocusable(false);
        edtGPKD.setFocusable(false);
        edtPhone.setFocusable(false);
        edtContactPerson.setFocusable(false);
        edtJob.setFocusable(false);
        edtPhoneNumber.setFocusable(false);
        edtEmail.setFocusable(false);
        imgDate.setFocusable(false);
        imgDate.setOnClickListener(null);
        edtReason.setFocusable(false);
        edtReason.setOnClickListener(null);
        // The second group is locked only when the stored request also has legal details.
        if (includeLegal) {
            edtDate.setFocusable(false);
            edtLegalName.setFocusable(false);
            edtLegalFamily.setFocusable(false);
            edtLegalPosition.setFocusable(false);
            edtLegalCMT.setFocusable(false);
            edtDateCMT.setFocusable(false);
            edtDateCMT.setOnClickListener(null);
            edtAddressCMT.setFocusable(false);
            edtNumber.setFocusable(false);
            edtLegalNumberMobile.setFocusable(false);
            edtLegalEmail.setFocusable(false);
            edtLegalFax.setFocusable(false);
            imgDateCMT.setFocusable(false);
            imgDateCMT.setOnClickListener(null);
        }
    }


    /**
     * Handles the web service responses
     */
    @Override
    public void onMessage(String errorCode, Object mObject) {
        // Every response, whatever its tag, first removes the overlay and re-enables the main
        // button.
        backDropView.setVisibility(View.GONE);
        AppUtils.hideView(progressBar, activity);
        bottomButton.setEnabled(true);
        // All response types share the BaseResponse error code and description; the concrete type
        // is cast per tag below.
        BaseResponse response = (BaseResponse) mObject;
        if (response != null) {

            responseCode = response.getErrorCode();
            // A session error stops all further handling; the dialog's confirmation reaches
            // onConfirm, which returns to login.
            if ("ERR_AUTHEN".equals(responseCode)) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                return;
            }

            // The switch uses the operation tag passed by the client, not the server's code; each
            // case then reads responseCode for success ("00") or failure.
            switch (errorCode) {
                case "getlistProfileUpload": {
                    ActionRecordResponse actionRecordResponse = (ActionRecordResponse) mObject;
                    mActionRecordResult = actionRecordResponse.getActionRecordResult();
                    if (mActionRecordResult != null) {
                        listAttachFiles = mActionRecordResult.getListActionRecord();

                        // Copies file names from the documents passed in onto the server's
                        // records, matching by record name. For example, a server record named "X"
                        // and a passed document named "X" with file "a.pdf" give that record the
                        // name "a.pdf", which buildUploadViews then shows as an existing
                        // attachment.
                        if (lstDocument != null) {
                            int docSize = lstDocument.size();
                            if (listAttachFiles != null && listAttachFiles.size() > 0) {
                                for (int i = 0; i < listAttachFiles.size(); i++) {
                                    for (int j = 0; j < docSize; j++) {
                                        DocumentAttachCa documentAttachCa = lstDocument.get(j);
                                        if (documentAttachCa.getRecordName().equals(listAttachFiles.get(i).getRecordName())) {
                                            listAttachFiles.get(i).setFileName(documentAttachCa.getFileName());
                                        }
                                    }
                                }
                            }
                        }

                        if (listAttachFiles != null && listAttachFiles.size() > 0) {

                            buildUploadViews();

                        }
                    }
                    break;
                }
                case "getListAllReasonByType": {

                    ReasonListResponse reasonListResponse = (ReasonListResponse) mObject;
                    if (reasonListResponse != null) {
                        // lstReason and lstReasonItem are filled in the same order, so an index
                        // picked from the shown strings also selects the matching item in
                        // onSelected.
                        lstReason = new ArrayList<>();
                        lstReasonItem = reasonListResponse.getListReasonS();
                        if (lstReasonItem != null) {
                            for (int i = 0; i < lstReasonItem.size(); i++) {
                                ReasonItem reasonItem = lstReasonItem.get(i);
                                String reason = reasonItem.getCode() + " - " + reasonItem.getName();
                                lstReason.add(reason);

                                // In edit mode the stored reason is shown by matching its id;
                                // mRequestChangeCustomerCa must then be non-null.
                                if (comeFrom == COME_FROM_CA_CHANGE &&
                                        reasonItem.getId().equals(mRequestChangeCustomerCa.getReasonId())) {
                                    edtReason.setText(reason);
                                }
                            }
                        }
                    }
                    break;
                }
                case "actionDeleteFile": {
                    // On success the row at positionIndex goes back to its empty state: name
                    // cleared, close and download icons hidden, upload shown, and content and name
                    // nulled so validation demands a new file for that row.
                    if ("00".equals(responseCode)) {

                        if (positionIndex != -1) {
                            View view = lnAttachView.getChildAt(positionIndex);
                            ((TextView) view.findViewById(R.id.tv_file_name)).setText("");
                            ImageView closeImg = view.findViewById(R.id.btn_close_attach);
                            ImageView downImg = view.findViewById(R.id.btn_download_attach);
                            closeImg.setVisibility(View.GONE);
                            downImg.setVisibility(View.GONE);
                            ((TextView) view.findViewById(R.id.btn_upload_lisence)).setVisibility(View.VISIBLE);
                            listAttachFiles.get(positionIndex).setFileContent(null);
                            listAttachFiles.get(positionIndex).setFileName(null);
                        }
                    } else {
                        // On failure the server's description is shown and the row keeps its file.
                        String description = response.getDescription();
                        AppUtils.showDialog(getFragmentManager(), description, this);
                    }
                    break;
                }
                case "activeEditRequestCa": {
                    // Both the edit and the save responses set the flag, so confirming a success
                    // dialog pops the screen in onConfirm.
                    isRequestChange = true;
                    String description = response.getDescription();
                    if ("00".equals(responseCode)) {
                        AppUtils.showDialog(getFragmentManager(), (getString(R.string.not_change_success)), this);
                    } else {
                        AppUtils.showDialog(getFragmentManager(), description, this);
                    }
                    break;
                }
                case "saveUnchangeableInfo": {
                    isRequestChange = true;
                    String description = response.getDescription();
                    if ("00".equals(responseCode)) {
                        AppUtils.showDialog(getFragmentManager(), (getString(R.string.not_change_success)), this);
                    } else {
                        AppUtils.showDialog(getFragmentManager(), description, this);
                    }
                    break;
                }
                case "downloadAttachDocument":
                    // The decoded file is written under the name stored in link_file by the
                    // download click, and the notification is shown only if the write did not
                    // fail.
                    saveBase64File(((FileContentResponse) mObject).getProfileContent(), link_file);
                    if (!isError) showNotification();
                    break;
            }

        } else {
            // A null response object only shows a retry toast; no tag is handled.
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
        }
    }

    @Override
    public void onError(Exception ex) {
        // The UI reset is posted with runOnUiThread, so this callback can arrive from any thread
        // without touching views off the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showShortToast(activity, R.string.exception);
                backDropView.setVisibility(View.GONE);
                AppUtils.hideView(progressBar, activity);
                bottomButton.setEnabled(true);
            }
        });

        android.util.Log.i("mBCCS_CME", "Ex: " + ex);
    }

    @Override
    public void onComplete() {

    }

    private void showDatePicker(DatePickerDialog.OnDateSetListener onDateSetListener) {
        // The picker opens on the shared calendar's date, and its maximum is now, so a future date
        // cannot be chosen.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();

    }


    private void fillCurrentDate(TextInputLayout tl, EditText ed) {
        // The chosen date is formatted with the app's date pattern in the US locale; setting the
        // text runs the field's watcher, and the error is cleared as well.
        SimpleDateFormat sdf = new SimpleDateFormat(AppUtils.getDateFormatPattern(), Locale.US);
        String formatDate = sdf.format(calendar.getTime());
        ed.setText(formatDate);
        tl.setErrorEnabled(false);
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppUtils.getDateTimeFormatPattern(), Locale.US);
            simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            android.util.Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    private void showPicker(int type) {
        // The dialog is given this fragment and the type; confirming it calls back into
        // onIndexChanged with that type.
        ConfirmRequestDialog.newInstance(this, type)
                .show(getParentFragmentManager(), null);
    }

    @Override
    public void onSelected(int selectedIndex, int selectedId) {
        // The reason list is shown through ProvinceSelectDialog under the id REQUEST_REASON.
        // reasonId is set only here, and validateReason checks only the displayed text.
        switch (selectedId) {
            case REQUEST_REASON:
                // The index comes from the list dialog built over lstReason, so it also selects
                // the same entry in lstReasonItem.
                edtReason.setText(lstReason.get(selectedIndex));
                reasonId = lstReasonItem.get(selectedIndex).getId();
        }
    }

    @Override
    public void initData() {
        // Clears the flag so a success dialog from an earlier response cannot close a fresh
        // screen.
        isRequestChange = false;
    }

    /*
    * Sets up the back button and the screen title
    * */
    @Override
    public void initView(View view) {
        ImageView imageView = view.findViewById(R.id.back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        TextView tvTitle = view.findViewById(R.id.title);
        // The title follows the same mode switch as the layout: editing an existing request versus
        // creating one.
        if (comeFrom == COME_FROM_CA_CHANGE) {
            tvTitle.setText(getString(R.string.repair_request_un_change_ca));
        } else {
            tvTitle.setText(getString(R.string.sub_ca_not_change_cts));
        }
    }


    private void hideLegalInfo(String type) {
        // Customer type "2" hides the whole legal section and the GPKD field; only visibility
        // changes, and the legal validation on send runs for type "1" only.
        if ("2".equals(type)) {
            tvTitleLegal.setVisibility(View.GONE);
            inputName.setVisibility(View.GONE);
            inputLegalFamily.setVisibility(View.GONE);
            inputLegalPosition.setVisibility(View.GONE);
            inputLegalCMT.setVisibility(View.GONE);
            inputAddressCMT.setVisibility(View.GONE);
            inputNumber.setVisibility(View.GONE);
            inputLegalNumberMobile.setVisibility(View.GONE);
            inputLegalEmail.setVisibility(View.GONE);
            inputLegalFax.setVisibility(View.GONE);
            inputDateCMT.setVisibility(View.GONE);
            edtDateCMT.setVisibility(View.GONE);
            imgDateCMT.setVisibility(View.GONE);
            edtGPKD.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfirm() {
        // Both checks run on every confirmation: a session error returns to login, and a confirmed
        // "00" answer to a save or edit closes this screen through the back stack.
        if ("ERR_AUTHEN".equals(responseCode)) {
            AppUtils.returnToLogin(activity);
        }

        if (isRequestChange) {
            if ("00".equals(responseCode)) {
                requireActivity().getSupportFragmentManager().popBackStack();
            }

        }
    }

    @Override
    public void onIndexChanged(int position) {
        // CODE_DELETE_FILE is the type the close icon passes to showPicker. The server id of the
        // row's document type is sent for deletion.
        switch (position) {
            case CODE_DELETE_FILE: {
                try {
                    // The id sent for deletion is the one getPath finds for the row's record name
                    // in the passed documents, or "" when no document matches.
                    String path = positionIndex != -1
                            ? getPath(listAttachFiles.get(positionIndex).getRecordName()) : "";
                    TokenIdRequest tokenIdRequest = new TokenIdRequest();
                    tokenIdRequest.setTokenId(infoUser.getTokenId());
                    tokenIdRequest.setId(path);
                    // A separate client is used for the delete; its answer still comes back to
                    // onMessage as "actionDeleteFile", where the same positionIndex picks the row
                    // to clear.
                    new AsyncWebServiceClient(activity, this).actionDeleteFile(tokenIdRequest);
                    backDropView.setVisibility(View.VISIBLE);
                    AppUtils.showView(progressBar, activity);
                } catch (Exception ex) {
                    backDropView.setVisibility(View.GONE);
                    AppUtils.hideView(progressBar, activity);
                    android.util.Log.i("mBCCS_CME", "Ex: " + ex);
                }
            }
        }
    }

    private boolean validateReason() {
        // Checks only the displayed text, so a reason shown from the stored request counts as
        // entered.
        if (edtReason.getText().toString().trim().isEmpty()) {
            inputReason.setError(getString(R.string.enter_reason1));
            AppUtils.showKeyboard(edtReason, getActivity());
            return false;
        } else {
            inputReason.setErrorEnabled(false);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // The first switch handles the date fields and icons and the second handles buttons and
        // the reason field; the id sets do not overlap, so one click runs at most one branch.
        switch (view.getId()) {
            case R.id.icon_date_picker:
            case R.id.edtDate:
                showDatePicker(mDate);
                break;
            case R.id.icon_date_picker_CMT:
            case R.id.edtDateCMT: {
                showDatePicker(mDateCMT);
                break;
            }
        }

        switch (view.getId()) {
            case R.id.bottomButton: {
                // Checks run in this order and stop at the first failure, each focusing its field:
                // contact fields, attachments, issue date, reason. Customer type "1" must also
                // pass the legal fields and the legal ID date.
                if (validateContactFields() && validateAttachmentFields()
                        && validateField(edtDate, inputDate) && validateReason()) {

                    String typeCustomer = customerInfo.getCustType();
                    if ("1".equals(typeCustomer)) {
                        if (!validateLegalFields() || !validateField(edtDateCMT, inputDateCMT)) {
                            return;
                        }
                    }

                    try {
                        // The request is built from the form; any exception while building or
                        // sending lands in the catch, which removes the overlay and shows a retry
                        // toast.
                        CustomerCaRequest customerCaRequest = new CustomerCaRequest();
                        customerCaRequest.setTokenId(infoUser.getTokenId());
                        customerCaRequest.setSubId(subCaPost.getSubId());
                        customerCaRequest.setReasonId(reasonId);
                        customerCaRequest.setUseDigitalProfile(false);
                        String date = edtDate.getText().toString().trim();
                        // Dashes typed in the precinct become ", " before the full address is
                        // rebuilt below.
                        String address = edtAddress.getText().toString().trim().replace("-"
                                , ", ");
                        String phone = edtPhone.getText().toString().trim();
                        String gpkd = edtGPKD.getText().toString().trim();
                        String contactPerson = edtContactPerson.getText().toString().trim();
                        String job = edtJob.getText().toString().trim();
                        String phoneNumber = edtPhoneNumber.getText().toString().trim();
                        String email = edtEmail.getText().toString().trim();
                        // The entered values are written onto customerInfo, which is then sent as
                        // the request's customer payload.
                        customerInfo.setCustType(typeCustomer);
                        customerInfo.setIdIssueDate(date);
                        customerInfo.setIdIssueDateStr(date);
                        customerInfo.setPrecinct(address);
                        customerInfo.setTelFax(phone);
                        customerInfo.setContactName(contactPerson);
                        customerInfo.setContactTitle(job);
                        customerInfo.setContactPhone(phoneNumber);
                        customerInfo.setContactEmail(email);
                        customerInfo.setBusPermitNo(gpkd);
                        // Combine the entered precinct with the parts of the stored address
                        String addDetail = customerInfo.getAddress();
                        // A null stored address throws here and ends in the catch with a retry
                        // toast.
                        String addDetailsplit[] = addDetail.split("-");
                        // Worked cases with precinct "P": stored "A-B" gives "P - A-B"; stored
                        // "A-B-C" gives "P -B-C", dropping the first part; a stored address
                        // without dashes keeps "P"; an empty precinct or four or more parts falls
                        // back to the stored address. The result is then lowercased.
                        if (addDetailsplit.length != 1) {
                            if (addDetailsplit.length == 2 && !"".equals(address)) {
                                address = address + " - " + addDetailsplit[0] + "-" + addDetailsplit[1];
                            } else if (addDetailsplit.length == 3 && !"".equals(address)) {
                                address = address + " -" + addDetailsplit[1] + "-" + addDetailsplit[2];
                            } else {
                                address = addDetail;
                            }
                        }
                        customerInfo.setAddress(address.toLowerCase());

                        ActionRecordList actionRecordList = new ActionRecordList(
                                activity.getString(R.string.file_upload_annotation), ActionRecord.class);
                        // Unchecked sends status "2" with every row; checked sends status "1",
                        // marks a digital profile and sends only row 0. Rows and lstUri are read
                        // by the same index.
                        if (!checkBox.isChecked()) {
                            customerCaRequest.setRequestStatus("2");
                            for (int i = 0; i < listAttachFiles.size(); i++) {
                                ActionRecord actionRecord = listAttachFiles.get(i);
                                String fileContent;
                                // A real Uri is encoded directly; the "fakeUri" marker means the
                                // row's scanned images are zipped into a file named after the
                                // record in the app's documents folder, and that file is encoded.
                                if (!"fakeUri".equals(lstUri.get(i).toString())) {
                                    fileContent = AppUtils.encodeUriBase64(activity, lstUri.get(i));
                                } else {
                                    String filePath = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
                                            + actionRecord.getRecordName();
                                    AppUtils.zipFiles(actionRecord.getScanList(), filePath);
                                    fileContent = AppUtils.encodeFileBase64(filePath);
                                }
                                actionRecord.setFileContent(fileContent);
                                actionRecordList.add(actionRecord);
                            }
                        } else {
                            customerCaRequest.setRequestStatus("1");
                            customerCaRequest.setUseDigitalProfile(true);
                            ActionRecord actionRecord = listAttachFiles.get(0);
                            String fileContent;
                            if (!"fakeUri".equals(lstUri.get(0).toString())) {
                                fileContent = AppUtils.encodeUriBase64(activity, lstUri.get(0));
                            } else {
                                String filePath = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
                                        + actionRecord.getRecordName();
                                AppUtils.zipFiles(actionRecord.getScanList(), filePath);
                                fileContent = AppUtils.encodeFileBase64(filePath);
                            }
                            actionRecord.setFileContent(fileContent);
                            actionRecordList.add(actionRecord);
                        }

                        if ("1".equals(typeCustomer)) {
                            // The legal values are written into legalInfo, the object
                            // populateLegalInfo read from customerInfo, and attached back onto
                            // customerInfo.
                            String popIssueDate = edtDate.getText().toString().trim();
                            String name = edtLegalName.getText().toString().trim();
                            String family = edtLegalFamily.getText().toString().trim();
                            String position = edtLegalPosition.getText().toString().trim();
                            String cmt = edtLegalCMT.getText().toString().trim();
                            String addressCMT = edtAddressCMT.getText().toString().trim();
                            String dateCMT = edtDateCMT.getText().toString().trim();
                            String number = edtNumber.getText().toString().trim();
                            String numberMobile = edtLegalNumberMobile.getText().toString().trim();
                            String emailLegal = edtLegalEmail.getText().toString().trim();
                            String faxLegal = edtLegalFax.getText().toString().trim();
                            customerInfo.setPopIssueDate(popIssueDate);
                            customerInfo.setPopIssueDateStr(popIssueDate);
                            legalInfo.setContactName(name);
                            legalInfo.setAddress(family);
                            legalInfo.setContactTitle(position);
                            legalInfo.setIdNo(cmt);
                            legalInfo.setIdIssueDate(dateCMT);
                            legalInfo.setIdIssueDateStr(dateCMT);
                            legalInfo.setIdIssuePlace(addressCMT);
                            legalInfo.setTel(number);
                            legalInfo.setMobile(numberMobile);
                            legalInfo.setEmail(emailLegal);
                            legalInfo.setFax(faxLegal);
                            customerInfo.setCustomerLegal(legalInfo);
                        }
                        customerCaRequest.setCustomerCa(customerInfo);
                        customerCaRequest.setLstRecordsBO(actionRecordList);
                        // The answer arrives in onMessage as "saveUnchangeableInfo"; the button
                        // stays disabled until then.
                        requestWS.saveUnchangeableInfo(customerCaRequest);
                        backDropView.setVisibility(View.VISIBLE);

                        AppUtils.showView(progressBar, activity);
                        bottomButton.setEnabled(false);
                    } catch (Exception ex) {
                        backDropView.setVisibility(View.GONE);
                        AppUtils.hideView(progressBar, activity);
                        android.util.Log.i("mBCCS_CME", "Ex: " + ex);
                        AppUtils.showShortToast(activity, R.string.there_is_error_retry);
                    }

                }
                break;
            }

            case R.id.edtReason: {
                // The list dialog shows the strings built from the reason response; the chosen
                // index returns through onSelected under REQUEST_REASON.
                ProvinceSelectDialog provinceSelectDialog = ProvinceSelectDialog.newInstance(lstReason, this, REQUEST_REASON);
                provinceSelectDialog.show(getParentFragmentManager(), null);
                break;
            }

            case R.id.btn_draft: {
                // Draft and submit differ only in the status string sent, "1" or "2"; both check
                // attachments only, not the form fields.
                if (validateAttachmentFields())
                    activeEditRequestCA("1");
                break;
            }

            case R.id.btn_submit: {
                if (validateAttachmentFields())
                    activeEditRequestCA("2");
                break;
            }
        }
    }

    private boolean validateContactFields() {
        // Contact person, job and phone number must be non-empty, and the email is required and
        // must pass AppUtils.isValidEmail; an empty email fails here.
        if (edtContactPerson.getText().toString().trim().isEmpty()) {
            inputContactPerson.setError(getString(R.string.enter_contact));
            AppUtils.showKeyboard(edtContactPerson, getActivity());
            return false;
        } else {
            inputContactPerson.setErrorEnabled(false);
        }
        if (edtJob.getText().toString().trim().isEmpty()) {
            inputJob.setError(getString(R.string.enter_job));
            AppUtils.showKeyboard(edtJob, getActivity());
            return false;
        } else {
            inputJob.setErrorEnabled(false);
        }
        if (edtPhoneNumber.getText().toString().trim().isEmpty()) {
            inputPhoneNumber.setError(getString(R.string.enter_phone));
            AppUtils.showKeyboard(edtPhoneNumber, getActivity());
            return false;
        } else {
            inputPhoneNumber.setErrorEnabled(false);
        }
        String email = edtEmail.getText().toString().trim();
        if (!email.isEmpty() && AppUtils.isValidEmail(email)) {
            inputEmail.setErrorEnabled(false);
        } else {
            inputEmail.setError(getString(R.string.err_msg_email));
            AppUtils.showKeyboard(edtEmail, getActivity());
            return false;
        }
        return true;
    }

    private boolean validateField(EditText ed, TextInputLayout tl) {
        // Only checks for empty text. Both date fields use this method, so both show the same
        // message.
        if (ed.getText().toString().trim().isEmpty()) {
            tl.setError(getString(R.string.enter_date_release_id_no));
            AppUtils.showKeyboard(ed, getActivity());
            return false;
        } else {
            tl.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateLegalFields() {
        // Name, position, ID and ID place are required, while the legal email may be empty and is
        // checked only when present, unlike the contact email.
        if (edtLegalName.getText().toString().trim().isEmpty()) {
            inputName.setError(getString(R.string.enter_name));
            AppUtils.showKeyboard(edtLegalName, getActivity());
            return false;
        } else {
            inputName.setErrorEnabled(false);
        }
        String email = edtLegalEmail.getText().toString().trim();
        if (!email.isEmpty() && !AppUtils.isValidEmail(email)) {
            inputLegalEmail.setError(getString(R.string.err_msg_email));
            AppUtils.showKeyboard(edtLegalEmail, getActivity());
            return false;
        } else {
            inputLegalEmail.setErrorEnabled(false);
        }
        if (edtLegalPosition.getText().toString().trim().isEmpty()) {
            inputLegalPosition.setError(getString(R.string.enter_job));
            AppUtils.showKeyboard(edtLegalPosition, getActivity());
            return false;
        } else {
            inputLegalPosition.setErrorEnabled(false);
        }
        if (edtLegalCMT.getText().toString().trim().isEmpty()) {
            inputLegalCMT.setError(getString(R.string.enter_cmt));
            AppUtils.showKeyboard(edtLegalCMT, getActivity());
            return false;
        } else {
            inputLegalCMT.setErrorEnabled(false);
        }

        if (edtAddressCMT.getText().toString().trim().isEmpty()) {
            inputAddressCMT.setError(getString(R.string.enter_position_cmt));
            AppUtils.showKeyboard(edtAddressCMT, getActivity());
            return false;
        } else {
            inputAddressCMT.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateAttachmentFields() {
        // Checked: only row 0 is tested and it must already hold encoded content. Unchecked: every
        // row needs a file name, and a row marked "fakeUri" also needs a non-empty replace list.
        // Row i's error text is read from child i of lnAttachView, so the children must match the
        // record order.
        if (checkBox.isChecked()) {

            TextView fileError = lnAttachView.getChildAt(0).findViewById(R.id.tv_file_error);
            ActionRecord record = listAttachFiles.get(0);
            String fileContent = record.getFileContent();
            if (fileContent == null || fileContent.isEmpty()) {
                fileError.setVisibility(View.VISIBLE);
                fileError.setText(getString(R.string.request_attach, record.getRecordName()));
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                return false;
            } else {
                fileError.setVisibility(View.GONE);
            }
        } else {
            if (listAttachFiles != null && listAttachFiles.size() > 0) {
                for (int i = 0; i < listAttachFiles.size(); i++) {
                    TextView fileError = lnAttachView.getChildAt(i).findViewById(R.id.tv_file_error);
                    ActionRecord actionRecord = listAttachFiles.get(i);
                    String filename = actionRecord.getFileName();
                    if (filename == null || filename.isEmpty()) {
                        fileError.setVisibility(View.VISIBLE);
                        fileError.setText(getString(R.string.request_attach, actionRecord.getRecordName()));
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        return false;
                    } else {
                        // For example, a row whose name was set but whose marked image set was
                        // emptied fails here even though its file name is present.
                        if (lstUri.get(i) != null && "fakeUri".equals(lstUri.get(i).toString())) {
                            List<String> replaceList = actionRecord.getReplaceList();
                            if (replaceList == null || replaceList.size() == 0) {
                                fileError.setVisibility(View.VISIBLE);
                                fileError.setText(getString(R.string.request_attach, actionRecord.getRecordName()));
                                return false;
                            }
                        }
                        fileError.setVisibility(View.GONE);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the row index passed to the picker, so it selects the record, the
        // lstUri slot and the row view to update.
        if (resultCode == Activity.RESULT_OK) {
            try {
                List<String> paths = data != null ? Matisse.obtainPathResult(data) : null;
                List<Uri> uris = data != null ? Matisse.obtainResult(data) : null;
                List<String> replaceList = listAttachFiles.get(requestCode).getReplaceList();
                if (replaceList == null) {
                    replaceList = new ArrayList<>();
                }
                List<String> scanList = listAttachFiles.get(requestCode).getScanList();
                if (scanList == null) {
                    scanList = new ArrayList<>();
                }
                // Path results come from a multi-image pick: each image is compressed into the
                // scan list, the paths are added to the replace list, and the row is marked
                // "fakeUri" so sending zips its scans.
                if (paths != null) {
                    if (uris != null && uris.size() > 0) {
                        for (Uri uri : uris) {
                            File file = FileUtils.getFileFromUri(activity, uri);
                            AppUtils.compressImages(activity, file, scanList);
                        }
                    }
                    replaceList.addAll(paths);
                    listAttachFiles.get(requestCode).setReplaceList(replaceList);
                    listAttachFiles.get(requestCode).setScanList(scanList);
                    AppUtils.attachImages(activity, listAttachFiles, replaceList, scanList, requestCode, lnAttachView);
                    lstUri.set(requestCode, Uri.parse("fakeUri"));
                } else {
                    // A single result: an image file is compressed asynchronously, any other file
                    // is attached at once with its Uri stored in lstUri.
                    Uri uri = AppUtils.getPickedImageUri(data, activity);
                    if (uri != null) {
                        if (data != null && data.getData() != null) {
                            boolean isImage = AppUtils.isImageIntent(activity, data);
                            if (isImage) {
                                File file = FileUtils.getFileFromUri(activity, data.getData());
                                if (file != null) {
                                    attachImageFile(file, requestCode, false);
                                }
                            } else {
                                AppUtils.attachFile(activity, listAttachFiles, uri, requestCode, lnAttachView, null);
                                lstUri.set(requestCode, uri);
                            }
                        } else {
                            // A result with no data is treated as a camera capture written to
                            // cameraUri. With no cameraUri set, nothing is attached.
                            File file = cameraUri != null ? FileUtils.getFileFromUri(activity, cameraUri) : null;
                            if (file != null) {
                                attachImageFile(file, requestCode, true);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                AppUtils.showShortToast(activity, e.getMessage());
                android.util.Log.i("mBCCS_CME", "Ex: " + e);
            }

            // The scroll is posted so it runs after the new row content has been laid out.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }

    }

    @SuppressLint("CheckResult")
    private void attachImageFile(File originalFile, int index, boolean isCamera) {
        // Images are shrunk to at most 640 by 480 on an IO thread and handled back on the main
        // thread. Until that result arrives, lstUri keeps its earlier value for this row.
        Compressor compressor = new Compressor(activity);
        compressor.setMaxWidth(640);
        compressor.setMaxHeight(480);
        compressor
                .compressToFileAsFlowable(originalFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        photoFile = file;
                        Uri uri;
                        if (isCamera) {
                            // A camera photo is saved to the gallery and its gallery Uri is used;
                            // a picked image uses a plain file Uri of the compressed copy.
                            uri = AppUtils.saveImageToGallery(activity, photoFile);
                        } else {
                            uri = Uri.fromFile(photoFile);
                        }
                        AppUtils.attachFile(activity, listAttachFiles, uri, index, lnAttachView, photoFile);
                        lstUri.set(index, uri);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        AppUtils.showShortToast(activity, throwable.getMessage());
                    }
                });
    }

    private ArrayList<ActionRecord> getFilesAttach() {
        // Keeps only the records that already carry encoded content, in their original order.
        ArrayList<ActionRecord> lstFilesAttach = new ArrayList<>();
        for (int i = 0; i < listAttachFiles.size(); i++) {
            String contentFile = listAttachFiles.get(i).getFileContent();
            if (contentFile != null && !contentFile.isEmpty()) {
                lstFilesAttach.add(listAttachFiles.get(i));
            }
        }
        return lstFilesAttach;
    }

    private void populateLegalInfo() {
        // Outside edit mode the form is filled from customerInfo, and legalInfo is taken from it
        // for the later send; the edit-mode branch below is skipped by the return.
        if (comeFrom != COME_FROM_CA_CHANGE && customerInfo != null) {
            /** Customer information*/
            edtDate.setText(AppUtils.getDatePart(customerInfo.getIdIssueDate()));
            edtAddress.setText(customerInfo.getPrecinct());
            edtGPKD.setText(customerInfo.getBusPermitNo());
            edtPhone.setText(customerInfo.getTelFax());
            edtContactPerson.setText(customerInfo.getContactName());
            edtJob.setText(customerInfo.getContactTitle());
            edtPhoneNumber.setText(customerInfo.getContactPhone());
            edtEmail.setText(customerInfo.getContactEmail());
            legalInfo = customerInfo.getCustomerLegal();
            /**Legal information*/
            if (legalInfo != null) {
                // For a customer with legal details, the date field is overwritten with the pop
                // issue date in place of the ID issue date.
                edtDate.setText(AppUtils.getDatePart(customerInfo.getPopIssueDate()));
                edtLegalName.setText(legalInfo.getContactName());
                edtLegalFamily.setText(legalInfo.getAddress());
                edtLegalPosition.setText(legalInfo.getContactTitle());
                edtLegalCMT.setText(legalInfo.getIdNo());
                edtDateCMT.setText(AppUtils.getDatePart(legalInfo.getIdIssueDate()));
                edtAddressCMT.setText(legalInfo.getIdIssuePlace());
                edtNumber.setText(legalInfo.getTel());
                edtLegalNumberMobile.setText(legalInfo.getMobile());
                edtLegalEmail.setText(legalInfo.getEmail());
                edtLegalFax.setText(legalInfo.getFax());
            }
            return;
        }
        if (mRequestChangeCustomerCa != null) {
            // requestCa must be non-null whenever mRequestChangeCustomerCa is; status "1" makes
            // the customer fields read-only.
            if (requestCa.getStatus() != null && "1".equals(requestCa.getStatus())) {
                lockFields(false);
            }
            /**Customer information*/
            edtDate.setText(AppUtils.getDatePart(mRequestChangeCustomerCa.getIdIssueDate()));
            edtAddress.setText(mRequestChangeCustomerCa.getPrecinct());
            edtGPKD.setText(mRequestChangeCustomerCa.getBusPermitNo());
            edtPhone.setText(mRequestChangeCustomerCa.getTelFax());
            edtContactPerson.setText(mRequestChangeCustomerCa.getContactName());
            edtJob.setText(mRequestChangeCustomerCa.getContactTitle());
            edtPhoneNumber.setText(mRequestChangeCustomerCa.getContactPhone());
            edtEmail.setText(mRequestChangeCustomerCa.getContactEmail());
            /**Legal information*/
            requestChangeCustomerLegal =
                    mRequestChangeCustomerCa.getRequestChangeCustomerLegal();
            if (requestChangeCustomerLegal != null) {
                // With legal details present, status "1" also locks the legal fields.
                if (requestCa.getStatus() != null && "1".equals(requestCa.getStatus())) {
                    lockFields(true);
                }
                edtDate.setText(AppUtils.getDatePart(mRequestChangeCustomerCa.getPopIssueDate()));
                edtLegalName.setText(requestChangeCustomerLegal.getContactName());
                edtLegalFamily.setText(requestChangeCustomerLegal.getAddress());
                edtLegalPosition.setText(requestChangeCustomerLegal.getContactTitle());
                edtLegalCMT.setText(requestChangeCustomerLegal.getIdNo());
                edtDateCMT.setText(AppUtils.getDatePart(requestChangeCustomerLegal.getIdIssueDate()));
                edtAddressCMT.setText(requestChangeCustomerLegal.getIdIssuePlace());
                edtNumber.setText(requestChangeCustomerLegal.getTel());
                edtLegalNumberMobile.setText(requestChangeCustomerLegal.getMobile());
                edtLegalEmail.setText(requestChangeCustomerLegal.getEmail());
                edtLegalFax.setText(requestChangeCustomerLegal.getFax());

            }
        }
    }

    private ArrayList<Uri> getUploadUris() {
        // In edit mode null slots are dropped, compacting the list; activeEditRequestCA reads it
        // by the same index as the list from getFilesAttach.
        if (comeFrom == COME_FROM_CA_CHANGE) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (Uri uri : lstUri) {
                if (uri != null) {
                    uris.add(uri);
                }
            }
            return uris;
        }
        return lstUri;
    }

    public void saveBase64File(String base64, String linkFile) {
        String name = linkFile;
        FileOutputStream fos = null;
        try {
            // The flag is reset first so a success leaves it false for the notification check.
            isError = false;
            File base64File = new File(appDir, name);
            // Names that resolve outside appDir are rejected before anything is written.
            if (!isInsideDir(appDir, base64File)) {
                throw new IOException("Invalid file name: " + name);
            }
            // Bad Base64 input makes decode throw; like any failure here it sets isError and shows
            // the FTP error toast.
            byte[] data = android.util.Base64.decode(base64, Base64.DEFAULT);
            fos = new FileOutputStream(base64File);
            fos.write(data);
            fos.close();
        } catch (Exception e) {
            Log.i("ex: ", String.valueOf(e));
            isError = true;
            AppUtils.showShortToast(activity, R.string.title_ftp_error);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.i("ex: ", String.valueOf(e));
                }
            }
        }
    }

    /**
     * Compares canonical paths with a trailing separator. With a base of "/a/dir", "f.pdf"
     * resolves to "/a/dir/f.pdf" and passes, "../f.pdf" resolves to "/a/f.pdf" and fails, and the
     * separator keeps a sibling such as "/a/dir2/f" from matching.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    private void showNotification() {
        NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;
        // From Android O a channel must exist before notifying; creating it again with the same id
        // is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("ID", "Name", importance);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder = new NotificationCompat.Builder(requireActivity(), mChannel.getId());
        } else {
            mBuilder = new NotificationCompat.Builder(requireContext(), "DOWNLOAD_ATTACH_DOCUMENT");
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The file is shared through FileProvider under an authority equal to the package name,
        // with read permission granted to the viewer.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName(), new File(appDir, link_file)), "*/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_IMMUTABLE is used where the platform supports it, from API M on.
        PendingIntent pendingIntent = PendingIntent.getActivity(requireActivity(), 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        mBuilder.setSmallIcon(R.drawable.ic_baseline_arrow_downward_24);
        mBuilder.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        mBuilder.setContentTitle(activity.getString(R.string.notification_title_success));
        mBuilder.setContentText(link_file);
        mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pendingIntent);
        // A fixed id of 1 means each new download replaces the previous notification.
        mNotificationManager.notify(1, mBuilder.build());
        AppUtils.showShortToast(activity, R.string.notification_title_success_folder);
    }

    /**
     * Name of the file chosen for download; set by a row's download icon and read when the
     * download response arrives.
     */
    private String link_file = "";

    private void buildUploadViews() {
        // Reads the records again from the stored result and builds one row view per record.
        if (mActionRecordResult == null) return;
        listAttachFiles = mActionRecordResult.getListActionRecord();
        if (listAttachFiles != null && listAttachFiles.size() > 0) {

            for (int i = 0; i < listAttachFiles.size(); i++) {
                final int index = i;

                // A null is inserted for each row so lstUri stays aligned with listAttachFiles and
                // the row views.
                lstUri.add(i, null);
                ActionRecord actionRecord = listAttachFiles.get(i);

                lnAttachView.setVisibility(View.VISIBLE);

                View attachView = View.inflate(getContext(), R.layout.layout_attach_file, null);

                ((TextView) attachView.findViewById(R.id.tv_title)).
                        setText(actionRecord.getRecordName() + "*");

                TextView tvUploadBtn = attachView.findViewById(R.id.btn_upload_lisence);
                String filename = actionRecord.getFileName();
                // In edit mode a row whose record already has a file name shows that name with
                // close and download icons instead of the upload button.
                if (comeFrom == COME_FROM_CA_CHANGE && filename != null && !filename.isEmpty()) {


                    TextView tv_file_name = attachView.findViewById(R.id.tv_file_name);
                    tv_file_name.setVisibility(View.VISIBLE);
                    tv_file_name.setText(actionRecord.getFileName());
                    ImageView btnCloseAttach = attachView.findViewById(R.id.btn_close_attach);
                    ImageView imgDown = attachView.findViewById(R.id.btn_download_attach);
                    btnCloseAttach.setVisibility(View.VISIBLE);
                    imgDown.setVisibility(View.VISIBLE);
                    btnCloseAttach.setOnClickListener(v -> {
                        positionIndex = index;
                        showPicker(CODE_DELETE_FILE);
                    });
                    // The row's current file name is used both as the request's file name and as
                    // link_file, so the response is saved under that same name.
                    imgDown.setOnClickListener(v -> {
                        String downLoadLinkFile = listAttachFiles.get(index).getFileName();
                        link_file = downLoadLinkFile;
                        FileNameRequest fileNameRequest = new FileNameRequest();
                        try {
                            fileNameRequest.setFileName(downLoadLinkFile);
                            requestWS.downloadAttachDocument(fileNameRequest);

                        } catch (Exception e) {
                            android.util.Log.i("mBCCS_CME", "Ex: " + e);
                        }
                    });
                    tvUploadBtn.setVisibility(View.GONE);
                } else {
                    tvUploadBtn.setVisibility(View.VISIBLE);
                }

                // Each click adds the camera and storage permissions to the required list and
                // filters out the granted ones; missing ones are requested first, otherwise the
                // picker opens with the row index as request code.
                tvUploadBtn.setOnClickListener(view -> {

                    requiredPermissions.add(Manifest.permission.CAMERA);
                    requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissions = AppUtils.filterDeniedPermissions(requiredPermissions, activity);
                    int maximumFile = MAXIMUM_FILE_UPLOAD;

                    List<String> replaceList = listAttachFiles.get(index).getReplaceList();
                    if (replaceList != null) {
                        maximumFile = MAXIMUM_FILE_UPLOAD - replaceList.size();
                        // A full row (5 of 5) is refused here; a row with no replace list allows
                        // the full 5.
                        if (maximumFile == 0) {
                            AppUtils.showShortToast(activity, getString(R.string.maximum_file));
                            return;
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (permissions.size() > 0) {
                            requestPermissions(permissions.toArray(new String[permissions.size()]),
                                    107);
                        } else {
                            AppUtils.showPickFileDialog(UnchangeInfoCaFragment.this, activity, index, maximumFile);
                        }
                    } else {
                        AppUtils.showPickFileDialog(UnchangeInfoCaFragment.this, activity, index, maximumFile);
                    }

                });

                // The row is added at index i so child order matches the record order.
                lnAttachView.addView(attachView, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

                // Child 1 is null on the first pass. The listener is replaced on each pass, so
                // with two or more rows the final listener holds the second row; with one row it
                // holds null and the checkbox only changes the button text.
                final View secondRow = lnAttachView.getChildAt(1);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            // Checking the box removes the view at position 1 of the attachment
                            // list, and unchecking inserts that same second-row view back at
                            // position 1. With only one row there is nothing to remove.
                            if (secondRow != null && secondRow.getParent() == lnAttachView) {
                                lnAttachView.removeView(secondRow);
                            }
                            bottomButton.setText(getResources().getString(R.string.title_record_btn));

                        } else {
                            if (secondRow != null && secondRow.getParent() == null) {
                                lnAttachView.addView(secondRow, 1,
                                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            }
                            // Unchecking restores the label used for save-and-send, matching the
                            // status "2" path on send.
                            bottomButton.setText(getResources().getString(R.string.title_record_and_send_btn));


                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(View.FOCUS_DOWN);
                                }
                            });

                        }
                    }
                });

            }


        }
    }

    /**
     * Returns the id of the first passed document whose record name matches, or "" when none does
     * or no documents were passed.
     */
    private String getPath(String documentType) {
        if (lstDocument != null) {
            for (int i = 0; i < lstDocument.size(); i++) {
                DocumentAttachCa documentAttachCa = lstDocument.get(i);
                if (documentAttachCa.getRecordName().equals(documentType)) {
                    return documentAttachCa.getId();
                }
            }
        }

        return "";
    }


    /**
     * Packs the arguments under the keys that handleArguments reads; the fragment restores them
     * from this bundle.
     */
    public static UnchangeInfoCaFragment newInstance(UserInfo info, SubCa subCa, CustomerInfo customerInfo,
                                                     int comeFrom, ArrayList<DocumentAttachCa> lstDocument,
                                                     RequestChangeCustomerCa requestChangeCustomerCa, RequestCa requestCa) {
        UnchangeInfoCaFragment fragment = new UnchangeInfoCaFragment();
        Bundle params = new Bundle();
        params.putSerializable("user_token", info);
        params.putSerializable("customer_info", customerInfo);
        params.putParcelable("sub_ca", subCa);
        params.putInt("come_from", comeFrom);
        params.putParcelableArrayList("LIST_DOCUMENT_ATTACH_CA", lstDocument);
        params.putSerializable("REQUEST_CHANGE_CUSTOMER_CA", requestChangeCustomerCa);
        params.putSerializable("request_ca", requestCa);
        fragment.setArguments(params);
        return fragment;
    }

    private void activeEditRequestCA(String requestStatus) {
        try {
            // Sends the edited request with the given status, comment and attachments; its answer
            // comes back in onMessage as "activeEditRequestCa".
            ChangeCaRequest changeCaRequest = new ChangeCaRequest();
            changeCaRequest.setTokenId(infoUser.getTokenId());
            changeCaRequest.setSubId(subCaPost.getSubId());
            changeCaRequest.setRequestStatus(requestStatus);
            changeCaRequest.setRequestCa(requestCa);
            changeCaRequest.setExtendCauseLostUsbToken(false);
            changeCaRequest.setComment(edtComment.getText().toString());
            // Date strings are rebuilt from the stored dates with getDatePart; for customer type
            // "1" the stored legal details must be present, or the call throws into the catch.
            mRequestChangeCustomerCa.setIdIssueDateStr(AppUtils.getDatePart(mRequestChangeCustomerCa.getIdIssueDate()));
            if ("1".equals(customerInfo.getCustType())) {
                mRequestChangeCustomerCa.setPopIssueDateStr(AppUtils.getDatePart(mRequestChangeCustomerCa.getPopIssueDate()));
                mRequestChangeCustomerCa.getRequestChangeCustomerLegal().setIdIssueDateStr(AppUtils.getDatePart(mRequestChangeCustomerCa.getRequestChangeCustomerLegal().getIdIssueDate()));
            }
            changeCaRequest.setRequestChangeCustomerCa(mRequestChangeCustomerCa);

            ActionRecordList actionRecordList = new ActionRecordList(
                    activity.getString(R.string.file_upload_annotation), ActionRecord.class);

            ArrayList<ActionRecord> actionRecordArrayList = getFilesAttach();
            ArrayList<Uri> uploadUris = getUploadUris();
            // Only records with content are sent, each paired with uploadUris at the same index
            // and encoded the same way as in the save path.
            for (int i = 0; i < actionRecordArrayList.size(); i++) {
                ActionRecord actionRecord = actionRecordArrayList.get(i);
                String fileContent;
                if (!"fakeUri".equals(uploadUris.get(i).toString())) {
                    fileContent = AppUtils.encodeUriBase64(activity, uploadUris.get(i));
                } else {
                    String filePath = Objects.requireNonNull(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getAbsolutePath()
                            + actionRecord.getRecordName();
                    AppUtils.zipFiles(actionRecord.getScanList(), filePath);
                    fileContent = AppUtils.encodeFileBase64(filePath);
                }
                actionRecord.setFileContent(fileContent);
                actionRecordList.add(actionRecord);
            }
            changeCaRequest.setLstRecordsBO(actionRecordList);
            requestWS.activeEditRequestCa(changeCaRequest);
            // The overlay is shown here, but the main button is not disabled on this path.
            backDropView.setVisibility(View.VISIBLE);
            AppUtils.showView(progressBar, activity);
        } catch (Exception ex) {
            backDropView.setVisibility(View.GONE);
            AppUtils.hideView(progressBar, activity);
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            android.util.Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }
}
