/*
 * Lets the user request generation of a CA certificate for a subscriber, optionally attaching a
 * CSR file picked from device storage. handleArguments stores the subscriber, token, request id
 * and request type, and initData builds the spinner options; setupViews needs both, so both must
 * run before it. onActivityCreated asks the server for identity info, a reason and, for
 * extensions, the available months, and onMessage fills those fields when the reply arrives. The
 * generate button builds a CsrUploadRequest from the fields, the spinner choice and any attached
 * file; onMessage and onConfirm then handle the reply and the dialog it opens.
 */
package app.ca.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.ca.request.AvailableMonthResponse;
import app.ca.request.CsrUploadRequest;
import app.ca.request.ExtendRequest;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.NotifyMessageDialog;
import app.einvoice.model.ActionRecord;
import app.insurance.model.ReasonItem;
import app.net.response.BaseResponse;
import app.ui.fragment.BaseFragment;
import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own spinner listener, web service callback and dialog listener, so these three paths
 * share the fields below.
 */
public class GenerateCaFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, ResultCallback, NotifyMessageDialog.ConfirmListener {
    public static final String TAG = GenerateCaFragment.class.getSimpleName();
    public RelativeLayout uploadCsrView;
    public EditText nameInput;
    public EditText productCodeInput;
    public EditText regReasonInput;
    public EditText cerDualTimeInput;
    public EditText identityInfoInput;
    public TextView fileCsrName;
    public TextView fileCsrWarning;
    public Button generateButton;
    public ProgressBar progressBar;
    public AsyncWebServiceClient presenter;
    /**
     * Replaced on every pick, even when the file is rejected; a rejected or unread file leaves its
     * record name or content null, which the generate button treats as no file attached.
     */
    public ActionRecord csrFile;
    public SubCa subCa;
    /**
     * Built in initData and shown by the spinner in setupViews; its order fixes the position
     * numbers used in onItemSelected.
     */
    public ArrayList<String> csrOptions;
    public String tokenId;
    /**
     * Spinner position plus one as a string, sent as the CSR type, so the three options give "1",
     * "2" and "3".
     */
    public String duration;
    public String requestCaId;
    public String userName;
    /**
     * Error code of the latest server reply, read later by onConfirm to choose between returning
     * to login and closing this screen.
     */
    public String responseCode;
    /**
     * Copied from subCa in setupViews; with "4" a CSR file is mandatory unless duration is "2".
     */
    public String custType;
    /**
     * Request type from the arguments, compared as the string "2" to decide where the duration
     * field gets its value.
     */
    public int type;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Only position 1, the second option, hides the upload row, matching the generate button,
        // which skips the file check when duration is "2". For example, position 2 shows the row
        // and sets duration to "3".
        if (position == 1) {
            uploadCsrView.setVisibility(View.GONE);
        } else {
            uploadCsrView.setVisibility(View.VISIBLE);
        }
        duration = String.valueOf(position + 1);
    }

    @Override
    public void initData() {
        csrOptions = new ArrayList<>();
        csrOptions.add(getString(R.string.load_csr_from_local));
        csrOptions.add(getString(R.string.use_csr_from_einv));
        csrOptions.add(getString(R.string.use_csr_from_einv_2));
    }

    public final void populateFields() {
        if (subCa != null) {
            nameInput.setText(userName);
            String productCode = subCa.getProductCode();
            // Keeps only the part before the first dash, e.g. "ABC-12" becomes "ABC"; a code with
            // no dash is used whole.
            if (productCode.contains("-")) {
                productCode = subCa.getProductCode().split("-")[0];
            }
            productCodeInput.setText(AppUtils.nullToSpace(productCode));
            // request type "2" is a CA extension; its duration comes from the server response
            if (!"2".equals(String.valueOf(type)))
                cerDualTimeInput.setText(AppUtils.nullToSpace(subCa.getCerDualTime()));
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        try {
            presenter = new AsyncWebServiceClient(activity, this);
            ExtendRequest request = new ExtendRequest();
            request.setTokenId(tokenId);
            request.setRequestId(requestCaId);
            // The same type check as in populateFields marks the request as an extension;
            // onMessage shows the reply's available months only for this type.
            request.setExtend("2".equals(String.valueOf(type)));
            presenter.getInfoToGenerateCa(request);
            // The bar is shown once the call is queued and hidden by onMessage for either action
            // or by onError.
            AppUtils.showView(progressBar, activity);
        } catch (Exception ex) {
            AppUtils.hideView(progressBar, activity);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    @Override
    public void setupViews(View rootView) {
        uploadCsrView = rootView.findViewById(R.id.upload_csr_view);
        progressBar = rootView.findViewById(R.id.progress1);
        nameInput = rootView.findViewById(R.id.name);
        productCodeInput = rootView.findViewById(R.id.product_code);
        regReasonInput = rootView.findViewById(R.id.regReasonId);
        cerDualTimeInput = rootView.findViewById(R.id.cerDualTime);
        identityInfoInput = rootView.findViewById(R.id.identity_info);
        Spinner csrSpinner = rootView.findViewById(R.id.spinner_cust_type);
        fileCsrName = rootView.findViewById(R.id.file_csr_name);
        fileCsrWarning = rootView.findViewById(R.id.file_csr_warning);
        TextView btnUploadCsr = rootView.findViewById(R.id.btn_upload_csr);
        generateButton = rootView.findViewById(R.id.btn_generate_ca);
        // setupViews needs subCa, so handleArguments must have run before it.
        custType = subCa.getEquipmentType();
        LinearLayout ctsView = rootView.findViewById(R.id.grant_cts_hsm_view);
        TextView vOfficeView = rootView.findViewById(R.id.grant_ca_vOffice);
        // equipment type "4" is an HSM certificate
        if ("4".equals(custType)) {
            ctsView.setVisibility(View.VISIBLE);
        } else {
            vOfficeView.setVisibility(View.VISIBLE);
        }

        btnUploadCsr.setOnClickListener(v -> {
            permissions = AppUtils.filterDeniedPermissions(requiredPermissions, activity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissions.size() > 0) {
                    // 107: permission request before picking the CSR file
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 107);
                } else {
                    // 222 is the request code that onActivityResult checks before accepting the
                    // picked file.
                    AppUtils.buildImageChooser(this, activity, 222);
                }
            } else {
                AppUtils.buildImageChooser(this, activity, 222);
            }
        });

        generateButton.setOnClickListener(view -> {
            try {
                CsrUploadRequest csrUploadRequest = new CsrUploadRequest();
                csrUploadRequest.setTokenId(tokenId);
                csrUploadRequest.setRequestCaId(requestCaId);
                csrUploadRequest.setCsrType(duration);
                csrUploadRequest.setPrivateInfo(identityInfoInput.getText().toString());
                // A file is required only for equipment type "4" with an option other than the
                // second; e.g. type "4" and duration "1" with no valid file shows the warning and
                // sends nothing.
                if ("4".equals(custType) && !"2".equals(duration)) {
                    if(csrFile == null || csrFile.getRecordName() == null || csrFile.getFileContent() == null) {
                        fileCsrWarning.setVisibility(View.VISIBLE);
                        fileCsrWarning.setText(getString(R.string.request_attach_csr));
                        return;
                    }
                    csrUploadRequest.setFileUpload(csrFile);
                }
                csrUploadRequest.setEquipmentType(custType);
                csrUploadRequest.setRequestType(type);
                // The reply comes back through onMessage under the action "requestGenerateCA".
                presenter.requestGenerateCA(csrUploadRequest);
                AppUtils.showView(progressBar, activity);
            } catch (Exception ex) {
                AppUtils.hideView(progressBar, activity);
                AppUtils.showShortToast(activity, R.string.there_is_error_retry);
                Log.i("mBCCS_CME", "Ex: " + ex);
            }
        });

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, csrOptions);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        csrSpinner.setAdapter(dataAdapter);
        csrSpinner.setOnItemSelectedListener(this);
        // Runs after all views are found; it fills the name, the product code and, except for
        // extensions, the duration, while the remaining fields come from the server reply.
        populateFields();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onConfirm() {
        // responseCode is the one stored by the latest onMessage: an authentication failure sends
        // the user to login, "00" closes this screen, and any other code leaves the screen open.
        if ("ERR_AUTHEN".equals(responseCode)) {
            AppUtils.returnToLogin(activity);
        } else if ("00".equals(responseCode)) {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
        subCa = bundle.getParcelable("sub_ca");
        tokenId = bundle.getString("token_id");
        userName = bundle.getString("user_name");
        requestCaId = bundle.getString("REQUEST_CA_ID");
        type = bundle.getInt("type");
    }

    public static GenerateCaFragment newInstance(String token, String userName, String requestCaId, SubCa subCa, int type) {
        GenerateCaFragment fragment = new GenerateCaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("token_id", token);
        bundle.putString("user_name", userName);
        bundle.putString("REQUEST_CA_ID", requestCaId);
        bundle.putParcelable("sub_ca", subCa);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //handle file pick result
        // A camera shot (the chooser offers it too) comes back without a document Uri: no CSR file.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            List<String> fileFormats = Arrays.asList("reg", "csr");
            Uri uri = data.getData();
            // Only used for its name, and only when the Uri is a file Uri.
            File file = new File(uri.toString());
            long size = 0;
            String name = null;
            // For content Uris the display name and size come from the content resolver; for file
            // Uris only the name is known, so size stays 0.
            if (uri.toString().startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = activity.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (uri.toString().startsWith("file://")) {
                name = file.getName();
            }
            csrFile = new ActionRecord();
            if (size > 0) {
                // Converts bytes to megabytes, e.g. 1048576 bytes gives 1.0; the size is recorded
                // only below 2.0, and a larger or unknown size leaves the field unset.
                double sizeMB = ((double) size) / (1024 * 1024);
                if (sizeMB < 2.0) {
                    csrFile.setFileSize(String.valueOf(sizeMB));
                }
            }
            String base64 = AppUtils.encodeUriBase64(getContext(), data.getData());
            if (name != null) {
                // The extension is whatever follows the last dot and is compared case-sensitively:
                // "req.csr" passes, "req.CSR" fails, and a name with no dot is compared whole and
                // fails unless it is exactly "reg" or "csr".
                String[] arr = name.split("\\.");
                String extension = arr[arr.length - 1];
                if (!fileFormats.contains(extension)) {
                    fileCsrWarning.setVisibility(View.VISIBLE);
                    fileCsrWarning.setText(activity.getResources().getString(R.string.valid_csr_file_format));
                    AppUtils.showShortToast(activity, R.string.invalid_format_name_file_attach);
                    fileCsrName.setVisibility(View.GONE);
                } else {
                    if (base64 == null) {
                        fileCsrWarning.setVisibility(View.VISIBLE);
                        fileCsrWarning.setText(activity.getString(R.string.error_file));
                        fileCsrName.setVisibility(View.GONE);
                    } else {
                        fileCsrWarning.setVisibility(View.GONE);
                        fileCsrName.setVisibility(View.VISIBLE);
                        fileCsrName.setText(name);
                        // The record is sent under a fixed base name with the picked file's
                        // extension, e.g. "CsrFile.csr".
                        csrFile.setRecordName("CsrFile." + extension);
                        csrFile.setFileContent(base64);
                    }
                }
            }
        }

    }

    @Override
    public void initView(View rootView) {
        ImageView backView = rootView.findViewById(R.id.back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        TextView title = rootView.findViewById(R.id.title);
        title.setText(getString(R.string.generate_ca));
    }

    @Override
    public void onMessage(String actionCode, Object obj) {
        // Replies can arrive after the fragment is gone, so views are touched only while it is
        // attached.
        if(activity == null) return;
        if(!isAdded()) return;
        // Every reply is first read as a BaseResponse for its error code, so an expired session is
        // handled the same way for both actions and stops further processing.
        BaseResponse baseResponse = (BaseResponse) obj;
        if (baseResponse != null) {
            responseCode = baseResponse.getErrorCode();
            if ("ERR_AUTHEN".equals(responseCode)) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                return;
            }
        }
        switch (actionCode) {
            case "getInfoToGenerateCa":
                AppUtils.hideView(progressBar, activity);
                // The same object is read again as the specific reply type for this action.
                AvailableMonthResponse response = (AvailableMonthResponse) obj;
                if (response != null) {
                    String privateInfo = response.getPrivateInfo();
                    ReasonItem reason = response.getReason();
                    identityInfoInput.setText(privateInfo);
                    if (reason != null) {
                        regReasonInput.setText(reason.getCode() + " - " + reason.getName());
                    }
                    if ("2".equals(String.valueOf(type)))
                        cerDualTimeInput.setText(AppUtils.nullToSpace(response.getAvailableMonth()));
                }
                break;
            case "requestGenerateCA":
                AppUtils.hideView(progressBar, activity);
                if (baseResponse != null) {
                    String description = baseResponse.getDescription();
                    if ("00".equals(responseCode)) {
                        AppUtils.showDialog(getFragmentManager(), description, this);
                        // After success the button stops taking taps, so the same request is not
                        // sent twice; onConfirm then pops this screen.
                        generateButton.setClickable(false);
                    } else {
                        AppUtils.showDialog(getFragmentManager(), description, this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        // Logged before the activity check, so failures are recorded even after the fragment is
        // gone.
        Log.i("mBCCS_CME", "Ex: " + e);
        if (activity == null) return;
        // Called off the UI thread, so the views are changed through runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                AppUtils.hideView(progressBar, activity);
                AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            }
        });
    }

    @Override
    public void onComplete() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_generate_ca;
    }
}
