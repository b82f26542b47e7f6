/*
 * Gathers edits to a customer's registered details, together with one supporting document per
 * required slot, and sends them to the server as a change request. handleArguments creates the web
 * client, then initView asks for the reason list and the document slot list; both replies return
 * through onMessage, which fills the reason picker and builds one attachment row per slot in
 * uploadLayout. Files picked for a row come back through onActivityResult, which records them in
 * uploadUris at the row's index. The two save buttons run the validators, then encode each
 * attachment as Base64 into the request. attachList, uploadUris and the children of uploadLayout
 * share indexes, so position i in each refers to the same document slot.
 */
package app.ca.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.ca.request.CustomerCaRequest;
import app.ca.request.ChangeCaRequest;
import app.ca.request.FileContentResponse;
import app.ca.request.FileNameRequest;
import app.ca.request.RequestCa;
import app.ca.request.RequestChangeCustomerCa;
import app.ca.request.TokenIdRequest;
import app.customer.search.ConfirmRequestDialog;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.OptionSelectDialogFragment;
import app.einvoice.model.ActionRecord;
import app.einvoice.model.ActionRecordList;
import app.einvoice.model.ActionRecordResponse;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.CustomerInfo;
import app.einvoice.model.CustomerQueryRequest;
import app.einvoice.model.UserInfo;
import app.einvoice.soap.model.ActionTypeRequest;
import app.einvoice.soap.model.ReasonListResponse;
import app.insurance.model.ReasonItem;
import app.net.response.BaseResponse;
import app.ui.callback.IndexListener;
import app.ui.callback.LifecycleListener;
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
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import id.zelory.compressor.Compressor;
import com.zhihu.matisse.Matisse;

/**
 * Form for changing a customer's or sub-CA's registered details, with supporting documents. When
 * comeFrom is 4 it edits an existing change request held in changeCustomerCa. Otherwise it builds
 * a new one from customerInfo. Customer type "2" hides the licence and phone fields and shows the
 * place field instead. Every server reply arrives in onMessage, keyed by operation name.
 */
public class ChangeInfoCaFragment extends BaseFragment implements ResultCallback, IndexListener, NotifyMessageDialog.ConfirmListener, View.OnClickListener, OptionSelectDialogFragment.OnOptionSelectedListener, LifecycleListener {
    /**
     * Each edit field has a TextInputLayout with the same stem below it. The layout shows that
     * field's error, and hiding the layout hides the whole row.
     */
    EditText nameEdit, gpkdEdit, dateEdit, emailEdit, phoneEdit, orgEdit, contactNameEdit, contactTitleEdit, contactPhoneEdit, contactEmailEdit, reasonEdit, placeEdit;
    TextInputLayout gpkdLayout, dateLayout, emailLayout, phoneLayout, orgLayout, contactNameLayout;
    TextInputLayout nameLayout;
    TextInputLayout contactTitleLayout, contactPhoneLayout, contactEmailLayout, reasonLayout, placeLayout;

    /**
     * reasonItems and reasonLabels run in parallel: label i is the name of item i. This lets
     * onOptionSelected map a picked position back to a reason id.
     */
    private ArrayList<ReasonItem> reasonItems;
    private ArrayList<String> reasonLabels;
    /**
     * Set only by onOptionSelected. reasonChanged tells fillRequestFromForm whether to use this id
     * or keep the reason already on changeCustomerCa.
     */
    private String selectedReasonId;
    private boolean reasonChanged;

    /**
     * subCa supplies the subscription id and equipment type for requests. customerInfo holds the
     * current details. changeCustomerCa is the existing request that is refilled and resent in
     * edit mode.
     */
    private SubCa subCa;
    private CustomerInfo customerInfo;
    private RequestChangeCustomerCa changeCustomerCa;

    /**
     * Must be numeric text, because the fill methods pass it to Integer.parseInt outside any try
     * block.
     */
    private String typeArg;
    private UserInfo userToken;
    private Calendar calendar;
    /**
     * Created in handleArguments with this fragment as callback. Every request except the file
     * delete goes through it.
     */
    private AsyncWebServiceClient presenter;
    private android.widget.Button saveButton, saveAndSendButton;

    /**
     * Child i is the attachment row for attachList entry i. validateAttachFiles and the delete
     * reply look rows up by that index.
     */
    private LinearLayout uploadLayout;
    /**
     * The progress layout and backDropView are shown together while a request is pending and
     * hidden together when a reply or error arrives.
     */
    private RelativeLayout progressLayout;
    private View backDropView;
    private ScrollView scrollView;
    private RequestCa requestCa;
    /**
     * The value 4 selects edit mode in the fill, save, title and attachment-row code. Any other
     * value builds a new request.
     */
    private int comeFrom;
    /**
     * Documents already stored on the request. They are matched to slots by record name, both to
     * copy file names and to find the id to send when a file is deleted.
     */
    private ArrayList<DocumentAttachCa> documentAttachList;
    private ArrayList<ActionRecord> attachList;
    private File tempFile;
    /**
     * One entry per attachment row. null means nothing new was picked. A real Uri means one file
     * was picked. The text "fakeUri" means several images were picked; their compressed copies sit
     * in the record's scan list and are zipped at save time.
     */
    private ArrayList<Uri> uploadUris;
    /**
     * Set when an edit request succeeds, so that onConfirm leaves the screen once the success
     * dialog is dismissed.
     */
    private boolean change = false;
    /**
     * Target folder for downloaded attachments. It is created in onCreate and used again to build
     * the notification's file Uri.
     */
    private File appFolder;
    private ActionRecordResult attachResult;
    /**
     * Read in onActivityResult when a result arrives without a data Uri, which is the
     * camera-capture case.
     */
    private Uri cameraUri;
    /**
     * Row whose close button opened the delete dialog. onIndexChanged reads it, and the delete
     * reply reads it again to clear that row.
     */
    private int selectedAttachIndex;
    /**
     * Holds the file name of the latest download request. saveBase64File writes to that name, and
     * the notification uses it as its text and to build its target path.
     */
    private String lastErrorMessage = "";
    /**
     * Error code of the latest reply. onConfirm uses it to decide whether to leave the
     * screen.
     */
    private String resultCode;
    /**
     * onMessage sets this to true for each download reply. saveBase64File clears it when it starts
     * and sets it again on any failure. The notification is posted only when it ends up false.
     */
    private boolean downloadFailed;

    /**
     * The bundle keys written here must match the ones read in handleArguments.
     */
    public static ChangeInfoCaFragment newInstance(CustomerInfo customerInfo, RequestCa requestCa, SubCa subCa, String typeArg,
                                                   RequestChangeCustomerCa changeCustomerCa, ArrayList<DocumentAttachCa> documentAttachList,
                                                   UserInfo userToken, int comeFrom) {
        // Every argument goes into the bundle even when null. handleArguments reads each one back
        // with the same key.
        ChangeInfoCaFragment fragment = new ChangeInfoCaFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_token", userToken);
        args.putSerializable("customer_info", customerInfo);
        args.putString("type", typeArg);
        args.putParcelable("sub_ca", subCa);
        args.putSerializable("request_ca", requestCa);
        args.putSerializable("REQUEST_CHANGE_CUSTOMER_CA", changeCustomerCa);
        args.putParcelableArrayList("LIST_DOCUMENT_ATTACH_CA", documentAttachList);
        args.putInt("come_from", comeFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_info_ca;
    }

    @Override
    public void onComplete() {

    }

    /**
     * Binds the views and wires the click handlers. It then requests reasons and fills the form.
     * It relies on handleArguments having already set presenter, userToken, subCa and
     * customerInfo.
     */
    @Override
    public void initView(View view) {
        saveButton = (android.widget.Button) view.findViewById(R.id.btnSave);
        saveAndSendButton = (android.widget.Button) view.findViewById(R.id.btnSaveAndSend);
        nameEdit = (EditText) view.findViewById(R.id.edtNameCus);
        gpkdEdit = (EditText) view.findViewById(R.id.edtGpkd);
        dateEdit = (EditText) view.findViewById(R.id.edtDate);
        emailEdit = (EditText) view.findViewById(R.id.edtEmail);
        phoneEdit = (EditText) view.findViewById(R.id.edtPhone);
        orgEdit = (EditText) view.findViewById(R.id.edtOrg);
        contactNameEdit = (EditText) view.findViewById(R.id.edtll);
        contactTitleEdit = (EditText) view.findViewById(R.id.edtJob);
        contactPhoneEdit = (EditText) view.findViewById(R.id.edtPhonell);
        contactEmailEdit = (EditText) view.findViewById(R.id.edtEmailll);
        reasonEdit = (EditText) view.findViewById(R.id.edtReason);
        uploadLayout = (LinearLayout) view.findViewById(R.id.changeInfoUploadFile);
        placeEdit = (EditText) view.findViewById(R.id.edtPlace);
        placeLayout = (TextInputLayout) view.findViewById(R.id.txtPlace);
        reasonLayout = (TextInputLayout) view.findViewById(R.id.txtReason);
        nameLayout = (TextInputLayout) view.findViewById(R.id.txtNameCus);
        gpkdLayout = (TextInputLayout) view.findViewById(R.id.txtGpkd);
        dateLayout = (TextInputLayout) view.findViewById(R.id.txtDate);
        emailLayout = (TextInputLayout) view.findViewById(R.id.txtEmail);
        phoneLayout = (TextInputLayout) view.findViewById(R.id.txtPhone);
        orgLayout = (TextInputLayout) view.findViewById(R.id.txtOrg);
        contactNameLayout = (TextInputLayout) view.findViewById(R.id.txtll);
        contactTitleLayout = (TextInputLayout) view.findViewById(R.id.txtJob);
        contactPhoneLayout = (TextInputLayout) view.findViewById(R.id.txtPhonell);
        contactEmailLayout = (TextInputLayout) view.findViewById(R.id.txtEmailll);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progress_bar_unchange);
        backDropView = view.findViewById(R.id.back_drop_ext_ca);
        scrollView = (ScrollView) view.findViewById(R.id.changeInfoCaScrollView);


        // Not focusable, so a tap opens the reason picker through onClick instead of the keyboard.
        // The date field below is set up the same way for the date dialog.
        reasonEdit.setFocusable(false);
        reasonEdit.setOnClickListener(this);

        saveButton.setOnClickListener(this);
        saveAndSendButton.setOnClickListener(this);
        reasonLayout.setOnClickListener(this);
        dateEdit.setOnClickListener(this);
        dateEdit.setFocusable(false);
        dateLayout.setOnClickListener(this);

        // loadReasons throws if userToken or subCa is null. The exception is only logged, so the
        // form still builds and the reason list just stays empty.
        try {
            loadReasons();
        } catch (Exception e) {
            Log.i("ex: ", String.valueOf(e));
        }

        // customerInfo must be non-null here, because getCustType is called on it directly,
        // although the fill methods test it for null. For type "2" the sub-CA filler reads the id
        // issue date and place instead of the pop issue date.
        if ("2".equals(customerInfo.getCustType())) {
            gpkdLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            fillEditFormForSubCa();
        } else {
            placeLayout.setVisibility(View.GONE);
            fillEditForm();
        }

        // Created only after the form is filled and never set from the date field's text, so the
        // first date dialog opens on today.
        calendar = Calendar.getInstance();
    }

    /**
     * Returns true when the contact email is valid. On failure it marks the field and raises the
     * keyboard on it. An empty contact email fails, because this field is required.
     */
    private boolean validateEmail() {
        if (!isValidEmail(contactEmailEdit.getText().toString().trim())) {
            contactEmailLayout.setError(getString(R.string.err_msg_email));
            AppUtils.showKeyboard(contactEmailLayout, getActivity());
            return false;
        } else {
            contactEmailLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Returns true on failure, the opposite of validateEmail, which is why onClick negates it. An
     * entry made only of spaces counts as empty.
     */
    private boolean validateContactName() {
        if (contactNameEdit.getText().toString().trim().isEmpty()) {
            contactNameLayout.setError(getString(R.string.enter_contact_name));
            AppUtils.showKeyboard(contactNameLayout, getActivity());
            return true;
        } else {
            contactNameLayout.setErrorEnabled(false);
            return false;
        }
    }

    /**
     * Returns true on failure. Only the length of the raw, untrimmed text is checked, not its
     * characters. For example, "091234567" (9 characters) passes, while "09123456" (8) and any
     * 13-character entry fail.
     */
    private boolean validateContactPhone() {
        if (contactPhoneEdit.getText().length() >= 9 && contactPhoneEdit.getText().length() <= 12) {
            contactPhoneLayout.setErrorEnabled(false);
            return false;
        } else {
            contactPhoneLayout.setError(getString(R.string.err_phone));
            AppUtils.showKeyboard(contactPhoneLayout, getActivity());
            return true;
        }
    }

    /**
     * Returns true on pass. An empty email field passes without further checks, and a non-empty
     * one must pass isValidEmail.
     */
    private boolean validateOptionalEmail() {
        if (!emailEdit.getText().toString().trim().isEmpty()) {
            if (!isValidEmail(emailEdit.getText().toString().trim())) {
                emailLayout.setError(getString(R.string.err_msg_email));
                AppUtils.showKeyboard(emailLayout, getActivity());
                return false;
            } else {
                emailLayout.setErrorEnabled(false);
                return true;
            }
        }
        return true;
    }

    private boolean isValidEmail(String email) {
        return AppUtils.isValidEmail(email);
    }

    /**
     * Returns true on pass. It stops at the first failing row, so only that row shows its error. A
     * null or empty attachList fails at once with a toast.
     */
    private boolean validateAttachFiles() {
        boolean flag = true;
        if (attachList != null && attachList.size() > 0) {
            for (int i = 0; i < attachList.size(); i++) {
                // This assumes child i of uploadLayout is the row for record i, which holds
                // because renderAttachFiles inserts rows at the record's index.
                TextView error = (TextView) uploadLayout.getChildAt(i).findViewById(R.id.tv_file_error);
                ActionRecord record = attachList.get(i);
                String file = record.getFileName();
                // A row fails when its record has no file name. A row marked "fakeUri" also fails
                // when its replace list is empty. Every other row clears its error.
                if (file == null || file.isEmpty()) {
                    error.setVisibility(View.VISIBLE);
                    error.setText(getString(R.string.request_attach, record.getRecordName()));
                    flag = false;
                    break;
                } else if (uploadUris.get(i) != null && "fakeUri".equals(uploadUris.get(i).toString())) {
                    List<String> replaceFiles = record.getReplaceList();
                    if (replaceFiles == null || replaceFiles.size() == 0) {
                        error.setVisibility(View.VISIBLE);
                        error.setText(getString(R.string.request_attach, record.getRecordName()));
                        flag = false;
                        break;
                    } else {
                        error.setVisibility(View.GONE);
                    }
                } else {
                    error.setVisibility(View.GONE);
                }
            }
        } else {
            flag = false;
            AppUtils.showLongToast(activity, getString(R.string.validate_file_fail));
        }
        return flag;
    }

    /**
     * Returns true on failure: the contact title is required, and spaces alone count as empty.
     */
    private boolean validateContactPeople() {
        if (contactTitleEdit.getText().toString().trim().isEmpty()) {
            contactTitleLayout.setError(getString(R.string.enter_contact_people_title));
            AppUtils.showKeyboard(contactTitleLayout, getActivity());
            return true;
        } else {
            contactTitleLayout.setErrorEnabled(false);
            return false;
        }
    }

    /**
     * Returns true on failure. The field is filled only by the reason picker or by the edit-mode
     * reason lookup.
     */
    private boolean validateReason() {
        if (reasonEdit.getText().toString().trim().isEmpty()) {
            reasonLayout.setError(getString(R.string.enter_reason1));
            AppUtils.showKeyboard(reasonLayout, getActivity());
            return true;
        } else {
            reasonLayout.setErrorEnabled(false);
            return false;
        }
    }

    /**
     * Handles the two save buttons, the date field and the reason picker. Both save buttons run
     * the same checks; they differ only in the status text passed on, "1" or "2".
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                // The && chain short-circuits left to right, so only the first failing check marks
                // its field and raises the keyboard. The order is contact email, optional email,
                // contact phone, contact name, reason, contact title, attachments. The customer
                // type then decides which save method builds the request.
                if (validateEmail() && validateOptionalEmail() && !validateContactPhone() && !validateContactName() && !validateReason() && !validateContactPeople() && validateAttachFiles()) {
                    if ("2".equals(customerInfo.getCustType())) {
                        saveChangeRequest("1");
                    } else {
                        submitChangeRequest("1");
                    }
                }
                break;
            case R.id.btnSaveAndSend:
                if (validateEmail() && validateOptionalEmail() && !validateContactPhone() && !validateContactName() && !validateReason() && !validateContactPeople() && validateAttachFiles()) {
                    if ("2".equals(customerInfo.getCustType())) {
                        saveChangeRequest("2");
                    } else {
                        submitChangeRequest("2");
                    }
                }
                break;
            case R.id.edtDate:
                // The pattern comes from AppUtils. Locale.US makes the formatted text independent
                // of the device's locale.
                final SimpleDateFormat date = new SimpleDateFormat(AppUtils.getDateFormatPattern(), Locale.US);
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The picked date is written back into calendar, so the next dialog
                        // reopens on it instead of on today.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        dateEdit.setText(date.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // Dates after the current moment cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
                break;

            case R.id.edtReason:
            case R.id.txtReason:
                // The 8 comes back as reqCode in onOptionSelected, which ignores it. The labels
                // shown are those built from the last reason reply.
                OptionSelectDialogFragment.newInstance(reasonLabels, this, 8).show(getParentFragmentManager(), null);
                break;
        }
    }

    /**
     * Requests the reason list; the reply is handled in onMessage under "getListAllReasonByType".
     * Needs userToken and subCa from the arguments.
     */
    private void loadReasons() throws Exception{
        // The reply is matched by operation name in onMessage, where it fills reasonItems and
        // reasonLabels.
        ActionTypeRequest requestParam = new ActionTypeRequest();
        requestParam.setTokenId(userToken.getTokenId());
        requestParam.setActionType("850");
        requestParam.setEquipmentType(subCa.getEquipmentType());
        presenter.getListAllReasonByType(requestParam);
    }

    /**
     * In edit mode with a stored request, the fields come from changeCustomerCa and the method
     * returns early. Otherwise, including edit mode with a null request, they come from
     * customerInfo. Either path sends exactly one profile-list request, and its reply builds the
     * attachment rows. This variant fills the date field from the pop issue date.
     */
    @SuppressLint("SetTextI18n")
    private void fillEditForm(){
        if (comeFrom == 4){
            if (changeCustomerCa != null){
                nameEdit.setText(changeCustomerCa.getName());
                gpkdEdit.setText(changeCustomerCa.getBusPermitNo());
                dateEdit.setText(AppUtils.getDatePart(changeCustomerCa.getPopIssueDate()));
                emailEdit.setText(changeCustomerCa.getEmail());
                phoneEdit.setText(changeCustomerCa.getTelFax());
                orgEdit.setText(changeCustomerCa.getOgranization());
                contactNameEdit.setText(changeCustomerCa.getContactName());
                contactTitleEdit.setText(changeCustomerCa.getContactTitle());
                contactPhoneEdit.setText(changeCustomerCa.getContactPhone());
                contactEmailEdit.setText(changeCustomerCa.getContactEmail());
                //Fill data to attach files
                CustomerQueryRequest requestInfo = new CustomerQueryRequest();
                // parseInt runs before the try block, so a non-numeric typeArg throws out of
                // initView.
                requestInfo.setCustType(Integer.parseInt(typeArg));
                requestInfo.setRequestType(3);
                requestInfo.setTokenId(userToken.getTokenId());
                try {
                    presenter.getListProfileUpload(requestInfo);
                } catch (Exception exception) {
                    Log.i("ex: ", String.valueOf(exception));
                }

                return;
            }
        }

        if (customerInfo != null){
            nameEdit.setText(customerInfo.getName());
            gpkdEdit.setText(customerInfo.getBusPermitNo());
            dateEdit.setText(AppUtils.getDatePart(customerInfo.getPopIssueDate()));
            emailEdit.setText(customerInfo.getEmail());
            phoneEdit.setText(customerInfo.getTelFax());
            orgEdit.setText(customerInfo.getOgranization());
            contactNameEdit.setText(customerInfo.getContactName());
            contactTitleEdit.setText(customerInfo.getContactTitle());
            contactPhoneEdit.setText(customerInfo.getContactPhone());
            contactEmailEdit.setText(customerInfo.getContactEmail());
        }

        //Fill data to attach files
        CustomerQueryRequest requestInfo = new CustomerQueryRequest();
        requestInfo.setCustType(Integer.parseInt(typeArg));
        requestInfo.setRequestType(3);
        requestInfo.setTokenId(userToken.getTokenId());
        try {
            presenter.getListProfileUpload(requestInfo);
        } catch (Exception exception) {
            Log.i("ex: ", String.valueOf(exception));
        }
    }


    /**
     * Same flow as fillEditForm, but the date field is filled from the id issue date and placeEdit
     * from the id issue place.
     */
    @SuppressLint("SetTextI18n")
    private void fillEditFormForSubCa(){
        if (comeFrom == 4){
            if (changeCustomerCa != null){
                nameEdit.setText(changeCustomerCa.getName());
                gpkdEdit.setText(changeCustomerCa.getBusPermitNo());
                dateEdit.setText(AppUtils.getDatePart(changeCustomerCa.getIdIssueDate()));
                emailEdit.setText(changeCustomerCa.getEmail());
                phoneEdit.setText(changeCustomerCa.getTelFax());
                orgEdit.setText(changeCustomerCa.getOgranization());
                contactNameEdit.setText(changeCustomerCa.getContactName());
                contactTitleEdit.setText(changeCustomerCa.getContactTitle());
                contactPhoneEdit.setText(changeCustomerCa.getContactPhone());
                contactEmailEdit.setText(changeCustomerCa.getContactEmail());
                placeEdit.setText(changeCustomerCa.getIdIssuePlace());
                //Fill data to attach files
                CustomerQueryRequest requestInfo = new CustomerQueryRequest();
                requestInfo.setCustType(Integer.parseInt(typeArg));
                requestInfo.setRequestType(3);
                requestInfo.setTokenId(userToken.getTokenId());
                try {
                    presenter.getListProfileUpload(requestInfo);
                } catch (Exception exception) {
                    Log.i("ex: ", String.valueOf(exception));
                }

                return;
            }
        }

        if (customerInfo != null){
            nameEdit.setText(customerInfo.getName());
            gpkdEdit.setText(customerInfo.getBusPermitNo());
            dateEdit.setText(AppUtils.getDatePart(customerInfo.getIdIssueDate()));
            emailEdit.setText(customerInfo.getEmail());
            phoneEdit.setText(customerInfo.getTelFax());
            orgEdit.setText(customerInfo.getOgranization());
            contactNameEdit.setText(customerInfo.getContactName());
            contactTitleEdit.setText(customerInfo.getContactTitle());
            contactPhoneEdit.setText(customerInfo.getContactPhone());
            contactEmailEdit.setText(customerInfo.getContactEmail());
            placeEdit.setText(customerInfo.getIdIssuePlace());
        }

        //Fill data to attach files
        CustomerQueryRequest requestInfo = new CustomerQueryRequest();
        requestInfo.setCustType(Integer.parseInt(typeArg));
        requestInfo.setRequestType(3);
        requestInfo.setTokenId(userToken.getTokenId());
        try {
            presenter.getListProfileUpload(requestInfo);
        } catch (Exception exception) {
            Log.i("ex: ", String.valueOf(exception));
        }
    }

    /**
     * Keeps, in their original order, the records whose file content is non-empty. For example,
     * rows [A with content, B without, C with content] give [A, C].
     */
    private ArrayList<ActionRecord> collectAttachedFiles() {
        ArrayList<ActionRecord> records = new ArrayList<>();
        for (int i = 0; i < attachList.size(); i++) {
            String file = attachList.get(i).getFileContent();
            if (file != null && !file.isEmpty()) {
                records.add(attachList.get(i));
            }
        }
        return records;
    }

    /**
     * In edit mode, null entries are dropped. For example, [u0, null, u2] becomes [u0, u2]. The
     * save methods pair item i of this list with item i of collectAttachedFiles. Outside edit
     * mode, the live list is returned with its nulls.
     */
    private ArrayList<Uri> getUploadUris() {
        if (comeFrom == 4) {
            ArrayList<Uri> selectedUri = new ArrayList<>();
            for (Uri uri : uploadUris) {
                if (uri != null) {
                    selectedUri.add(uri);
                }
            }
            return selectedUri;
        }
        return uploadUris;
    }

    /**
     * Copies the form into changeCustomerCa for edit-mode saves. Text fields are trimmed; the date
     * and place writes at the end use the untrimmed text.
     */
    private void fillRequestFromForm(){
        changeCustomerCa.setName(nameEdit.getText().toString().trim());
        changeCustomerCa.setBusPermitNo(gpkdEdit.getText().toString().trim());
        changeCustomerCa.setIdIssueDateStr(dateEdit.getText().toString().trim());
        changeCustomerCa.setEmail(emailEdit.getText().toString().trim());
        changeCustomerCa.setTelFax(phoneEdit.getText().toString().trim());
        changeCustomerCa.setOgranization(orgEdit.getText().toString().trim());
        changeCustomerCa.setContactName(contactNameEdit.getText().toString().trim());
        changeCustomerCa.setContactTitle(contactTitleEdit.getText().toString().trim());
        changeCustomerCa.setContactPhone(contactPhoneEdit.getText().toString().trim());
        changeCustomerCa.setContactEmail(contactEmailEdit.getText().toString().trim());
        // A reason picked on this screen wins. Otherwise the reason id already on the request
        // stays as it is.
        if (reasonChanged){
            changeCustomerCa.setReasonId(selectedReasonId);
        } else {
            changeCustomerCa.setReasonId(changeCustomerCa.getReasonId());
        }

        // The date is written twice. For type "2" the untrimmed text overwrites IdIssueDateStr and
        // the place is set. For other types PopIssueDateStr is set, and IdIssueDateStr keeps the
        // trimmed copy from above.
        if ("2".equals(customerInfo.getCustType())) {
            changeCustomerCa.setIdIssueDateStr(dateEdit.getText().toString());
            changeCustomerCa.setIdIssuePlace(placeEdit.getText().toString());
        } else {
            changeCustomerCa.setPopIssueDateStr(dateEdit.getText().toString());
        }
    }

    /**
     * Posts a notification that opens the file just saved under appFolder, named by
     * lastErrorMessage. On Android O and later a channel must exist before building, so one is
     * created first. The fixed notification id 1 means each new download replaces the previous
     * notification.
     */
    private void showDownloadNotification() {
        final NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("ID", "Name", importance);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(requireActivity(), notificationChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(requireContext(), "DOWNLOAD_ATTACH_DOCUMENT");
        }

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // FileProvider needs a provider whose authority equals the package name, and the file must
        // lie under a path that provider exposes. FLAG_GRANT_READ_URI_PERMISSION lets the viewer
        // app read it.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName(), new File(appFolder, lastErrorMessage)), "*/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_IMMUTABLE is passed on M and later. Newer Android versions require a mutability
        // flag on every PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(requireActivity(), 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setSmallIcon(R.drawable.ic_baseline_arrow_downward_24);
        builder.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        builder.setContentTitle(activity.getString(R.string.notification_title_success));

        builder.setContentText(lastErrorMessage);
        builder.setPriority(Notification.PRIORITY_LOW);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(1, builder.build());
        AppUtils.showShortToast(activity, R.string.notification_title_success_folder);
    }

    /**
     * Builds one row per document slot from attachResult. For each record it inserts null into
     * uploadUris and adds the row at the same index, which keeps the three per-slot lists aligned.
     */
    private void renderAttachFiles() {
        if (attachResult != null) {
            attachList = attachResult.getListActionRecord();
            if (attachList != null && attachList.size() > 0) {
                for (int i = 0; i < attachList.size(); i++) {
                    uploadUris.add(i, null);
                    ActionRecord record = attachList.get(i);
                    final int index = i;
                    View view = View.inflate(getContext(), R.layout.layout_attach_file, null);
                    TextView uploadButton = (TextView) view.findViewById(R.id.btn_upload_lisence);
                    TextView title = (TextView) view.findViewById(R.id.tv_title);
                    title.setText(record.getRecordName() + "*");
                    String attachFile = record.getFileName();
                    // Only in edit mode, and only for a record that already has a file name, does
                    // the row show the name with close and download buttons and hide the upload
                    // button. All other rows show only the upload button.
                    if (comeFrom == 4 && attachFile != null && !attachFile.isEmpty()) {
                        TextView tvFileName = (TextView) view.findViewById(R.id.tv_file_name);
                        tvFileName.setVisibility(View.VISIBLE);
                        tvFileName.setText(record.getFileName());
                        ImageView btnCloseAttach = (ImageView) view.findViewById(R.id.btn_close_attach);
                        ImageView btnDownloadAttach = (ImageView) view.findViewById(R.id.btn_download_attach);
                        btnCloseAttach.setVisibility(View.VISIBLE);
                        btnDownloadAttach.setVisibility(View.VISIBLE);
                        btnCloseAttach.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Remembers the row, then opens confirm dialog 19. onIndexChanged
                                // acts on it once the user confirms.
                                selectedAttachIndex = index;
                                showDialog(19);
                            }
                        });
                        btnDownloadAttach.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String fileName = attachList.get(index).getFileName();
                                // The name is stored before the request because the reply (process
                                // 5 in onMessage) carries only content. saveBase64File and the
                                // notification take the name from this field.
                                lastErrorMessage = fileName;
                                FileNameRequest request = new FileNameRequest();
                                try {
                                    request.setFileName(fileName);
                                    presenter.downloadAttachDocument(request);
                                } catch (Exception e) {
                                    Log.i("mBCCS_CME", "Ex: " + e);
                                }
                            }
                        });
                        uploadButton.setVisibility(View.GONE);
                    } else {
                        uploadButton.setVisibility(View.VISIBLE);
                    }
                    uploadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Recomputed on every tap, so permissions granted since the last tap
                            // are not requested again.
                            permissions = AppUtils.filterDeniedPermissions(requiredPermissions, activity);
                            List<String> replaceFiles = attachList.get(index).getReplaceList();
                            // A slot accepts at most 5 files in total. For example, with 2 files
                            // already in the replace list, the picker may add 3 more.
                            // onActivityResult treats the request code it gets back as the row
                            // index.
                            int remain = 5;
                            if (replaceFiles != null) {
                                remain = remain - replaceFiles.size();
                            }

                            // On M and later, any missing permission is requested with code 107
                            // instead of opening the picker. Older versions grant permissions at
                            // install time and go straight to the picker.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (permissions.size() > 0) {
                                    requestPermissions(permissions.toArray(new String[permissions.size()]), 107);
                                } else {
                                    AppUtils.showPickFileDialog(ChangeInfoCaFragment.this, activity, index, remain);
                                }
                            } else {
                                AppUtils.showPickFileDialog(ChangeInfoCaFragment.this, activity, index, remain);
                            }
                        }
                    });
                    uploadLayout.addView(view, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }

    }

    /**
     * Reads the arguments written by newInstance. The web client is created here with this
     * fragment as its callback, so replies come back to onMessage.
     */
    @Override
    public void handleArguments(Bundle bundle) {
        // The client is created before any request is sent, because initView calls loadReasons
        // right after. uploadUris starts empty; renderAttachFiles fills it.
        userToken = (UserInfo) bundle.getSerializable("user_token");
        presenter = new AsyncWebServiceClient(activity, this);
        customerInfo = (CustomerInfo) bundle.getSerializable("customer_info");
        changeCustomerCa = (RequestChangeCustomerCa) bundle.getSerializable("REQUEST_CHANGE_CUSTOMER_CA");
        subCa = bundle.getParcelable("sub_ca");
        requestCa = (RequestCa) bundle.getSerializable("request_ca");
        comeFrom = bundle.getInt("come_from");
        typeArg = bundle.getString("type");
        documentAttachList = bundle.getParcelableArrayList("LIST_DOCUMENT_ATTACH_CA");
        uploadUris = new ArrayList<>();
    }

    /**
     * Shows the back arrow and picks the title text from comeFrom.
     */
    @Override
    public void setupViews(View view) {
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });

        if (comeFrom == 4) {
            ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.edit_sub_ca_change_cts));
        } else {
            ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.sub_ca_change_cts));
        }
    }

    @Override
    public void initData() {

    }

    /**
     * The dialog receives this fragment and the type, and the type is handed back to
     * onIndexChanged.
     */
    private void showDialog(int type) {
        ConfirmRequestDialog.newInstance(this, type).show(getParentFragmentManager(), null);

    }

    /**
     * Type 19 is the confirmed delete of an existing attachment. The document id is found by the
     * row's record name and sent with the token. The reply is handled under "actionDeleteFile" in
     * onMessage.
     */
    @Override
    public void onIndexChanged(int type) {
        if (type == 19) {
            try {
                //Delete old
                String filePath = "";
                if (selectedAttachIndex != -1) {
                    String fileName = attachList.get(selectedAttachIndex).getRecordName();
                    // If no stored document has that record name, the id sent is the empty string.
                    filePath = findDocumentPath(fileName);
                }

                TokenIdRequest request = new TokenIdRequest();
                request.setTokenId(userToken.getTokenId());
                request.setId(filePath);
                // A new client is made with this fragment as callback, so the reply still reaches
                // onMessage.
                new AsyncWebServiceClient(activity, this).actionDeleteFile(request);
                backDropView.setVisibility(View.VISIBLE);
                // Progress is shown only after the call returns. An exception from it hides
                // progress again in the catch block.
                AppUtils.showView(progressLayout, activity);
            } catch (Exception exception) {
                backDropView.setVisibility(View.GONE);
                AppUtils.hideView(progressLayout, activity);
                Log.i("mBCCS_CME", "Ex: " + exception);
            }
        }
    }

    /**
     * Returns the id of the first stored document whose record name equals fileName. Returns ""
     * when nothing matches or the list is null.
     */
    private String findDocumentPath(String fileName) {
        if (documentAttachList != null) {
            for (int index = 0; index < documentAttachList.size(); index++) {
                DocumentAttachCa documentAttachCa = documentAttachList.get(index);
                if (documentAttachCa.getRecordName().equals(fileName)) {
                    return documentAttachCa.getId();
                }
            }
        }
        return "";
    }

    /**
     * The position indexes both parallel lists, so label and id always come from the same reason.
     * Setting reasonChanged makes edit-mode saves send this id.
     */
    @Override
    public void onOptionSelected(int position, int reqCode) {
        reasonChanged = true;
        reasonEdit.setText(reasonLabels.get(position));
        selectedReasonId = reasonItems.get(position).getId();
    }

    /**
     * Only RESULT_OK results are handled. Request code 222 carries a refer code to show. Any other
     * code is the attachment row index passed to the file picker.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (reqCode != 222) {
                try {
                    // The Matisse path list is non-null only for a result from the multi-image
                    // picker. In that case every picked image is compressed into the row's scan
                    // list, the paths are appended to the replace list, and the row is redrawn.
                    List<String> pickedFiles = data != null ? Matisse.obtainPathResult(data) : null;
                    List<Uri> pickedUris = data != null ? Matisse.obtainResult(data) : null;
                    List<String> replaceFiles = attachList.get(reqCode).getReplaceList();
                    replaceFiles = replaceFiles == null ? new ArrayList<String>() : replaceFiles;
                    List<String> scanFiles = attachList.get(reqCode).getScanList();
                    scanFiles = scanFiles == null ? new ArrayList<String>() : scanFiles;
                    if (pickedFiles != null) {
                        if (pickedUris != null && pickedUris.size() > 0) {
                            for (Uri fileUri : pickedUris) {
                                File file = FileUtils.getFileFromUri(activity, fileUri);
                                AppUtils.compressImages(activity, file, scanFiles);
                            }
                        }

                        replaceFiles.addAll(pickedFiles);
                        attachList.get(reqCode).setReplaceList(replaceFiles);
                        attachList.get(reqCode).setScanList(scanFiles);
                        AppUtils.attachImages(activity, attachList, replaceFiles, scanFiles, reqCode, uploadLayout);
                        // The marker tells validateAttachFiles and the save methods that this
                        // row's content is the zipped scan list, not a single Uri.
                        uploadUris.set(reqCode, Uri.parse("fakeUri"));
                    } else {
                        // A result with no data is a camera capture read from cameraUri. It is
                        // compressed and also saved to the gallery. A picked image is compressed
                        // without a gallery copy. Any other file is attached as it is, and its Uri
                        // is stored directly.
                        Uri uri = data == null ? cameraUri : AppUtils.getPickedImageUri(data, activity);
                        if (uri != null) {
                            if (data == null || data.getData() == null) {
                                File file = FileUtils.getFileFromUri(activity, cameraUri);
                                if (file != null) {
                                    compressAndAttach(file, reqCode, true);
                                }
                            } else {
                                if (AppUtils.isImageIntent(activity, data)) {
                                    File file = FileUtils.getFileFromUri(activity, data.getData());
                                    if (file != null) {
                                        compressAndAttach(file, reqCode, false);
                                    }
                                } else {
                                    AppUtils.attachFile(activity, attachList, uri, reqCode, uploadLayout, null);
                                    uploadUris.set(reqCode, uri);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    AppUtils.showShortToast(activity, e.getMessage());
                    Log.i("mBCCS_CME", "Ex: " + e);
                }
            } else {
                if (data != null) {
                    String referCode = data.getStringExtra("refer_code");
                    AppUtils.showDialog(getFragmentManager(), referCode, this);
                }
            }

            // Posted, so the scroll runs after the new row content has been laid out.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Compresses off the main thread to fit within 640 by 480 pixels. The row is then updated back
     * on the main thread. The Uri stored at index is a gallery Uri for camera shots and a file Uri
     * otherwise. A failure only shows a toast, and uploadUris keeps its previous value.
     */
    @SuppressLint("CheckResult")
    private void compressAndAttach(File imageFile, final int index, final boolean saveToGallery) {
        Compressor compressor = new Compressor(activity);
        compressor.setMaxWidth(640);
        compressor.setMaxHeight(480);
        compressor.compressToFileAsFlowable(imageFile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) {
                tempFile = file;
                Uri attachUri;
                if (saveToGallery) {
                    attachUri = AppUtils.saveImageToGallery(activity, tempFile);
                } else {
                    attachUri = Uri.fromFile(tempFile);
                }

                AppUtils.attachFile(activity, attachList, attachUri, index, uploadLayout, tempFile);
                uploadUris.set(index, attachUri);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                throwable.printStackTrace();
                AppUtils.showShortToast(activity, throwable.getMessage());
            }
        });
    }

    /**
     * Undoes showLoading by hiding the same two views.
     */
    @Override
    public void hideLoading() {
        backDropView.setVisibility(View.GONE);
        AppUtils.hideView(progressLayout, activity);
    }

    /**
     * Runs when the user dismisses a message dialog opened with this fragment as listener. An
     * authentication error goes to login. The screen closes when the last code is "00" or null, or
     * after an edit succeeded.
     */
    @Override
    public void onConfirm() {
        if ("ERR_AUTHEN".equals(resultCode)) {
            AppUtils.returnToLogin(activity);
        }

        if ("00".equals(resultCode) || resultCode == null || change) {
            requireActivity().onBackPressed();
        }

    }

    /**
     * Errors are only logged. The spinner stays until onMessage or hideLoading hides it.
     */
    @Override
    public void onError(Exception e) {
        Log.i("mBCCS_CME", "Ex: " + e);
    }

    /**
     * Every reply arrives here. Replies that come after the fragment is detached are dropped. The
     * spinner is hidden first, and resultCode takes the code of every non-null reply before the
     * operation name picks a branch.
     */
    @Override
    public void onMessage(String className, Object response) {
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        backDropView.setVisibility(View.GONE);
        AppUtils.hideView(progressLayout, activity);
        BaseResponse baseResponse = (BaseResponse) response;

        int process = -1;
        if (baseResponse != null) {
            resultCode = baseResponse.getErrorCode();
            // Handling stops here on session expiry; onConfirm then sends the user to login.
            if ("ERR_AUTHEN".equals(resultCode)) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                return;
            }
        }

        // Names must match what the client reports exactly, including case. An unknown name leaves
        // process at -1, so nothing further happens.
        switch (className) {
            case "getListAllReasonByType": {
                process = 0;
                break;
            }
            case "saveChangeableInfo": {
                process = 1;
                break;
            }
            case "actionDeleteFile": {
                process = 2;
                break;
            }
            case "getlistProfileUpload": {
                process = 3;
                break;
            }
            case "activeEditRequestCa": {
                process = 4;
                break;
            }
            case "downloadAttachDocument": {
                process = 5;
                break;
            }
        }

        String message;
        switch (process) {
            case 0:
                // Rebuilds the labels in parallel with the items. In edit mode, the field shows
                // the name of the reason whose id matches the stored request.
                ReasonListResponse listResponse = (ReasonListResponse) response;
                if (listResponse != null) {
                    reasonLabels = new ArrayList<>();
                    reasonItems = listResponse.getListReasonS();
                    if (reasonItems != null && reasonItems.size() > 0) {
                        for (int i = 0; i < reasonItems.size(); i++) {
                            reasonLabels.add(reasonItems.get(i).getName());
                            if (comeFrom == 4) {
                                if (reasonItems.get(i).getId().equals(changeCustomerCa.getReasonId())) {
                                    reasonEdit.setText(reasonItems.get(i).getName());
                                }
                            }
                        }
                    }
                }
                break;
            case 1:
                // A null reply shows the retry dialog. Otherwise "00" shows the success text and
                // any other code shows the server's description.
                String code = "";
                if (baseResponse != null) {
                    message = baseResponse.getDescription();
                    code = baseResponse.getErrorCode();
                } else {
                    message = "";
                    AppUtils.showDialog(getFragmentManager(), getString(R.string.there_is_error_retry), this);
                }
                if (code.equals("00")) {
                    AppUtils.showDialog(getFragmentManager(), getString(R.string.change_ca_success), this);
                } else {
                    AppUtils.showDialog(getFragmentManager(), message, this);
                }
                break;
            case 2:
                // On success the row returns to its empty state, and the record loses its file
                // name and content. validateAttachFiles then asks for a new file, and
                // collectAttachedFiles skips the row.
                if ("00".equals(resultCode)) {
                    if (selectedAttachIndex != -1) {
                        View viewItem = uploadLayout.getChildAt(selectedAttachIndex);
                        TextView fileAttach = (TextView) viewItem.findViewById(R.id.tv_file_name);
                        fileAttach.setText("");
                        ImageView btnCloseAttach = (ImageView) viewItem.findViewById(R.id.btn_close_attach);
                        btnCloseAttach.setVisibility(View.GONE);
                        TextView uploadButton = (TextView) viewItem.findViewById(R.id.btn_upload_lisence);
                        uploadButton.setVisibility(View.VISIBLE);
                        attachList.get(selectedAttachIndex).setFileContent(null);
                        attachList.get(selectedAttachIndex).setFileName(null);
                    }
                } else {
                    message = baseResponse != null ? baseResponse.getDescription() : getString(R.string.there_is_error_retry);
                    AppUtils.showDialog(getFragmentManager(), message, this);
                }
                break;
            case 3:
                // Copies file names from stored documents onto slots with an equal record name.
                // For example, a slot "A" and a stored document "A" with file f give slot A the
                // file name f. The rows are then built. In edit mode, that name then shows up as
                // already attached.
                ActionRecordResponse actionRecordResponse = (ActionRecordResponse) response;
                if (actionRecordResponse != null) {
                    attachResult = actionRecordResponse.getActionRecordResult();
                    if (attachResult != null) {
                        attachList = attachResult.getListActionRecord();
                        if (documentAttachList != null) {
                            int documentSize = documentAttachList.size();
                            if (attachList != null && attachList.size() > 0) {
                                for (int i = 0; i < attachList.size(); i++) {
                                    for (int j = 0; j < documentSize; j++) {
                                        DocumentAttachCa documentAttachCa = documentAttachList.get(j);
                                        if (documentAttachCa.getRecordName().equals(attachList.get(i).getRecordName())) {
                                            attachList.get(i).setFileName(documentAttachCa.getFileName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    renderAttachFiles();
                }
                break;
            case 4:
                BaseResponse bean = (BaseResponse) response;
                message = bean != null ? bean.getDescription() : "Đã có lỗi xảy ra !";
                // change is set only on a non-null reply with code "00", so only then does
                // onConfirm close the screen. Any other reply shows its description, or the fixed
                // fallback text.
                if (bean != null && "00".equals(resultCode)) {
                    change = true;
                    AppUtils.showDialog(getFragmentManager(), getString(R.string.change_ca_success), this);
                } else {
                    AppUtils.showDialog(getFragmentManager(), message, this);
                }
                break;
            case 5:
                FileContentResponse contentResponse = (FileContentResponse) response;
                // Preset to true so that a null reply posts no notification. saveBase64File clears
                // it on start and sets it again on failure.
                downloadFailed = true;
                if (contentResponse != null) {
                    String encodeData = contentResponse.getProfileContent();
                    String fileName = lastErrorMessage;
                    saveBase64File(encodeData, fileName);
                }

                if (!downloadFailed) {
                    showDownloadNotification();
                }
                break;
        }
    }

    /**
     * Used for customer type "2". Outside edit mode it builds a fresh CustomerInfo from the form,
     * adds the identity fields of the original, and sends it with every attachment row to
     * saveChangeableInfo. In edit mode it refills changeCustomerCa and sends only rows with
     * content to activeEditRequestCa. The progress view is shown only after a send returns without
     * an exception.
     */
    private void saveChangeRequest(String requestType) {
        try {
            if (comeFrom != 4) {
                CustomerCaRequest requestParam = new CustomerCaRequest();
                requestParam.setTokenId(userToken.getTokenId());
                requestParam.setSubId(subCa.getSubId());
                requestParam.setReasonId(selectedReasonId);
                requestParam.setRequestStatus(requestType);

                CustomerInfo customerInfo = new CustomerInfo();
                customerInfo.setCustId(this.customerInfo.getCustId());
                // The single date field is written to all four date properties, id and pop, both
                // plain and string forms.
                customerInfo.setIdIssueDate(dateEdit.getText().toString());
                customerInfo.setIdIssueDateStr(dateEdit.getText().toString());
                customerInfo.setName(nameEdit.getText().toString());
                customerInfo.setBusPermitNo(gpkdEdit.getText().toString());
                customerInfo.setPopIssueDate(dateEdit.getText().toString());
                customerInfo.setPopIssueDateStr(dateEdit.getText().toString());
                customerInfo.setEmail(emailEdit.getText().toString());
                customerInfo.setTelFax(phoneEdit.getText().toString());
                customerInfo.setOgranization(orgEdit.getText().toString());
                customerInfo.setContactName(contactNameEdit.getText().toString());
                customerInfo.setContactTitle(contactTitleEdit.getText().toString());
                customerInfo.setContactPhone(contactPhoneEdit.getText().toString());
                customerInfo.setContactEmail(contactEmailEdit.getText().toString());
                customerInfo.setIdIssuePlace(placeEdit.getText().toString());

                // Fields not on the form are copied from the original so the request carries the
                // full customer record.
                customerInfo.setTin(this.customerInfo.getTin());
                customerInfo.setIdNo(this.customerInfo.getIdNo());
                customerInfo.setCustType(this.customerInfo.getCustType());
                customerInfo.setAddress(this.customerInfo.getAddress());
                customerInfo.setCustomerLegal(this.customerInfo.getCustomerLegal());
                customerInfo.setIdNo(this.customerInfo.getIdNo());
                customerInfo.status = this.customerInfo.getStatus();
                requestParam.setCustomerCa(customerInfo);
                ActionRecordList actionRecordList = new ActionRecordList(activity.getString(R.string.file_upload_annotation), ActionRecord.class);
                // Each row's own Uri chooses its encoding.
                for (int i = 0; i < attachList.size(); i++) {
                    String fileContent;
                    ActionRecord actionRecord = attachList.get(i);
                    // single picked file: encode it directly
                    if (!"fakeUri".equals(String.valueOf(uploadUris.get(i)))) {
                        fileContent = AppUtils.encodeUriBase64(activity, uploadUris.get(i));
                    }
                    // several picked files: zip them into one file and encode that
                    else {
                        // The zip is written under the app's documents directory with the record
                        // name appended, then read back and encoded. Each row with the marker
                        // therefore writes its own file.
                        String filePath = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                        filePath += actionRecord.getRecordName();
                        AppUtils.zipFiles(actionRecord.getScanList(), filePath);
                        fileContent = AppUtils.encodeFileBase64(filePath);
                    }
                    actionRecord.setFileContent(fileContent);
                    actionRecordList.add(actionRecord);
                }

                requestParam.setLstRecordsBO(actionRecordList);
                try {
                    presenter.saveChangeableInfo(requestParam);
                } catch (Exception exception) {
                    Log.i("ex: ", String.valueOf(exception));
                    // Rethrown so that the outer catch hides the spinner and shows the retry
                    // toast.
                    throw exception;
                }
            } else {
                ChangeCaRequest requestParam = new ChangeCaRequest();
                requestParam.setTokenId(userToken.getTokenId());
                requestParam.setSubId(subCa.getSubId());
                requestParam.setRequestStatus(requestType);
                requestParam.setRequestCa(requestCa);
                fillRequestFromForm();
                requestParam.setRequestChangeCustomerCa(changeCustomerCa);
                ActionRecordList actionRecordList = new ActionRecordList(activity.getString(R.string.file_upload_annotation), ActionRecord.class);

                // Both lists drop rows without new content, and item i of one is paired with item
                // i of the other.
                ArrayList<ActionRecord> records = collectAttachedFiles();
                ArrayList<Uri> selectedUri = getUploadUris();
                for (int i = 0; i < records.size(); i++) {
                    String fileContent;
                    ActionRecord actionRecord = records.get(i);
                    // single picked file: encode it directly
                    if (!"fakeUri".equals(selectedUri.get(i).toString())) {
                        fileContent = AppUtils.encodeUriBase64(activity, selectedUri.get(i));
                    }
                    // several picked files: zip them into one file and encode that
                    else {
                        String filePath = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                        filePath += actionRecord.getRecordName();
                        AppUtils.zipFiles(actionRecord.getScanList(), filePath);
                        fileContent = AppUtils.encodeFileBase64(filePath);
                    }
                    actionRecord.setFileContent(fileContent);
                    actionRecordList.add(actionRecord);
                }
                requestParam.setLstRecordsBO(actionRecordList);

                try {
                    presenter.activeEditRequestCa(requestParam);
                } catch (Exception exception) {
                    Log.i("ex: ", String.valueOf(exception));
                    throw exception;
                }
            }
            backDropView.setVisibility(View.VISIBLE);
            AppUtils.showView(progressLayout, activity);
        } catch (Exception e) {
            backDropView.setVisibility(View.GONE);
            AppUtils.hideView(progressLayout, activity);
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    /**
     * Used for customer types other than "2". Unlike saveChangeRequest, the new path writes the
     * form straight into the customerInfo passed in and leaves the id issue date and place
     * untouched. It also sends useDigitalProfile false, and the edit path sends
     * extendCauseLostUsbToken false. Any exception, including one from encoding, ends in the retry
     * toast.
     */
    private void submitChangeRequest(String requestType) {
        try {
            if (comeFrom != 4) {
                CustomerCaRequest requestParam = new CustomerCaRequest();
                requestParam.setTokenId(userToken.getTokenId());
                requestParam.setSubId(subCa.getSubId());
                requestParam.setReasonId(selectedReasonId);
                requestParam.setRequestStatus(requestType);
                requestParam.setUseDigitalProfile(false);

                customerInfo.setName(nameEdit.getText().toString().trim());
                customerInfo.setBusPermitNo(gpkdEdit.getText().toString());
                customerInfo.setPopIssueDate(dateEdit.getText().toString());
                customerInfo.setPopIssueDateStr(dateEdit.getText().toString());
                customerInfo.setEmail(emailEdit.getText().toString());
                customerInfo.setTelFax(phoneEdit.getText().toString());
                customerInfo.setOgranization(orgEdit.getText().toString());
                customerInfo.setContactName(contactNameEdit.getText().toString());
                customerInfo.setContactTitle(contactTitleEdit.getText().toString());
                customerInfo.setContactPhone(contactPhoneEdit.getText().toString());
                customerInfo.setContactEmail(contactEmailEdit.getText().toString());

                requestParam.setCustomerCa(customerInfo);
                ActionRecordList actionRecordList = new ActionRecordList(activity.getString(R.string.file_upload_annotation), ActionRecord.class);

                // Encodes every row, so uploadUris must hold one entry per row, as
                // renderAttachFiles sets up.
                for (int i = 0; i < attachList.size(); i++) {
                    String fileContent;
                    ActionRecord actionRecord = attachList.get(i);
                    // single picked file: encode it directly
                    if (!"fakeUri".equals(uploadUris.get(i).toString())) {
                        fileContent = AppUtils.encodeUriBase64(activity, uploadUris.get(i));
                    }
                    // several picked files: zip them into one file and encode that
                    else {
                        String filePath = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                        filePath += actionRecord.getRecordName();
                        AppUtils.zipFiles(actionRecord.getScanList(), filePath);
                        fileContent = AppUtils.encodeFileBase64(filePath);
                    }
                    actionRecord.setFileContent(fileContent);

                    actionRecordList.add(actionRecord);
                }

                requestParam.setLstRecordsBO(actionRecordList);
                presenter.saveChangeableInfo(requestParam);
            } else {
                ChangeCaRequest requestParam = new ChangeCaRequest();
                requestParam.setTokenId(userToken.getTokenId());
                requestParam.setSubId(subCa.getSubId());
                requestParam.setRequestStatus(requestType);
                requestParam.setExtendCauseLostUsbToken(false);
                requestParam.setRequestCa(requestCa);

                fillRequestFromForm();
                requestParam.setRequestChangeCustomerCa(changeCustomerCa);
                ActionRecordList actionRecordList = new ActionRecordList(activity.getString(R.string.file_upload_annotation), ActionRecord.class);

                ArrayList<ActionRecord> records = collectAttachedFiles();
                ArrayList<Uri> selectedUri = getUploadUris();
                for (int i = 0; i < records.size(); i++) {
                    String fileContent;
                    ActionRecord actionRecord = records.get(i);
                    // single picked file: encode it directly
                    if (!"fakeUri".equals(selectedUri.get(i).toString())) {
                        fileContent = AppUtils.encodeUriBase64(activity, selectedUri.get(i));
                    }
                    // several picked files: zip them into one file and encode that
                    else {
                        String filePath = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                        filePath += actionRecord.getRecordName();
                        AppUtils.zipFiles(actionRecord.getScanList(), filePath);
                        fileContent = AppUtils.encodeFileBase64(filePath);
                    }
                    actionRecord.setFileContent(fileContent);

                    actionRecordList.add(actionRecord);
                }
                requestParam.setLstRecordsBO(actionRecordList);
                presenter.activeEditRequestCa(requestParam);
            }
            backDropView.setVisibility(View.VISIBLE);
            AppUtils.showView(progressLayout, activity);
        } catch (Exception e) {
            backDropView.setVisibility(View.GONE);
            AppUtils.hideView(progressLayout, activity);
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    /**
     * Shows the backdrop and spinner together; hideLoading clears both.
     */
    @Override
    public void showLoading() {
        backDropView.setVisibility(View.VISIBLE);
        AppUtils.showView(progressLayout, activity);
    }

    /**
     * The download folder sits directly under external storage. mkdir creates only this last
     * level, and its result is not checked; if the folder is missing, later saves fail into the
     * error toast.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        appFolder = new File(Environment.getExternalStorageDirectory() + "/mbccs_cme");

        if (!appFolder.exists()) {
            appFolder.mkdir();
        }
    }

    /**
     * Writes the decoded bytes to appFolder/fileName and clears downloadFailed on success. The
     * canonical path of the target must begin with the folder path plus a separator. For example,
     * "../x" resolves outside the folder, so an IOException is raised. That exception, like any
     * other, sets downloadFailed and shows the error toast, so no notification follows.
     */
    public void saveBase64File(String base64String, String fileName) {
        FileOutputStream fos = null;
        try {
            downloadFailed = false;
            File file = new File(appFolder, fileName);
            if (!file.getCanonicalPath().startsWith(appFolder.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            byte[] byteFile = Base64.decode(base64String, Base64.DEFAULT);
            fos = new FileOutputStream(file);
            fos.write(byteFile);
            fos.close();
        } catch (Exception ex) {
            Log.i("ex: ", String.valueOf(ex));
            downloadFailed = true;
            AppUtils.showShortToast(activity, R.string.title_ftp_error);
        } finally {
            // Closing again after a successful close has no effect on a FileOutputStream. This
            // close matters only when write or decode threw before the first close.
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException ioe) {
                Log.i("ex: ", String.valueOf(ioe));
            }
        }
    }
}
