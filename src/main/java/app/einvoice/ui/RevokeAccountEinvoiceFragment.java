/*
 * Screen for revoking a sub e-invoice account: it collects a reason picked from a server-supplied
 * list and one file per required record, then sends a revoke request through the web service
 * client. newInstance packs the arguments and handleArguments unpacks them. initData builds the
 * list of affected sub e-invoices. setupViews wires the views, adds one upload row per record and
 * requests the reason list. Replies come back in onMessage. The revoke button validates the input
 * and opens a confirmation dialog, and onIndexChanged encodes the files and sends the request.
 * State is shared by position: attachments, the upload rows and attachUris all use the same index,
 * and errorCode from the last reply decides what onConfirm does.
 */
package app.einvoice.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapter.AffectSubAdapter;
import app.ui.callback.IndexListener;
import app.customer.search.ConfirmRequestDialog;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.OptionSelectDialogFragment;
import app.ui.fragment.BaseFragment;
import app.net.response.BaseResponse;
import app.einvoice.model.ActionRecord;
import app.einvoice.model.ActionRecordList;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.UserInfo;
import app.einvoice.soap.model.ActionTypeRequest;
import app.einvoice.soap.model.ReasonListResponse;
import app.insurance.model.ReasonItem;
import soap.insurance.response.EmptyResponse;
import soap.insurance.response.RevokeRequest;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.util.AppUtils;
import app.util.FileUtils;
import id.zelory.compressor.Compressor;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RevokeAccountEinvoiceFragment extends BaseFragment
        implements ResultCallback, View.OnClickListener, OptionSelectDialogFragment.OnOptionSelectedListener,
        NotifyMessageDialog.ConfirmListener, IndexListener {
    /**
     * Holds the most recent compressed image produced by compressAndAttach.
     */
    private File photoFile;
    /**
     * Uri returned when the chooser is built; onActivityResult reads it when a camera capture
     * comes back with no data Uri.
     */
    private Uri photoUri;
    private TextInputLayout inputReasonLayout;
    private EditText reasonEdit;
    private RelativeLayout progressView;
    private UserInfo userToken;
    private String tokenValue;
    private ProgressBar progressBar;
    private AsyncWebServiceClient presenter;
    /**
     * One slot per attachment row, at the same index as attachments; a slot stays null until a
     * file is picked, and onIndexChanged encodes every slot.
     */
    private ArrayList<Uri> attachUris;
    private LinearLayout uploadView;
    private SubEinvoice subEinvoice;
    private ArrayList<SubEinvoice> subEinvoiceList;
    private ActionRecordResult recordResult;
    private ArrayList<ActionRecord> attachments;
    private ArrayList<String> reasonNames;
    private ArrayList<ReasonItem> reasonItems;
    /**
     * Error code of the last service reply; onConfirm uses it to choose between returning to
     * login, closing the screen or doing nothing.
     */
    private String errorCode;
    /**
     * Code of the chosen reason; it stays null until onOptionSelected runs.
     */
    private String reasonCode;
    /**
     * The main sub e-invoice first, followed by each entry of subEinvoiceList.
     */
    private ArrayList<SubEinvoice> affectedEinvoices;

    /**
     * The bundle keys used here must match the keys read in handleArguments.
     */
    public static RevokeAccountEinvoiceFragment newInstance(UserInfo user, SubEinvoice subEinvoice,
            ActionRecordResult recordResult, ArrayList<SubEinvoice> list) {
        RevokeAccountEinvoiceFragment fragment = new RevokeAccountEinvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_token", user);
        bundle.putParcelable("sub_einvoice", subEinvoice);
        bundle.putSerializable("record_result", recordResult);
        bundle.putParcelableArrayList("list_sub_einvoice", list);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void handleArguments(Bundle args) {
        // The list must exist before addAttachmentViews appends a null slot per record.
        attachUris = new ArrayList<>();
        userToken = (UserInfo) args.getSerializable("user_token");
        this.subEinvoice = args.getParcelable("sub_einvoice");
        this.recordResult = (ActionRecordResult) args.getSerializable("record_result");
        this.subEinvoiceList = args.getParcelableArrayList("list_sub_einvoice");
        // Without a user, tokenValue stays null and every request is sent with a null token.
        if (userToken != null) {
            tokenValue = userToken.getTokenId();
        }
    }

    @Override
    public void initView(View v) {
        ImageView back = (ImageView) v.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(getString(R.string.revoke_account_hddt));
    }

    @Override
    public void initData() {
        // Service replies and failures are delivered back to this fragment through ResultCallback.
        presenter = new AsyncWebServiceClient(activity, this);
        affectedEinvoices = new ArrayList<>();
        // subEinvoice is dereferenced without a null check, so the sub_einvoice argument is
        // required.
        if (subEinvoice.getStaDateTime() != null) {
            // A timestamp with a "T" between date and time is reformatted for display; any other
            // value is written back unchanged.
            if (subEinvoice.getStaDateTime().contains("T")) {
                subEinvoice.setStaDateTime(AppUtils.formatDateTimeString(subEinvoice.getStaDateTime()));
            } else {
                subEinvoice.setStaDateTime(subEinvoice.getStaDateTime());
            }
        }
        affectedEinvoices.add(subEinvoice);
        if (subEinvoiceList != null) {
            for (int i = 0; i < subEinvoiceList.size(); i++) {
                // This local variable shadows the subEinvoice field, so the main entry is not
                // touched inside the loop.
                SubEinvoice subEinvoice = subEinvoiceList.get(i);
                String staDateTime = subEinvoice.getStaDateTime();
                if (staDateTime != null) {
                    if (staDateTime.contains("T")) {
                        subEinvoice.setStaDateTime(AppUtils.formatDateTimeString(staDateTime));
                    } else {
                        subEinvoice.setStaDateTime(staDateTime);
                    }
                }
                affectedEinvoices.add(subEinvoice);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_revoke_account_einvoice;
    }

    @Override
    public void setupViews(View view) {
        inputReasonLayout = (TextInputLayout) view.findViewById(R.id.input_reason);
        reasonEdit = (EditText) view.findViewById(R.id.reason);
        reasonEdit.setOnClickListener(this);
        reasonEdit.setLongClickable(false);
        reasonEdit.addTextChangedListener(new ReasonWatcher(reasonEdit));
        progressView = (RelativeLayout) view.findViewById(R.id.progress_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        Button revokeBtn = (Button) view.findViewById(R.id.btn_revoke);
        revokeBtn.setOnClickListener(this);
        ListView affectLv = (ListView) view.findViewById(R.id.list_affect);
        AffectSubAdapter subListAdapter = new AffectSubAdapter(getContext(), null, affectedEinvoices);
        // With more than three items the list is limited to three and a half rows
        if (subListAdapter.getCount() > 3) {
            // measure(0, 0) measures the row with unspecified constraints, which gives its natural
            // height.
            View listItem = subListAdapter.getView(0, null, affectLv);
            listItem.measure(0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (listItem.getMeasuredHeight() * 3.5));
            affectLv.setLayoutParams(params);
        }
        affectLv.setAdapter(subListAdapter);
        addAttachmentViews(view);
        requestInitData();
    }

    /**
     * Adds one upload row per ActionRecord to upload_view at index i and reserves the matching
     * null slot in attachUris; a "*" after the title marks each file as required.
     */
    private void addAttachmentViews(View view) {
        if (recordResult != null) {
            attachments = recordResult.getListActionRecord();
            if (attachments != null && attachments.size() > 0) {
                for (int i = 0; i < attachments.size(); i++) {
                    attachUris.add(i, null);
                    ActionRecord record = attachments.get(i);
                    uploadView = (LinearLayout) view.findViewById(R.id.upload_view);
                    final View recordView = View.inflate(getContext(), R.layout.layout_attach_file, null);
                    TextView title = (TextView) recordView.findViewById(R.id.tv_title);
                    title.setText(record.getRecordName() + "*");
                    // The captured index lets the click handler and the chooser result find this
                    // row.
                    final int position = i;
                    TextView browsBtn = (TextView) recordView.findViewById(R.id.btn_upload_lisence);
                    browsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Missing permissions are requested first, otherwise the chooser opens
                            permissions = AppUtils.filterDeniedPermissions(requiredPermissions, activity);
                            int sdk = android.os.Build.VERSION.SDK_INT;
                            if (sdk >= android.os.Build.VERSION_CODES.M) {
                                if (permissions.size() > 0) {
                                    // Request code 107 only asks for the permissions; the chooser
                                    // does not open in this branch, so the user has to tap again
                                    // once permission is granted.
                                    requestPermissions(permissions.toArray(new String[permissions.size()]), 107);
                                } else {
                                    // The row position goes to the chooser because
                                    // onActivityResult uses the returned requestCode as the row
                                    // index.
                                    photoUri = AppUtils.buildImageChooser(RevokeAccountEinvoiceFragment.this, activity, position);
                                }
                            } else {
                                photoUri = AppUtils.buildImageChooser(RevokeAccountEinvoiceFragment.this, activity, position);
                            }
                        }
                    });

                    uploadView.addView(recordView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    @Override
    public void onMessage(String method, Object obj) {
        // Replies that arrive after the fragment has detached are dropped before any view is
        // touched.
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        AppUtils.hideView(progressBar, activity);
        AppUtils.hideView(progressView, activity);
        BaseResponse baseResponse = (BaseResponse) obj;
        if (baseResponse != null) {
            errorCode = baseResponse.getErrorCode();
            // ERR_AUTHEN is kept in errorCode, so confirming the session-end dialog sends the user
            // to login through onConfirm.
            if ("ERR_AUTHEN".equals(errorCode)) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                return;
            }
        }
        // The method name of the service call selects how the reply is cast and handled.
        switch (method) {
        case "getListReasonByType":
            ReasonListResponse reasonListResponse = (ReasonListResponse) obj;
            if (reasonListResponse != null) {
                // reasonNames stays null until this reply arrives, and it stays empty when the
                // server returns no reasons; the reason dialog is opened with whatever value it
                // has.
                reasonNames = new ArrayList<String>();
                reasonItems = reasonListResponse.getListReason();
                if (reasonItems != null && reasonItems.size() > 0) {
                    for (int i = 0; i < reasonItems.size(); i++) {
                        reasonNames.add(reasonItems.get(i).getName());
                    }
                }
            }
            break;
        case "doRevokeEinvoice":
            EmptyResponse response = (EmptyResponse) obj;
            if (response != null) {
                String desc = response.getDescription();
                // When errorCode is null no dialog is shown at all; "00" replaces the server
                // description with the local success text.
                if (errorCode != null) {
                    if ("00".equals(errorCode)) {
                        desc = getString(R.string.revoke_ins_einv_success);
                        AppUtils.showDialog(getFragmentManager(), desc, this);
                    } else {
                        AppUtils.showDialog(getFragmentManager(), desc, this);
                    }
                }
            } else {
                // Clearing errorCode makes confirming the error dialog do nothing in onConfirm.
                errorCode = null;
                AppUtils.showDialog(getFragmentManager(), getString(R.string.there_is_error_retry), this);
                AppUtils.showShortToast(getContext(), getResources().getString(R.string.there_is_error_retry));
            }
            break;
        }
    }

    private void requestInitData() {
        try {
            AppUtils.showView(progressBar, activity);
            ActionTypeRequest request = new ActionTypeRequest();
            request.setTokenId(tokenValue);
            // The request sends fixed action-type and equipment-type codes.
            request.setActionType("854");
            request.setEquipmentType("8");
            presenter.getListReasonByType(request);
        } catch (Exception e) {
            AppUtils.hideView(progressBar, activity);
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    /**
     * The reason is checked before the attachments, so only one error is shown at a time; dialog
     * type 5 is used when other sub e-invoices are affected and type 21 when only the main one is.
     */
    private void confirmRevoke() {
        if (!validateReason()) {
            return;
        }

        if (!validateAttachments()) {
            return;
        }

        if (affectedEinvoices != null && affectedEinvoices.size() > 1) {
            ConfirmRequestDialog dialog = ConfirmRequestDialog.newInstance(this, 5);
            dialog.show(getFragmentManager(), null);
        } else {
            ConfirmRequestDialog dialog = ConfirmRequestDialog.newInstance(this, 21);
            dialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Checks the fileName on each record rather than attachUris and stops at the first missing
     * file. Rows after that one keep their previous error state. An empty or null record list
     * fails with a toast, so a revoke cannot proceed without at least one record.
     */
    private boolean validateAttachments() {
        if (attachments != null && attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                // Child i of uploadView is the row for record i, because addAttachmentViews
                // inserted each row at index i.
                final View view = uploadView.getChildAt(i);
                TextView textViewFileError = (TextView) view.findViewById(R.id.tv_file_error);
                ActionRecord item = attachments.get(i);
                String fileName = item.getFileName();
                if (fileName == null || fileName.isEmpty()) {
                    textViewFileError.setVisibility(View.VISIBLE);
                    textViewFileError.setText(getString(R.string.request_attach, item.getRecordName()));
                    return false;
                } else {
                    textViewFileError.setVisibility(View.GONE);
                }

            }
            return true;
        } else {
            AppUtils.showLongToast(activity, getString(R.string.validate_file_fail));
            return false;
        }
    }

    private boolean validateReason() {
        // A reason made only of whitespace counts as empty.
        if (reasonEdit.getText().toString().trim().isEmpty()) {
            inputReasonLayout.setError(getString(R.string.enter_reason1));
            return false;
        } else {
            inputReasonLayout.setErrorEnabled(false);
            return true;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.reason:
            OptionSelectDialogFragment dialogFragment = OptionSelectDialogFragment.newInstance(reasonNames, this, 3);
            dialogFragment.show(getFragmentManager(), null);
            break;
        case R.id.btn_revoke:
            confirmRevoke();
            break;
        }
    }

    /**
     * The index argument is not used. The request is built from tokenValue, reasonCode, the main
     * sub's id and every record with its file content in base64.
     */
    @Override
    public void onIndexChanged(int index) {
        try {
            RevokeRequest request = new RevokeRequest();
            request.setTokenId(tokenValue);
            request.setReasonCode(reasonCode);
            request.setSubId(this.subEinvoice.getSubId());
            ActionRecordList list = new ActionRecordList(getString(R.string.file_upload_annotation), ActionRecord.class);
            for (int i = 0; i < attachments.size(); i++) {
                ActionRecord record = attachments.get(i);
                // attachUris.get(i) relies on attachUris having one slot per record, as set up in
                // addAttachmentViews.
                String imageBase64 = AppUtils.encodeUriBase64(activity, attachUris.get(i));
                record.setFileContent(imageBase64);
                list.add(record);
            }

            request.setListActionRecord(list);
            presenter.doRevokeEinvoice(request);
            Answers.getInstance().logCustom(new CustomEvent("RevokeAccountEinv Action").putCustomAttribute("User implement", userToken.getLoginName()));
            // The progress overlay is shown after the call is queued, and onMessage or onError
            // hides it again.
            AppUtils.showView(progressView, activity);
        } catch (Exception e) {
            // Any exception while encoding or building the request hides the overlay and shows a
            // retry toast.
            AppUtils.hideView(progressView, activity);
            AppUtils.showShortToast(activity, getString(R.string.there_is_error_retry));
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    /**
     * This can run off the main thread, so the UI changes are posted with runOnUiThread, and only
     * while an activity is attached.
     */
    @Override
    public void onError(Exception e) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showShortToast(getContext(), getResources().getString(R.string.there_is_error_retry));
                    AppUtils.hideView(progressBar, activity);
                    AppUtils.hideView(progressView, activity);
                }
            });
        }
        Log.i("mBCCS_CME", "Ex: " + e);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onOptionSelected(int index, int type) {
        // Type 3 matches the tag passed in onClick; reasonNames and reasonItems are built in the
        // same order, so one index selects both the name and its code.
        if (type == 3) {
            String reasonName = reasonNames.get(index);
            reasonEdit.setText(reasonName);
            reasonCode = reasonItems.get(index).getCode();
        }
    }

    /**
     * Clears the reason error once the field has text again; because the field is filled from the
     * dialog with setText, choosing a reason also triggers this watcher.
     */
    private class ReasonWatcher implements TextWatcher {
        View mView;

        public ReasonWatcher(View view) {
            this.mView = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            int idView = mView.getId();
            switch (idView) {
            case R.id.reason:
                // Emptying the field hides the error rather than showing it; a missing reason is
                // reported only when revoke is pressed.
                if (!reasonEdit.getText().toString().trim().isEmpty()) {
                    validateReason();
                } else {
                    inputReasonLayout.setErrorEnabled(false);
                }
                break;
            }
        }
    }

    /**
     * requestCode is the row index. When there is no data Uri, the camera output stored in
     * photoUri is compressed and saved to the gallery. A picked image is compressed. Any other
     * picked file is attached as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                Uri photoUri = AppUtils.getPickedImageUri(data, activity);
                if (photoUri != null) {
                    if (data == null || data.getData() == null) {
                        if (this.photoUri != null) {
                            File capturedFile = FileUtils.getFileFromUri(activity, this.photoUri);
                            if (capturedFile != null) {
                                compressAndAttach(capturedFile, requestCode, true);
                            }
                        }
                    } else {
                        if (AppUtils.isImageIntent(activity, data)) {
                            File pickedFile = FileUtils.getFileFromUri(activity, data.getData());
                            if (pickedFile != null) {
                                compressAndAttach(pickedFile, requestCode, false);
                            }
                        } else {
                            // Non-image files skip compression, and their Uri is stored directly
                            // in the row's slot.
                            AppUtils.attachFile(activity, attachments, photoUri, requestCode, uploadView, null);
                            attachUris.set(requestCode, photoUri);
                        }
                    }

                }
            } catch (IOException e) {
                // An IOException from reading the picked file is shown to the user as a toast with
                // its message.
                AppUtils.showShortToast(activity, e.getMessage());
                Log.i("mBCCS_CME", "Ex: " + e);
            }
        }
    }

    /**
     * Shrinks the image to at most 640x480. Compression runs on the io scheduler and the result is
     * handled on the main thread, so attaching the file can update the row's views.
     */
    private void compressAndAttach(File capturedFile, int position, boolean fromCamera) {
        Compressor compressor = new Compressor(activity);
        compressor.setMaxWidth(640);
        compressor.setMaxHeight(480);
        compressor.compressToFileAsFlowable(capturedFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        photoFile = file;
                        Uri uri;
                        // A camera capture is saved to the gallery and that Uri is used; a picked
                        // image uses the plain file Uri of the compressed copy.
                        if (fromCamera) {
                            uri = AppUtils.saveImageToGallery(activity, photoFile);
                        } else {
                            uri = Uri.fromFile(photoFile);
                        }
                        AppUtils.attachFile(activity,
                                attachments,
                                uri,
                                position,
                                uploadView,
                                photoFile);
                        // The slot is filled only after compression finishes, so a revoke
                        // confirmed earlier still sees the old value for this row.
                        attachUris.set(position, uri);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        // When compression fails, the row's slot keeps its previous Uri and the
                        // error message is shown as a toast.
                        AppUtils.showShortToast(activity, throwable.getMessage());
                    }
                });

    }

    @Override
    public void onConfirm() {
        // A null errorCode means there is nothing to act on, and the dialog simply closes.
        if (errorCode == null) {
            return;
        }
        switch (errorCode) {
        case "ERR_AUTHEN":
            AppUtils.returnToLogin(activity);
            return;
        // On success the "update_list_sub_einvoice" broadcast tells listeners to refresh, and the
        // screen is closed; other codes leave the user on this screen.
        case "00":
        case "0000":
            Intent intent = new Intent("update_list_sub_einvoice");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            getActivity().onBackPressed();
            return;
        }
    }
}
