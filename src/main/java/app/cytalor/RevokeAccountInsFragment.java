/*
 * Drives the screen for revoking one sub-insurance account, together with the extra subscriptions
 * listed with it. newInstance packs the arguments, and handleArguments unpacks them. initData
 * builds the affected-account rows, and setupViews wires the views, adds one upload row per
 * required record and requests the revoke reasons. The reason picker fills parallel name and code
 * lists, and upload rows fill selectedUris by row index through onActivityResult. The revoke
 * button validates input and opens a confirmation dialog; onIndexChanged sends the revoke request.
 * onMessage stores the reply's errorCode, which onConfirm later uses to go back, return to login
 * or do nothing.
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

import app.adapter.AffectSubAdapter;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.ConfirmRequestDialog;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.OptionSelectDialogFragment;
import app.einvoice.model.ActionRecord;
import app.einvoice.model.ActionRecordList;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.UserInfo;
import app.insurance.model.InsuranceRequest;
import app.insurance.model.ReasonInsuranceResponse;
import app.insurance.model.ReasonItem;
import app.net.response.BaseResponse;
import app.ui.callback.IndexListener;
import app.ui.fragment.BaseFragment;
import app.util.AppUtils;
import app.util.FileUtils;
import soap.insurance.response.ChangeCustomerCaInfo;
import soap.insurance.response.EmptyResponse;
import soap.insurance.response.RevokeRequest;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import id.zelory.compressor.Compressor;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RevokeAccountInsFragment extends BaseFragment implements View.OnClickListener,
        OptionSelectDialogFragment.OnOptionSelectedListener, ResultCallback, IndexListener,
        NotifyMessageDialog.ConfirmListener {
    public Button revokeButton;
    public EditText reasonInput;
    public ProgressBar progressBar;
    public LinearLayout attachContainer;
    public RelativeLayout progressView;
    public TextInputLayout reasonLayout;
    /**
     * Last compressed image produced by compressAndAttach.
     */
    public File tempFile;
    /**
     * Capture target returned by the image chooser; onActivityResult reads it when the result
     * intent carries no data URI.
     */
    public Uri cameraUri;
    /**
     * Display names of revoke reasons; position i matches reasonCodes at position i.
     */
    public ArrayList<String> reasonNames;
    public ArrayList<String> reasonCodes;
    public ArrayList<ActionRecord> attachFiles;
    /**
     * One slot per attachFiles entry, pre-filled with null in setupUploadViews and set by row
     * index once a file is attached.
     */
    public ArrayList<Uri> selectedUris;
    public ActionRecordResult recordResult;
    public ArrayList<ChangeCustomerCaInfo> affectedItems;
    public ArrayList<SubInsurrance> subInsurances;
    public SubInsurrance subInsurance;
    public String userCode;
    public String selectedReasonCode;
    public UserInfo userToken;
    /**
     * Code from the most recent server reply; onConfirm branches on it, and null makes onConfirm
     * do nothing.
     */
    public String errorCode;
    public AsyncWebServiceClient revokePresenter;

    public RevokeAccountInsFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle keys written here must match the ones read back in handleArguments.
     */
    public static RevokeAccountInsFragment newInstance(UserInfo tokenInfo, SubInsurrance subInsurrance,
                                                       ActionRecordResult actionRecordResult,
                                                       ArrayList<SubInsurrance> subInsurranceList) {

        RevokeAccountInsFragment fragment = new RevokeAccountInsFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_token", tokenInfo);
        args.putParcelable("sub_insurance", subInsurrance);
        args.putSerializable("record_result", actionRecordResult);
        args.putParcelableArrayList("list_sub_insurance", subInsurranceList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_revoke_account_ins;
    }

    @Override
    public void handleArguments(Bundle arguments) {
        // Created here because setupUploadViews adds a null slot to this list for each attachment
        // row.
        selectedUris = new ArrayList<>();
        revokePresenter = new AsyncWebServiceClient(activity, this);
        userToken = (UserInfo) arguments.getSerializable("user_token");
        subInsurance = arguments.getParcelable("sub_insurance");
        recordResult = (ActionRecordResult) arguments.getSerializable("record_result");
        subInsurances = arguments.getParcelableArrayList("list_sub_insurance");
        // Without a token, userCode stays null and both requests are sent with a null token.
        if (userToken != null) {
            userCode = userToken.getTokenId();
        }
    }

    @Override
    public void initView(View parent) {
        ImageView btnBack = (ImageView) parent.findViewById(R.id.back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        TextView title = (TextView) parent.findViewById(R.id.title);
        title.setText(getString(R.string.revoke_account_bhxh));
    }

    @Override
    public void initData() {
        affectedItems = new ArrayList<>();

        // The main account always goes first, at list position 0, followed by the optional extra
        // subscriptions in their given order.
        ChangeCustomerCaInfo mainInfo = new ChangeCustomerCaInfo();
        mainInfo.setAcount(subInsurance.getAcount());
        mainInfo.setStaDateTime(AppUtils.getDatePart(subInsurance.getStaDateTime()));
        mainInfo.setEndDateTime(AppUtils.getDatePart(subInsurance.getEndDateTime()));
        affectedItems.add(mainInfo);

        if (subInsurances != null) {
            for (int i = 0; i < subInsurances.size(); i++) {
                SubInsurrance _subInsurance = subInsurances.get(i);

                ChangeCustomerCaInfo affectSub = new ChangeCustomerCaInfo();
                affectSub.setAcount(_subInsurance.getAcount());
                affectSub.setStaDateTime(AppUtils.getDatePart(_subInsurance.getStaDateTime()));
                affectSub.setEndDateTime(AppUtils.getDatePart(_subInsurance.getEndDateTime()));
                affectedItems.add(affectSub);
            }
        }
    }

    @Override
    public void setupViews(View parent) {
        // setupViews reads affectedItems, so initData must already have run; subInsurance must be
        // non-null for initData too.
        reasonLayout = (TextInputLayout) parent.findViewById(R.id.input_reason);
        reasonInput = (EditText) parent.findViewById(R.id.reason);
        // The reason field works as a picker: a click opens the option dialog, and long-click is
        // disabled so the usual text menu does not appear.
        reasonInput.setOnClickListener(this);
        progressBar = (ProgressBar) parent.findViewById(R.id.progress_bar_revoke_ins);
        reasonInput.addTextChangedListener(new ReasonWatcher(reasonInput));
        reasonInput.setLongClickable(false);
        progressView = (RelativeLayout) parent.findViewById(R.id.progress_view);
        revokeButton = (Button) parent.findViewById(R.id.btn_revoke);
        revokeButton.setOnClickListener(this);
        ListView affectedList = (ListView) parent.findViewById(R.id.list_affect);
        AffectSubAdapter adapter = new AffectSubAdapter(getContext(), affectedItems, null);
        // With more than three rows, the list height is fixed at three and a half times the first
        // row's height. For example, a 40 px row gives int(3.5 × 40) = 140 px. With three or fewer
        // rows the layout params are left unchanged.
        if (adapter.getCount() > 3) {
            View item = adapter.getView(0, null, affectedList);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so the row reports its natural
            // height before it is attached.
            item.measure(0, 0);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.
                    MATCH_PARENT, (int) (3.5 * item.getMeasuredHeight()));
            affectedList.setLayoutParams(params);
        }
        affectedList.setAdapter(adapter);

        setupUploadViews(parent);
        // reasonNames stays unset until the getlistReason reply arrives in onMessage.
        submitRevokeRequest();
    }

    /**
     * Builds one upload row per ActionRecord in recordResult and returns at once if there is no
     * record result. Each row is added to the container at index i, so child i lines up with
     * attachFiles entry i and selectedUris slot i. validateAttachments and onActivityResult both
     * rely on that alignment.
     */
    public final void setupUploadViews(View parent) {
        if (recordResult == null) {
            return;
        }
        attachFiles = recordResult.getListActionRecord();
        if (attachFiles != null && attachFiles.size() > 0) {
            for (int i = 0; i < attachFiles.size(); i++) {
                // Keeps selectedUris the same length as attachFiles, so later set(index, uri)
                // calls stay in range.
                selectedUris.add(i, null);
                final ActionRecord actionRecord = attachFiles.get(i);
                attachContainer = (LinearLayout) parent.findViewById(R.id.upload_view);
                View view = View.inflate(getContext(), R.layout.layout_attach_file, null);
                TextView tvUrlTitle = (TextView) view.findViewById(R.id.tv_title);
                // The trailing asterisk marks every record as required, in line with
                // validateAttachments rejecting any row without a file.
                tvUrlTitle.setText(actionRecord.getRecordName() + "*");
                // The row index is passed to the chooser as the request code, and onActivityResult
                // uses that code to find the row and the URI slot.
                final int uploadIndex = i;
                TextView btnUploadLinces = (TextView) view.findViewById(R.id.btn_upload_lisence);
                btnUploadLinces.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //check permission
                        permissions = AppUtils.filterDeniedPermissions(requiredPermissions, activity);

                        //build image chooser
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On Android M and later, any denied permission is requested with code
                            // 107 and no chooser opens; the user has to tap again after granting.
                            if (permissions.size() > 0) {
                                requestPermissions(permissions.toArray(new String[permissions.
                                        size()]), 107);
                            } else {
                                //permission enable
                                cameraUri = AppUtils.buildImageChooser(RevokeAccountInsFragment.this,
                                        activity, uploadIndex);
                            }
                        } else {
                            // Below Android M, permissions are granted at install time, so the
                            // chooser opens directly.
                            cameraUri = AppUtils.buildImageChooser(RevokeAccountInsFragment.this,
                                    activity, uploadIndex);
                        }
                    }
                });

                attachContainer.addView(view, i, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * A reason made only of spaces counts as empty because the text is trimmed. Returns false and
     * shows the error text; otherwise it clears the error.
     */
    public final boolean validateReason() {
        boolean noError = true;
        if (reasonInput.getText().toString().trim().isEmpty()) {
            reasonLayout.setError(getString(R.string.enter_reason1));
            noError = false;
        } else {
            reasonLayout.setErrorEnabled(false);
        }
        return noError;
    }

    /**
     * Fails with a toast when there are no records at all. Otherwise it checks rows in order and
     * stops at the first row with an empty or null file name. Rows after that one keep whatever
     * error state they showed before.
     */
    public final boolean validateAttachments() {
        boolean isValid = true;

        if (attachFiles == null || attachFiles.size() <= 0) {
            isValid = false;
            AppUtils.showLongToast(activity, getString(R.string.validate_file_fail));
        } else {
            for (int i = 0; i < attachFiles.size(); i++) {
                View attach = attachContainer.getChildAt(i);
                TextView errFile = (TextView) attach.findViewById(R.id.tv_file_error);
                ActionRecord fileInfo = attachFiles.get(i);

                if (fileInfo.getFileName() == null || fileInfo.getFileName().isEmpty()) {
                    errFile.setVisibility(View.VISIBLE);
                    String error = getString(R.string.request_attach, fileInfo.getRecordName());
                    errFile.setText(error);
                    isValid = false;
                    break;
                } else {
                    errFile.setVisibility(View.GONE);
                }
            }
        }
        return isValid;
    }

    /**
     * The reason is checked before the attachments, so attachment errors only appear once a reason
     * is filled in. The dialog receives this fragment and the value 5.
     */
    public final void confirmRevoke() {
        if (!validateReason()) {
            return;
        }

        if (!validateAttachments()) {
            return;
        }
        ConfirmRequestDialog confirmRequestDialog = ConfirmRequestDialog.newInstance(
                RevokeAccountInsFragment.this, 5);
        confirmRequestDialog.show(getFragmentManager(), null);
    }

    /**
     * Treats the window as keyboard-covered when the hidden part of the root view is more than 15%
     * of its height. For example, with a root height of 2000 and a visible bottom of 1400, the
     * difference is 600, which exceeds 300, so the button hides. Otherwise the button reappears
     * after 300 ms.
     */
    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int heightDiff = rootView.getRootView().getHeight() - r.bottom;
        if (heightDiff > 0.15 * rootView.getRootView().getHeight()) {
            revokeButton.setVisibility(View.GONE);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    revokeButton.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    /**
     * Only the revoke button and the reason field register this listener in setupViews.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_revoke: {
                confirmRevoke();
                break;
            }
            case R.id.reason: {
                OptionSelectDialogFragment dialogFragment = OptionSelectDialogFragment.newInstance(
                        reasonNames, this, 3);
                dialogFragment.show(getFragmentManager(), null);
                break;
            }
        }
    }

    @Override
    public void onOptionSelected(int position, int mode) {
        switch (mode) {
            // Mode 3 matches the mode passed when the reason dialog is opened in onClick; position
            // indexes both parallel reason lists.
            case 3: {
                reasonInput.setText(reasonNames.get(position));
                selectedReasonCode = reasonCodes.get(position);
                break;
            }
        }
    }

    // Loads the list of revoke reasons
    public final void submitRevokeRequest() {
        // The progress bar shown here is hidden again by onMessage, onError or the catch block
        // below.
        try {
            AppUtils.showView(progressBar, activity);
            InsuranceRequest request = new InsuranceRequest();
            request.setTokenId(userCode);
            request.setActionCode("854");
            revokePresenter.getListReason(request);
        } catch (Exception ex) {
            AppUtils.hideView(progressBar, activity);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Replies that arrive after the fragment has been detached are dropped. Both progress
     * indicators are hidden for every reply, whichever request it answers.
     */
    @Override
    public void onMessage(String action, Object object) {
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        AppUtils.hideView(progressBar, activity);
        AppUtils.hideView(progressView, activity);
        // Every reply is read as a BaseResponse first, so the session check covers both actions.
        BaseResponse response = (BaseResponse) object;

        if (response != null) {
            errorCode = response.getErrorCode();
            // Session expiry is handled before any action is dispatched. errorCode keeps
            // "ERR_AUTHEN" so that onConfirm sends the user to login.
            if ("ERR_AUTHEN".equals(errorCode)) {
                String message = getString(R.string.session_end);
                AppUtils.showDialog(getFragmentManager(), message, this);
                return;
            }
        }

        switch (action) {
            case "doRevokeIns": {
                EmptyResponse emptyResponse = (EmptyResponse) object;
                if (emptyResponse != null) {
                    String description = emptyResponse.getDescription();
                    // Only "00" gets the fixed success text; any other code shows the server's own
                    // description.
                    if ("00".equals(errorCode)) {
                        String message = getString(R.string.revoke_ins_einv_success);
                        AppUtils.showDialog(getFragmentManager(), message, this);
                    } else {
                        AppUtils.showDialog(getFragmentManager(), description, this);
                    }
                } else {
                    // Cleared so that dismissing this error dialog leaves the screen open in
                    // onConfirm.
                    errorCode = null;
                    String message = getString(R.string.there_is_error_retry);
                    AppUtils.showDialog(getFragmentManager(), message, this);
                }
                break;
            }

            case "getlistReason": {
                ReasonInsuranceResponse reasonResponse = (ReasonInsuranceResponse) object;

                // A non-null reply replaces both lists, which may leave them empty; a null reply
                // keeps any earlier lists.
                if (reasonResponse != null) {
                    reasonNames = new ArrayList<>();
                    reasonCodes = new ArrayList<>();

                    ArrayList<ReasonItem> reasonItems = reasonResponse.getListReasonItem();
                    if (reasonItems != null && reasonItems.size() > 0) {
                        for (int i = 0; i < reasonItems.size(); i++) {
                            reasonNames.add(reasonItems.get(i).getName());
                            reasonCodes.add(reasonItems.get(i).getCode());
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Posted to the UI thread because the toast and the view changes must not run on the caller's
     * thread.
     */
    @Override
    public void onError(Exception ex) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message = getResources().getString(R.string.there_is_error_retry);
                    AppUtils.showShortToast(getContext(), message);
                    AppUtils.hideView(progressBar, activity);
                    AppUtils.hideView(progressView, activity);
                }
            });
        }
        Log.i("mBCCS_CME", "Ex: " + ex);
    }

    @Override
    public void onComplete() {

    }

    /**
     * requestCode here is the upload row index set in setupUploadViews. Images, whether captured
     * or picked, are compressed before they are attached. Other files are attached as they are,
     * and their URI is stored straight away.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                // If the result resolves to no URI, nothing is attached and the row's slot stays
                // null.
                Uri imageUri = AppUtils.getPickedImageUri(data, activity);
                if (imageUri == null) {
                    return;
                }
                // No data URI means the result came from the camera, so the photo is read from
                // cameraUri instead of the intent.
                if (data == null || data.getData() == null) { //capture
                    if (cameraUri != null) {
                        File photo = FileUtils.getFileFromUri(activity, cameraUri);
                        if (photo != null) {
                            compressAndAttach(photo, requestCode, true);
                        }
                    }
                } else {
                    if (AppUtils.isImageIntent(activity, data)) {
                        File file = FileUtils.getFileFromUri(activity, data.getData());
                        if (file != null) {
                            compressAndAttach(file, requestCode, false);
                        }
                    } else {
                        AppUtils.attachFile(activity, attachFiles, imageUri, requestCode, attachContainer, null);
                        // For non-image files, the slot is filled with the picked URI, which
                        // onIndexChanged later encodes.
                        selectedUris.set(requestCode, imageUri);
                    }
                }
            } catch (IOException ex) {
                AppUtils.showShortToast(activity, ex.getMessage());
                Log.i("mBCCS_CME", "Ex: " + ex);
            }
        }
    }

    /**
     * Builds the revoke request from the user code, the selected reason code, the sub ID and every
     * attachment. Each record gets the base64 content of the URI at the same index in
     * selectedUris. Any exception hides the progress view and shows a retry toast.
     */
    @Override
    public void onIndexChanged(int index) {
        try {
            RevokeRequest request = new RevokeRequest();
            request.setUserCode(userCode);
            request.setReasonCode(selectedReasonCode);
            request.setSubId(subInsurance.getSubId());

            String annotation = getString(R.string.file_upload_annotation);
            ActionRecordList imageList = new ActionRecordList(annotation,
                    ActionRecord.class);
            for (int i = 0; i < attachFiles.size(); i++) {
                ActionRecord actionRecord = attachFiles.get(i);
                String base64Image = AppUtils.encodeUriBase64(activity, selectedUris.get(i));
                actionRecord.setFileContent(base64Image);
                imageList.add(actionRecord);
            }
            request.setRecordList(imageList);

            revokePresenter.doRevokeIns(request);
            // The progress view is hidden again by onMessage, onError or the catch block below.
            AppUtils.showView(progressView, activity);

            // Logs an analytics event tagged with the login name; if userToken is null, the
            // exception lands in the catch block below.
            Answers.getInstance().logCustom(new CustomEvent("RevokeAccountIns Action")
                    .putCustomAttribute("User implement", userToken.getLoginName()));
        } catch (Exception ex) {
            AppUtils.hideView(progressView, activity);
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Compresses to at most 640×480 on the io scheduler and delivers the result on the main
     * thread, so views can be updated in the callback. Camera photos are saved to the gallery and
     * that URI is stored. Picked images use the compressed file's own URI.
     */
    public final void compressAndAttach(File file, final int requestCode, final boolean fromCameraCode) {
        Compressor imageCompressor = new Compressor(activity);
        imageCompressor.setMaxWidth(640);
        imageCompressor.setMaxHeight(480);
        imageCompressor.compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File compressedImage) {
                        //reload file
                        tempFile = compressedImage;
                        Uri uri;
                        if (fromCameraCode) {
                            uri = AppUtils.saveImageToGallery(activity, (tempFile));
                        } else {
                            uri = Uri.fromFile(tempFile);
                        }
                        AppUtils.attachFile(activity, attachFiles, uri, requestCode, attachContainer, tempFile);
                        // Stored only after compression finishes, so sending before this callback
                        // runs uses the slot's earlier value.
                        selectedUris.set(requestCode, uri);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Compression failures leave the row and its slot untouched and only show
                        // the error message.
                        throwable.printStackTrace();
                        String errMsg = throwable.getMessage();
                        AppUtils.showShortToast(activity, errMsg);
                    }
                });
    }

    /**
     * Acts on the errorCode left by the last onMessage. "00" and "0000" broadcast
     * "update_list_sub_insurance" so listeners can refresh, then leave the screen. "ERR_AUTHEN"
     * returns to login. Any other code does nothing.
     */
    @Override
    public void onConfirm() {
        if (errorCode == null) {
            return;
        }
        switch (errorCode) {
            case "00":
            case "0000": {
                Intent updateIntent = new Intent("update_list_sub_insurance");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(updateIntent);
                getActivity().onBackPressed();
                break;
            }
            case "ERR_AUTHEN": {
                AppUtils.returnToLogin(activity);
                break;
            }
        }
    }

    /**
     * Re-checks the reason as its text changes. Non-blank text runs validateReason, which clears
     * the error. Blank text only hides the error, so an empty field is flagged only when the user
     * tries to revoke.
     */
    public class ReasonWatcher implements TextWatcher {
        public View view;

        public ReasonWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i1, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i1, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Acts only when the watched view is the reason field; it is the only view this
            // watcher is attached to in setupViews.
            switch (view.getId()) {
                case R.id.reason: {
                    if (!reasonInput.getText().toString().trim().isEmpty()) {
                        validateReason();
                    } else {
                        reasonLayout.setErrorEnabled(false);
                    }
                }
            }
        }
    }
}
