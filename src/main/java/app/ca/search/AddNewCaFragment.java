/*
 * Shows a paged form for a CA request whose pages, buttons and title depend on the comeFrom mode
 * read from the arguments. setupPages fills a ViewPager with child fragments; the continue button
 * validates the visible page, pageListener and updateProgress track the step, and draft or submit
 * validate every page before a confirm dialog opens. The confirmed index returns through
 * onIndexChanged, which gathers page data, encodes attachments and calls the presenter. Its
 * replies come back to onMessage or onError and end in a message dialog handled by onConfirm. In
 * mode 2 a floating button opens approve/reject or repair/cancel/send-OTP entries through two
 * toggles that share one open flag.
 */
package app.ca.search;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentPagerAdapter;
import app.ui.fragment.BaseFragment;
import app.einvoice.ui.AttachFileFragment;
import app.ui.callback.IndexListener;
import app.ui.callback.LifecycleListener;
import app.ui.callback.TextCallback;
import app.customer.search.ConfirmRequestDialog;
import app.customer.search.NotifyMessageDialog;
import app.net.response.BaseResponse;
import app.einvoice.model.ActionRecord;
import app.einvoice.model.CustomerInfo;
import app.einvoice.model.CustomerLegal;
import app.einvoice.model.UserInfo;
import app.ca.request.ActiveEvalueBody;
import app.ca.request.CommentTypeBody;
import app.ca.request.RequestCa;
import app.ca.request.RequestChangeCustomerCa;
import app.ca.request.RequestChangeCustomerLegal;
import app.ca.request.RequestChangeSubCa;
import app.ca.request.TokenRequest;
import app.net.response.model.ResultsData;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.util.AppUtils;
import app.util.ViewHelper;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.adapter.CusInfoViewPager;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.DocumentAttachCa;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;

import java.util.ArrayList;

/**
 * Acts as its own result callback, page-index listener, click handler, lifecycle listener, text
 * callback and message-dialog confirm listener, so child pages, dialogs and the service client all
 * report back into this one object.
 */
public class AddNewCaFragment extends BaseFragment implements ResultCallback,
        IndexListener, View.OnClickListener, LifecycleListener,
        TextCallback, NotifyMessageDialog.ConfirmListener {
    public static final String TAG = AddNewCaFragment.class.getSimpleName();


    /**
     * Index of the selected page, set only by pageListener for positions 0 to 3; btn_continue uses
     * it to pick which page to validate before advancing.
     */
    public int currentStep;
    /**
     * Entry mode from the arguments. Values 1 to 5 pick the page set in setupPages, whether the
     * continue/draft/submit bar is used, the title, and which service call a confirmed save makes
     * (1 creates, 4 edits).
     */
    public int comeFrom;
    public CustomerInfo customerInfo;
    public CustomerLegal customerDetail;
    public SubCa subCa;
    public RequestCa requestCa;
    public UserInfo userToken;
    public ResultsData userInfo;
    public RequestChangeCustomerCa changeCustomerCa;
    public RequestChangeCustomerLegal changeCustomerLegal;
    public RequestChangeSubCa changeSubCa;
    public AsyncWebServiceClient presenter;
    /**
     * Set when the arguments carry a customer; onText then forwards every type value instead of
     * rebuilding the pages.
     */
    public boolean hasCustomerInfo = false;
    /**
     * Customer type code. "1" adds the legal representative page, which moves the package page
     * from index 1 to index 2.
     */
    public String customerType;
    public ArrayList<DocumentAttachCa> documents;
    public TextView progressText;
    public ProgressBar progressStatus;
    /**
     * True for submit and false for draft, set by the button pressed; onMessage reads it to pick
     * the success text.
     */
    public boolean isSubmit;
    /**
     * caCode holds the request id from the arguments and identifies the request in an edit
     * submission; action is the mode string that further splits modes 4 and 5.
     */
    public String caCode, action;
    /**
     * Passed to the child pages; in setupPages it also gives the legal page certRequest true even
     * when the customer status is "2".
     */
    public boolean requestNotClose;


    /**
     * Child pages created in setupPages and read directly here when validating, collecting,
     * clearing and forwarding type changes.
     */
    public CustomerInfoFragment customerInfoFragment;
    public CustomerLegalInfoFragment legalRepFragment;
    public SubCaInfoFragment packageFragment;
    public AttachFileFragment additionalInfoFragment;
    public DocumentAttachFragment documentFragment;

    public CusInfoViewPager viewPager;
    public TitledFragmentPagerAdapter pagerAdapter;
    public LinearLayout completeStatus, buttonBar;
    public Button continueButton;
    /**
     * Floating menu entries and the dimming backdrop that the two toggle methods show and hide.
     */
    public View backDrop, approveLayout, rejectLayout, cancelRequestLayout,
            repairLayout, sendOtpLayout;

    public FloatingActionButton fabAdd;
    /**
     * "khdn" selects the approve/reject menu for the floating button; any other value selects
     * repair/cancel. It is also sent as the type string when cancelling.
     */
    public String type;
    /**
     * Error code of the last service reply, kept so onConfirm can act once the user closes the
     * message dialog.
     */
    public String responseCode;
    public RelativeLayout progressView;
    /**
     * Shared open/closed flag of the floating menu; both toggle methods flip it, so one call opens
     * and the next closes.
     */
    public boolean actionsVisible;
    /**
     * True only when the request's generate-by-tool flag is 1; together with status "4" it swaps
     * the menus for the send-OTP entry.
     */
    public boolean isRequestActive;
    public ProgressBar progressBar;

    /**
     * Reads each value newInstance stored, under the same keys. customerType starts empty so the
     * string checks later have a value when no customer is passed. The presenter is created here
     * with this fragment as its callback, so every service reply arrives in onMessage or onError.
     */
    @Override
    public void handleArguments(Bundle bundle) {
        customerType = "";
        userToken = (UserInfo) bundle.getSerializable("user_token");
        userInfo = (ResultsData) bundle.getSerializable("user_info");
        customerInfo = (CustomerInfo) bundle.getSerializable("customer_info");
        requestCa = (RequestCa) bundle.getSerializable("request_ca");
        subCa = bundle.getParcelable("sub_ca");
        // caCode is set only when a request is present; otherwise it stays null.
        if (null != requestCa) {
            caCode = requestCa.getRequestCaId();
        }

        comeFrom = bundle.getInt("come_from");
        action = bundle.getString("action");


        // A customer passed in supplies the legal details and the type; without one the type stays
        // empty until onText reports it.
        if (null != customerInfo) {
            hasCustomerInfo = true;

            customerDetail = customerInfo.getCustomerLegal();
            customerType = customerInfo.getCustType();
        }
        changeCustomerCa = (RequestChangeCustomerCa) bundle.getSerializable(
                "REQUEST_CHANGE_CUSTOMER_CA");
        changeSubCa = (RequestChangeSubCa) bundle.getSerializable(
                "REQUEST_CHANGE_SUB_CA");
        documents = bundle.getParcelableArrayList("LIST_DOCUMENT_ATTACH_CA");
        type = bundle.getString("type");
        requestNotClose = bundle.getBoolean("request_not_close");

        presenter = new AsyncWebServiceClient(activity, this);
        if (requestCa != null) {
            // Only a flag of exactly 1 counts as active.
            isRequestActive = requestCa.getGenerateByTool() == 1;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ca_info;
    }

    /**
     * Routes every registered click. Menu entries first start their action and then call the same
     * toggle that opened the menu, which flips actionsVisible back and hides the entries.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the backdrop in mode 2 goes through handleFabClick, which toggles the open
            // menu closed; other modes ignore it.
            case R.id.back_drop:
                if (comeFrom == 2) {
                    handleFabClick(fabAdd);
                }
                break;
            // Validates only the page shown and moves one page on. With type "1" the order is
            // customer, legal representative, package; otherwise customer, package, so step 2 does
            // nothing. A failed check hides the buttons, which come back only when onGlobalLayout
            // later calls updateButtons.
            case R.id.btn_continue:
                switch (currentStep) {
                    case 0:
                        if (customerInfoFragment.validateAll()) {
                            viewPager.setCurrentItem(1);
                        } else {
                            hideNavButtons();
                        }
                        break;
                    case 1:
                        if ("1".equals(customerType)) {
                            if (legalRepFragment.validateForm()) {
                                viewPager.setCurrentItem(2);
                            } else {
                                hideNavButtons();
                            }
                        } else {
                            if (packageFragment.validateAll()) {
                                viewPager.setCurrentItem(2);
                            } else {
                                hideNavButtons();
                            }
                        }
                        break;
                    case 2:
                        if ("1".equals(customerType)) {
                            if (packageFragment.validateAll()) {
                                viewPager.setCurrentItem(3);
                            } else {
                                hideNavButtons();
                            }
                        }
                        break;
                }
                break;
            // Draft and submit record the choice in isSubmit before validating all pages, since
            // onMessage reads it when the reply arrives.
            case R.id.btn_draft:
                isSubmit = false;
                proceedWithValidation(R.id.btn_draft);
                break;
            case R.id.btn_submit:
                isSubmit = true;
                proceedWithValidation(R.id.btn_submit);
                break;
            case R.id.fab_add:
                handleFabClick(view);
                break;
            // "2" and "3" select the approve and reject text and service calls in
            // showReviewDialog.
            case R.id.lyt_approve:
                showReviewDialog("2");
                toggleApproveButtons(fabAdd);
                break;
            case R.id.lyt_reject:
                showReviewDialog("3");
                toggleApproveButtons(fabAdd);

                break;
            // Dialog index 13 returns through onIndexChanged to sendCaRequest.
            case R.id.lyt_cancel_request:
                toggleRepairButtons(fabAdd);
                ConfirmRequestDialog.newInstance(this, 13)
                        .show(getParentFragmentManager(), null);

                break;
            // Opens the edit screen matching the request type, then closes the menu.
            case R.id.lyt_repair:
                openNextScreen();
                toggleRepairButtons(fabAdd);
                break;
            // Closes whichever menu the floating button opened for this type, then asks for
            // confirmation; index 14 returns through onIndexChanged to sendConfirmCa.
            case R.id.lyt_send_otp:
                if ("khdn".equals(type)) {
                    toggleApproveButtons(fabAdd);
                } else {
                    toggleRepairButtons(fabAdd);
                }

                ConfirmRequestDialog.newInstance(this, 14)
                        .show(getParentFragmentManager(), null);
                break;
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;

        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
            // keyboard is opened
            hideNavButtons();
        } else {
            // new Handler() binds to the calling thread's looper, and each layout pass without the
            // keypad posts another delayed updateButtons.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateButtons();
                }
            }, 300);
        }
    }

    /**
     * Sends the cancel call for the current request with the token and type string; the reply
     * comes back in onMessage as "cancelRequestCA" and its description is shown in a dialog. Any
     * exception while building the body, such as a missing request or token, hides the spinner and
     * shows the retry toast instead.
     */
    public final void sendCaRequest() {
        try {
            CommentTypeBody commentTypeBody = new CommentTypeBody();
            commentTypeBody.setRequestCaId(requestCa.getRequestCaId());
            commentTypeBody.setTokenId(userToken.getTokenId());
            commentTypeBody.setTypeStr(type);

            presenter.cancelRequestCA(commentTypeBody);
            AppUtils.showView(progressBar, activity);
        } catch (Exception ex) {
            AppUtils.hideView(progressBar, activity);
            AppUtils.showShortToast(getContext(), R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Uses GONE, so the hidden bars take no space; updateButtons and updateProgress are what show
     * them again.
     */
    public final void hideNavButtons() {
        continueButton.setVisibility(View.GONE);
        completeStatus.setVisibility(View.GONE);
        buttonBar.setVisibility(View.GONE);
    }

    /**
     * Maps request type "1" to "4" onto 0 to 3; any other type leaves -1 and no screen opens. Each
     * target is opened in mode 4 with the current request, sub CA, documents and token.
     */
    public final void openNextScreen() {
        try {
            int requestType = -1;
            switch (requestCa.getRequestType()) {
                case "1":
                    requestType = 0;
                    break;
                case "2":
                    requestType = 1;
                    break;
                case "3":
                    requestType = 2;
                    break;
                case "4":
                    requestType = 3;
                    break;
            }
            switch (requestType) {
                case 0:
                    // For a new-CA request the current screen is first removed by its tag, and the
                    // replacement is this same class in mode 4 with action "1", which gets the
                    // same page set as mode 1.
                    AppUtils.removeFragmentByTag(getParentFragmentManager(), TAG);
                    BaseFragment baseFragment = AddNewCaFragment.newInstance(customerInfo, subCa, requestCa,
                            null, null, documents, userToken, userInfo, 4,
                            "1", "", requestNotClose);
                    AppUtils.replaceFragment(getActivity(), baseFragment, TAG, true);
                    break;
                // These branches read the type from customerInfo; without a customer the call
                // throws and the catch shows the retry toast.
                case 1:
                    BaseFragment extendFragment = ExtendCaFragment.newInstance(userToken, subCa, requestCa,
                            changeSubCa, customerInfo.getCustType(), documents, 4);
                    AppUtils.replaceFragment(getActivity(), extendFragment, TAG, true);

                    break;
                case 2:
                    BaseFragment changeFragment = ChangeInfoCaFragment.
                            newInstance(customerInfo, requestCa, subCa, customerInfo.getCustType(), changeCustomerCa,
                                    documents, userToken, 4);
                    AppUtils.replaceFragment(getActivity(), changeFragment, TAG, true);

                    break;
                case 3:
                    BaseFragment unChangeFragment = UnchangeInfoCaFragment.
                            newInstance(userToken, subCa, customerInfo, 4,
                                    documents, changeCustomerCa, requestCa);
                    AppUtils.replaceFragment(getActivity(), unChangeFragment, TAG, true);
                    break;
            }
        } catch (Exception ex) {
            AppUtils.showShortToast(getContext(), R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Sends the reset call with token, request id and customer id; onMessage handles its reply
     * like a cancel and shows the description. Failures before the call hide the spinner and show
     * the retry toast.
     */
    public final void sendConfirmCa() {
        try {
            TokenRequest requestConfirmCa = new TokenRequest();
            requestConfirmCa.setTokenId(userToken.getTokenId());
            requestConfirmCa.setRequestCaId(requestCa.getRequestCaId());
            requestConfirmCa.setCustId(customerInfo.getCustId());
            presenter.resetStatusMngReqTool(requestConfirmCa);
            AppUtils.showView(progressBar, activity);
        } catch (Exception ex) {
            AppUtils.hideView(progressBar, activity);
            AppUtils.showShortToast(getContext(), R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }


    /**
     * Creates all child pages, hands them this fragment as their listener, then adds only the ones
     * the mode needs, so adapter indices differ per mode. Mode 1 and mode 4 with action "1":
     * customer, optional legal, package, additional info. Modes 2 and 3: customer, optional legal,
     * package, plus request info in mode 2. Mode 4 with action "3" or "4", and mode 5: customer,
     * legal only for action "4" with type "1", additional info.
     */
    public final void setupPages() {
        customerInfoFragment = CustomerInfoFragment.newInstance(customerInfo, changeCustomerCa,
                userToken.getTokenId(), comeFrom, action, requestNotClose);
        if (changeCustomerCa != null) {
            changeCustomerLegal = changeCustomerCa.getRequestChangeCustomerLegal();
        }

        // The legal page gets certRequest true when a customer exists and either its status is not
        // "2" or requestNotClose is set; with no customer it is false.
        boolean certRequest = customerInfo != null && (!"2".equals(customerInfo.getStatus()) || requestNotClose);
        legalRepFragment = CustomerLegalInfoFragment.newInstance(customerDetail, changeCustomerLegal, comeFrom, action, certRequest);
        packageFragment = SubCaInfoFragment.newInstance(userToken, subCa, changeSubCa,
                comeFrom, action);
        additionalInfoFragment = AttachFileFragment.newInstance(userToken, null, documents,
                3, comeFrom, action);
        RequestCaInfoFragment requestInfoFragment =
                RequestCaInfoFragment.newInstance(requestCa);
        customerInfoFragment.setProgressHelper(this);
        customerInfoFragment.setCustomerTypeListener(this);
        packageFragment.setCallback(this);
        additionalInfoFragment.setListener((LifecycleListener) this);


        pagerAdapter = new TitledFragmentPagerAdapter(getChildFragmentManager());
        switch (comeFrom) {
            case 1:
                pagerAdapter.addFragment(customerInfoFragment, getString(R.string.title_cust_info));
                if ("1".equals(customerType)) {
                    pagerAdapter.addFragment(legalRepFragment,
                            getString(R.string.title_legal_represent));
                }
                pagerAdapter.addFragment(packageFragment, getString(R.string.title_package));
                pagerAdapter.addFragment(additionalInfoFragment,
                        getString(R.string.additional_info));
                break;
            case 2:
            case 3:
                pagerAdapter.addFragment(customerInfoFragment, getString(R.string.title_cust_info));
                if ("1".equals(customerType)) {
                    pagerAdapter.addFragment(legalRepFragment,
                            getString(R.string.title_legal_represent));
                }
                pagerAdapter.addFragment(packageFragment, getString(R.string.title_package));

                if (comeFrom == 2) {
                    pagerAdapter.addFragment(requestInfoFragment,
                            getString(R.string.title_request_info));
                }
                break;

            case 4:
                // Within mode 4, action "1" adds every editing page while "3" and "4" leave out
                // the package page; any other action adds no pages here.
                if (action.equals("1")) {
                    pagerAdapter.addFragment(customerInfoFragment, getString(R.string.title_cust_info));
                    if ("1".equals(customerType)) {
                        pagerAdapter.addFragment(legalRepFragment,
                                getString(R.string.title_legal_represent));
                    }
                    pagerAdapter.addFragment(packageFragment, getString(R.string.title_package));
                    pagerAdapter.addFragment(additionalInfoFragment,
                            getString(R.string.additional_info));
                } else if (action.equals("3") || action.equals("4")) {
                    pagerAdapter.addFragment(customerInfoFragment, getString(R.string.title_cust_info));
                    if (action.equals("4") && "1".equals(customerType)) {
                        pagerAdapter.addFragment(legalRepFragment,
                                getString(R.string.title_legal_represent));
                    }
                    pagerAdapter.addFragment(additionalInfoFragment,
                            getString(R.string.additional_info));
                }


                break;
            case 5:
                pagerAdapter.addFragment(customerInfoFragment, getString(R.string.title_cust_info));
                if (action.equals("4") && "1".equals(customerType)) {
                    pagerAdapter.addFragment(legalRepFragment,
                            getString(R.string.title_legal_represent));
                }
                pagerAdapter.addFragment(additionalInfoFragment,
                        getString(R.string.additional_info));
                break;
        }
        // A documents page is appended last whenever the mode is not 4 and the list is non-empty,
        // so it can become a fifth page.
        if (comeFrom != 4) {
            if (null != documents && documents.size() > 0) {
                documentFragment = DocumentAttachFragment.newInstance(documents,
                        userToken, subCa, requestCa);
                pagerAdapter.addFragment(documentFragment, getString(R.string.title_document));
            }
        }
        viewPager.setAdapter(pagerAdapter);
        // Modes 1, 4 and 5 track the page for progress. Mode 2 opens on the request info page and
        // mode 3 on the package page, using the type to find their index with or without the legal
        // page.
        switch (comeFrom) {
            case 1:
                viewPager.addOnPageChangeListener(pageListener);
                break;
            case 2:
                if ("1".equals(customerType)) {
                    viewPager.setCurrentItem(3);
                } else {
                    viewPager.setCurrentItem(2);
                }
                break;
            case 3:
                if ("1".equals(customerType)) {
                    viewPager.setCurrentItem(2);
                } else {
                    viewPager.setCurrentItem(1);
                }
                break;
            case 4:
                viewPager.addOnPageChangeListener(pageListener);
                break;
            case 5:
                viewPager.addOnPageChangeListener(pageListener);
                break;
        }
    }

    /**
     * Tracks the selected page to update the progress.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        // Any change of scroll state, including the start of a swipe, hides the keyboard; the
        // parameter is the state, not a position.
        @Override
        public void onPageScrollStateChanged(int position) {
            AppUtils.hideKeyboard(getActivity());
        }

        @Override
        public void onPageSelected(int position) {
            // Only positions 0 to 3 update the step and progress; a fifth page such as documents
            // leaves both at the previous step.
            switch (position) {
                case 0:
                    currentStep = 0;
                    updateProgress(0);
                    break;
                case 1:
                    currentStep = 1;
                    updateProgress(1);
                    break;
                case 2:
                    currentStep = 2;
                    updateProgress(2);
                    break;
                case 3:
                    currentStep = 3;
                    updateProgress(3);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };

    /**
     * Restores the bar only in modes 1 and 4: the continue button on every page but the last, the
     * draft/submit bar on the last. INVISIBLE keeps the hidden control's space, unlike
     * updateProgress, which uses GONE for continue. Other modes keep whatever hideNavButtons left.
     */
    public final void updateButtons() {
        if (comeFrom == 1 || comeFrom == 4) {
            if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                continueButton.setVisibility(View.INVISIBLE);
                buttonBar.setVisibility(View.VISIBLE);
            } else {
                continueButton.setVisibility(View.VISIBLE);
                buttonBar.setVisibility(View.INVISIBLE);
            }
            completeStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds and wires each control, builds the pages, then sets the first progress step. In modes
     * 2 and 3 the buttons are hidden, the tabs are shown and the pager is placed between the app
     * bar and the tabs.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupViews(View view) {
        viewPager = (CusInfoViewPager) view.findViewById(R.id.viewPager);
        buttonBar = (LinearLayout) view.findViewById(R.id.button_view2);
        continueButton = (Button) view.findViewById(R.id.btn_continue);
        Button btnDraft = (Button) view.findViewById(R.id.btn_draft);
        Button btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        completeStatus = (LinearLayout) view.findViewById(R.id.complete_status);
        progressText = (TextView) view.findViewById(R.id.progress_text);
        progressStatus = (ProgressBar) view.findViewById(R.id.progress_status);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_add_new_ca);
        progressView = (RelativeLayout) view.findViewById(R.id.progress_view_add_new_ca);

        continueButton.setOnClickListener(this);
        btnDraft.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        fabAdd = (FloatingActionButton) view.findViewById(R.id.fab_add);
        fabAdd.setOnClickListener(this);
        approveLayout = view.findViewById(R.id.lyt_approve);
        rejectLayout = view.findViewById(R.id.lyt_reject);
        cancelRequestLayout = view.findViewById(R.id.lyt_cancel_request);
        repairLayout = view.findViewById(R.id.lyt_repair);
        sendOtpLayout = view.findViewById(R.id.lyt_send_otp);
        backDrop = view.findViewById(R.id.back_drop);
        approveLayout.setOnClickListener(this);
        rejectLayout.setOnClickListener(this);
        cancelRequestLayout.setOnClickListener(this);
        repairLayout.setOnClickListener(this);
        sendOtpLayout.setOnClickListener(this);
        backDrop.setOnClickListener(this);

        ViewHelper.init(approveLayout);
        ViewHelper.init(rejectLayout);
        ViewHelper.init(cancelRequestLayout);
        ViewHelper.init(repairLayout);
        ViewHelper.init(sendOtpLayout);

        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setVisibility(View.INVISIBLE);

        setupPages();

        // Initial progress is one page over the total with integer division, e.g. 3 pages give 33
        // and 4 pages give 25.
        int pageCount = pagerAdapter.getCount();
        int stepPercent = 100 / pageCount;
        progressText.setText(getString(R.string.complete_progress, 1, pageCount));
        progressStatus.setProgress(stepPercent);

        // Keeps up to three pages on each side of the current one attached, so with four pages all
        // of them stay alive while the user moves between steps.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        if (comeFrom == 2 || comeFrom == 3) {
            hideNavButtons();
            tabLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.ABOVE, R.id.tabLayout);
            params.addRule(RelativeLayout.BELOW, R.id.appbar);
            viewPager.setLayoutParams(params);
            // The floating button appears only in mode 2 and only for some states. For "khdn":
            // status "2" with request type "1" or "2", or status "4" on an active request.
            // Otherwise: status "1" or "3", or status "4" on an active request.
            if (comeFrom == 2) {
                if ("khdn".equals(type)) {
                    if ("2".equals(requestCa.getStatus())) {
                        if ("1".equals(requestCa.getRequestType()) || "2".equals(requestCa.getRequestType())) {
                            fabAdd.setVisibility(View.VISIBLE);
                        }
                    } else if ("4".equals(requestCa.getStatus()) && isRequestActive) {
                        fabAdd.setVisibility(View.VISIBLE);
                    }
                } else {
                    if ("1".equals(requestCa.getStatus()) || "3".equals(requestCa.getStatus())) {

                        fabAdd.setVisibility(View.VISIBLE);
                    } else if ("4".equals(requestCa.getStatus()) && isRequestActive) {
                        fabAdd.setVisibility(View.VISIBLE);

                    }
                }
            }
        }
    }

    /**
     * Percent is 100 times the one-based step over the page count in integer arithmetic: index 1
     * with 3 pages gives 200 / 3 = 66. On the last page the draft/submit bar replaces the continue
     * button.
     */
    public final void updateProgress(int index) {
        int pageCount = pagerAdapter.getCount();
        int stepPercent = 100 * (index + 1) / pageCount;
        progressText.setText(getString(R.string.complete_progress, index + 1, pageCount));
        progressStatus.setProgress(stepPercent);
        if ((index + 1) == pageCount) {
            buttonBar.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);
        } else {
            buttonBar.setVisibility(View.INVISIBLE);
            continueButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the action confirmed in a request dialog.
     *
     * @param index
     */
    @Override
    public void onIndexChanged(int index) {
        // Dialog index 13 cancels and 14 confirms; the other indexes created here are 9 (draft)
        // and 10 (submit), which gather the form and send it.
        try {
            if (index == 13) {
                sendCaRequest();
            } else if (index == 14) {
                sendConfirmCa();
            } else {

                // The backdrop and progress view go up before collecting, and the catch below
                // takes them down again if any step throws.
                backDrop.setVisibility(View.VISIBLE);
                AppUtils.showView(progressView, activity);
                CustomerInfo currentCustomerInfo = customerInfoFragment.collectCustomerInfo();
                // Legal details are attached only for type "1", matching when the legal page
                // exists.
                if ("1".equals(customerType)) {
                    currentCustomerInfo.setCustomerLegal(legalRepFragment.buildCustomerLegal());
                }
                SubCa currentSubInfo = packageFragment.buildSubCa();
                ArrayList<ActionRecord> actionRecords = null;
                // Attachments come from the profile list in modes 1 and 5 and from the
                // attached-file list in mode 4; other modes leave the list null.
                if (comeFrom == 1 || comeFrom == 5) {
                    actionRecords = additionalInfoFragment.getProfileAttachments();
                } else if (comeFrom == 4) {
                    actionRecords = additionalInfoFragment.getAttachedFiles();
                }

                // Each record is paired with the Uri at the same position, so both lists must line
                // up; a shorter Uri list throws and ends in the retry toast. For a "fakeUri" entry
                // the record's own content is written to a file named after the record in the
                // app's external documents folder and that file is encoded; otherwise the picked
                // Uri is encoded. The encoded value then replaces the record's content.
                ArrayList<Uri> attachs = additionalInfoFragment.getSelectedUris();
                if (actionRecords != null) {
                    for (int i = 0; i < actionRecords.size(); i++) {
                        ActionRecord currentRecord;
                        currentRecord = actionRecords.get(i);
                        String filePath;
                        if (!"fakeUri".equals(attachs.get(i).toString())) {
                            filePath = AppUtils.encodeUriBase64(activity, attachs.get(i));
                        } else {
                            filePath = activity.getExternalFilesDir(
                                    Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" +
                                    currentRecord.getFileName();
                            AppUtils.writeFile(currentRecord.getFileContent(), filePath);

                            filePath = AppUtils.encodeFileBase64(filePath);
                        }
                        currentRecord.setFileContent(filePath);
                    }
                }
                // Index 10 sends code "2" and index 9 sends "1"; any other index would send an
                // empty code.
                String submitCode = "";
                if (index == 10) {
                    submitCode = "2";
                } else if (index == 9) {
                    submitCode = "1";
                }
                // isCompany is taken from the customer page's isTinUnchecked result.
                boolean isCompany = customerInfoFragment.isTinUnchecked();
                // Mode 1 creates and mode 4 edits, passing caCode to identify the request; the
                // reply arrives in onMessage.
                if (comeFrom == 1) {
                    presenter.activeSubscriber(activity, currentCustomerInfo, actionRecords,
                            currentSubInfo, userToken, isCompany, submitCode);
                } else if (comeFrom == 4) {
                    presenter.activeEditSubscriber(activity, currentCustomerInfo, actionRecords,
                            currentSubInfo, userToken, isCompany, caCode, submitCode);
                }

                // Logs a custom analytics event with the user's login name after the call is
                // issued.
                Answers.getInstance().logCustom(new CustomEvent("AddNewCA Action")
                        .putCustomAttribute("User implement", userToken.getLoginName()));
            }
        } catch (Exception ex) {
            AppUtils.hideView(progressView, activity);
            if (backDrop != null) {
                backDrop.setVisibility(View.GONE);
            }
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Both loading hooks show or hide only the small progress bar, not the full progress view that
     * submissions use.
     */
    @Override
    public void hideLoading() {
        AppUtils.hideView(progressBar, activity);
    }

    @Override
    public void showLoading() {
        AppUtils.showView(progressBar, activity);
    }

    /**
     * Checks pages in their order and jumps to the first failing one: customer at 0, legal at 1
     * for type "1", package at 2 with the legal page or 1 without. Only when all pass and the
     * attachments are valid does the confirm dialog open; its answer returns through
     * onIndexChanged with 9 for draft or 10 for submit.
     */
    public final void proceedWithValidation(int button) {
        if (!customerInfoFragment.validateAll()) {
            hideNavButtons();
            viewPager.setCurrentItem(0);
            return;
        }
        if ("1".equals(customerType)) {
            if (!legalRepFragment.validateForm()) {
                hideNavButtons();
                viewPager.setCurrentItem(1);
                return;
            }
        }
        if (!packageFragment.validateAll()) {
            hideNavButtons();


            if (customerType.equals("1")) {
                viewPager.setCurrentItem(2);
            } else {
                viewPager.setCurrentItem(1);
            }
            return;
        }
        if (additionalInfoFragment.validateAttachments()) {

            if (button == R.id.btn_draft) {

                ConfirmRequestDialog.newInstance(this, 9)
                        .show(getParentFragmentManager(), null);

            } else {
                ConfirmRequestDialog.newInstance(this, 10)
                        .show(getParentFragmentManager(), null);
            }
        } else {
            // Attachment failures stay on the current page and show a long toast instead of
            // moving.
            AppUtils.showLongToast(getContext(), R.string.validate_file_error);
        }
    }

    /**
     * Packs each argument under the keys handleArguments reads back, so the two must stay in step.
     * Null values are stored as they are, and handleArguments treats a null request or customer as
     * absent.
     */
    public static AddNewCaFragment newInstance(CustomerInfo customerInfo, SubCa subCa, RequestCa requestCa,
                                               RequestChangeCustomerCa changeCustomerCa,
                                               RequestChangeSubCa changeSubCa,
                                               ArrayList<DocumentAttachCa> documents, UserInfo userToken,
                                               ResultsData userInfo, int comeFrom, String action,
                                               String type, boolean requestNotClose) {
        AddNewCaFragment fragment = new AddNewCaFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_token", userToken);
        bundle.putSerializable("user_info", userInfo);
        bundle.putSerializable("customer_info", customerInfo);
        bundle.putSerializable("request_ca", requestCa);
        bundle.putSerializable("REQUEST_CHANGE_CUSTOMER_CA", changeCustomerCa);
        bundle.putSerializable("REQUEST_CHANGE_SUB_CA", changeSubCa);
        bundle.putParcelableArrayList("LIST_DOCUMENT_ATTACH_CA", documents);
        bundle.putParcelable("sub_ca", subCa);
        bundle.putInt("come_from", comeFrom);
        bundle.putString("action", action);
        bundle.putString("type", type);
        bundle.putBoolean("request_not_close", requestNotClose);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Flips the shared menu flag and rotates the button to match. On an active request with status
     * "4" only send-OTP is shown; otherwise cancel is shown and repair is added when the request
     * type is "1" to "4", the types openNextScreen routes. Closing hides the entries the same
     * state selects, and the backdrop follows the menu.
     */
    public final void toggleRepairButtons(View anchor) {
        boolean isShowing = !this.actionsVisible;

        ViewHelper.rotateFab(anchor, isShowing);
        this.actionsVisible = isShowing;

        if (isShowing) {
            if (isRequestActive && "4".equals(requestCa.getStatus())) {
                ViewHelper.showIn(sendOtpLayout);
            } else {
                if ("1".equals(requestCa.getRequestType())
                        || "2".equals(requestCa.getRequestType())
                        || "3".equals(requestCa.getRequestType())
                        || "4".equals(requestCa.getRequestType())) {
                    ViewHelper.showIn(repairLayout);
                }
                ViewHelper.showIn(cancelRequestLayout);
            }
            backDrop.setVisibility(View.VISIBLE);
        } else {
            if (isRequestActive && "4".equals(requestCa.getStatus())) {
                ViewHelper.showOut(sendOtpLayout);
            } else {
                ViewHelper.showOut(repairLayout);
                ViewHelper.showOut(cancelRequestLayout);
            }
            backDrop.setVisibility(View.GONE);
        }
    }

    /**
     * Same flag and backdrop handling as toggleRepairButtons, but the normal entries are approve
     * and reject. Because both share actionsVisible, a menu must be closed with the toggle that
     * opened it, or its entries stay on screen.
     */
    public final void toggleApproveButtons(View anchor) {
        boolean isShowing = !this.actionsVisible;

        ViewHelper.rotateFab(anchor, isShowing);
        this.actionsVisible = isShowing;
        if (isShowing) {
            if (isRequestActive && "4".equals(requestCa.getStatus())) {
                ViewHelper.showIn(sendOtpLayout);
            } else {
                ViewHelper.showIn(approveLayout);
                ViewHelper.showIn(rejectLayout);
            }
            backDrop.setVisibility(View.VISIBLE);
        } else {
            if (isRequestActive && "4".equals(requestCa.getStatus())) {
                ViewHelper.showOut(sendOtpLayout);
            } else {
                ViewHelper.showOut(approveLayout);
                ViewHelper.showOut(rejectLayout);
            }
            backDrop.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the user confirms a message dialog opened with this fragment as listener, acting
     * on the last reply's code: an authentication error goes to login, "00" or "0000" leave the
     * screen by popping the back stack, and any other code keeps the user here.
     */
    @Override
    public void onConfirm() {
        if ("ERR_AUTHEN".equals(responseCode)) {
            AppUtils.returnToLogin(activity);
        } else if ("00".equals(responseCode) || "0000".equals(responseCode)) {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Left empty; the fragment's data arrives through handleArguments.
     */
    @Override
    public void initData() {

    }

    /**
     * Shows the back arrow, which acts like the system back, and titles the screen by service type
     * in modes 2 and 4, otherwise with the new-account title.
     */
    @Override
    public void initView(View rootView) {
        ImageView backImg = rootView.findViewById(R.id.back);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });

        if (comeFrom == 4 || comeFrom == 2)
            ((TextView) rootView.findViewById(R.id.title)).setText(AppUtils.getServiceTypeName(requestCa.getRequestType()));
        else
            ((TextView) rootView.findViewById(R.id.title)).setText(getString(R.string.add_new_ca_account));

    }

    /**
     * Handles every service reply. It ignores replies once the fragment is detached, clears all
     * progress indicators, then stores the error code for onConfirm. The action parameter shadows
     * the field of that name and holds the name of the call that answered.
     */
    @Override
    public void onMessage(String action, Object o) {
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        AppUtils.hideView(progressBar, activity);
        AppUtils.hideView(progressView, activity);
        if (backDrop != null) {
            backDrop.setVisibility(View.GONE);
        }


        // A null reply ends in the retry toast at the bottom.
        BaseResponse response = (BaseResponse) o;


        String message = "";
        if (response != null) {
            responseCode = response.getErrorCode();
            // An authentication error opens the session-end dialog; confirming it sends the user
            // to login.
            if ("ERR_AUTHEN".equals(responseCode)) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), AddNewCaFragment.this);
                return;
            }

            message = response.getDescription();
            int id = -1;
            // Call names map to one handling case each: create, edit, cancel and reset together,
            // reject, approve. An unknown name leaves -1 and nothing is shown.
            switch (action) {
                case "activeSubscriber":
                    id = 0;
                    break;
                case "activeEditSubscriber":
                    id = 1;
                    break;
                case "cancelRequestCA":
                case "resetStatusMngReqTool":
                    id = 2;
                    break;
                case "activeNoEvalue":
                    id = 3;
                    break;
                case "activeEvalue":
                    id = 4;
                    break;

            }
            switch (id) {
                case 0:
                case 1:
                    // On "00" or "0000" all form pages are cleared. "00" shows the local submit or
                    // draft text chosen by isSubmit, while "0000" shows the server's description;
                    // any other code shows the description without clearing. Confirming any of
                    // these dialogs reaches onConfirm, which leaves the screen on success.
                    if ("00".equals(responseCode) || "0000".equals(responseCode)) {
                        customerInfoFragment.clearFields();
                        if ("1".equals(customerType)) {
                            legalRepFragment.clearFields();
                        }
                        packageFragment.clearFields();
                        additionalInfoFragment.clearAttachments();
                        if ("00".equals(responseCode)) {
                            if (isSubmit) {
                                AppUtils.showDialog(getFragmentManager(), getString(R.string.submit_request_success), AddNewCaFragment.this);
                            } else {
                                AppUtils.showDialog(getFragmentManager(), getString(R.string.draft_request_success), AddNewCaFragment.this);
                            }
                        } else {
                            AppUtils.showDialog(getFragmentManager(), message, AddNewCaFragment.this);
                        }
                    } else {
                        AppUtils.showDialog(getFragmentManager(), message, AddNewCaFragment.this);
                    }
                    break;
                case 2:
                    AppUtils.showDialog(getFragmentManager(), message, AddNewCaFragment.this);
                    break;
                case 3:
                case 4:
                    message = response.getDescription();
                    AppUtils.showDialog(getFragmentManager(), message, AddNewCaFragment.this);
                    break;
            }
        } else {
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
        }
    }


    /**
     * Builds a title-less, cancelable dialog showing the reviewer's name and login and a prompt
     * for "2" (approve) or "3" (reject). The layout params are copied from the window, set to wrap
     * content, and applied after show().
     */
    public final void showReviewDialog(final String typeError) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_review);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView tvFullName = dialog.findViewById(R.id.tv_full_name);
        TextView tvIdName = dialog.findViewById(R.id.tv_id_name);
        if (userToken != null) {
            tvFullName.setText(userToken.getFullName());
            tvIdName.setText(userToken.getLoginName());
        }
        TextView tvMessage = dialog.findViewById(R.id.tv_message);
        if ("2".equals(typeError)) {
            tvMessage.setText(getString(R.string.confirm_approve_request));
        } else if ("3".equals(typeError)) {
            tvMessage.setText(getString(R.string.confirm_reject_request));
        }


        final EditText contentInput = dialog.findViewById(R.id.et_post);

        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed comment, possibly empty, goes to the matching request, and the
                // dialog closes either way.
                String content = contentInput.getText().toString().trim();
                if ("2".equals(typeError)) {
                    sendApproveRequest(content);
                } else if ("3".equals(typeError)) {
                    sendRejectRequest(content);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * For "khdn" the approve menu opens only when the user has approved status or the names from
     * getSelectedFileNames include "CA_APPROVAL_REQ"; otherwise the tap does nothing. Any other
     * type toggles the repair menu.
     */
    public final void handleFabClick(View view) {
        if ("khdn".equals(type)) {
            boolean isContract = AppUtils.isStatusApproved(userToken);
            boolean isApprove = AppUtils.getSelectedFileNames(userInfo).contains("CA_APPROVAL_REQ");
            if (isApprove || isContract) {
                toggleApproveButtons(view);
            }
        } else {
            toggleRepairButtons(view);
        }
    }


    /**
     * Sends the approval with request id, token and comment through activeEvalue; the reply
     * reaches onMessage as "activeEvalue" and its description is shown. The spinner goes up before
     * the call, and the catch takes it down if building the body fails.
     */
    public final void sendApproveRequest(String content) {

        try {
            ActiveEvalueBody activeEvalueBody = new ActiveEvalueBody();
            activeEvalueBody.setRequestCaId(requestCa.getRequestCaId());
            activeEvalueBody.setTokenId(userToken.getTokenId());
            activeEvalueBody.setComment(content);
            AppUtils.showView(progressBar, activity);
            presenter.activeEvalue(activeEvalueBody);
        } catch (Exception ex) {
            AppUtils.hideView(progressBar, activity);
            AppUtils.showShortToast(getContext(), R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }


    /**
     * Same body as the approval, sent through activeNoEvalue; onMessage shows its reply the same
     * way.
     */
    public final void sendRejectRequest(String content) {

        try {
            ActiveEvalueBody activeEvalueBody = new ActiveEvalueBody();
            activeEvalueBody.setRequestCaId(requestCa.getRequestCaId());
            activeEvalueBody.setTokenId(userToken.getTokenId());
            activeEvalueBody.setComment(content);
            AppUtils.showView(progressBar, activity);
            presenter.activeNoEvalue(activeEvalueBody);
        } catch (Exception ex) {
            AppUtils.hideView(progressBar, activity);
            AppUtils.showShortToast(getContext(), R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Handles failed calls. The UI work goes through runOnUiThread so it runs on the main thread
     * wherever the error is reported; it clears the spinner, progress view and backdrop and shows
     * a generic toast. Nothing happens once the activity reference is gone.
     */
    @Override
    public void onError(Exception ex) {
        if (this.activity == null) {
            return;
        }

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showShortToast(activity, R.string.exception);
                AppUtils.hideView(progressBar, activity);
                AppUtils.hideView(progressView, activity);
                if (backDrop != null) {
                    backDrop.setVisibility(View.GONE);
                }
            }
        });

        Log.i("mBCCS_CME", "Ex: " + ex);
    }

    /**
     * Receives customer type text. Mode 1 with a known customer forwards it to the package and
     * attachment pages each time. Mode 1 without a customer reacts only to a change: it stores the
     * type, forwards it and rebuilds the pages with or without the legal page. Mode 4 forwards
     * only for action "1", with false as the flag; other modes ignore it.
     */
    @Override
    public void onText(String text) {
        switch (comeFrom) {
            case 1:
                if (this.hasCustomerInfo) {
                    packageFragment.onSearchChanged(text, true);
                    additionalInfoFragment.submitRegistration(text, userToken.getTokenId(), action);
                } else if (!customerType.equals(text)) {
                    customerType = text;
                    packageFragment.onSearchChanged(text, true);
                    additionalInfoFragment.submitRegistration(text, userToken.getTokenId(), action);
                    pagerAdapter = new TitledFragmentPagerAdapter(getChildFragmentManager());
                    if ("1".equals(customerType)) {
                        pagerAdapter.addFragment(customerInfoFragment, getString(R.string.title_cust_info));
                        pagerAdapter.addFragment(legalRepFragment,
                                getString(R.string.title_legal_represent));
                        pagerAdapter.addFragment(packageFragment, getString(R.string.title_package));
                        pagerAdapter.addFragment(additionalInfoFragment,
                                getString(R.string.additional_info));
                    } else {
                        pagerAdapter.addFragment(customerInfoFragment, getString(R.string.title_cust_info));
                        pagerAdapter.addFragment(packageFragment, getString(R.string.title_package));
                        pagerAdapter.addFragment(additionalInfoFragment,
                                getString(R.string.additional_info));
                    }
                    // updateProgress reads the new adapter, already assigned above, so switching
                    // to type "1" shows 1 of 4 at 25 percent and any other type 1 of 3 at 33.
                    updateProgress(0);
                    viewPager.setAdapter(pagerAdapter);
                }
                break;
            case 4:
                if ("1".equals(action)) {
                    additionalInfoFragment.submitRegistration(text, userToken.getTokenId(), action);
                    packageFragment.onSearchChanged(text, false);
                }
                break;
        }
    }

    /**
     * Left empty; service results are handled in onMessage and onError.
     */
    @Override
    public void onComplete() {

    }
}
