/*
 * Shows one row per required attachment record and lets the user pick files, photos or camera
 * images for each row, compressing images before attaching them. It can also ask the server to
 * delete a stored document after the user confirms, and it reports attachment state and validation
 * to the host screen. newInstance packs the arguments, onAttach unpacks them and creates the web
 * client, and onCreateView builds the rows through bindAttachViews. A row's upload button opens a
 * picker whose request code is the row index, so onActivityResult writes back into
 * profileAttachments, fileUris and the uploadContainer child at that same index. These three must
 * stay index-aligned, and every server response is handled in onMessage, which may rebuild the
 * whole view.
 */
package app.einvoice.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ca.request.TokenIdRequest;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.ConfirmRequestDialog;
import app.customer.search.NotifyMessageDialog;
import app.einvoice.model.ActionRecord;
import app.einvoice.model.ActionRecordResponse;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.CustomerQueryRequest;
import app.einvoice.model.ShopStaffRequest;
import app.einvoice.model.StaffListResponse;
import app.einvoice.model.UserInfo;
import app.net.response.BaseResponse;
import app.ui.callback.IndexListener;
import app.ui.callback.LifecycleListener;
import app.util.AppUtils;
import app.util.FileUtils;
import com.zhihu.matisse.Matisse;
import id.zelory.compressor.Compressor;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.DocumentAttachCa;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.StaffItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for web responses (ResultCallback), the confirm dialog's chosen index
 * (IndexListener), the notify dialog's confirm button, and clicks on the staff code field.
 */
public class AttachFileFragment extends Fragment implements ResultCallback, IndexListener, NotifyMessageDialog.ConfirmListener, View.OnClickListener {

    private Activity activity;
    private ViewGroup container;
    private LayoutInflater inflater;
    private ViewGroup rootView;

    /**
     * The "type" argument: 2 sets the tab index text to "3", and 3 hides the tab index.
     */
    private int fragmentType;
    /**
     * Error code of the most recent response, kept so onConfirm can tell whether the dialog just
     * closed was the session-end one.
     */
    private String lastErrorCode;
    private EditText devStaffCodeInput;
    /**
     * Filled only by a getListDevStaffCode response; onClick opens the staff picker only when it
     * holds at least one item.
     */
    private ArrayList<StaffItem> devStaffItems;
    private ActionRecordResult profileUpload;
    /**
     * Attachment records, one per row; entry i matches fileUris entry i and uploadContainer child
     * i.
     */
    private ArrayList<ActionRecord> profileAttachments;
    private UserInfo userToken;
    private AsyncWebServiceClient presenter;
    /**
     * Row whose close button was tapped last, read after the delete confirmation; -1 until a close
     * button is tapped.
     */
    private int pendingIndex;
    private ArrayList<DocumentAttachCa> documentAttaches;
    /**
     * One entry per row, null until a file is picked for that row, or the "fakeUri" placeholder
     * after a multi-file pick.
     */
    private ArrayList<Uri> fileUris;

    private LinearLayout uploadContainer;
    /**
     * Most recent compressed image, written by compressAndAttach.
     */
    private File cameraFile;
    private ArrayList<String> deniedPermissions = new ArrayList<>();
    /**
     * Camera and storage permissions still denied when an upload button was tapped;
     * onRequestPermissionsResult checks them again.
     */
    private ArrayList<String> pendingPermissions;
    private ArrayList<String> cameraPermissions = new ArrayList<>();
    /**
     * Reassigned for every row in bindAttachViews, so after binding it refers to the last row's
     * button only.
     */
    private TextView uploadButton;
    private int comeFrom;
    private String action;
    private LifecycleListener listener;
    /**
     * Read only when a picker result carries no data URI, as the source of a camera image.
     */
    private Uri cameraUri;

    public ArrayList<ActionRecord> getProfileAttachments() {
        return profileAttachments;
    }

    /**
     * Keeps the records whose file content is non-empty, in row order. If no records were loaded,
     * the NullPointerException is caught and logged and an empty list is returned.
     */
    public ArrayList<ActionRecord> getAttachedFiles() {
        ArrayList<ActionRecord> files = new ArrayList<>();

        try {
            for (int i = 0; i < profileAttachments.size(); i++) {
                String content = profileAttachments.get(i).getFileContent();
                if (content != null && !content.isEmpty()) {
                    files.add(profileAttachments.get(i));
                }
            }
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
        return files;
    }

    /**
     * With comeFrom 4 this returns a new list without the null entries, so its positions no longer
     * match the rows. In every other case it returns the live fileUris list, nulls included.
     */
    public ArrayList<Uri> getSelectedUris() {
        if (comeFrom == 4) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (Uri uri : fileUris) {
                if (uri != null) {
                    uris.add(uri);
                }
            }
            return uris;
        } else {
            return fileUris;
        }
    }

    /**
     * Relies on uploadContainer having one child per record. It resets each row's view and clears
     * the record's content and name, but leaves fileUris unchanged.
     */
    public void clearAttachments() {
        if (profileAttachments != null) {
            for (int i = 0; i < profileAttachments.size(); i++) {
                resetAttachView(uploadContainer.getChildAt(i));
                profileAttachments.get(i).setFileContent(null);
                profileAttachments.get(i).setFileName(null);
            }
        }
    }

    /**
     * Callers set pendingIndex first, because the confirmation handler deletes the document of
     * that row.
     */
    private void requestAuthentication() {
        // 19 comes back through onIndexChanged once the user confirms
        ConfirmRequestDialog.newInstance(AttachFileFragment.this, 19).show(getFragmentManager(), null);
    }

    /**
     * Stops at the first failing row and shows the error only there. Example with three rows where
     * row 1 has no file name: row 0's error is hidden, row 1's error is shown, false is returned
     * and row 2 is not touched. Returns false when no records are loaded.
     */
    public boolean validateAttachments() {

        if (profileAttachments != null) {
            for (int i = 0; i < profileAttachments.size(); i++) {
                View viewAt = uploadContainer.getChildAt(i);
                TextView tvErr = viewAt.findViewById(R.id.tv_file_error);
                ActionRecord actionRecord = profileAttachments.get(i);
                String fileName = actionRecord.getFileName();
                if (fileName == null || fileName.isEmpty()) {
                    tvErr.setVisibility(View.VISIBLE);
                    tvErr.setText(getString(R.string.request_attach, actionRecord.getRecordName()));
                    return false;
                } else {
                    // A row filled by a multi-file pick has a file name but only the placeholder
                    // URI, so it passes only if its replace list holds at least one path.
                    if (fileUris.get(i) != null && "fakeUri".equals(fileUris.get(i).toString())) {
                        List<String> replaceList = actionRecord.getReplaceList();
                        if (replaceList == null || replaceList.size() == 0) {
                            tvErr.setVisibility(View.VISIBLE);
                            tvErr.setText(getString(R.string.request_attach, actionRecord.getRecordName()));
                            return false;
                        }
                    }
                }
                tvErr.setVisibility(View.GONE);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears fileUris and then adds one null for each record, so picker results can later set
     * entries by row index. One inflated row view is inserted per record at that same position.
     */
    private void bindAttachViews(View rootView) {
        TextView tvTabIndex = rootView.findViewById(R.id.tab_index);
        uploadContainer = rootView.findViewById(R.id.upload_view);
        fileUris.clear();
        if (profileUpload != null) {
            profileAttachments = profileUpload.getListActionRecord();
            if (profileAttachments != null && profileAttachments.size() > 0) {
                for (int i = 0; i < profileAttachments.size(); i++) {
                    final int index = i;
                    fileUris.add(i, null);
                    ActionRecord atr = profileAttachments.get(i);
                    View viewAt = View.inflate(activity, R.layout.layout_attach_file, null);
                    uploadButton = viewAt.findViewById(R.id.btn_upload_lisence);
                    TextView tvTitle = viewAt.findViewById(R.id.tv_title);
                    tvTitle.setText(atr.getRecordName() + "*");

                    String fileName = atr.getFileName();

                    // The existing file name is shown for every row when comeFrom is 2, and when
                    // comeFrom is 4 only if the record already has a name. In either case the
                    // upload button is hidden, and only non-2 callers get a close button for
                    // deletion.
                    if ((comeFrom == 4 && fileName != null && !fileName.isEmpty())
                            || comeFrom == 2) {
                        TextView tvFileName = viewAt.findViewById(R.id.tv_file_name);
                        tvFileName.setVisibility(View.VISIBLE);
                        tvFileName.setText(atr.getFileName());

                        if (comeFrom != 2) {
                            ImageView btnClose = viewAt.findViewById(R.id.btn_close_attach);
                            btnClose.setVisibility(View.VISIBLE);
                            btnClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Stored before the dialog opens because the confirmation
                                    // later arrives in onIndexChanged with only the dialog's code,
                                    // not the row.
                                    pendingIndex = index;
                                    requestAuthentication();

                                }
                            });
                        }

                        uploadButton.setVisibility(View.GONE);
                    } else {
                        uploadButton.setVisibility(View.VISIBLE);
                    }
                    uploadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cameraPermissions.add(Manifest.permission.CAMERA);
                            cameraPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            pendingPermissions = AppUtils.filterDeniedPermissions(cameraPermissions, activity);
                            // The file limit passed to the picker shrinks by the files already on
                            // the record; for example, 2 stored paths give a limit of 3.
                            List<String> listReplace = profileAttachments.get(index).getReplaceList();
                            // at most 5 files per attachment
                            int limit = 5;
                            if (listReplace != null) {
                                limit = 5 - listReplace.size();
                                if (limit == 0) {
                                    AppUtils.showShortToast(activity, getString(R.string.maximum_file));
                                    return;
                                }
                            }
                            // On Android M and later, if any permission is still missing the
                            // fragment asks for it with code 107 and does not open the picker. The
                            // user must tap upload again after granting.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (pendingPermissions.size() > 0) {
                                   requestPermissions(pendingPermissions.toArray(new String[]{}), 107);
                                } else {
                                    AppUtils.showPickFileDialog(AttachFileFragment.this, activity, index, limit);
                                }
                            } else {
                                AppUtils.showPickFileDialog(AttachFileFragment.this, activity, index, limit);
                            }
                        }
                    });
                    uploadContainer.addView(viewAt, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }

        // Runs after the loop, so with fragmentType 3 and comeFrom 2 only the last row's upload
        // button is hidden here.
        if (fragmentType == 2) {
            tvTabIndex.setText("3");
        } else if (fragmentType == 3) {
            tvTabIndex.setVisibility(View.GONE);
            if (comeFrom == 2 && uploadButton != null) {
                uploadButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts a row back to its empty state: file name blank, close button hidden, upload button
     * shown.
     */
    public void resetAttachView(View attachView) {
        TextView tvFileName = attachView.findViewById(R.id.tv_file_name);
        tvFileName.setText("");
        ImageView btnClose = attachView.findViewById(R.id.btn_close_attach);
        btnClose.setVisibility(View.GONE);
        TextView btnUpload = attachView.findViewById(R.id.btn_upload_lisence);
        btnUpload.setVisibility(View.VISIBLE);
    }

    /**
     * Only code 19, from the delete confirmation, is handled. The document id comes from matching
     * the pending row's record name, and stays "" when no row is pending or no document matches;
     * the request is sent either way.
     */
    @Override
    public void onIndexChanged(int index) {
        if (index == 19) {
            try {
                String documentId = "";
                if (pendingIndex != -1) {
                    documentId = findDocumentName(profileAttachments.get(pendingIndex).getRecordName());
                }
                TokenIdRequest request = new TokenIdRequest();
                request.setTokenId(userToken.getTokenId());
                request.setId(documentId);
                presenter.actionDeleteFile(request);
                // showLoading is called once a request is queued. hideLoading is called when it fails here
                // or when any response reaches onMessage.
                if (listener != null) {
                    listener.showLoading();
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.hideLoading();
                }
                Log.i("mBCCS_CME", "Ex: " + e);
            }
        }
    }

    /**
     * Only the session-end dialog leads back to login; closing any other notify dialog does
     * nothing.
     */
    @Override
    public void onConfirm() {
        if ("ERR_AUTHEN".equals(lastErrorCode)) {
            AppUtils.returnToLogin(activity);
        }
    }

    /**
     * Returns the id of the first document whose record name equals recordName, or "" when the
     * list is null or nothing matches.
     */
    private String findDocumentName(String recordName) {
        String documentID = "";
        if (documentAttaches != null) {
            for (int i = 0; i < documentAttaches.size(); i++) {
                DocumentAttachCa documentAttach = documentAttaches.get(i);
                if (documentAttach.getRecordName().equals(recordName)) {
                    documentID = documentAttach.getId();
                    break;
                }
            }
        }
        return documentID;
    }

    /**
     * The argument keys set here are the ones onAttach reads back.
     */
    public static AttachFileFragment newInstance(UserInfo info, ActionRecordResult profileUpload, ArrayList<DocumentAttachCa> attachCas, int type, int comeFrom, String action) {
        AttachFileFragment fragment = new AttachFileFragment();
        Bundle args = new Bundle();
        args.putSerializable("profile_upload", profileUpload);
        args.putParcelableArrayList("LIST_DOCUMENT_ATTACH_CA", attachCas);
        args.putSerializable("user_token", info);
        args.putString("action", action);
        args.putInt("type", type);
        args.putInt("come_from", comeFrom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resets pendingIndex and fileUris and creates the client that sends this fragment's responses
     * to onMessage and onError.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        pendingIndex = -1;
        fileUris = new ArrayList<>();
        presenter = new AsyncWebServiceClient(activity, this);
        if (getArguments() != null) {
            Bundle args = getArguments();
            fragmentType = args.getInt("type");
            comeFrom = args.getInt("come_from");
            userToken = (UserInfo) args.getSerializable("user_token");
            action = args.getString("action");
            documentAttaches = args.getParcelableArrayList("LIST_DOCUMENT_ATTACH_CA");
            profileUpload = (ActionRecordResult) args.getSerializable("profile_upload");
            if (profileUpload != null) {
                profileAttachments = profileUpload.getListActionRecord();
            }
        }
    }

    public void setListener(LifecycleListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the inflater and container so onMessage can inflate a fresh copy of the same layout
     * when records are reloaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        View v = inflater.inflate(R.layout.fragment_additional_info_hddt, container, false);
        bindAttachViews(v);
        rootView = (ViewGroup) v;
        return rootView;
    }

    /**
     * Both strings must parse as integers, and isdn is sent as the request type. A
     * NumberFormatException is caught below, which calls hideLoading and logs it.
     */
    public void submitRegistration(String type, String tokenId, String isdn) {
        try {
            // A separate client is created here, but it uses this fragment as callback too, so its
            // response is handled in onMessage like the others.
            AsyncWebServiceClient client = new AsyncWebServiceClient(activity, this);
            CustomerQueryRequest request = new CustomerQueryRequest();
            request.setCustType(Integer.parseInt(type));
            request.setTokenId(tokenId);
            request.setRequestType(Integer.parseInt(isdn));
            client.getListProfileUpload(request);
            if (listener != null) {
                listener.showLoading();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.hideLoading();
            }
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    /**
     * Ignores grantResults and checks each pending permission again. If the first denied one
     * should show a rationale, a dialog offers to ask again with the same code 107, which can
     * repeat the cycle. If no rationale is due, nothing happens, and the picker is never opened
     * from here even when all are granted.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 107) {
            try {
                deniedPermissions.clear();
                for (String pers : pendingPermissions) {
                    if (!AppUtils.hasPermission(pers, activity)) {
                        deniedPermissions.add(pers);
                    }
                }

                if (deniedPermissions.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(deniedPermissions.get(0))) {
                    AppUtils.showPermissionDialog(getString(R.string.allow_permission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(deniedPermissions.toArray(new String[]{}), 107);
                            }
                        }
                    }, activity);
                }
            } catch (Exception ex) {
                Log.i("mBCCS_CME", "Ex: " + ex);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            try {
                // 222 is the staff selection; any other code is the index of the attachment row
                if (requestCode != 222) {
                    // Non-null paths mean the result came from the multi-select picker; a null
                    // means a single-pick or camera result.
                    final List<String> filePaths = data != null ? Matisse.obtainPathResult(data) : null;
                    List<Uri> uris = data != null ? Matisse.obtainResult(data) : null;
                    List<String> listReplace = profileAttachments.get(requestCode).getReplaceList();
                    // A missing list is replaced by a new one so paths can be appended; both lists
                    // are stored back on the record below.
                    final List<String> replaceList = listReplace == null ? new ArrayList<String>() : listReplace;
                    List<String> listScan = profileAttachments.get(requestCode).getScanList();
                    final List<String> scanList = listScan == null ? new ArrayList<String>() : listScan;
                    if (filePaths != null) {
                        if (uris != null && uris.size() > 0) {
                            // Each picked URI is resolved to a file and passed to compressImages
                            // together with the record's scan list.
                            for (Uri fileUri : uris) {
                                final File tempFile = FileUtils.getFileFromUri(activity, fileUri);
                                AppUtils.compressImages(activity, tempFile, scanList);
                            }
                        }
                        // New paths are appended to those already on the record; for example, 2
                        // stored and 3 picked give 5.
                        replaceList.addAll(filePaths);
                        profileAttachments.get(requestCode).setReplaceList(replaceList);
                        profileAttachments.get(requestCode).setScanList(scanList);
                        AppUtils.attachImages(activity, profileAttachments, replaceList, scanList, requestCode, uploadContainer);
                        // placeholder marking a row filled with several picked files
                        fileUris.set(requestCode, Uri.parse("fakeUri"));
                    } else {
                        // In the single-pick path, image content is compressed first and attached
                        // asynchronously. Any other content is attached at once and its URI is
                        // stored for the row.
                        Uri uri = AppUtils.getPickedImageUri(data, activity);
                        if (uri != null) {
                            if (data != null && data.getData() != null) {
                                if (AppUtils.isImageIntent(activity, data)) {
                                    final File tempFile = FileUtils.getFileFromUri(activity, data.getData());
                                    if (tempFile != null) {
                                        compressAndAttach(tempFile, requestCode, false);
                                    }
                                } else {
                                    AppUtils.attachFile(activity, profileAttachments, uri, requestCode, uploadContainer, null);
                                    fileUris.set(requestCode, uri);
                                }
                            } else if (cameraUri != null) {
                                final File tempFile = FileUtils.getFileFromUri(activity, cameraUri);
                                if (tempFile != null) {
                                    compressAndAttach(tempFile, requestCode, true);
                                }
                            }
                        }
                    }
                } else {
                    // Staff selection result: the chosen code is written into the staff field,
                    // which exists only after a comeFrom 5 reload.
                    if (data != null) {
                        String code = data.getStringExtra("refer_code");
                        devStaffCodeInput.setText(code);
                    }
                }
            } catch (IOException e) {
                AppUtils.showShortToast(activity, e.getMessage());
                Log.i("mBCCS_CME", "Ex: " + e);
            }
        }
    }

    /**
     * Scales the image to fit within 640x480 on an io thread and receives the result on the main
     * thread. Because of this, the row and fileUris are updated after onActivityResult has already
     * returned. A camera image is saved to the gallery and that URI is used; a picked image uses
     * the file URI of the compressed copy.
     */
    private void compressAndAttach(File tempFile, final int requestCode, final boolean fromCamera) {
        Compressor imageCompressor = new Compressor(activity);
        imageCompressor.setMaxWidth(640);
        imageCompressor.setMaxHeight(480);
        imageCompressor.compressToFileAsFlowable(tempFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File compressFile) {
                        cameraFile = compressFile;
                        Uri uri;
                        if (fromCamera) {
                            uri = AppUtils.saveImageToGallery(activity, cameraFile);
                        } else {
                            uri = Uri.fromFile(cameraFile);
                        }
                        AppUtils.attachFile(activity, profileAttachments, uri, requestCode, uploadContainer, cameraFile);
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
    public void onComplete() {

    }

    /**
     * Responses that arrive after the fragment has left its activity are dropped before any UI
     * work.
     */
    @Override
    public void onMessage(String messageCode, Object object) {
        if (activity == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        if (listener != null) {
            // Every response reaches hideLoading, matching the showLoading called when the request was
            // sent.
            listener.hideLoading();
        }
        // Every response is treated as a BaseResponse. An ERR_AUTHEN code shows the session-end
        // dialog and skips the message-specific handling.
        BaseResponse response = (BaseResponse) object;
        if (response != null) {
            lastErrorCode = response.getErrorCode();
            if ("ERR_AUTHEN".equals(lastErrorCode)) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                return;
            }
            switch (messageCode) {
                case "getlistProfileUpload":
                    // A null result shows a retry toast and leaves the current view as it is.
                    ActionRecordResult actionRecord = ((ActionRecordResponse) object).getActionRecordResult();
                    profileUpload = actionRecord;
                    if (profileUpload == null) {
                        AppUtils.showShortToast(activity, R.string.there_is_error_retry);
                        return;
                    } else {
                        profileAttachments = profileUpload.getListActionRecord();
                        // Each record takes the file name of every document with the same record
                        // name, so a later match overwrites an earlier one.
                        if (documentAttaches != null) {
                            int documentSize = documentAttaches.size();
                            if (profileAttachments != null && profileAttachments.size() > 0) {
                                for (int i = 0; i < profileAttachments.size(); i++) {
                                    for (int j = 0; j < documentSize; j++) {
                                        DocumentAttachCa documentAttach = documentAttaches.get(j);
                                        if (documentAttach.getRecordName().equals(profileAttachments.get(i).getRecordName())) {
                                            profileAttachments.get(i).setFileName(documentAttach.getFileName());
                                        }
                                    }
                                }
                            }
                        }

                        // A new layout is built and bound in place of the old one. bindAttachViews
                        // clears fileUris, so files picked before the reload are dropped from it.
                        View tempView = inflater.inflate(R.layout.fragment_additional_info_hddt, container, false);

                        // comeFrom 5 shows the reason field. With action "3" it also shows the
                        // staff field and loads the staff list, and showLoading is called again
                        // after the hideLoading above.
                        if (comeFrom == 5) {
                            TextInputLayout layoutReason = tempView.findViewById(R.id.input_reg_reasonId);
                            EditText edtReason = tempView.findViewById(R.id.reg_reasonId);
                            TextInputLayout devStaffCodeLayout = tempView.findViewById(R.id.input_dev_staff_code1);
                            devStaffCodeInput = tempView.findViewById(R.id.dev_staff_code1);
                            devStaffCodeInput.setOnClickListener(this);
                            edtReason.setOnClickListener(this);
                            layoutReason.setVisibility(View.VISIBLE);
                            if (action.equals("3")) {
                                devStaffCodeLayout.setVisibility(View.VISIBLE);
                                try {
                                    ShopStaffRequest request = new ShopStaffRequest();
                                    request.setShopId(userToken.getShopId());
                                    request.setTokenId(userToken.getTokenId());
                                    presenter.getListDevStaffCode(request);
                                    if (listener != null) {
                                        listener.showLoading();
                                    }
                                } catch (Exception e) {
                                    if (listener != null) {
                                        listener.hideLoading();
                                    }
                                    Log.i("mBCCS_CME", "Ex: " + e);
                                }
                            }
                        }

                        // The old rows are removed before binding so uploadContainer and the row
                        // indexes refer to the new layout.
                        rootView.removeAllViews();
                        bindAttachViews(tempView);
                        rootView.addView(tempView);
                    }
                    break;
                case "actionDeleteFile":
                    // "00" marks success; only then are the pending row's view and record cleared.
                    // Any other code shows the server's description in a dialog.
                    if ("00".equals(lastErrorCode)) {
                        if (pendingIndex != -1) {
                            resetAttachView(uploadContainer.getChildAt(pendingIndex));
                            profileAttachments.get(pendingIndex).setFileContent(null);
                            profileAttachments.get(pendingIndex).setFileName(null);
                        }
                    } else {
                        String message = response.getDescription();
                        AppUtils.showDialog(getFragmentManager(), message, this);
                    }
                    break;
                // Stores the list that onClick checks before opening the staff picker.
                case "getListDevStaffCode":
                    StaffListResponse staffListResponse = (StaffListResponse) object;
                    devStaffItems = staffListResponse.getStaffList();
                    break;
            }
        } else {
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
        }
    }

    @Override
    public void onError(Exception e) {
        if (activity == null) {
            return;
        }

        // The callback may arrive off the UI thread, so the toast and hideLoading are posted to it.
        // The log call runs on the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showShortToast(activity, R.string.exception);
                if (listener != null) {
                    listener.hideLoading();
                }
            }
        });
        Log.i("mBCCS_CME", "Ex: " + e);
    }

    /**
     * Only the staff field is handled; clicks on the reason field reach here but do nothing. The
     * picker uses request code 222, so its result comes back to onActivityResult through the staff
     * branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dev_staff_code1) {
            if (devStaffItems != null && devStaffItems.size() > 0) {
                AppUtils.openStaffSelection(getContext(), this, getActivity(), devStaffItems,
                        userToken.getShopId(), userToken.getTokenId(), 222);
            } else {
                AppUtils.showLongToast(activity, R.string.no_staff_found);
            }
        }
    }
}
