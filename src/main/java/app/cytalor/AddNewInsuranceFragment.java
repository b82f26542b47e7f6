/*
 * Runs a multi-page form that collects an insurance customer's details, account details and
 * optional attachments, then submits them in one web request and reports the server's reply in a
 * dialog. newInstance packs the inputs into arguments, onCreate unpacks those that belong to the
 * comeFrom flow, and onCreateView builds the pager through initViews and setupPager. The
 * page-change listener keeps currentStep in step with the visible page, and the submit button's
 * NextClickListener reads it to decide what to validate next. onIndexChanged gathers every page's
 * data and sends it; onMessage stores the reply's errorCode, which onConfirm later reads to leave
 * the screen or return to login.
 */
package app.cytalor;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentStateAdapter;
import app.ui.callback.IndexListener;
import app.ui.callback.LifecycleListener;
import app.customer.search.ConfirmRequestDialog;
import app.customer.search.NotifyMessageDialog;
import app.net.response.BaseResponse;
import app.insurance.model.CustomerInsurance;
import app.insurance.model.CustomerInsuranceResponse;
import app.insurance.model.InsuranceActionResponse;
import app.einvoice.model.ActionRecord;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.UserInfo;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.einvoice.ui.AttachFileFragment;
import app.util.AppPreferences;
import app.util.AppUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.tabs.TabLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.adapter.CusInfoViewPager;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.request.RequestInsurrance;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback target for its own pages, the confirm dialogs, the web client and the view
 * tree, so results from all of them land in this one object.
 */
public class AddNewInsuranceFragment extends Fragment implements IndexListener, ResultCallback,
        LifecycleListener, NotifyMessageDialog.ConfirmListener, ViewTreeObserver.OnGlobalLayoutListener {
    public static final String TAG = AddNewInsuranceFragment.class
            .getSimpleName();

    /**
     * Set only when comeFrom is not 1; in flow 1 both stay null and the null subInsurance is still
     * handed to AccountInfoFragment.
     */
    private RequestInsurrance requestInsurance;
    private SubInsurrance subInsurance;

    private ProgressBar progressBar;
    private RelativeLayout progressViewLayout;
    private View backDropView;
    private Activity hostActivity;

    /**
     * comeFrom 1 is the step-by-step flow with a submit button and hidden tabs; any other value
     * shows tabs and the request page instead. currentStep starts at 0 and is updated only by
     * pageChangeListener.
     */
    private int comeFrom, currentStep;

    /**
     * Read from arguments only in flow 1; it is passed to the attachment page even when it is
     * null.
     */
    private ActionRecordResult additionalInfoRequest;

    private TitledFragmentStateAdapter pagerAdapter;
    private CusInfoViewPager viewPager;
    private Button submitButton;
    private LinearLayout completeStatusLayout;
    private TextView progressText;
    private ProgressBar progressStatus;

    private CustomerInfoFragment customerInfoFragment;
    private AttachFileFragment additionalInfoFragment;
    private AccountInfoFragment accountFragment;
    private UserInfo userToken;

    /**
     * Code from the last server reply, kept so onConfirm can act on it after the user closes the
     * message dialog.
     */
    private String errorCode;

    /**
     * True only in flow 1 when the additional-info request holds at least one action record; it
     * adds the third page and turns page 2's button into a plain "continue".
     */
    private boolean needAdditionalInfo;

    private CustomerInsurance customerInfo;
    /**
     * Guards registerLayoutListener and onDestroyView so the listener is added at most once and
     * removed only if it was added.
     */
    private boolean globalLayoutListening;
    private RelativeLayout rootView;
    /**
     * A plain Handler posts to the Looper of the thread that built the fragment; it is used only
     * to delay restoring the bottom controls.
     */
    private final Handler layoutHandler = new Handler();
    private final Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            submitButton.setVisibility(View.VISIBLE);
            completeStatusLayout.setVisibility(View.VISIBLE);
        }
    };

    public AddNewInsuranceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stores false under the add_new_insurance preference each time the view is torn down.
        AppPreferences.getInstance().put("add_new_insurance", false);
        // Removing the listener here stops onGlobalLayout from touching rootView and the buttons
        // after the view is gone.
        if(globalLayoutListening){
           rootView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
           globalLayoutListening = false;
        }
    }

    @Override
    public void onGlobalLayout() {
        // Compares the visible window frame with the full root height to detect the keyboard.
        // Example: root height 2000 and visible bottom 1200 give a difference of 800, above the
        // threshold of 300 (15% of 2000), so the controls are hidden.
        Rect visibleRect = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleRect);
        int totalHeight = rootView.getRootView().getHeight();
        int heightDiff = totalHeight - visibleRect.bottom;

        // Hide the bottom controls while the soft keyboard takes up the screen
        if (heightDiff > totalHeight * 0.15) {
            layoutHandler.removeCallbacks(showControlsRunnable);
            submitButton.setVisibility(View.GONE);
            completeStatusLayout.setVisibility(View.GONE);

        } else {
            // Showing the controls again is delayed 300 ms. Every non-keyboard layout pass posts the
            // runnable, and a later pass that hides the controls cancels any still queued.
            layoutHandler.postDelayed(showControlsRunnable, 300);
        }
    }

    /**
     * Called only from setupPager in flow 1, since the controls it toggles are hidden in the other
     * flow anyway.
     */
    private void registerLayoutListener() {
        if (globalLayoutListening) {
            return;
        }
        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(this);
        globalLayoutListening = true;
    }

    /**
     * Builds all four page fragments in both flows but adds only some: flow 1 gets customer,
     * account and, when needAdditionalInfo, attachments; other flows get customer, account and
     * request info. The attachment fragment exists even when it is not a page, so onIndexChanged
     * and onMessage can still call it. userToken must be non-null here.
     */
    private void setupPager() {
        pagerAdapter = new TitledFragmentStateAdapter(getChildFragmentManager());
        customerInfoFragment = CustomerInfoFragment.newInstance(customerInfo, comeFrom, userToken.getTokenId());
        accountFragment = AccountInfoFragment.newInstance(userToken, subInsurance, comeFrom);
        additionalInfoFragment = AttachFileFragment.newInstance(null, additionalInfoRequest, null, 2, comeFrom,"");
        RequestInfoFragment requestInfo = RequestInfoFragment.newInstance(requestInsurance);

        // Registers this fragment as the callback target of the first two pages.
        customerInfoFragment.setPresenter(this);
        accountFragment.setProgressListener(this);
        //Page 1
        pagerAdapter.addFragment(customerInfoFragment,
                getString(R.string.title_cust_info));
        //Page 2
        pagerAdapter.addFragment(accountFragment,
                getString(R.string.account));
        if (comeFrom == 1) {
            registerLayoutListener();
            if (needAdditionalInfo) {
                //Page 3
                pagerAdapter.addFragment(additionalInfoFragment,
                        getString(R.string.additional_info));
            }
        } else {
            pagerAdapter.addFragment(requestInfo,
                    getString(R.string.title_request_info));
        }

        // The pager listener is added after the adapter is set, and the first page's progress is
        // drawn by initViews, not by the listener.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Finds every view before setupPager runs, because setupPager and the progress code below use
     * viewPager, the buttons and the text fields.
     */
    private void initViews(final View view) {
        rootView = (RelativeLayout) view.findViewById(R.id.rootView);
        ImageView backButton = (ImageView) view.findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.add_new_bhxh_account));

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (CusInfoViewPager) view.findViewById(R.id.viewPager);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        completeStatusLayout = (LinearLayout) view.findViewById(R.id.complete_status);
        progressText = (TextView) view.findViewById(R.id.progress_text);

        progressStatus = (ProgressBar) view.findViewById(R.id.progress_status);

        submitButton.setOnClickListener(new NextClickListener());

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_add_new);
        backDropView = view.findViewById(R.id.back_drop_ins);
        progressViewLayout = (RelativeLayout) view.findViewById(R.id.progress_view_add_new_ins);


        setupPager();
        // With at most three pages, a limit of 2 keeps every page alive from any position, so
        // validateAll and the build methods can reach pages that are not on screen.
        viewPager.setOffscreenPageLimit(2);
        // Must follow setupPager so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        if (comeFrom != 1) {
            tabLayout.setVisibility(View.VISIBLE);
            completeStatusLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            // Opens the third page, which in this flow is the request info page.
            viewPager.setCurrentItem(2);
            // Lays the pager out between the app bar and the now visible tab bar.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.ABOVE, R.id.tabLayout);
            params.addRule(RelativeLayout.BELOW, R.id.appbar);
            viewPager.setLayoutParams(params);
        } else {
            tabLayout.setVisibility(View.INVISIBLE);
        }
        // Shows step 1 of count; with three pages the bar starts at 100 / 3 = 33 because of
        // integer division, with two pages at 50.
        int count = pagerAdapter.getCount();
        int percent = 100 / count;
        progressText.setText(getString(R.string.complete_progress, 1, count));
        progressStatus.setProgress(percent);

    }

    /**
     * With no arguments, comeFrom keeps its default 0, so the non-1 layout is used and userToken
     * stays null. When the key is missing but arguments exist, getInt falls back to 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        Bundle localBundle = getArguments();
        if (localBundle != null) {
            comeFrom = localBundle.getInt("come_from", 1);
            userToken = (UserInfo) localBundle.getSerializable("user_token");
            if (comeFrom == 1) {
                additionalInfoRequest = ((ActionRecordResult) localBundle.getSerializable("need_additional_info"));
                if (additionalInfoRequest != null) {
                    ArrayList<ActionRecord> actionRecords = additionalInfoRequest.getListActionRecord();
                    // An empty or null record list leaves needAdditionalInfo false, so no
                    // attachment page is added.
                    if (actionRecords != null && actionRecords.size() > 0) {
                        needAdditionalInfo = true;
                    }
                }

                CustomerInsuranceResponse customerInfoList = (CustomerInsuranceResponse) localBundle.getSerializable("customer_bhxh_info");
                if (customerInfoList != null) {
                    List<CustomerInsurance> listCustomerIns = customerInfoList.getListCustomerIns();
                    if (listCustomerIns != null && listCustomerIns.size() > 0) {
                        // Only the first customer in the list is used; an empty list shows a toast
                        // and leaves customerInfo null for the customer page.
                        customerInfo = customerInfoList.getListCustomerIns().get(0);
                    } else {
                        AppUtils.showShortToast(hostActivity, getResources().getString(R.string.no_customer_found));
                    }
                }

            } else {
                // Other flows receive one customer directly plus the sub-insurance and request
                // objects.
                customerInfo = (CustomerInsurance) localBundle.getSerializable("customer_info");
                subInsurance = localBundle.getParcelable("sub_insurance");
                requestInsurance = localBundle.getParcelable("request_insurance");
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insurance_info, parent,
                false);
        initViews(view);
        return view;
    }

    /**
     * newIndex is ignored; any call sends the whole form. The build calls on the pages run first,
     * and any exception from them, from file access or from the request call lands in the catch,
     * which hides the overlay and shows a retry toast.
     */
    @Override
    public void onIndexChanged(int newIndex) {
        try {
            CustomerInsurance customerInsurance = customerInfoFragment
                    .buildCustomerInsurance();
            SubInsurrance subInsurrance = accountFragment
                    .buildSubInsurrance();
            ArrayList<ActionRecord> listActionRecord = additionalInfoFragment.getProfileAttachments();
            ArrayList<Uri> listFiles = additionalInfoFragment.getSelectedUris();

            AsyncWebServiceClient client = new AsyncWebServiceClient(
                    hostActivity, this);
            // Records and files are paired by index, so getSelectedUris must return one Uri per
            // record in the same order.
            if (listActionRecord != null) {
                for (int i = 0; i < listActionRecord.size(); i++) {
                    ActionRecord record = listActionRecord.get(i);
                    String b64 ;
                    // A Uri whose text is "fakeUri" marks a record without a picked file; its scan
                    // list is zipped into a file named after the record in the app's external
                    // documents folder, and that file is encoded instead.
                    if (!"fakeUri".equals(listFiles.get(i).toString())) {
                        //For usual upload case
                        b64 = AppUtils.encodeUriBase64(hostActivity, listFiles.get(i));
                    } else {
                        //Placeholder uri - the content is written to a local file first
                        String filePath = hostActivity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
                                + "/" + record.getRecordName();
                        AppUtils.zipFiles(record.getScanList(), filePath);
                        b64 =    AppUtils.encodeFileBase64(filePath);
                    }

                    // Each record carries its file as base64 text inside the request body.
                    record.setFileContent(b64);
                }
            }

            // This fragment was given to the client as its ResultCallback, so the reply is handled
            // by onMessage or onError.
            client.addNewInsurrance(hostActivity, customerInsurance,
                    listActionRecord, subInsurrance, userToken);
            // The backdrop and overlay are shown after the request call, and any reply path hides
            // them again.
            backDropView.setVisibility(View.VISIBLE);
            AppUtils.showView(progressViewLayout, hostActivity);

            // Logs an analytics event tagged with the user's login name.
            Answers.getInstance().logCustom(new CustomEvent("AddNewIns Action")
                    .putCustomAttribute("User implement", userToken.getLoginName()));
        } catch (Exception e) {
            AppUtils.hideView(progressViewLayout, hostActivity);
            backDropView.setVisibility(View.GONE);
            AppUtils.showShortToast(hostActivity, R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    /**
     * Toggles only the small progress bar, separate from the full overlay used during submission.
     */
    @Override
    public void hideLoading() {

        AppUtils.hideView(progressBar, hostActivity);

    }

    /**
     * Runs when the user confirms a message dialog: ERR_AUTHEN goes to login, "00" and "0000"
     * close this screen, and any other code keeps it open so the form can be corrected.
     */
    @Override
    public void onConfirm() {
        if ("ERR_AUTHEN".equals(errorCode)) {
            AppUtils.returnToLogin(hostActivity);
        } else if ("00".equals(errorCode) || "0000".equals(errorCode)) {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void showLoading() {
        AppUtils.showView(progressBar, hostActivity);

    }

    /**
     * customerInfo and additionalInfoRequest serve flow 1; customersFromTax, subInsurrance and
     * requestInsurrance serve every other flow; userToken and comeFrom serve both.
     */
    public static AddNewInsuranceFragment newInstance(CustomerInsuranceResponse customerInfo, ActionRecordResult additionalInfoRequest, UserInfo userToken, CustomerInsurance customersFromTax, SubInsurrance subInsurrance, RequestInsurrance requestInsurrance,int comeFrom) {
        // Every argument is stored, including nulls, and onCreate reads only the keys that belong to the
        // comeFrom flow.
        AddNewInsuranceFragment fragment = new AddNewInsuranceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer_bhxh_info", customerInfo);
        bundle.putSerializable("need_additional_info", additionalInfoRequest);
        bundle.putSerializable("user_token", userToken);
        bundle.putSerializable("customer_info", customersFromTax);
        bundle.putParcelable("sub_insurance", subInsurrance);
        bundle.putParcelable("request_insurance", requestInsurrance);
        bundle.putInt("come_from",comeFrom);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used to track progress of this screen
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Keeps currentStep equal to the visible page and sets the button text: "continue" on page
        // 1, and on page 2 only when a third page follows; otherwise the final action text.
        @Override
        public void onPageSelected(int pagePos) {
            switch(pagePos) {
                case 0: {
                    currentStep = 0;
                    updateProgress(getString(R.string.continue_text), pagePos);
                    break;
                }
                case 1: {
                    currentStep = 1;
                    if (needAdditionalInfo) {
                        updateProgress(getString(R.string.continue_text), pagePos);

                    } else {
                        updateProgress(getString(R.string.connect_transaction_insurance), pagePos);
                    }
                    break;
                }
                case 2: {
                    currentStep = 2;
                    // In flow 1, moving to the attachment page clears focus from the account
                    // page's fields.
                    if(comeFrom == 1){
                        accountFragment.clearFocus();
                    }
                    updateProgress(getString(R.string.connect_transaction_insurance), pagePos);
                    break;
                }
            }
        }

        // Example: page index 1 of 3 pages gives (2 * 100) / 3 = 66 percent and the text for step
        // 2 of 3.
        private void updateProgress(String nextAction, int pagePos) {
            int count = pagerAdapter.getCount();
            int percent = ((pagePos + 1) * 100) / count;
            progressText.setText(getString(R.string.complete_progress, pagePos + 1, count));
            progressStatus.setProgress(percent);
            submitButton.setText(nextAction);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Hides the keyboard on every scroll state change, including the return to idle.
            AppUtils.hideKeyboard(getActivity());

        }

    };

    /**
     * hostActivity is captured in onCreate and can be null if the fragment was created while
     * detached.
     */
    @Override
    public void onMessage(String msg, Object object) {
        if (null == hostActivity) {
            return;
        }
        // Responses that arrive after the host is gone, or while isAdded() is false, are dropped before
        // any view is touched.
        if (!isAdded()) {
            return;
        }

        // Hiding both loaders first means each reply branch below ends with the screen unblocked.
        if (backDropView != null) {
            backDropView.setVisibility(View.GONE);
        }
        AppUtils.hideView(progressViewLayout, hostActivity);
        AppUtils.hideView(progressBar, hostActivity);

        // A null reply only shows the retry toast, and errorCode keeps its previous value.
        BaseResponse response = (InsuranceActionResponse) object;
        if (response != null) {
            String description = response.getDescription();
            // Stored before any dialog opens, because onConfirm reads it when that dialog is
            // confirmed.
            errorCode = response.getErrorCode();
            // The session-end dialog leads, through onConfirm, back to the login screen.
            if ("ERR_AUTHEN".equals(errorCode)) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
            } else {
                // If the reply has neither description nor code, a generic add-new error is shown.
                if ((description != null) || (errorCode != null)) {
                    // Both success codes clear the inputs on all three pages, attachments
                    // included, even when that page is not shown.
                    if ("00".equals(errorCode) || "0000".equals(errorCode)) {
                        customerInfoFragment.clearForm();
                        accountFragment.clearFields();
                        additionalInfoFragment.clearAttachments();
                        if ("00".equals(errorCode)) {
                            msg =getString(R.string.add_new_success);
                            AppUtils.showDialog(getFragmentManager(), msg, this);
                        }else {
                            // "0000" shows the server's description with the code appended on a
                            // new line.
                            msg = description + "\nMã lỗi: " + errorCode;
                            AppUtils.showDialog(getFragmentManager(), msg, this);

                        }
                    } else {
                        // Any other code shows only the server description, which may be null when
                        // only a code came back.
                        AppUtils.showDialog(getFragmentManager(), description, this);
                    }
                } else {
                    msg = getResources().getString(R.string.error_add_new);
                    AppUtils.showDialog(getFragmentManager(), msg, this);
                }
            }

        } else {
            AppUtils.showShortToast(hostActivity, R.string.there_is_error_retry);
        }

    }

    /**
     * The UI work is posted to the main thread because this callback may come from another thread;
     * it is skipped if the fragment is detached, while the log line always runs.
     */
    @Override
    public void onError(Exception e) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AppUtils.showShortToast(hostActivity,
                            R.string.there_is_error_retry);
                    AppUtils.hideView(progressBar, hostActivity);
                    AppUtils.hideView(progressViewLayout, hostActivity);
                    if (backDropView != null) {
                        backDropView.setVisibility(View.GONE);
                    }
                }
            });
        }
        Log.i("mBCCS_CME", "Ex: " + e);
    }

    @Override
    public void onComplete() {
    }

    /**
     * Moves through the form according to currentStep, validating before each move and opening the
     * confirm dialog only on the last step.
     */
    private class NextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (currentStep) {
                case 0:{
                    if(customerInfoFragment.validateAll()){
                        viewPager.setCurrentItem(1);
                    }
                    break;
                }
                case 1: {
                    // With a third page, step 2 only validates the account page and moves forward.
                    if (needAdditionalInfo) {
                        //Valid page 2
                        if (accountFragment.validateAll()) {
                            viewPager.setCurrentItem(2);
                        }
                    } else {
                        //Valid page 1
                        if (!customerInfoFragment.validateAll()) {
                            viewPager.setCurrentItem(0);
                            return;
                        }
                        if (!accountFragment.validateAll()) {
                            return;
                        }

                        // The same confirm dialog is used here and on step 3 once every page is
                        // valid.
                        ConfirmRequestDialog dialog = ConfirmRequestDialog.newInstance(AddNewInsuranceFragment.this, 2);
                        dialog.show(getParentFragmentManager(), null);
                    }
                    break;
                }
                case 2: {
                    // Pages are checked in order and the pager jumps to the first one that fails,
                    // so the user sees the faulty fields.
                    if (!customerInfoFragment.validateAll()) {
                        viewPager.setCurrentItem(0);
                        return;
                    }
                    if (!accountFragment.validateAll()) {
                        viewPager.setCurrentItem(1);
                        return;
                    }
                    // Invalid attachments do not move the pager; they only show a long toast.
                    if(additionalInfoFragment.validateAttachments()) {
                        ConfirmRequestDialog dialog = ConfirmRequestDialog.newInstance(AddNewInsuranceFragment.this, 2);
                        dialog.show(getParentFragmentManager(), null);
                    }else{
                        AppUtils.showLongToast(getContext(),R.string.validate_file_error);

                    }

                }
            }
        }

    }

}
