/*
 * Drives a form for extending an e-invoice subscription. The user picks an invoice-volume range,
 * then a package, then a reason, fills in tax code, name, address and email, and attaches one file
 * for each required record. The choices chain through web calls: a range loads packages and a
 * package loads reasons, and each answer comes back through onMessage, which fills the parallel
 * name and item lists that the picker dialogs read by position. Attachment rows, the attachments
 * list and fileUris share one index, which onActivityResult also reads as the request code of a
 * file pick. submitExtendForm only validates and opens a confirmation dialog, onIndexChanged
 * copies the form into subEinvoice and sends it, and onConfirm acts on the stored response code.
 */
package app.einvoice.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.ConfirmRequestDialog;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.ProvinceSelectDialog;
import app.einvoice.model.ActionRecord;
import app.einvoice.model.ActionRecordList;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.CustomerQueryRequest;
import app.einvoice.model.EinvoiceResponse;
import app.einvoice.model.ProductEinvoice;
import app.einvoice.model.ProductEinvoiceResponse;
import app.einvoice.model.ShopStaffRequest;
import app.einvoice.model.StaffListResponse;
import app.einvoice.model.TelServiceRequest;
import app.einvoice.model.UserInfo;
import app.einvoice.soap.model.ActionRequest;
import app.insurance.model.ReasonItem;
import app.net.response.BaseResponse;
import app.ui.callback.IndexListener;
import app.ui.fragment.BaseFragment;
import app.util.AppUtils;
import app.util.FileUtils;
import id.zelory.compressor.Compressor;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import soap.insurance.response.EmptyResponse;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.StaffItem;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Fragment handling the extension of an e-invoice account
 */
public class ExtendAccountEinvFragment extends BaseFragment implements View.OnClickListener,
        ProvinceSelectDialog.ProvinceSelectListener, NotifyMessageDialog.ConfirmListener, ResultCallback, IndexListener {

    private static final String LOG_TAG = "mBCCS_CME";
    /**
     * Filled from the getListDevStaffCode response and null until it arrives; onClick will not
     * open staff selection while it is null or empty.
     */
    public ArrayList<StaffItem> staffItems;
    public ProgressBar progressBar;
    public AsyncWebServiceClient presenter;
    public EditText aboutInput;
    public EditText packageInput;
    public EditText orderNumberInput;
    public EditText dbmgCodeInput;
    public EditText phoneInput;
    public EditText emailAdminInput;
    public EditText hthmReasonInput;
    public EditText taxInput;
    public EditText nameInput;
    public EditText addressInput;
    public EditText emailInput;
    public Button extendButton;
    /**
     * Parallel to packageNames: packageNames.get(i) is the picker label for packageItems.get(i),
     * so onSelected can map a picked position back to its product.
     */
    public ArrayList<ProductEinvoice> packageItems;
    public ArrayList<String> packageNames;
    /**
     * Parallel to reasonItems in the same way; onMessage rebuilds both from each reason response.
     */
    public ArrayList<String> reasonNames;
    public ArrayList<ReasonItem> reasonItems;
    public ProductEinvoice selectedPackage;
    /**
     * Holds the shop id from the user token, while userTokenSecret holds its token id; later
     * requests send them as the shop id and the token id.
     */
    public String userTokenId;
    public String userTokenSecret;
    public ArrayList<String> aboutNames;
    /**
     * Index of the chosen invoice-volume range, where -1 means none is chosen yet, so the first
     * pick always differs and triggers a package load.
     */
    public int selectedAboutIndex = -1;
    public TextInputLayout taxLayout;
    public TextInputLayout phoneLayout;
    public TextInputLayout addressLayout;
    public TextInputLayout emailLayout;
    public TextInputLayout packageLayout;
    public TextInputLayout emailAdminLayout;
    public TextInputLayout nameLayout;
    public TextInputLayout aboutLayout;
    public TextInputLayout hthmReasonLayout;
    /**
     * Reason id of the chosen reason, set by a pick or when the server returns exactly one reason,
     * and sent in subEinvoice.
     */
    public String reasonCode;
    public ScrollView scrollView;
    public UserInfo userToken;
    public SubEinvoice subEinvoice;
    /**
     * Records taken from recordResult; entry i matches child i of uploadView and entry i of
     * fileUris.
     */
    public ArrayList<ActionRecord> attachments;
    /**
     * Output Uri of a camera capture; the camera result carries no data Uri, so onActivityResult
     * falls back to this one.
     */
    public Uri cameraUri;
    public RelativeLayout progressView;
    public File tempFile;
    /**
     * Picked file for each attachment, null until one is attached; bindAttachmentViews gives it
     * one null per record so later set(index, ...) calls stay in range.
     */
    public ArrayList<Uri> fileUris;
    public LinearLayout uploadView;
    /**
     * Error code of the latest response whose BaseResponse was non-null; onMessage and onConfirm
     * both branch on it.
     */
    public String responseCode;
    public ActionRecordResult recordResult;

    /**
     * Validate name
     *
     * @return true if valid
     */
    public final boolean validateNameInput() {
        // Trimmed, so a name made only of spaces counts as empty.
        String name = nameInput.getText().toString().trim();

        if (name.isEmpty()) {

            // The error is shown and the keyboard opened on the field, so the user lands on the
            // missing input.
            nameLayout.setError(getString(R.string.enter_name_einvoice));
            AppUtils.showKeyboard(nameInput, getActivity());
            return false;
        }

        // Clears any error left by an earlier failed check.
        nameLayout.setErrorEnabled(false);

        return true;
    }

    /**
     * Validate package
     *
     * @return true if valid
     */
    public final boolean validatePackageInput() {
        // onSelected fills this field from the package picker, so empty here means no package has
        // been picked yet.
        String packageName = packageInput.getText().toString().trim();

        if (packageName.isEmpty()) {

            packageLayout.setError(getString(R.string.select_package_einvoice));
            AppUtils.showKeyboard(packageInput, getActivity());
            return false;
        }

        packageLayout.setErrorEnabled(false);

        return true;
    }

    /**
     * Validate tax code
     *
     * @return true if valid
     */
    public final boolean validateTaxInput() {
        String taxCode = taxInput.getText().toString().trim();

        try {
            // Empty and malformed codes share one branch so the keyboard opens in both cases, and
            // the inner test only picks the message: an empty field gets the enter-tax text, and a
            // code that fails isValidTaxCode gets the format error.
            if (taxCode.isEmpty() || AppUtils.isValidTaxCode(taxCode) == false) {
                if (taxCode.isEmpty()) {
                    taxLayout.setError(getString(R.string.enter_tax_einvoice));
                } else {
                    taxLayout.setError(getString(R.string.error_tax_code));
                }

                AppUtils.showKeyboard(taxInput, getActivity());
                return false;
            }

            taxLayout.setErrorEnabled(false);

            return true;
        } catch (Exception ex) {
            // Any exception during the check counts as invalid and stops submitExtendForm, but it
            // is only logged, so no message appears under the field.
            Log.i(LOG_TAG, "Ex: " + ex);
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // Each picker dialog gets a list plus a type code (13 for range, 6 for package, 10 for
        // reason) that it hands back to onSelected, which uses the code to tell the pickers apart.
        switch (view.getId()) {
            case R.id.about_einvoice:
                ProvinceSelectDialog.newInstance(aboutNames, this, 13).show(getFragmentManager(), null);
                break;
            case R.id.package_info:
                // packageNames stays null until a range is picked; after that it is an empty list
                // until the package response fills it.
                ProvinceSelectDialog.newInstance(packageNames, this, 6).show(getFragmentManager(), null);
                break;
            case R.id.hthm_reason:
                ProvinceSelectDialog.newInstance(reasonNames, this, 10).show(getFragmentManager(), null);
                break;
            case R.id.dbmg_code:
                // Needs the staff list loaded first; the picked code comes back in
                // onActivityResult under the same request code, 111.
                if (staffItems != null && staffItems.size() > 0) {
                    AppUtils.openStaffSelection(getContext(), this, getActivity(), staffItems,
                            userTokenId, userTokenSecret, 111);
                } else {
                    AppUtils.showLongToast(activity, R.string.no_staff_found);
                }
                break;
            case R.id.btn_extend_einv:
                // Only validates and asks for confirmation; the request itself is sent from
                // onIndexChanged.
                submitExtendForm();
                break;
            default:
                break;
        }
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;

        // Example: with a root height of 2000 px and a visible frame ending at 1200, keypadHeight
        // is 800, above the 300 threshold, so the button hides; with the frame ending at 1900 the
        // gap is 100 and a delayed show is posted.
        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
            // keyboard is opened
            extendButton.setVisibility(View.GONE);
        } else {
            // keyboard is closed
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // only show extend button when keyboard disappear
                    extendButton.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    /**
     * Add input filters for address
     */
    public final void addLengthFilter() {
        // Copies the existing filters and appends alphanumericFilter at the end, so setFilters
        // keeps every earlier filter; with one filter already set, the new array has two entries
        // and alphanumericFilter sits at index 1.
        InputFilter[] FilterArray = addressInput.getFilters();
        InputFilter[] newArray = new InputFilter[FilterArray.length + 1];
        System.arraycopy(FilterArray, 0, newArray, 0, FilterArray.length);
        newArray[FilterArray.length] = AppUtils.alphanumericFilter;
        addressInput.setFilters(newArray);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_extend_account_einv;
    }

    /**
     * validate extend form
     */
    public final void submitExtendForm() {

        // The checks run in this order and stop at the first failure, so each tap shows one error
        // and focuses that field. Phone and admin email are not checked here and never block
        // sending.
        if (!validatePackageInput()) {
            return;
        }

        if (!validateHthmInput()) {
            return;
        }

        if (!validateTaxInput()) {
            return;
        }

        if (!validateNameInput()) {
            return;
        }

        if (!validateAddressInput()) {
            return;
        }

        if (!validateAttachments()) {
            return;
        }

        if (!validateEmailInput()) {
            return;
        }

        // Sending waits for the user to confirm in this dialog, which gets this fragment as its
        // listener and type 22.
        ConfirmRequestDialog.newInstance(this, 22).show(getParentFragmentManager(), null);
    }

    /**
     * Validate address
     *
     * @return true if valid
     */
    public final boolean validateAddressInput() {
        // Trimmed, so an address made only of spaces counts as empty.
        String address = addressInput.getText().toString().trim();

        if (address.isEmpty()) {

            addressLayout.setError(getString(R.string.enter_address_einvoice));
            AppUtils.showKeyboard(addressInput, getActivity());
            return false;
        }

        addressLayout.setErrorEnabled(false);

        return true;
    }

    /**
     * Validate email
     *
     * @return true if valid
     */
    public final boolean validateEmailInput() {

        // Empty and malformed addresses get separate messages, and both leave the keyboard on the
        // field.
        String email = emailInput.getText().toString().trim();
        if (email.isEmpty()) {

            emailLayout.setError(getString(R.string.enter_email_einvoice));
            AppUtils.showKeyboard(emailInput, getActivity());
            return false;
        }

        if (!AppUtils.isValidEmail(email)) {

            emailLayout.setError(getString(R.string.err_msg_email));
            AppUtils.showKeyboard(emailInput, getActivity());
            return false;
        }

        emailLayout.setErrorEnabled(false);

        return true;
    }

    /**
     * Validate the selected files
     *
     * @return true if valid
     */
    public final boolean validateAttachments() {
        // Row i of uploadView is taken as the row built for attachments.get(i), since
        // bindAttachmentViews inserts them in the same loop. The first record without content
        // shows its error, scrolls the form to the bottom and returns, so rows after it keep the
        // error state they had.
        if (attachments != null && attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                View itemView = uploadView.getChildAt(i);
                TextView tvFileError = itemView.findViewById(R.id.tv_file_error);

                ActionRecord record = attachments.get(i);
                String fileContent = record.getFileContent();
                if (fileContent == null || fileContent.isEmpty()) {
                    tvFileError.setVisibility(View.VISIBLE);
                    tvFileError.setText(getString(R.string.request_attach, record.getRecordName()));
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    return false;
                }

                // Reached only for records that have content, clearing an error left by an earlier
                // attempt.
                tvFileError.setVisibility(View.GONE);
            }

            return true;
        }

        // A null or empty record list always fails with a toast, so the form cannot be submitted
        // without records.
        AppUtils.showLongToast(activity, getString(R.string.validate_file_fail));

        return false;
    }

    /**
     * Validate admin email format
     */
    public final void checkEmailAdminInput() {
        // Optional field: an empty value clears the error and only a non-empty bad address shows
        // one. Nothing is returned, so an error here does not stop submitExtendForm.
        String emailAdmin = emailAdminInput.getText().toString().trim();
        if (!emailAdmin.isEmpty()) {
            if (!AppUtils.isValidEmail(emailAdmin)) {
                emailAdminLayout.setError(getString(R.string.err_msg_email));
            } else {
                emailAdminLayout.setErrorEnabled(false);
            }
        } else {
            emailAdminLayout.setErrorEnabled(false);
        }
    }

    /**
     * Validate mobile number
     */
    public final void validatePhoneInput() {
        // Optional field, handled like the admin email: empty clears the error and only a
        // non-empty number that fails isValidPhone shows one, without blocking submission.
        String phone = phoneInput.getText().toString().trim();
        if (!phone.isEmpty()) {
            if (!AppUtils.isValidPhone(phone)) {
                phoneLayout.setError(getString(R.string.err_phone));
            } else {
                phoneLayout.setErrorEnabled(false);
            }
        } else {
            phoneLayout.setErrorEnabled(false);
        }
    }

    /**
     * Validate reason
     *
     * @return true if valid
     */
    public final boolean validateHthmInput() {
        // Filled by the reason picker, or automatically when the server returns a single reason,
        // so empty means no reason is chosen.
        String hthmReason = hthmReasonInput.getText().toString().trim();

        if (hthmReason.isEmpty()) {

            hthmReasonLayout.setError(getString(R.string.select_hthm_reason_by_service));
            AppUtils.showKeyboard(hthmReasonInput, getActivity());
            return false;
        }

        hthmReasonLayout.setErrorEnabled(false);

        return true;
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
                // Back goes through the activity's own back handling.
                getActivity().onBackPressed();
            }
        });

        TextView title = view.findViewById(R.id.title);
        title.setText(getString(R.string.extend_einvoice));
    }

    @Override
    public void setupViews(View view) {

        packageLayout = view.findViewById(R.id.input_package_info);
        packageInput = view.findViewById(R.id.package_info);

        orderNumberInput = view.findViewById(R.id.order_number);
        dbmgCodeInput = view.findViewById(R.id.dbmg_code);

        phoneLayout = view.findViewById(R.id.input_phone_receive_account);
        phoneInput = view.findViewById(R.id.phone_receive_account);

        emailAdminLayout = view.findViewById(R.id.input_email_admin);
        emailAdminInput = view.findViewById(R.id.email_admin);

        addressLayout = view.findViewById(R.id.input_address_einvoice);
        addressInput = view.findViewById(R.id.address_einvoice);

        hthmReasonLayout = view.findViewById(R.id.input_hthm_reason);
        hthmReasonInput = view.findViewById(R.id.hthm_reason);

        progressView = view.findViewById(R.id.progress_view);
        progressBar = view.findViewById(R.id.progress_bar);
        scrollView = view.findViewById(R.id.scroll_view);

        aboutLayout = view.findViewById(R.id.input_about_einvoice);
        aboutInput = view.findViewById(R.id.about_einvoice);

        taxLayout = view.findViewById(R.id.input_tax_einvoice);
        taxInput = view.findViewById(R.id.tax_einvoice);

        nameLayout = view.findViewById(R.id.input_name_einvoice);
        nameInput = view.findViewById(R.id.name_einvoice);

        emailInput = view.findViewById(R.id.email_einvoice);
        emailLayout = view.findViewById(R.id.input_email_einvoice);

        // Long-click is turned off on the fields that pickers or code fill, which blocks the
        // long-press text menu on them.
        aboutInput.setLongClickable(false);
        packageInput.setLongClickable(false);
        orderNumberInput.setLongClickable(false);
        hthmReasonInput.setLongClickable(false);
        dbmgCodeInput.setLongClickable(false);

        // Each watcher re-runs its own field's check as the text changes; see EinvoiceTextWatcher.
        taxInput.addTextChangedListener(new EinvoiceTextWatcher(taxInput));
        nameInput.addTextChangedListener(new EinvoiceTextWatcher(nameInput));
        addressInput.addTextChangedListener(new EinvoiceTextWatcher(addressInput));
        packageInput.addTextChangedListener(new EinvoiceTextWatcher(packageInput));
        hthmReasonInput.addTextChangedListener(new EinvoiceTextWatcher(hthmReasonInput));
        phoneInput.addTextChangedListener(new EinvoiceTextWatcher(phoneInput));
        emailAdminInput.addTextChangedListener(new EinvoiceTextWatcher(emailAdminInput));
        emailInput.addTextChangedListener(new EinvoiceTextWatcher(emailInput));

        taxInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // setRawInputType brings up a numeric keyboard for the tax code.
        taxInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nameInput.setRawInputType(InputType.TYPE_CLASS_TEXT);

        addressInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        addressInput.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // Phone and admin email are also checked when they lose focus.
        phoneInput.setOnFocusChangeListener(new EinvoiceFocusListener());
        emailAdminInput.setOnFocusChangeListener(new EinvoiceFocusListener());

        // The watchers are already attached, so these prefilled values are checked as soon as they
        // are set; both are then drawn in the hint colour.
        if(subEinvoice != null) {
            phoneInput.setText(AppUtils.nullToSpace(subEinvoice.getPhoneAdmin()));
            emailAdminInput.setText(AppUtils.nullToSpace(subEinvoice.getEmailAdmin()));

            phoneInput.setTextColor(getResources().getColor(R.color.text_hint_color));
            emailAdminInput.setTextColor(getResources().getColor(R.color.text_hint_color));
        }

        aboutInput.setOnClickListener(this);
        dbmgCodeInput.setOnClickListener(this);
        packageInput.setOnClickListener(this);
        hthmReasonInput.setOnClickListener(this);
        // Called once here; each call appends another copy of the filter.
        addLengthFilter();

        extendButton = view.findViewById(R.id.btn_extend_einv);
        extendButton.setOnClickListener(this);

        // The attachment rows are built after the other views are bound.
        bindAttachmentViews(view);
    }

    /**
     * Create and bind attachment views
     *
     * @param view the parent layout
     */
    public final void bindAttachmentViews(View view) {
        // With no recordResult or an empty record list no rows are built, and attachments stays
        // null or empty, which validateAttachments rejects.
        if (recordResult != null) {

            attachments = recordResult.getListActionRecord();
            if (attachments != null && attachments.size() > 0) {

                for (int i = 0; i < attachments.size(); i++) {

                    // One null placeholder per record keeps fileUris as long as attachments, so
                    // later set calls by index stay in range.
                    fileUris.add(i, null);

                    final ActionRecord actionRecord = attachments.get(i);

                    // Looked up on every pass and yields the same container each time.
                    uploadView = view.findViewById(R.id.upload_view);
                    View itemView = View.inflate(getContext(), R.layout.layout_attach_file, null);

                    TextView tvTitle = itemView.findViewById(R.id.tv_title);
                    // The asterisk is appended to every record title.
                    tvTitle.setText(actionRecord.getRecordName() + "*");

                    TextView uploadButton = itemView.findViewById(R.id.btn_upload_lisence);
                    // A final copy of i for the listener; it is passed to buildImageChooser, and
                    // onActivityResult reads its request code as the attachment index.
                    final int fileIndex = i;
                    uploadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Recomputed on every tap so a permission granted since the last tap
                            // is not asked again. On M and later, any missing permission is
                            // requested with code 107 and the chooser is not opened on that tap;
                            // below M no runtime request is made.
                            permissions = AppUtils.filterDeniedPermissions(requiredPermissions, activity);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (permissions.size() > 0) {
                                    String[] permArray = new String[permissions.size()];
                                    requestPermissions(permissions.toArray(permArray), 107);
                                } else {
                                    // Kept so the camera case in onActivityResult can find the
                                    // captured image.
                                    cameraUri = AppUtils.buildImageChooser(ExtendAccountEinvFragment.this, activity, fileIndex);
                                }
                            } else {
                                cameraUri = AppUtils.buildImageChooser(ExtendAccountEinvFragment.this, activity, fileIndex);
                            }
                        }
                    });

                    // Inserted at index i so the child order matches attachments.
                    uploadView.addView(itemView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

        }
    }

    @Override
    public void onConfirm() {
        // responseCode is whatever the latest response left. With "00" or "0000" it broadcasts
        // "update_list_sub_einvoice" and leaves the screen, with "ERR_AUTHEN" it returns to login,
        // and with any other code it does nothing.
        if (responseCode == null) return;
        switch (responseCode) {
            case "00":
            case "0000":
                Intent intent = new Intent("update_list_sub_einvoice");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                getActivity().onBackPressed();
                break;
            case "ERR_AUTHEN":
                AppUtils.returnToLogin(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleArguments(Bundle arguments) {
        // Keys match the ones newInstance writes; fileUris is created here so setupViews can fill
        // it.
        fileUris = new ArrayList<>();
        userToken = (UserInfo) arguments.getSerializable("user_token");
        subEinvoice = arguments.getParcelable("sub_einvoice");
        recordResult = (ActionRecordResult) arguments.getSerializable("record_result");

        // Assumes "user_token" was supplied, since its getters are called at once.
        userTokenId = userToken.getShopId();
        userTokenSecret = userToken.getTokenId();

        packageItems = new ArrayList<>();

        // Five fixed ranges; picking position p sends range p + 1, so the second entry sends "2".
        aboutNames = new ArrayList<>();
        aboutNames.add("Dưới 20.000");
        aboutNames.add("20.000 - 100.000");
        aboutNames.add("100.000 - 500.000");
        aboutNames.add("500.000 - 1.000.000");
        aboutNames.add("Trên 1.000.000");
    }

    public static ExtendAccountEinvFragment newInstance(UserInfo userInfo, SubEinvoice subEinvoice, ActionRecordResult recordList) {
        // Packs the three inputs under the keys handleArguments reads back.
        ExtendAccountEinvFragment fragment = new ExtendAccountEinvFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("user_token", userInfo);
        extras.putParcelable("sub_einvoice", subEinvoice);
        extras.putSerializable("record_result", recordList);
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Request the development staff list
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The spinner is hidden by onMessage or onError when the staff answer arrives, or at
            // once if building the call throws.
            AppUtils.showView(progressBar, activity);

            // presenter is created here and reused by every later call, including those in
            // onSelected and onIndexChanged.
            presenter = new AsyncWebServiceClient(activity, this);

            ShopStaffRequest staffRequest = new ShopStaffRequest();
            staffRequest.setShopId(userTokenId);
            staffRequest.setTokenId(userTokenSecret);

            presenter.getListDevStaffCode(staffRequest);
        } catch (Exception ex) {
            AppUtils.hideView(progressBar, activity);
            Log.i(LOG_TAG, "Ex: " + ex);
        }
    }

    /**
     * Handle the picked staff code or the picked attachment file
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {

            // Staff selection result; the return keeps it out of the file handling below.
            if (requestCode == 111) {
                // Get the staff code returned from staff selection dialog
                if (data != null) {
                    String staffCode = data.getStringExtra("refer_code");
                    dbmgCodeInput.setText(staffCode);
                }

                return;
            }

            try {
                // Any other request code is the attachment index that was given to the chooser.
                Uri mImageUri = AppUtils.getPickedImageUri(data, activity);

                if (mImageUri != null) {
                    // A result with no data Uri is treated as a camera capture written to
                    // cameraUri, which is compressed and saved to the gallery.
                    if (data == null || data.getData() == null) {
                        if (cameraUri != null) {
                            File file = FileUtils.getFileFromUri(activity, cameraUri);
                            if (file != null) {
                                compressAndUpload(file, requestCode, true);
                            }
                        }
                    } else {
                        // check whether the picked file is an image or not
                        if (AppUtils.isImageIntent(activity, data)) {
                            // Picked images are compressed before they are attached.
                            File file = FileUtils.getFileFromUri(activity, data.getData());
                            if (file != null) {
                                compressAndUpload(file, requestCode, false);
                            }
                        } else {
                            // Non-image files are attached as they are, and their Uri is stored at
                            // once.
                            AppUtils.attachFile(activity, attachments, mImageUri, requestCode, uploadView, null);

                            fileUris.set(requestCode, mImageUri);
                        }
                    }
                }
            } catch (final IOException e) {
                // An IOException while resolving the file shows its message as a toast.
                AppUtils.showShortToast(activity, e.getMessage());
                Log.i(LOG_TAG, "Ex: " + e);
            }
        }

    }

    @Override
    public void onSelected(final int position, int type) {
        switch (type) {
            case 6:
                // The position indexes packageNames and packageItems together.
                packageInput.setText(packageNames.get(position));
                selectedPackage = packageItems.get(position);
                // The quantity is set to the package's maximum and the field is made
                // non-focusable.
                orderNumberInput.setText(selectedPackage.getQuantityMax());
                orderNumberInput.setFocusable(false);

                // Reasons depend on the chosen package: the request carries its product code along
                // with the fixed values set here, and onMessage handles the answer.
                TelServiceRequest request = new TelServiceRequest();
                request.setTelServiceId("37");
                request.setProfileCode(selectedPackage.getProductCode());
                request.setProfileMonth("0");
                request.setEquipmentType("8");
                request.setActionCode("002");
                request.setUserToken(userToken);
                try {
                    AppUtils.showView(progressBar, activity);
                    presenter.getLstReasonByServiceProductAndMonthBranch(request);
                } catch (Exception ex) {
                    AppUtils.hideView(progressBar, activity);
                    Log.i(LOG_TAG, "Ex: " + ex);
                }
                break;
            case 10:
                // reasonNames is null until the first reason response, so a pick before then is
                // ignored.
                if (reasonNames != null) {
                    hthmReasonInput.setText(reasonNames.get(position));
                    reasonCode = reasonItems.get(position).getReasonId();
                }
                break;
            case 13:
                // Picking the same range again does nothing, so the current package and reason
                // stay.
                if (position != selectedAboutIndex) {
                    selectedAboutIndex = position;
                    aboutInput.setText(aboutNames.get(position));

                    // Package, reason and quantity belong to the old range, so they are cleared;
                    // the watchers see empty text and clear their errors.
                    packageNames = new ArrayList<>();
                    reasonNames = new ArrayList<>();
                    packageInput.setText("");
                    hthmReasonInput.setText("");
                    orderNumberInput.setText("");

                    // Example: the first range, at position 0, is sent as "1".
                    String einvoiceId = String.valueOf(position + 1);

                    try {
                        AppUtils.showView(progressBar, activity);

                        CustomerQueryRequest customerQueryRequest = new CustomerQueryRequest();
                        customerQueryRequest.setTokenId(userTokenSecret);
                        customerQueryRequest.setEinvoiceRange(einvoiceId);

                        presenter.getListProductEinvoice(customerQueryRequest);
                    } catch (Exception ex) {
                        AppUtils.hideView(progressBar, activity);
                        Log.i(LOG_TAG, "Ex: " + ex);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onIndexChanged(int position) {
        // Writes the trimmed form values into subEinvoice, which becomes the request payload; with
        // no package chosen the product code is empty.
        subEinvoice.setProductCode(selectedPackage != null ? selectedPackage.getProductCode() : "");
        subEinvoice.setQuantityEinvoice(orderNumberInput.getText().toString().trim());
        subEinvoice.setDevStaffCode(dbmgCodeInput.getText().toString().trim());
        subEinvoice.setTaxEinvoice(taxInput.getText().toString().trim());
        subEinvoice.setNameEinvoice(nameInput.getText().toString().trim());
        subEinvoice.setAddressEinvoice(addressInput.getText().toString().trim());
        subEinvoice.setEmailEinvoice(emailInput.getText().toString().trim());
        subEinvoice.setPhoneAdmin(phoneInput.getText().toString().trim());
        subEinvoice.setEmailAdmin(emailAdminInput.getText().toString().trim());
        subEinvoice.setReasonId(reasonCode);

        try {
            ActionRequest request = new ActionRequest();
            request.setTokenId(userTokenSecret);
            // The old subscription id comes from subEinvoice's existing sub id.
            request.setSubIdOld(subEinvoice.getSubId());
            request.setSubEinvoice(subEinvoice);

            // Extract attached files from image view
            ActionRecordList recordList =
                    new ActionRecordList(getString(R.string.file_upload_annotation), ActionRecord.class);

            // Each record's fileContent is replaced by the Base64 of the Uri at the same index in
            // fileUris, so the two lists must stay aligned.
            for (int i = 0; i < attachments.size(); i++) {
                ActionRecord actionRecord = attachments.get(i);
                String filePath = AppUtils.encodeUriBase64(activity, fileUris.get(i));
                actionRecord.setFileContent(filePath);
                recordList.add(actionRecord);
            }

            request.setLstRecordsBO(recordList);

            // The overlay is shown after the send call returns, and onMessage or onError hides it;
            // the Answers event records the login name.
            presenter.doExtendEinvoice(request);

            // Log to Answers
            Answers.getInstance().logCustom(new CustomEvent("ExtendAccountEinv Action")
                    .putCustomAttribute("User implement", userToken.getLoginName()));

            AppUtils.showView(progressView, activity);
        } catch (Exception ex) {
            // Any exception while building or sending hides the overlay and shows a retry toast.
            AppUtils.hideView(progressView, activity);
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            Log.i(LOG_TAG, "Ex: " + ex);
        }
    }

    /**
     * Compress the picked picture and attach it
     *
     * @param file       source file
     * @param resultCode index of upload view
     */
    public final void compressAndUpload(File file, final int resultCode, final boolean fromCamera) {
        // Images are scaled to fit within 640 by 480; compression runs on the io scheduler, and
        // the result is delivered on the main thread so attachFile can update views.
        Compressor compressor = new Compressor(activity);
        compressor.setMaxWidth(640);
        compressor.setMaxHeight(480);
        compressor.compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        tempFile = file;
                        Uri fileUri;
                        // Camera shots are saved to the gallery and use the returned Uri, while
                        // picked images use the file Uri of the compressed copy.
                        if (fromCamera) {
                            fileUri = AppUtils.saveImageToGallery(activity, tempFile);
                        } else {
                            fileUri = Uri.fromFile(tempFile);
                        }

                        AppUtils.attachFile(activity, attachments, fileUri, resultCode, uploadView, tempFile);

                        // Store image url
                        fileUris.set(resultCode, fileUri);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure only a toast appears and nothing is stored, so the row stays
                        // without a file.
                        throwable.printStackTrace();
                        AppUtils.showShortToast(activity, throwable.getMessage());
                    }
                });
    }

    @Override
    public void onMessage(String procName, Object response) {
        // Answers that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (activity == null) return;
        if (!isAdded()) return;

        // Both indicators are hidden for every answer, since different calls show different ones.
        AppUtils.hideView(progressView, activity);
        AppUtils.hideView(progressBar, activity);

        // Every response is read as a BaseResponse, and its code is kept in responseCode.
        // ERR_AUTHEN stops here whatever call it answered, and confirming the session dialog sends
        // the user to login through onConfirm.
        BaseResponse baseResponse = (BaseResponse) response;
        if (baseResponse != null) {
            responseCode = baseResponse.getErrorCode();
            if ("ERR_AUTHEN".equals(responseCode)) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                return;
            }
        }

        switch (procName) {
            case "getlistProductEinvoice":
                ProductEinvoiceResponse productEinvoiceResponse = (ProductEinvoiceResponse) response;
                if (productEinvoiceResponse != null) {
                    // Labels are the product code and description joined by " - ", so code "P1"
                    // with description "Basic" shows as "P1 - Basic".
                    packageNames = new ArrayList<>();
                    packageItems = productEinvoiceResponse.getListEinvoice();
                    if (packageItems != null) {
                        for (int i = 0; i < packageItems.size(); i++) {
                            packageNames.add(packageItems.get(i).getProductCode() + " - " + packageItems.get(i).getDescription());
                        }
                    }
                } else {
                    AppUtils.showShortToast(getContext(), getResources().getString(R.string.there_is_error_retry));
                }
                break;
            case "getListDevStaffCode":
                StaffListResponse staffListResponse = (StaffListResponse) response;
                if (staffListResponse != null) {
                    // Added to staff selection list
                    staffItems = staffListResponse.getStaffList();
                } else {
                    AppUtils.showShortToast(getContext(), getResources().getString(R.string.there_is_error_retry));
                }
                break;
            case "getlstReasonByServiceProductAndMonthBranch":
                EinvoiceResponse einvoiceResponse = (EinvoiceResponse) response;
                if (einvoiceResponse != null) {
                    // The old reason text is cleared before the new list is built.
                    hthmReasonInput.setText("");
                    reasonItems = einvoiceResponse.getReasonList();
                    reasonNames = new ArrayList<>();
                    if (reasonItems != null) {
                        for (int j = 0; j < reasonItems.size(); j++) {
                            reasonNames.add(j, reasonItems.get(j).getName());
                        }
                        // A single reason is selected automatically.
                        if (reasonItems.size() == 1) {
                            hthmReasonInput.setText(reasonNames.get(0));
                            reasonCode = reasonItems.get(0).getReasonId();
                        }
                    }
                }
                break;
            case "doExtendEinvoice":
                if (response != null) {
                    EmptyResponse emptyResponse = (EmptyResponse) response;
                    String message = emptyResponse.getDescription();
                    // "00" shows the fixed success text and any other code shows the server's
                    // description; either dialog gets this fragment as listener, and onConfirm
                    // then acts on responseCode.
                    if (responseCode != null) {
                        switch (responseCode) {
                            case "00":
                                String notifyMsg = getString(R.string.extend_einv_success);
                                AppUtils.showDialog(getFragmentManager(), notifyMsg, this);
                                break;
                            default:
                                AppUtils.showDialog(getFragmentManager(), message, this);
                                break;
                        }
                    }
                } else {
                    AppUtils.showShortToast(getContext(), getResources().getString(R.string.there_is_error_retry));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(final Exception e) {
        if (getActivity() != null) {
            // The callback may arrive off the main thread, so view updates are posted to the UI
            // thread. The log line still runs when getActivity() returns null.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.hideView(progressBar, activity);
                    AppUtils.hideView(progressView, activity);
                    AppUtils.showShortToast(getContext(), getResources().getString(R.string.there_is_error_retry));
                }
            });
        }
        Log.i(LOG_TAG, "Ex: " + e);
    }

    @Override
    public void onComplete() {
        // Do nothing
    }

    /**
     * Validate phone and admin email when they lose focus
     */
    public class EinvoiceFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Acts only when focus is lost, and only the phone and admin email fields register
            // this listener.
            if (!hasFocus) {
                switch (v.getId()) {
                    case R.id.phone_receive_account:
                        validatePhoneInput();
                        break;
                    case R.id.email_admin:
                        checkEmailAdminInput();
                        break;
                    default:
                        break;

                }
            }
        }
    }

    /**
     * Observe text change
     */
    public class EinvoiceTextWatcher implements TextWatcher {
        /**
         * The field this watcher belongs to; its id selects the check.
         */
        public View targetView;

        public EinvoiceTextWatcher(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Non-empty text re-runs the field's check, so errors appear or clear while typing,
            // but empty text only clears the error, so a required field emptied while typing shows
            // its message only on submit.
            switch (targetView.getId()) {
                case R.id.tax_einvoice:
                    if (!taxInput.getText().toString().trim().isEmpty()) {
                        validateTaxInput();
                    } else {
                        taxLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.name_einvoice:
                    if (!nameInput.getText().toString().trim().isEmpty()) {
                        validateNameInput();
                    } else {
                        nameLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.hthm_reason:
                    if (!hthmReasonInput.getText().toString().trim().isEmpty()) {
                        validateHthmInput();
                    } else {
                        hthmReasonLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.address_einvoice:
                    if (!addressInput.getText().toString().trim().isEmpty()) {
                        validateAddressInput();
                    } else {
                        addressLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.email_einvoice:
                    if (!emailInput.getText().toString().trim().isEmpty()) {
                        validateEmailInput();
                    } else {
                        emailLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.package_info:
                    if (!packageInput.getText().toString().trim().isEmpty()) {
                        validatePackageInput();
                    } else {
                        packageLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.phone_receive_account:
                    if (!phoneInput.getText().toString().trim().isEmpty()) {
                        validatePhoneInput();
                    } else {
                        phoneLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.email_admin:
                    if (!emailAdminInput.getText().toString().trim().isEmpty()) {
                        checkEmailAdminInput();
                    } else {
                        emailAdminLayout.setErrorEnabled(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
