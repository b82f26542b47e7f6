/*
 * Runs a step-by-step wizard that registers a new e-invoice customer, with each step on its own
 * page of a ViewPager. The arguments chosen in newInstance are read back in onCreate. bindViews
 * and setupPages then build the pages, and the page change listener keeps currentStep, the button
 * labels and the progress bar in step with the visible page. The submit buttons call navigateNext,
 * which validates each page and, on the final page, shows a confirmation dialog with this fragment
 * as its listener. onIndexChanged gathers every page's data into one web service request, and the
 * reply comes back through onMessage or onError.
 */
package app.einvoice.ui;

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
import app.einvoice.model.ActionRecord;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.CustomerInfo;
import app.einvoice.model.CustomerLegal;
import app.einvoice.model.CustomerListResult;
import app.einvoice.model.ErrorResult;
import app.einvoice.model.UserInfo;
import app.einvoice.soap.model.RequestEinvoiceRecord;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.util.AppPreferences;
import app.util.AppUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.tabs.TabLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.adapter.CusInfoViewPager;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddNewEinvoiceFragment extends Fragment
        implements ResultCallback, IndexListener,
        LifecycleListener,
        NotifyMessageDialog.ConfirmListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    public static final String TAG = AddNewEinvoiceFragment.class.getSimpleName();
    public RelativeLayout rootView;
    private View backDrop;
    private ProgressBar progressBar;
    private RelativeLayout progressView;
    private Activity activity;
    private CustomerInfo customerInfo;
    private CustomerLegal customerDetail;
    /**
     * Flow selector read in onCreate, defaulting to 1: 1 is the normal add flow and any other
     * value is the flow from a received request. setupPages adds a request info page only for 2,
     * so other values leave three pages.
     */
    private int comeFrom;
    private CusInfoViewPager viewPager;
    private Button submitButton, secondSubmitButton;
    private SubEinvoice subEinvoice;
    /**
     * Index of the page being shown. It is written only by onPageSelected and read by navigateNext
     * to decide which page to validate.
     */
    private int currentStep;
    private RequestEinvoiceRecord requestEinvoice;
    private ActionRecordResult additionalInfo;
    private UserInfo userToken;
    /**
     * Error code of the last server reply, kept so that onConfirm knows whether to go to login,
     * close the wizard or do nothing after the user dismisses the message dialog.
     */
    private String responseCode;
    /**
     * True only in flow 1 when the action record list is non-empty. It adds the attachment page,
     * so page 2 becomes a "continue" step instead of the final submit step.
     */
    private boolean hasAdditionalInfo;
    private LinearLayout completeStatusLayout;
    private TextView progressText;
    private ProgressBar progressStatus;
    private CustomerInfoFragment customerInfoPage;
    private LegalRepresentFragment legalRepresentPage;
    private EinvoiceInfoFragment packagePage;
    private AttachFileFragment additionalInfoPage;
    /**
     * Set by the second submit button and cleared by the first, so each submit collects the
     * invoice for the button that was tapped.
     */
    private boolean subEinvoiceSelected; // Check if sub package is selected

    private TitledFragmentStateAdapter pagerAdapter;
    /**
     * Guards against adding or removing the global layout listener twice. It is only set in flow
     * 1, through setupPages.
     */
    private boolean listenerRegistered;
    /**
     * Keeps the fragment's state in step with the visible page. It is attached in setupPages, so
     * it refers to submitButton and the progress views, which bindViews assigns before that.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // On the last step, both buttons get submit labels. secondSubmitButton is made visible
            // only in flow 1, and on the earlier steps it is hidden and submitButton reads
            // "continue".
            switch (position) {
                case 0:
                    currentStep = 0;
                    secondSubmitButton.setVisibility(View.GONE);
                    updateStepButton(getString(R.string.continue_text), 0, submitButton);
                    break;

                case 1:
                    secondSubmitButton.setVisibility(View.GONE);
                    currentStep = 1;
                    updateStepButton(getString(R.string.continue_text), 1, submitButton);
                    break;

                case 2:
                    currentStep = 2;
                    // With an attachment page after this one, page 2 is an intermediate step.
                    // Otherwise it is the last page and offers both submit choices.
                    if (hasAdditionalInfo) {
                        secondSubmitButton.setVisibility(View.GONE);
                        updateStepButton(getString(R.string.continue_text), 2,
                                submitButton);
                    } else {
                        if (comeFrom == 1) {
                            secondSubmitButton.setVisibility(View.VISIBLE);
                        }
                        updateStepButton(getString(R.string.connect_transaction_einvoice), 2,
                                secondSubmitButton);
                        updateStepButton(getString(R.string.connect_transaction_einvoice_1), 2,
                                submitButton);
                    }
                    break;

                // Reached as the attachment page in flow 1 and as the request info page in flow 2.
                // Either way, it is the last page.
                case 3:
                    currentStep = 3;
                    if (comeFrom == 1) {
                        secondSubmitButton.setVisibility(View.VISIBLE);
                    }
                    updateStepButton(getString(R.string.connect_transaction_einvoice), 3,
                            secondSubmitButton);
                    updateStepButton(getString(R.string.connect_transaction_einvoice_1), 3,
                            submitButton);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any swipe closes the soft keyboard, so that a field on the page being left does not
            // keep it open.
            Activity activity = getActivity();
            AppUtils.hideKeyboard(activity);
        }

        // Shows "step N of total" and a percentage in integer arithmetic. For example, step 2 of 4
        // pages gives 3 * 100 / 4 = 75, and step 0 of 3 pages gives 100 / 3 = 33.
        private void updateStepButton(String buttonText, int step, Button button) {
            int totalStep = pagerAdapter.getCount();
            int currentProgress = (step + 1) * 100 / totalStep;
            progressText.setText(
                    getString(R.string.complete_progress, step + 1, totalStep));
            progressStatus.setProgress(currentProgress);
            button.setText(buttonText);
        }
    };

    /**
     * Packs all possible arguments into a Bundle. onCreate reads only user_token and come_from in
     * every case, need_additional_info and customer_hddt_info in flow 1, and customer_info,
     * request_einvoice and sub_einvoice in the other flows.
     */
    public static AddNewEinvoiceFragment newInstance(CustomerListResult customerHddtInfo,
                                                     ActionRecordResult needAdditionalInfo,
                                                     UserInfo userToken,
                                                     CustomerInfo customerInfo,
                                                     RequestEinvoiceRecord requestEinvoice,
                                                     SubEinvoice subEinvoice,
                                                     int comeFrom) {
        AddNewEinvoiceFragment addNewEinvoiceFragment = new AddNewEinvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer_hddt_info", customerHddtInfo);
        bundle.putSerializable("need_additional_info", needAdditionalInfo);
        bundle.putSerializable("user_token", userToken);
        bundle.putSerializable("customer_info", customerInfo);
        bundle.putSerializable("request_einvoice", requestEinvoice);
        bundle.putParcelable("sub_einvoice", subEinvoice);
        bundle.putInt("come_from", comeFrom);
        addNewEinvoiceFragment.setArguments(bundle);
        return addNewEinvoiceFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_einvoice_info,
                container,
                false);

        // bindViews is called here, after onCreate has filled customerInfo, userToken and the flow
        // fields that the pages are built from.
        bindViews(view);

        return view;
    }

    /**
     * Handles the server reply to addNewEinvoice. data is cast to ErrorResult, and a null result
     * only shows a retry toast. Each other outcome shows a dialog whose confirmation is handled in
     * onConfirm.
     */
    @Override
    public void onMessage(String message, Object data) {
        if (activity == null) {
            return;
        }

        // Ignores replies that arrive after the fragment is detached, because getString and the
        // fragment manager need an attached fragment.
        if (!isAdded()) {
            return;
        }

        if (backDrop != null) {
            backDrop.setVisibility(View.GONE);
        }

        AppUtils.hideView(progressView, activity);

        // ERR_AUTHEN shows the session-ended dialog. "00" and "0000" both count as success, and
        // any other code shows the server description.
        ErrorResult errorResult = (ErrorResult) data;
        if (errorResult != null) {

            String msg = errorResult.getDescription();
            responseCode = errorResult.getErrorCode();
            if ("ERR_AUTHEN".equals(responseCode)) {
                AppUtils.showDialog(
                        getFragmentManager(),
                        getString(R.string.session_end),
                        this);
            } else if ("00".equals(responseCode)
                    || "0000".equals(responseCode)) {
                // On success, every page is cleared so that the wizard does not keep the submitted
                // data. "00" shows the app's own success text, while "0000" shows the server's
                // description.
                customerInfoPage.clearForm();
                legalRepresentPage.clearForm();
                packagePage.clearForm();
                additionalInfoPage.clearAttachments();
                if ("00".equals(responseCode)) {
                    msg = getString(R.string.add_new_success);
                    AppUtils.showDialog(
                            getFragmentManager(),
                            msg,
                            this);
                } else {
                    AppUtils.showDialog(
                            getFragmentManager(),
                            msg,
                            this);
                }
            } else {
                AppUtils.showDialog(
                        getFragmentManager(),
                        msg,
                        this);
            }

        } else {
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
        }
    }

    /**
     * Called on a failed request. The UI work is posted to the main thread because the callback
     * may run elsewhere, and after the retry toast the wizard is popped from the back stack.
     */
    @Override
    public void onError(final Exception ex) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showShortToast(activity, R.string.there_is_error_retry);
                    AppUtils.hideView(progressBar, activity);
                    AppUtils.hideView(progressView, activity);
                    if (backDrop != null) {
                        backDrop.setVisibility(View.GONE);
                    }
                    requireActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }
        Log.i("mBCCS_CME", "Ex: " + ex);
    }

    /**
     * Builds and sends the request. It reads customer, legal, invoice and attachment data from the
     * page fragments, so those pages must still exist. It does nothing when AppUtils.checkNetwork
     * reports no network.
     */
    @Override
    public void onIndexChanged(int index) {
        if (AppUtils.checkNetwork(activity)) {
            try {
                CustomerInfo cusInfo = customerInfoPage.collectCustomerInfo();
                CustomerLegal legalData = legalRepresentPage.createLegalFromForm();
                SubEinvoice result = null;
                // Picks which invoice the package page returns, according to which submit button
                // was tapped last.
                if (subEinvoiceSelected) {
                    result = packagePage.collectInvoice(true);
                } else {
                    result = packagePage.collectInvoice(false);
                }
                ArrayList<ActionRecord> attachments = additionalInfoPage.getProfileAttachments();
                ArrayList<Uri> uris = additionalInfoPage.getSelectedUris();

                // Copies existing ids onto the freshly collected form objects, so the request
                // refers to the customer and legal record that the wizard was opened with.
                if (customerInfo != null) {
                    cusInfo.setCustId(customerInfo.getCustId());
                }

                if (customerDetail != null) {
                    legalData.setCustId(customerDetail.getCustId());
                    legalData.setCustLegalId(customerDetail.getCustLegalId());
                }

                // The backdrop and progress view stay shown until onMessage, onError or the catch
                // below hides them.
                backDrop.setVisibility(View.VISIBLE);
                AppUtils.showView(progressView, activity);

                // attachments and uris are read as parallel lists, so uris must have an entry at
                // each attachment index. Any exception here, including a missing index, ends in
                // the catch below.
                if (attachments != null) {
                    for (int i = 0; i < attachments.size(); i++) {
                        ActionRecord record = attachments.get(i);
                        String fileContent = null;
                        // A real Uri is Base64-encoded directly. The "fakeUri" marker instead
                        // means the record's scanned images are zipped into the app's external
                        // documents folder, under the record name, and that zip file is encoded.
                        if (!("fakeUri".equals(uris.get(i).toString()))) {
                            fileContent = AppUtils.encodeUriBase64(activity, uris.get(i));
                            Log.i("FileContentFile", "fileContent = " + fileContent);
                        } else {
                            File file = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                            String path = file.getAbsolutePath() + "/" + record.getRecordName();
                            AppUtils.zipFiles(record.getScanList(), path);
                            fileContent = AppUtils.encodeFileBase64(path);
                            Log.i("FileImage", "fileContent = " + fileContent);
                        }

                        record.setFileContent(fileContent);
                    }
                }

                // The legal data travels inside the customer object rather than as a separate
                // argument to addNewEinvoice.
                cusInfo.setCustomerLegal(legalData);

                // The reply arrives through this fragment's ResultCallback methods: onMessage,
                // onError, showLoading and hideLoading.
                AsyncWebServiceClient client =
                        new AsyncWebServiceClient(activity, this);
                client.addNewEinvoice(
                        activity,
                        cusInfo,
                        result,
                        attachments,
                        userToken);

                // Logs a custom Answers event with the login name of the user who submitted.
                Answers.getInstance().logCustom(new CustomEvent("AddNewEinv Action")
                        .putCustomAttribute("User implement",
                                userToken.getLoginName()));

            } catch (Exception ex) {
                // Rolls back the loading state shown above, so the form stays usable for a retry.
                AppUtils.hideView(progressView, activity);
                if (backDrop != null) {
                    backDrop.setVisibility(View.GONE);
                }
                AppUtils.showShortToast(activity, R.string.there_is_error_retry);
                Log.i("mBCCS_CME", "Ex: " + ex);
            }
        }
    }

    @Override
    public void hideLoading() {
        AppUtils.hideView(progressBar, activity);
    }

    @Override
    public void showLoading() {
        AppUtils.showView(progressBar, activity);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the "add_new_einvoice" preference to false whenever the wizard's view is torn
        // down.
        AppPreferences pref = AppPreferences.getInstance();
        pref.put("add_new_einvoice", false);
        // Remove screen layout listener
        if (listenerRegistered) {
            // Only removes the layout listener if registerLayoutListener added it, because
            // rootView's observer is about to go away.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            listenerRegistered = false;
        }
    }

    /**
     * Runs when the user confirms the message dialog from onMessage. It uses responseCode to
     * return to login after ERR_AUTHEN or to close the wizard after "00" or "0000". Any other code
     * leaves the form open to correct.
     */
    @Override
    public void onConfirm() {
        if ("ERR_AUTHEN".equals(responseCode)) {
            AppUtils.returnToLogin(activity);
        } else {
            if ("00".equals(responseCode) || "0000".equals(responseCode)) {
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Detects the soft keyboard from window geometry and hides the bottom controls while it is
     * open. For example, a 2000 px root with a visible bottom of 1200 gives a difference of 800,
     * which is above 300 (15%), so the controls are hidden.
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        // r will be populated with the coordinates of the view area that is still visible.
        rootView.getWindowVisibleDisplayFrame(r);

        int mainWindowHeight = rootView.getRootView().getHeight();
        double heightDiff = mainWindowHeight - r.bottom;

        if (heightDiff > mainWindowHeight * 0.15) { // if more than 15% of the screen, it's probably the soft keyboard
            hideNavigation();
        } else {
            // Showing is delayed by 300 ms, presumably so the buttons do not flash during the
            // keyboard's closing animation. Hiding, by contrast, happens at once.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNavigation();
                }
            }, 300);
        }
    }

    /**
     * Finds the views and wires up the buttons. rootView must be assigned first, because
     * setupPages may register the layout listener on it.
     */
    private void bindViews(View v) {
        rootView = v.findViewById(R.id.rootView);
        ImageView backBtn = v.findViewById(R.id.back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        ((TextView) v.findViewById(R.id.title)).setText(getString(R.string.add_new_einvoice_account));
        TabLayout tabLayout = v.findViewById(R.id.tabLayout);
        viewPager = v.findViewById(R.id.viewPager);
        submitButton = v.findViewById(R.id.btn_submit);
        secondSubmitButton = v.findViewById(R.id.btn_submit_1);
        completeStatusLayout = v.findViewById(R.id.complete_status);
        progressText = v.findViewById(R.id.progress_text);
        progressStatus = v.findViewById(R.id.progress_status);
        // Clearing subEinvoiceSelected in the first button and setting it in the second decides
        // what onIndexChanged asks the package page for.
        submitButton.setOnClickListener(new NextStepClickListener());

        secondSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subEinvoiceSelected = true;
                navigateNext();
            }
        });

        // Flow 1 steps through pages with the buttons and hides the tabs. Other flows show the
        // tabs and hide the submit controls, and no layout listener brings those controls back
        // there.
        if (comeFrom == 1) {
            tabLayout.setVisibility(View.INVISIBLE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            hideNavigation();
        }

        backDrop = v.findViewById(R.id.back_drop_einv);
        progressBar = v.findViewById(R.id.progressBar_add_new_einv);
        progressView = v.findViewById(R.id.progress_view_add_new_ein);

        setupPages();

        // Sets the initial progress as step 1 of the page count. For example, 4 pages give 1 * 100
        // / 4 = 25.
        int totalStep = pagerAdapter.getCount();

        int currentProgress = 1 * 100 / totalStep;
        progressText.setText(getString(R.string.complete_progress, 1, totalStep));
        progressStatus.setProgress(currentProgress);

        // With at most four pages, a limit of 3 keeps every page fragment alive. That way,
        // onIndexChanged and navigateNext can read forms the user is not currently looking at.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        // Outside flow 1, the pager opens on its last page, since ViewPager clamps index 4 to the
        // final page. The pager is then laid out between the app bar and the tabs.
        if (comeFrom != 1) {
            viewPager.setCurrentItem(4);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.tabLayout);
            params.addRule(RelativeLayout.BELOW, R.id.appbar);
            viewPager.setLayoutParams(params);
        }
    }

    /**
     * Handler for the primary button. It clears subEinvoiceSelected before navigating, so that a
     * later submit collects the invoice for the primary choice.
     */
    private class NextStepClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            subEinvoiceSelected = false;
            navigateNext();
        }
    }

    /**
     * Advances one step when the current page validates, and hides the bottom controls on failure.
     * On a final step, it revalidates every earlier page and jumps back to the first invalid one
     * before showing the confirmation dialog.
     */
    private void navigateNext() {
        switch (currentStep) {
            case 0:
                if (!customerInfoPage.validateForm()) {
                    hideNavigation();
                } else {
                    viewPager.setCurrentItem(1);
                }
                break;

            case 1:
                if (!legalRepresentPage.validateForm()) {
                    hideNavigation();
                } else {
                    viewPager.setCurrentItem(2);
                }
                break;

            // Page 2 is the final step only when there is no attachment page. In that case every
            // page is checked here before confirming.
            case 2:
                if (hasAdditionalInfo) {
                    if (packagePage.validateInput()) {
                        viewPager.setCurrentItem(3);
                    }
                } else {
                    if (!customerInfoPage.validateForm()) {
                        hideNavigation();
                        viewPager.setCurrentItem(0);
                    } else {
                        if (!legalRepresentPage.validateForm()) {
                            hideNavigation();
                            viewPager.setCurrentItem(1);
                        } else {
                            if (packagePage.validateInput()) {
                                // This fragment is passed as the dialog's listener, and sending is
                                // done in onIndexChanged.
                                ConfirmRequestDialog dialog =
                                        ConfirmRequestDialog.newInstance(this, 1);
                                dialog.show(requireFragmentManager(), null);
                            }
                        }
                    }
                }
                break;

            case 3:
                if (!customerInfoPage.validateForm()) {
                    hideNavigation();
                    viewPager.setCurrentItem(0);
                } else {
                    if (!legalRepresentPage.validateForm()) {
                        hideNavigation();
                        viewPager.setCurrentItem(1);
                    } else {
                        if (!packagePage.validateInput()) {
                            hideNavigation();
                            viewPager.setCurrentItem(2);
                        } else {
                            // Attachments are checked last, after all form pages have passed. A
                            // failure here shows a toast instead of moving pages, since the
                            // attachment page is already current.
                            boolean result = additionalInfoPage.validateAttachments();
                            if (result) {
                                ConfirmRequestDialog dialog =
                                        ConfirmRequestDialog.newInstance(this, 1);
                                dialog.show(requireFragmentManager(), null);
                            } else {
                                AppUtils.showLongToast(getContext(), R.string.validate_file_error);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Creates the page fragments and the adapter. The order of addFragment calls fixes the page
     * indexes that onPageSelected and navigateNext switch on: customer 0, legal 1, package 2, then
     * one optional page 3.
     */
    private void setupPages() {
        pagerAdapter = new TitledFragmentStateAdapter(getChildFragmentManager());

        // userToken must be non-null here, because its token id is read while building the
        // customer page.
        customerInfoPage =
                CustomerInfoFragment.newInstance(
                        customerInfo,
                        comeFrom,
                        userToken.getTokenId());

        legalRepresentPage =
                LegalRepresentFragment.newInstance(
                        customerDetail,
                        comeFrom);

        packagePage =
                EinvoiceInfoFragment.newInstance(
                        userToken,
                        subEinvoice,
                        comeFrom);

        // The attachment page is always created so that the fields referring to it are set, but it
        // is added to the pager only in flow 1 with hasAdditionalInfo.
        additionalInfoPage =
                AttachFileFragment.newInstance(
                        null,
                        additionalInfo,
                        null,
                        1,
                        comeFrom,
                        "");

        RequestInfoFragment requestInfoPage =
                RequestInfoFragment.newInstance(
                        requestEinvoice);

        // Connects the customer page and the package page back to this fragment.
        customerInfoPage.setListener(this);
        packagePage.setProgressDialog(this);
        pagerAdapter.addFragment(customerInfoPage, getString(R.string.title_cust_info));
        pagerAdapter.addFragment(legalRepresentPage, getString(R.string.title_legal_represent));
        pagerAdapter.addFragment(packagePage, getString(R.string.title_package));
        // Only flow 1 watches for the keyboard, since that is the flow that shows the bottom
        // controls.
        if (comeFrom == 1) {
            registerLayoutListener();
            if (hasAdditionalInfo) {
                pagerAdapter.addFragment(
                        additionalInfoPage,
                        getString(R.string.additional_info));
            }
        } else if (comeFrom == 2) {
            pagerAdapter.addFragment(requestInfoPage, getString(R.string.title_request_info));
        }

        // The listener is added after the adapter is set, and it is what keeps currentStep and the
        // buttons in step with later page changes.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void showNavigation() {
        submitButton.setVisibility(View.VISIBLE);
        completeStatusLayout.setVisibility(View.VISIBLE);
    }

    private void hideNavigation() {
        submitButton.setVisibility(View.GONE);
        completeStatusLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing come_from is treated as flow 1.
            comeFrom = bundle.getInt("come_from", 1);
            userToken = (UserInfo) bundle.getSerializable("user_token");
            if (comeFrom == 1) {
                // Normal add new command
                additionalInfo = (ActionRecordResult) bundle.getSerializable("need_additional_info");
                // The attachment page is only needed when the server listed at least one action
                // record.
                if (additionalInfo != null) {
                    ArrayList<ActionRecord> records = additionalInfo.getListActionRecord();
                    if (records != null
                            && records.size() > 0) {
                        // Additional info pages are needed
                        hasAdditionalInfo = true;
                    }
                }
                // Only the first customer in the result is used. With an empty list, customerInfo
                // and customerDetail stay null and the user sees a toast.
                CustomerListResult cusHddtInfo =
                        (CustomerListResult) bundle.get("customer_hddt_info");
                if (cusHddtInfo != null) {
                    List<CustomerInfo> listCusInfo = cusHddtInfo.getListCustomer();
                    if (listCusInfo != null && listCusInfo.size() > 0) {
                        this.customerInfo = listCusInfo.get(0);
                        if (this.customerInfo != null) {
                            customerDetail = customerInfo.getCustomerLegal();
                        }
                    } else {
                        AppUtils.showShortToast(activity, R.string.no_customer_found);
                    }
                }
            } else {
                // Add new command created from received request
                customerInfo = (CustomerInfo) bundle.getSerializable("customer_info");
                // Without a customer, customerDetail stays null and only a retry toast is shown,
                // so the wizard still opens.
                if (customerInfo != null) {
                    customerDetail = customerInfo.getCustomerLegal();
                } else {
                    AppUtils.showShortToast(activity, R.string.there_is_error_retry);
                }
                requestEinvoice = (RequestEinvoiceRecord) bundle.getSerializable("request_einvoice");
                subEinvoice = bundle.getParcelable("sub_einvoice");
            }
        }
    }

    /**
     * Adds this fragment as a global layout listener on rootView at most once. onDestroyView
     * removes it again.
     */
    private void registerLayoutListener() {
        if (listenerRegistered) {
            return;
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        listenerRegistered = true;
    }
}
