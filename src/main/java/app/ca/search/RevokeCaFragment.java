/*
 * Runs a form that sends a certificate revoke request, or edits an existing one, with the required
 * documents attached. Arguments are read in handleArguments, views are wired in setupViews, and
 * onActivityCreated sends the lookups for the attachment list, the current reason and the
 * new-reason list. Every service result comes back through onMessage, keyed by method name, and
 * fills the shared state: uploadFiles, attachUris, reasons and reasonNames. Picked files and
 * images arrive in onActivityResult, keyed by row index. The submit buttons encode them and send
 * either saveRevokeCA or activeEditRequestCa, and onConfirm closes the screen once a successful
 * result dialog is confirmed.
 */
package app.ca.search;

import android.Manifest;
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
import android.util.Base64;
import android.util.Log;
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

import app.ca.request.ChangeCaRequest;
import app.ca.request.FileContentResponse;
import app.ca.request.FileNameRequest;
import app.ca.request.ReasonResponse;
import app.ca.request.RequestCa;
import app.ca.request.RequestChangeSubCa;
import app.ca.request.SubAuthRequest;
import app.ca.request.SubIdRequest;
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

/**
 * The fragment is its own click listener, web service callback (onMessage, onError, onComplete),
 * reason-picker listener (onSelected), message-dialog listener (onConfirm) and delete-confirm
 * listener (onIndexChanged), so all of these flows share the fields below.
 */
public  class RevokeCaFragment extends BaseFragment
                implements View.OnClickListener, ResultCallback, ProvinceSelectDialog.ProvinceSelectListener,
                NotifyMessageDialog.ConfirmListener, IndexListener {
    public static final String TAG = RevokeCaFragment.class.getSimpleName();
    /**
     * Request code passed to requestPermissions when the camera or storage permission is still
     * missing on an attach click.
     */
    private static final int CODE_PERMISSION_FILE_PHOTO = 107;
    /**
     * Action code handed to ConfirmRequestDialog for a delete; onIndexChanged acts only when it
     * receives this value back.
     */
    private static final int CODE_DELETE_FILE = 19;

    public ScrollView scrollView;
    public EditText cusNameEdit;
    public EditText equipmentTypeEdit;
    public EditText productCodeEdit;
    public EditText cerDualTimeEdit;
    public EditText regReasonEdit;
    public EditText requestTypeEdit;
    public EditText regReasonNewEdit;
    public EditText isDnEdit;
    public TextInputLayout reasonInputLayout;
    /**
     * Read in onActivityResult when a result carries no data Uri; that case is handled as a camera
     * capture.
     */
    public Uri cameraUri;
    /**
     * Set by saveBase64File; onMessage shows the download notification only while it stays false.
     */
    public boolean downloadFailed;
    /**
     * Error code of the most recent service response, also read later by onConfirm once the user
     * dismisses a dialog.
     */
    public String resultCode;
    /**
     * Set to true while rows are bound if any row has no server file, and again after a successful
     * delete. Only then do the draft and submit buttons run validateAttachments before sending.
     */
    public boolean needsAttachCheck = false;
    /**
     * Set when a save or edit response arrives; onConfirm needs it, together with code "00", to
     * pop the back stack.
     */
    public boolean revokeSucceeded = false;

    public LinearLayout uploadView;
    public LinearLayout responseView;
    public LinearLayout responseViewGdv;
    public EditText inputCmComment;
    public EditText inputCmCommentGdv;
    public File tempFile;
    public File appFolder;
    public CheckBox documentElectronicCheck;
    public View draftSubmitView;
    public Button draftButton;
    public Button submitButton;
    public TextView moreInfoText;

    /**
     * Reused list sent as the records payload by both submit paths; each path clears it before
     * refilling.
     */
    public ActionRecordList uploadFileList;

    public RequestChangeSubCa changeSubCa;

    /**
     * Display labels in "code - name" form, built in the same order as reasons, so one position
     * picks from both lists.
     */
    public ArrayList<String> reasonNames;
    public ArrayList<ReasonItem> reasons;
    /**
     * Screen mode from the arguments; 4 is edit mode, and both 4 and 5 request the full reason
     * list.
     */
    public int comeFrom;

    public ActionRecordResult uploadFileProfile;
    /**
     * Attachment records; row i of uploadView, attachUris.get(i) and the request code i used for
     * picking all refer to uploadFiles.get(i).
     */
    public ArrayList<ActionRecord> uploadFiles;
    public RelativeLayout progressView;
    public View backDropView;
    public String cusName;
    public String requestType;
    public UserInfo userToken;
    public RequestCa requestCa;
    public AsyncWebServiceClient serviceCaller;
    public SubCa subCa;
    /**
     * Row index set by a row's delete button; onIndexChanged and the delete response act on this
     * row.
     */
    public int selectedAttachIndex;
    /**
     * One entry per record, added as null when rows are built. A picked row holds the file Uri,
     * and a multi-image pick holds the "fakeUri" marker, which tells the submit code to zip the
     * record's scan list instead.
     */
    public ArrayList<Uri> attachUris;
    public String downloadContent;
    public ArrayList<DocumentAttachCa> caAttachments;
    /**
     * File name shared by the download click, saveBase64File and showDownloadNotification. The
     * click sets it just before the request, so the save uses the name of the row last clicked.
     */
    public String attachFileName;
    /**
     * Id of the new reason chosen in the picker; sent in the revoke request.
     */
    public String selectedReasonId;
    /**
     * Lets the edit-mode prefill of the new reason run only once, even if the reason list is
     * delivered again.
     */
    public boolean firstLoad;
    /**
     * Root view kept from setupViews so loadAttachViews can find upload_view when the attachment
     * list arrives later.
     */
    public View rootView3;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_draft:
                // The draft path validates attachments only when some row needs a file. With every
                // row already backed by a server file, it sends as is.
                if (!needsAttachCheck || validateAttachments()) {
                    submitRevoke("1");
                }
                break;
            case R.id.btn_revoke_submit:
                // The new reason is required before either the electronic-document path or the
                // attachment path can run.
                if (!validateReason()) {
                    return;
                }
                // With the electronic-document box checked, attachment validation is skipped
                // entirely.
                if (documentElectronicCheck.isChecked() || validateAttachments()) {
                    try {
                        SubAuthRequest request = new SubAuthRequest();
                        request.setTokenId(userToken.getTokenId());
                        request.setSubId(subCa.getSubId());
                        request.setReasonId(selectedReasonId);
                        String fileStr;
                        // Earlier contents are dropped so a retry after an error does not send
                        // records twice.
                        uploadFileList.clear();
                        if (!documentElectronicCheck.isChecked()) {
                            request.setUseDigitalProfile(false);
                            // Status "2" when real files are attached, and "1" when the electronic
                            // profile is used below.
                            request.setRequestStatus("2");
                            for (int i = 0; uploadFiles != null && i < uploadFiles.size(); i++) {
                                String fileName = null;
                                ActionRecord actionRecord = uploadFiles.get(i);
                                // Rows picked with the multi-image picker carry the "fakeUri"
                                // marker and are zipped from their scan list. Other rows are read
                                // straight from their Uri and Base64-encoded.
                                if (!"fakeUri".equals(attachUris.get(i).toString())) {
                                    //upload normal file
                                    fileStr = AppUtils.encodeUriBase64(activity, attachUris.get(i));
                                } else {
                                    //upload zip file
                                    fileName = Objects.requireNonNull(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS))
                                            .getAbsolutePath() + actionRecord.getRecordName();
                                    // The zip file path is built from the app's documents
                                    // directory and the record name, and is then encoded like any
                                    // other file.
                                    AppUtils.zipFiles(actionRecord.getScanList(), fileName);
                                    fileStr = AppUtils.encodeFileBase64(fileName);
                                }
                                // The encoded content is written back into the shared record, so
                                // the record in uploadFiles now holds the Base64 text as well.
                                actionRecord.setFileContent(fileStr);
                                uploadFileList.add(actionRecord);
                            }
                        } else {
                            request.setUseDigitalProfile(true);
                            request.setRequestStatus("1");
                            // With the electronic profile, a single record with empty fields is
                            // still sent, so the records list is never empty.
                            ActionRecord actionRecord = new ActionRecord();
                            actionRecord.setFileContent("");
                            actionRecord.setFileName("");
                            actionRecord.setFileSize("");
                            actionRecord.setRecordCode("");
                            uploadFileList.add(actionRecord);
                        }
                        // uploadFileList is created once in handleArguments and is cleared before
                        // it is filled, here and in submitRevoke.
                        request.setLstRecordsBO(uploadFileList);
                        // The call returns at once; the result comes back to onMessage under
                        // "saveRevokeCA", which also hides the overlay shown next.
                        serviceCaller.saveRevokeCA(request);
                        backDropView.setVisibility(View.VISIBLE);
                        AppUtils.showView(progressView, activity);

                    } catch (Exception ex) {
                        backDropView.setVisibility(View.GONE);
                        AppUtils.hideView(progressView, activity);
                        AppUtils.showShortToast(activity, R.string.exception);
                        Log.i("mBCCS_CME", "Ex: " + ex);
                    }
                }
                break;
            case R.id.btn_submit:
                // Sends the edit with status "2"; the draft button above uses "1".
                if (!needsAttachCheck || validateAttachments()) {
                    submitRevoke("2");
                }
                break;
            case R.id.regReasonId_new:
                // Request code 7 is what onSelected checks, so the picked position is applied to
                // the new-reason field.
                ProvinceSelectDialog reasonDialog = ProvinceSelectDialog
                        .newInstance(reasonNames, this, 7);
                reasonDialog.show(getParentFragmentManager(), null);
                break;
                default:
                    break;
        }
    }

    public final boolean validateReason() {
        // Text is trimmed, so a field holding only spaces counts as empty.
        String reason = regReasonNewEdit.getText().toString().trim();
        if (reason.isEmpty()) {
            reasonInputLayout.setError(getString(R.string.enter_reg_reasion_id));
            AppUtils.showKeyboard(regReasonNewEdit, getActivity());
            return false;
        } else {
            // Clears an error left by an earlier failed check, so it does not stay on screen once
            // a reason is set.
            reasonInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Assumes that child i of uploadView is the view for uploadFiles.get(i). The check stops at
     * the first row with neither content nor, in edit mode, an existing server file: that row
     * shows its error and the view scrolls down. Earlier rows have their error hidden and later
     * rows are left untouched.
     */
    public final boolean validateAttachments() {
        for (int i = 0; uploadFiles != null && i < uploadFiles.size(); i++) {
            TextView textView = (TextView) uploadView.getChildAt(i)
                    .findViewById(R.id.tv_file_error);
            ActionRecord actionRecord = uploadFiles.get(i);
            String fileStr = actionRecord.getFileContent();
            boolean hasServerFile = comeFrom == 4 && actionRecord.getFileName() != null
                    && !actionRecord.getFileName().isEmpty();
            if (!hasServerFile && (fileStr == null || fileStr.isEmpty())) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(getString(R.string.request_attach, actionRecord.getRecordName()));
                scrollView.fullScroll(View.FOCUS_DOWN);
                return false;
            }
            textView.setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * Fills the read-only summary fields from the arguments, for example "P01 - Name" for the
     * product. Each field is greyed with the hint color, and long-click is turned off so the copy
     * and paste menu does not open.
     */
    public final void bindFormFields() {
        cusNameEdit.setText(cusName);
        equipmentTypeEdit.setText(AppUtils.getTokenTypeName(subCa.getEquipmentType()));
        productCodeEdit.setText(subCa.getProductCode() + " - " + subCa.getProductName());
        cerDualTimeEdit.setText(getString(R.string.month_use, subCa.getCerDualTime()));
        // This shows the raw reason id at first; the getRegReasonInfo response later replaces it
        // with "code - name".
        regReasonEdit.setText(subCa.getRegReasonId());
        requestTypeEdit.setText(getString(R.string.revoke));
        cusNameEdit.setTextColor(getResources().getColor(R.color.text_hint_color));
        equipmentTypeEdit.setTextColor(getResources().getColor(R.color.text_hint_color));
        productCodeEdit.setTextColor(getResources().getColor(R.color.text_hint_color));
        cerDualTimeEdit.setTextColor(getResources().getColor(R.color.text_hint_color));
        regReasonEdit.setTextColor(getResources().getColor(R.color.text_hint_color));
        requestTypeEdit.setTextColor(getResources().getColor(R.color.text_hint_color));
        cusNameEdit.setLongClickable(false);
        equipmentTypeEdit.setLongClickable(false);
        productCodeEdit.setLongClickable(false);
        cerDualTimeEdit.setLongClickable(false);
        regReasonEdit.setLongClickable(false);
        requestTypeEdit.setLongClickable(false);
    }

    /**
     * Keeps, in uploadFiles order, only the records whose file content is non-empty. submitRevoke
     * pairs the i-th result with the i-th Uri from getAttachUriList.
     */
    public final ArrayList<ActionRecord> getSelectedAttachFiles() {
        ArrayList<ActionRecord> selectedFiles = new ArrayList<>();
        for (int i = 0; i < uploadFiles.size(); i++) {
            String fileStr = uploadFiles.get(i).getFileContent();
            if (fileStr != null && !fileStr.isEmpty()) {
                selectedFiles.add(uploadFiles.get(i));
            }
        }
        return selectedFiles;
    }

    public final ArrayList<Uri> getAttachUriList() {
        // 4: the request is being edited
        if (comeFrom == 4) {
            ArrayList<Uri> list = new ArrayList<>();
            for (Uri uri : attachUris) {
                if (uri != null) {
                    list.add(uri);
                }
            }
            return list;
        }
        // Outside edit mode the shared list itself is returned, nulls included, so later changes
        // to attachUris show through.
        return attachUris;
    }

    /**
     * Posts a notification that opens the downloaded file in appFolder when tapped, then shows a
     * toast.
     */
    public final void showDownloadNotification() {
        NotificationManager notificationManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // From Android O a notification needs a channel, so one is created before the builder uses
        // its id. Older versions ignore the channel id passed in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("ID", "Name", importance);
            notificationManager.createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(requireActivity(), mChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(requireContext(), "DOWNLOAD_ATTACH_DOCUMENT");
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The Uri is served through a FileProvider whose authority is the package name, with read
        // permission granted to the viewer by the flag below.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName(), new File(appFolder, attachFileName)), "*/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PendingIntent pendingIntent = PendingIntent.getActivity(requireActivity(), 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setSmallIcon(R.drawable.ic_baseline_arrow_downward_24);
        builder.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        builder.setContentTitle(activity.getString(R.string.notification_title_success));
        builder.setContentText(attachFileName);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        // A fixed id of 1 means each new download notification replaces the previous one.
        notificationManager.notify(1, builder.build());
        AppUtils.showShortToast(activity, R.string.notification_title_success_folder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Downloads are saved under this folder at the root of external storage. mkdir creates
        // only the last level and does nothing if it already exists.
        appFolder = new File(Environment.getExternalStorageDirectory() + "/mbccs_cme");
        if (!appFolder.exists()) {
            appFolder.mkdir();
        }
    }

    /**
     * Builds one row per attachment record once the list arrives, inserting row i at position i so
     * child i matches uploadFiles.get(i). Each row gets a null placeholder in attachUris at the
     * same index.
     */
    public final void loadAttachViews(View v) {
        if (uploadFileProfile != null) {
            //tạo ds hiển thị danh sách upload
            uploadFiles = uploadFileProfile.getListActionRecord();
            if (uploadFiles != null && uploadFiles.size() > 0) {
                for (int i = 0; i < uploadFiles.size(); i++) {
                    attachUris.add(i, null);
                    // The loop index is copied into a final local so the click listeners below
                    // keep their own row index.
                    final int index = i;
                    ActionRecord actionRecord = uploadFiles.get(i);
                    uploadView = v.findViewById(R.id.upload_view);
                    uploadView.setVisibility(View.VISIBLE);
                    View view = View.inflate(getContext(), R.layout.layout_attach_file, null);
                    TextView attachButton = view.findViewById(R.id.btn_upload_lisence);
                    ((TextView) view.findViewById(R.id.tv_title))
                            .setText(actionRecord.getRecordName() + "*");
                    attachFileName = actionRecord.getFileName();
                    // In edit mode a record that already has a server file shows its name with
                    // delete and download buttons, and its attach button is hidden. Any other row
                    // needs a new file and turns on needsAttachCheck.
                    if (comeFrom == 4 && attachFileName != null
                            && !attachFileName.isEmpty()) {
                        TextView textFileName = view.findViewById(R.id.tv_file_name);
                        textFileName.setVisibility(View.VISIBLE);
                        textFileName.setText(actionRecord.getFileName());
                        ImageView btnCloseAttach = view.findViewById(R.id.btn_close_attach);
                        ImageView btnDownloadAttach =  view.findViewById(R.id.btn_download_attach);
                        btnCloseAttach.setVisibility(View.VISIBLE);
                        btnDownloadAttach.setVisibility(View.VISIBLE);
                        btnCloseAttach.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The delete runs only after the confirm dialog calls back into
                                // onIndexChanged, so the row index is stored here first.
                                selectedAttachIndex = index;
                                showAttachDialog(CODE_DELETE_FILE);
                            }
                        });

                        btnDownloadAttach.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FileNameRequest fileNameRequest = new FileNameRequest();
                                try {
                                    // download the file of this record, not of the last one bound
                                    attachFileName = actionRecord.getFileName();
                                    fileNameRequest.setFileName(attachFileName);
                                    serviceCaller.downloadAttachDocument(fileNameRequest);
                                } catch (Exception ex) {
                                    Log.i("mBCCS_CME", "Ex: " + ex);
                                }
                            }
                        });
                        attachButton.setVisibility(View.GONE);
                    } else {
                        needsAttachCheck = true;
                        attachButton.setVisibility(View.VISIBLE);
                    }
                    attachButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedButton) {
                            //Kiểm tra xin quyền
                            requiredPermissions.add(Manifest.permission.CAMERA);
                            requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            permissions = AppUtils.filterDeniedPermissions(requiredPermissions, activity);

                            List<String> replaceFiles = uploadFiles.get(index).getReplaceList();
                            // at most 5 files per record
                            int maxFiles = 5;
                            // Files already picked for the row reduce the limit. With 3 picked, 2
                            // more may be chosen; with 5 picked, maxFiles is 0 and a toast stops
                            // the pick.
                            if (replaceFiles != null) {
                                maxFiles -= replaceFiles.size();
                                if (maxFiles == 0) {
                                    AppUtils.showShortToast(activity, getString(R.string.maximum_file));
                                    return;
                                }
                            }

                            // Runtime permission requests exist only from Android M, so older
                            // versions go straight to the picker.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (permissions.size() > 0) {
                                    requestPermissions(permissions.toArray(new String[permissions.size()]),
                                            CODE_PERMISSION_FILE_PHOTO);
                                } else {
                                    // The row index goes to the picker and comes back as the
                                    // request code in onActivityResult.
                                    AppUtils.showPickFileDialog(RevokeCaFragment.this, activity, index, maxFiles);
                                }
                            } else {
                                AppUtils.showPickFileDialog(RevokeCaFragment.this, activity, index, maxFiles);
                            }
                        }
                    });
                    uploadView.addView(view, i, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    /**
     * requestStatus is "1" for the draft button and "2" for the submit button. Only the comment field
     * of the edit view is sent, and electronic documents are never used on this path.
     */
    public final void submitRevoke(String requestStatus) {
        // Same encoding rules as the direct revoke path: marker rows are zipped from their scan
        // list, other rows are read from their Uri.
        try {
            ChangeCaRequest sub = new ChangeCaRequest();
            sub.setTokenId(userToken.getTokenId());
            sub.setSubId(subCa.getSubId());
            sub.setRequestStatus(requestStatus);
            sub.setRequestCa(requestCa);
            // Only the comment field of the edit view is sent; the other comment field is not read
            // here.
            sub.setComment(inputCmCommentGdv.getText().toString());
            sub.setExtendCauseLostUsbToken(false);
            String fileStr;
            ArrayList<ActionRecord> selectedFiles = getSelectedAttachFiles();
            ArrayList<Uri> uriList = getAttachUriList();
            uploadFileList.clear();
            for (int i = 0; i < selectedFiles.size(); i++) {
                String fileName = null;
                ActionRecord actionRecord = selectedFiles.get(i);
                // selectedFiles and uriList are walked by the same position i, which relies on the
                // two lists lining up as getAttachUriList arranges in edit mode.
                if (!"fakeUri".equals(uriList.get(i).toString())) {
                    //upload normal file
                    fileStr = AppUtils.encodeUriBase64(activity, uriList.get(i));
                } else {
                    //upload zip file
                    fileName = Objects.requireNonNull(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS))
                            .getAbsolutePath() + actionRecord.getRecordName();
                    AppUtils.zipFiles(actionRecord.getScanList(), fileName);
                    fileStr = AppUtils.encodeFileBase64(fileName);
                }
                actionRecord.setFileContent(fileStr);
                uploadFileList.add(actionRecord);
            }
            sub.setLstRecordsBO(uploadFileList);
            // The result returns to onMessage under "activeEditRequestCa", which is handled the
            // same way as a direct revoke.
            serviceCaller.activeEditRequestCa(sub);
            backDropView.setVisibility(View.VISIBLE);
            AppUtils.showView(progressView, activity);
        } catch (Exception ex) {
            backDropView.setVisibility(View.GONE);
            AppUtils.hideView(progressView, activity);
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    @Override
    public void onConfirm() {
        // The session-end dialog leads back to login. The check uses the code saved by the last
        // onMessage.
        if ("ERR_AUTHEN".equals(resultCode)) {
            AppUtils.returnToLogin(activity);
        }
        // The screen closes only after a save or edit response has arrived and its code was "00".
        // Confirming other message dialogs leaves the form open.
        if (revokeSucceeded) {
            if ("00".equals(resultCode)) {
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
        // Fresh per-instance state is set here, before setupViews and onActivityCreated use it.
        attachUris = new ArrayList<>();
        firstLoad = true;
        // One client serves every request of the screen, with this fragment as the callback.
        serviceCaller = new AsyncWebServiceClient(activity, this);
        userToken = (UserInfo) bundle.getSerializable("user_token");
        subCa = bundle.getParcelable("sub_ca");
        changeSubCa = (RequestChangeSubCa) bundle.getSerializable("REQUEST_CHANGE_SUB_CA");
        caAttachments = bundle.getParcelableArrayList("LIST_DOCUMENT_ATTACH_CA");
        cusName = bundle.getString("cus_name");
        requestType = bundle.getString("type");
        comeFrom = bundle.getInt("come_from");
        requestCa = (RequestCa) bundle.getSerializable("request_ca");
        // Created once here and reused; both submit paths clear it before adding records.
        uploadFileList = new ActionRecordList(getString(R.string.file_upload_annotation), ActionRecord.class);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        ImageView back = view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        final TextView txt_appbar_title = view.findViewById(R.id.title);
        txt_appbar_title.setText(getString(R.string.revoke_account_ca));
        // Edit mode, comeFrom 4, replaces the default title.
        if (comeFrom == 4) {
            txt_appbar_title.setText(getString(R.string.edit_revoke_account_ca));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_revoke_ca;
    }

    /**
     * comeFrom is stored under "come_from". The bundle keys must
     * match those in handleArguments.
     */
    public static RevokeCaFragment newInstance(UserInfo userToken, SubCa subCa,
                                               RequestChangeSubCa changeSubCa, String cusName,
                                               String requestType, int comeFrom,
                                               ArrayList<DocumentAttachCa> caAttachments,
                                               RequestCa requestCa) {
        RevokeCaFragment fragment = new RevokeCaFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_token", userToken);
        bundle.putSerializable("REQUEST_CHANGE_SUB_CA", changeSubCa);
        bundle.putParcelable("sub_ca", subCa);
        bundle.putString("cus_name", cusName);
        bundle.putString("type", requestType);
        bundle.putInt("come_from", comeFrom);
        bundle.putParcelableArrayList("LIST_DOCUMENT_ATTACH_CA", caAttachments);
        bundle.putSerializable("request_ca", requestCa);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupViews(View view) {
        rootView3 = view;
        scrollView = view.findViewById(R.id.scroll_view2);
        cusNameEdit = view.findViewById(R.id.cus_name);
        equipmentTypeEdit = view.findViewById(R.id.equipment_type);
        isDnEdit = view.findViewById(R.id.is_dn);
        productCodeEdit = view.findViewById(R.id.product_code);
        cerDualTimeEdit = view.findViewById(R.id.cerDualTime);
        regReasonEdit = view.findViewById(R.id.regReasonId);
        responseView = view.findViewById(R.id.response_view);
        responseViewGdv = view.findViewById(R.id.response_view_gdv);
        inputCmComment = view.findViewById(R.id.input_cm_comment);
        inputCmCommentGdv = view.findViewById(R.id.input_cm_comment_gdv);
        moreInfoText = view.findViewById(R.id.tv_more_info1);
        requestTypeEdit = view.findViewById(R.id.request_type);
        reasonInputLayout = view.findViewById(R.id.input_regReasonId_new);
        regReasonNewEdit = view.findViewById(R.id.regReasonId_new);
        uploadView = view.findViewById(R.id.upload_view);
        progressView = view.findViewById(R.id.progress_view_ca);
        backDropView = view.findViewById(R.id.back_drop_ca);
        documentElectronicCheck = view.findViewById(R.id.cb_use_document_electronic);
        final Button revokeSubmit = view.findViewById(R.id.btn_revoke_submit);
        draftSubmitView = view.findViewById(R.id.draft_submit_view);
        draftButton = view.findViewById(R.id.btn_draft);
        submitButton = view.findViewById(R.id.btn_submit);
        draftButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        revokeSubmit.setOnClickListener(this);
        regReasonNewEdit.setOnClickListener(this);
        documentElectronicCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            uploadView.setVisibility(View.GONE);
                            moreInfoText.setVisibility(View.GONE);
                            revokeSubmit.setText("Ghi lại");
                        } else {
                            uploadView.setVisibility(View.VISIBLE);
                            moreInfoText.setVisibility(View.VISIBLE);
                            revokeSubmit.setText("Gửi yêu cầu");
                            // The scroll is posted so it runs after the newly shown views are
                            // measured; scrolling at once would stop short.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(View.FOCUS_DOWN);
                                }
                            });
                        }
                    }
                });
        // Edit mode locks the new-reason field (not focusable and without the picker click) and
        // hides the electronic option. It swaps the single submit button for the draft and submit
        // pair and shows the edit comment box.
        if (comeFrom == 4) {
            responseViewGdv.setVisibility(View.VISIBLE);
            documentElectronicCheck.setVisibility(View.GONE);
            regReasonNewEdit.setFocusable(false);
            regReasonNewEdit.setOnClickListener(null);
            draftSubmitView.setVisibility(View.VISIBLE);
            revokeSubmit.setVisibility(View.GONE);
            inputCmCommentGdv.setVisibility(View.VISIBLE);
        }
        // Runs last, after every field has been found, since it writes into them.
        bindFormFields();
    }

    public final void showAttachDialog(int action) {
        // The dialog reports the user's choice by passing the action code to onIndexChanged.
        ConfirmRequestDialog dialog = ConfirmRequestDialog.newInstance(this, action);
        dialog.show(getParentFragmentManager(), null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            //get list upload
            CustomerQueryRequest customerBean = new CustomerQueryRequest();
            // A null or non-numeric type makes parseInt throw before any request is sent. The
            // catch then hides the overlay that would otherwise never clear.
            customerBean.setCustType(Integer.parseInt(requestType));
            customerBean.setRequestType(7);
            customerBean.setTokenId(userToken.getTokenId());
            serviceCaller.getListProfileUpload(customerBean);

            SubIdRequest subIdRequest = new SubIdRequest();
            subIdRequest.setTokenId(userToken.getTokenId());
            subIdRequest.setSubId(subCa.getSubId());
            serviceCaller.getRegReasonInfo(subIdRequest);
            // The reason list is loaded only in modes 4 and 5; without it reasonNames stays null
            // and the picker has no data.
            if (comeFrom == 5
                    || comeFrom == 4) {
                ActionTypeRequest actionTypeRequest = new ActionTypeRequest();
                actionTypeRequest.setTokenId(userToken.getTokenId());
                actionTypeRequest.setActionType("854");
                serviceCaller.getListAllReasonByType(actionTypeRequest);
            }
            // The overlay stays until the first response reaches onMessage, which hides it.
            backDropView.setVisibility(View.VISIBLE);
            AppUtils.showView(progressView, activity);
        } catch (Exception ex) {
            backDropView.setVisibility(View.GONE);
            AppUtils.hideView(progressView, activity);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick skips all handling, but the scroll at the end still runs.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // A non-null path list means the result came from the multi-image picker;
                // otherwise it is a single file, gallery image or camera capture.
                List<String> replaceFiles = data != null ? Matisse.obtainPathResult(data) : null;
                List<Uri> scannedImageFrom = data != null ? Matisse.obtainResult(data) : null;
                // requestCode is the row index given to the picker, so it selects the record in
                // uploadFiles and its slot in attachUris.
                List<String> cameraPhotos = uploadFiles.get(requestCode).getReplaceList();
                if (cameraPhotos == null) {
                    cameraPhotos = new ArrayList<>();
                }
                List<String> scannedImages = uploadFiles.get(requestCode).getScanList();
                if (scannedImages == null) {
                    scannedImages = new ArrayList<>();
                }
                if (replaceFiles != null) {
                    // Every picked image is resolved to a file and compressed into the record's
                    // scan list, which is zipped at submit time.
                    if (scannedImageFrom != null && scannedImageFrom.size() > 0) {
                        for (Uri uri : scannedImageFrom) {
                            File imageFile = FileUtils.getFileFromUri(activity, uri);
                            AppUtils.compressImages(activity, imageFile, scannedImages);
                        }
                    }
                    // New paths are appended to any already picked, which is what the 5-file limit
                    // in the attach click counts.
                    cameraPhotos.addAll(replaceFiles);
                    uploadFiles.get(requestCode).setReplaceList(cameraPhotos);
                    uploadFiles.get(requestCode).setScanList(scannedImages);
                    AppUtils.attachImages(activity, uploadFiles, cameraPhotos,
                            scannedImages, requestCode, uploadView);
                    // The marker makes both submit paths zip the scan list for this row instead of
                    // reading a single Uri.
                    attachUris.set(requestCode, Uri.parse("fakeUri"));
                } else {
                    Uri uri = AppUtils.getPickedImageUri(data, activity);
                    if (uri != null) {
                        if (data != null && data.getData() != null) {
                            // Picked images are compressed before being attached; any other file
                            // type is attached and recorded with its own Uri.
                            if (AppUtils.isImageIntent(activity, data)) {
                                File imageFile = FileUtils.getFileFromUri(activity, data.getData());
                                if (imageFile != null) {
                                    compressAndUpload(imageFile, requestCode, false);
                                }
                            } else { //All file types except images
                                AppUtils.attachFile(activity, uploadFiles, uri, requestCode, uploadView, null);
                                attachUris.set(requestCode, uri);
                            }
                        } else { //camera intent
                            // No data Uri means a camera capture, read from cameraUri; a null file
                            // is skipped without any message.
                            File imageFile = cameraUri != null ? FileUtils.getFileFromUri(activity, cameraUri) : null;
                            if (imageFile != null) {
                                compressAndUpload(imageFile, requestCode, true);
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                AppUtils.showShortToast(activity, ex.getMessage());
                Log.i("mBCCS_CME", "Ex: " + ex);
            }
        }
        // Posted so the scroll happens after the attached row has been laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void onSelected(int position, int requestCode) {
        // 7 is the request code given to the reason picker in onClick. The position is valid in
        // both parallel lists because reasonNames was built from reasons in order.
        if (requestCode == 7) {
            regReasonNewEdit.setText(reasonNames.get(position));
            selectedReasonId = reasons.get(position).getId();
        }
    }

    @Override
    public void onIndexChanged(int index) {
        if (index == CODE_DELETE_FILE) {
            try {
                String fileName = "";
                // The record name of the chosen row is mapped to the document id from
                // caAttachments; with no match, an empty id is sent.
                if (selectedAttachIndex != -1) {
                    fileName = getAttachDocumentName(uploadFiles
                            .get(selectedAttachIndex).getRecordName());
                }
                TokenIdRequest deleteFile = new TokenIdRequest();
                deleteFile.setTokenId(userToken.getTokenId());
                deleteFile.setId(fileName);
                // A separate client is created for the delete, but it reports to this fragment, so
                // the result still reaches onMessage under "actionDeleteFile".
                new AsyncWebServiceClient(activity, this).actionDeleteFile(deleteFile);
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
     * Linear search for the first attachment whose record name equals the given value. It returns
     * "" when the list is null or nothing matches.
     */
    public final String getAttachDocumentName(String attachType) {
        if (caAttachments != null) {
            for (int i = 0; i < caAttachments.size(); i++) {
                DocumentAttachCa caAttach = caAttachments.get(i);
                if (caAttach.getRecordName().equals(attachType)) {
                    return caAttach.getId();
                }
            }
        }
        return "";
    }

    /**
     * The subscription result is not kept, so the lint warning about an unused Disposable is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    public final void compressAndUpload(File imageFile, final int requestCode, boolean isCaptured) {
        Compressor compressor = new Compressor(activity);
        // The image is scaled to fit within 640 by 480, keeping its aspect ratio.
        compressor.setMaxWidth(640);
        compressor.setMaxHeight(480);
        compressor.compressToFileAsFlowable(imageFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(final File file) {
                        tempFile = file;
                        Uri uri;
                        // A camera photo is also saved to the gallery and attached through the Uri
                        // that call returns; a picked image uses a plain file Uri.
                        if (isCaptured) {
                            uri = AppUtils.saveImageToGallery(activity, tempFile);
                        } else {
                            uri = Uri.fromFile(tempFile);
                        }
                        AppUtils.attachFile(activity, uploadFiles, uri, requestCode, uploadView, tempFile);
                        // The row's Uri is set only after compression ends, so a submit made
                        // during compression still sees the old value.
                        attachUris.set(requestCode, uri);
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
    public void onMessage(String method, Object input) {
        // Each response hides the overlay first, whatever its method, so one overlay covers
        // several requests sent together.
        backDropView.setVisibility(View.GONE);
        AppUtils.hideView(progressView, activity);
        BaseResponse response = (BaseResponse) input;
        if (response != null) {
            resultCode = response.getErrorCode();
            // An expired session stops all handling, and its dialog's confirm leads to onConfirm
            // and then to login.
            if ("ERR_AUTHEN".equals(resultCode)) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                return;
            }
        }
        switch (method) {
            case "getlistProfileUpload": {
                ActionRecordResponse uploadFileResponse = (ActionRecordResponse) input;
                if (uploadFileResponse != null) {
                    uploadFileProfile = uploadFileResponse.getActionRecordResult();
                    if (uploadFileProfile != null) {
                        uploadFiles = uploadFileProfile.getListActionRecord();
                        // File names from caAttachments are copied onto the records with the same
                        // record name; if several match, the last one wins. This lets edit mode
                        // show existing server files.
                        if (caAttachments != null) {
                            //Put the attached file names to the action records:
                            int caAttachmentsSize = caAttachments.size();
                            if (uploadFiles != null && uploadFiles.size() > 0) {
                                for (int i = 0; i < uploadFiles.size(); i++) {
                                    for (int j = 0; j < caAttachmentsSize; j++) {
                                        DocumentAttachCa caAttach = caAttachments.get(j);
                                        if (caAttach.getRecordName()
                                                .equals(uploadFiles.get(i).getRecordName())) {
                                            uploadFiles.get(i).setFileName(caAttach.getFileName());
                                        }
                                    }
                                }
                            }
                        }
                        // Rows are built only when the list is non-empty, and the info text
                        // appears with them.
                        if (uploadFiles != null && uploadFiles.size() > 0) {
                            moreInfoText.setVisibility(View.VISIBLE);
                            loadAttachViews(rootView3);
                        }
                    }
                }
                break;
            }
            case "getListAllReasonByType": {
                ReasonListResponse reasonList = (ReasonListResponse) input;
                if (reasonList != null) {
                    // The label list is rebuilt on each response; reasons comes straight from the
                    // response, so the two stay the same length.
                    reasonNames = new ArrayList<>();
                    reasons = reasonList.getListReasonS();
                    if (reasons != null) {
                        for (int i = 0; i < reasons.size(); i++) {
                            ReasonItem reason = reasons.get(i);
                            reasonNames.add(reason.getCode() + " - " + reason.getName());
                            if (comeFrom == 4) {
                                // In edit mode the field is prefilled with the reason matching the
                                // request being edited, and firstLoad stops later responses from
                                // overwriting the user's choice.
                                if (firstLoad && reason.getId().equals(changeSubCa.getReasonId())) {
                                    regReasonNewEdit.setText(reason.getCode() + " - " + reason.getName());
                                    firstLoad = false;
                                }
                            }
                        }
                    }
                }
                break;
            }
            case "getRegReasonInfo":
                ReasonResponse reasonInfoResponse = (ReasonResponse) input;
                if (reasonInfoResponse != null) {
                    ReasonItem reason = reasonInfoResponse.getReason();
                    if (reason != null) {
                        // Replaces the raw reason id set in bindFormFields with a "code - name"
                        // label.
                        regReasonEdit.setText(reason.getCode() + " - " +reason.getName());
                    }
                }
                break;
            case "activeEditRequestCa":
            case "saveRevokeCA": {
                // Set before the code is checked, so onConfirm then depends only on "00" to decide
                // whether to close.
                revokeSucceeded = true;
                if (response != null) {
                    String message = response.getDescription();
                    if ("00".equals(resultCode)) {
                        AppUtils.showDialog(getFragmentManager(), getString(R.string.revoke_ca_success), this);
                    } else {
                        AppUtils.showDialog(getFragmentManager(), message, this);
                    }
                }
                break;
            }
            case "actionDeleteFile": {
                // A successful delete resets the row to its empty state: name cleared, delete and
                // download hidden, attach shown. It clears the record's content and name so
                // validation asks for a new file.
                if ("00".equals(resultCode)) {
                    // The cleared row now needs a file, so the draft and submit paths must
                    // validate again.
                    needsAttachCheck = true;
                    if (selectedAttachIndex != -1) {
                        View attachView = uploadView.getChildAt(selectedAttachIndex);
                        ((TextView) attachView.findViewById(R.id.tv_file_name)).setText("");
                        ImageView btnCloseAttach = attachView.findViewById(R.id.btn_close_attach);
                        ImageView btnDownloadAttach = attachView.findViewById(R.id.btn_download_attach);
                        btnCloseAttach.setVisibility(View.GONE);
                        btnDownloadAttach.setVisibility(View.GONE);
                        ((TextView) attachView.findViewById(R.id.btn_upload_lisence))
                                .setVisibility(View.VISIBLE);
                        uploadFiles.get(selectedAttachIndex).setFileContent(null);
                        uploadFiles.get(selectedAttachIndex).setFileName(null);
                    }
                } else {
                    if (response != null) {
                        String message = response.getDescription();
                        AppUtils.showDialog(getFragmentManager(), message, this);
                    }
                }
                break;
            }
            case "downloadAttachDocument":
                FileContentResponse fileContentResponse = (FileContentResponse) input;
                if (fileContentResponse == null) {
                    return;
                }
                downloadContent = fileContentResponse.getProfileContent();
                // Saved under the name set by the download click; a failed save sets
                // downloadFailed and skips the notification.
                saveBase64File(downloadContent, attachFileName);
                if (!downloadFailed) {
                    showDownloadNotification();
                }
                break;
                default:
                    break;
        }
    }

    @Override
    public void onError(Exception ex) {
        // runOnUiThread lets the error be shown and the overlay hidden no matter which thread
        // calls this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showShortToast(activity, R.string.exception);
                backDropView.setVisibility(View.GONE);
                AppUtils.hideView(progressView, activity);
            }
        });
        Log.i("mBCCS_CME", "Ex: " + ex);
    }

    public void saveBase64File(String base64File, String fileUrl) {
        FileOutputStream fos = null;
        File myFile;
        try {
            byte[] decoded;
            // Reset on each call so an earlier failure does not block this download's
            // notification.
            downloadFailed = false;
            myFile = new File(appFolder, fileUrl);
            String folderPath = appFolder.getCanonicalPath();
            // The name is resolved against appFolder, and any canonical path outside that folder
            // is rejected. For example, a name of "../x" resolves to the parent folder, throws,
            // and ends in the error toast with downloadFailed set.
            if (!myFile.getCanonicalPath().startsWith(folderPath + File.separator)) {
                throw new IOException("File name outside of folder: " + fileUrl);
            }
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the
            // catch below handles like any other failure.
            decoded = Base64.decode(base64File, 0);

            fos = new FileOutputStream(myFile);
            fos.write(decoded);
            fos.close();
        } catch (Exception ex) {
            Log.i("ex: ", String.valueOf(ex));
            downloadFailed = true;
            AppUtils.showShortToast(activity, R.string.title_ftp_error);
        } finally {
            // Closes the stream when the write failed after the file was opened.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    Log.i("ex: ", String.valueOf(ex));
                }
            }
        }
    }

    @Override
    public void onComplete() {

    }
}
