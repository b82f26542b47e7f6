/*
 * Provides a search form for e-invoice requests and shows the matching requests in a list screen.
 * The user fills text fields, picks a request type and status from option dialogs, and picks a
 * start and end date through one shared date listener that keeps the range ordered. Pressing
 * search, or the keyboard's search action, turns the form into an EinvoiceSearchCriteria, wraps it
 * with the user's token and sends it through AsyncWebServiceClient. The reply comes back through
 * onMessage or onError, which hide the progress overlay and then open RequestListFragment, show a
 * toast, or show a session-end dialog that leads back to login. A global layout listener, added in
 * bindViews and removed in onDestroyView, hides the bottom bar while the soft keyboard takes up
 * the screen.
 */
package app.einvoice.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.OptionSelectDialogFragment;
import app.einvoice.model.UserInfo;
import app.einvoice.soap.model.EinvoiceSearchCriteria;
import app.einvoice.soap.model.EinvoiceSearchRequest;
import app.einvoice.soap.model.RequestEinvoiceListResponse;
import app.util.AppUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.request.EinvoiceRequestItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own click listener, option-dialog listener, web-service callback, dialog confirm
 * listener and layout listener, so every callback reaches the same fields.
 */
public class SearchRequestFragment extends Fragment implements View.OnClickListener,
    OptionSelectDialogFragment.OnOptionSelectedListener, ResultCallback, NotifyMessageDialog.ConfirmListener,
    ViewTreeObserver.OnGlobalLayoutListener {

    public static final String TAG = SearchRequestFragment.class.getSimpleName();
    public EditText staffRequestInput, requestCodeInput,
        requestTypeInput, requestStatusInput;
    public TextView dateStartView, dateEndView, errorDateView;
    public View backDropView;
    public RelativeLayout progressView, rootLayout;
    public UserInfo userToken;
    public LinearLayout bottomView;
    /**
     * Stored bounds of the chosen date range; the start defaults to 0 and onCreate sets the end to
     * Long.MAX_VALUE, so until one side is picked, any date passes the range check on the other
     * side.
     */
    public long startDateMillis, endDateMillis;
    /**
     * Shared by both date pickers; only year, month and day are ever set, so both stored bounds
     * keep the same time of day and compare only by date.
     */
    public Calendar calendar;
    public ArrayList<String> requestTypeLabels,
        requestStatusLabels,
        requestTypeValues, requestStatusValues;
    /**
     * Codes sent to the server for the chosen options; they stay null until a dialog selection is
     * made.
     */
    public String requestTypeCode, requestStatusCode;
    public Activity activity;
    public AutoCompleteTextView taxCodeCombo, emailAdminCombo;
    /**
     * Ensures the layout listener is added only once and removed only if it was added.
     */
    public boolean layoutListenerAdded;
    public Button searchButton;

    /**
     * The token goes into the arguments bundle under "user_token", so it is still there when the
     * system recreates the fragment; onCreate reads it back with the same key.
     */
    public static SearchRequestFragment newInstance(UserInfo userToken) {
        SearchRequestFragment fragment = new SearchRequestFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_token", userToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userToken = (UserInfo) getArguments().getSerializable("user_token");
        }

        // Kept for the callbacks and dialogs; onMessage returns early if it is null.
        activity = getActivity();
        // The open upper bound means the first start date picked can never be rejected.
        endDateMillis = Long.MAX_VALUE;
        calendar = Calendar.getInstance();
        // The option lists are built here, once per fragment instance, because they use getString,
        // which needs the fragment to be attached.
        initRequestOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_request_einvoice, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Must run after inflation, since it stores the view references that every other method uses.
     * The four text fields only trigger a search through the keyboard's search action. Both date
     * rows share dateClickListener, which tells them apart by view id.
     */
    public final void bindViews(View view) {
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        TextView titleTxt = (TextView) view.findViewById(R.id.title);
        titleTxt.setText(getString(R.string.search_request_hddt));
        taxCodeCombo = (AutoCompleteTextView) view.findViewById(R.id.tax_code);
        staffRequestInput = (EditText) view.findViewById(R.id.staff_request);
        requestCodeInput = (EditText) view.findViewById(R.id.request_code);
        emailAdminCombo = (AutoCompleteTextView) view.findViewById(R.id.email_admin);
        dateStartView = (TextView) view.findViewById(R.id.date_start);
        dateEndView = (TextView) view.findViewById(R.id.date_end);
        errorDateView = (TextView) view.findViewById(R.id.tv_error_date);
        requestTypeInput = (EditText) view.findViewById(R.id.request_type);
        requestStatusInput = (EditText) view.findViewById(R.id.request_status);
        progressView = (RelativeLayout) view.findViewById(R.id.progress_view_ca);
        backDropView = view.findViewById(R.id.back_drop_ca);
        bottomView = (LinearLayout) view.findViewById(R.id.bottom_view);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rootView);
        searchButton = (Button) view.findViewById(R.id.btn_search);
        Button clearButton = (Button) view.findViewById(R.id.btn_retype);
        RelativeLayout dateStartLayout = (RelativeLayout) view.findViewById(R.id.view_date_start);
        RelativeLayout dateEndLayout = (RelativeLayout) view.findViewById(R.id.view_date_end);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        requestTypeInput.setOnClickListener(this);
        requestStatusInput.setOnClickListener(this);
        dateStartLayout.setOnClickListener(dateClickListener);
        dateEndLayout.setOnClickListener(dateClickListener);
        taxCodeCombo.setOnEditorActionListener(new EnterKeyListener());
        emailAdminCombo.setOnEditorActionListener(new EnterKeyListener());
        staffRequestInput.setOnEditorActionListener(new EnterKeyListener());
        requestCodeInput.setOnEditorActionListener(new EnterKeyListener());

        //Show history dropdown
        AppUtils.setupAutoComplete(activity, taxCodeCombo, "tax_code_hist_ein");
        AppUtils.setupAutoComplete(activity, emailAdminCombo, "email_admin_hist");

        // Registered here because rootLayout exists only after the layout is inflated.
        registerLayoutListener();
    }

    public final void registerLayoutListener() {
        if (!layoutListenerAdded) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
            layoutListenerAdded = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag lets a newly created view register its listener again.
        if (layoutListenerAdded) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            layoutListenerAdded = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                requireActivity().onBackPressed();
                break;
            case R.id.btn_search:
                // The criteria are read from the views before the progress overlay appears.
                EinvoiceSearchCriteria request = buildSearchRequest();
                AsyncWebServiceClient asyncWSClient = new AsyncWebServiceClient(activity, this);
                // If building the request or starting the call throws at once, for example when
                // userToken is null, the overlay is hidden again and a retry toast is shown.
                try {
                    backDropView.setVisibility(View.VISIBLE);
                    AppUtils.showView(progressView, activity);
                    EinvoiceSearchRequest requestSearch = new EinvoiceSearchRequest();
                    requestSearch.setTokenId(userToken.getTokenId());
                    requestSearch.setSearchReqEinvoice(request);
                    asyncWSClient.getListRequestEinvoice(requestSearch);
                }
                catch (Exception e) {
                    backDropView.setVisibility(View.GONE);
                    AppUtils.hideView(progressView, activity);
                    AppUtils.showShortToast(activity, R.string.there_is_error_retry);
                    Log.i("mBCCS_CME", "Ex: " + e);
                }
                // Logged on every search tap, whether or not the request could be started.
                Answers.getInstance().logCustom(new CustomEvent("SearchRequestEinv Action")
                    .putCustomAttribute("User implement", userToken.getLoginName()));
                break;
            case R.id.btn_retype:
                clearInputs();
                break;
            case R.id.request_type:
                // The numbers 1 and 2 passed here tell onOptionSelected which field and list the
                // chosen position belongs to.
                DialogFragment requestDialog = OptionSelectDialogFragment.newInstance(
                    requestTypeLabels, SearchRequestFragment.this, 1);
                requestDialog.show(requireFragmentManager(), null);
                break;
            case R.id.request_status:
                DialogFragment statusDialog = OptionSelectDialogFragment.newInstance(
                    requestStatusLabels, SearchRequestFragment.this, 2);
                statusDialog.show(requireFragmentManager(), null);
                break;
        }
    }

    /**
     * Only IME_ACTION_SEARCH starts a search, by clicking searchButton so it takes the same path
     * as a tap; returning false for other actions leaves them to the default handling.
     */
    public class EnterKeyListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchButton.performClick();
                return true;
            }
            return false;
        }
    }

    /**
     * Treats the keyboard as open when the space hidden below the visible frame exceeds 15% of the
     * root height. For example, with a 2000 px root and a frame bottom of 1200, the difference of
     * 800 exceeds 300, so the bar is hidden. With a frame bottom of 1900, the difference of 100
     * does not, so the bar is shown again after 300 ms. Every layout pass with the keyboard closed
     * posts another delayed show.
     */
    @Override
    public void onGlobalLayout() {
        final Rect windowVisibleDisplayFrame = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
        final int heightDiff = rootLayout.getRootView().getHeight() - windowVisibleDisplayFrame.bottom;
        double percent = 0.15;
        if (heightDiff > (percent * rootLayout.getRootView().getHeight())) {
            bottomView.setVisibility(View.GONE);
        }
        else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomView.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    /**
     * Dates are sent as the text shown in the views, which is formatted with
     * AppUtils.getDateFormatPattern(), or an empty string if none was picked. A "-1" code and a
     * code that was never selected both become null.
     */
    public final EinvoiceSearchCriteria buildSearchRequest() {
        EinvoiceSearchCriteria searchCriteria = new EinvoiceSearchCriteria();
        searchCriteria.setFromDate(dateStartView.getText().toString().trim());
        searchCriteria.setToDate(dateEndView.getText().toString().trim());
        searchCriteria.setTin(taxCodeCombo.getText().toString().trim());
        searchCriteria.setEmailAdmin(emailAdminCombo.getText().toString().trim());
        searchCriteria.setUserCreate(staffRequestInput.getText().toString().trim());
        searchCriteria.setRequestCode(requestCodeInput.getText().toString().trim());
        searchCriteria.setRequestType("-1".equals(requestTypeCode) ?
            null : requestTypeCode);
        searchCriteria.setRequestStatus("-1".equals(requestStatusCode) ?
            null : requestStatusCode);
        return searchCriteria;
    }

    /**
     * Each label list and its value list share indices, because onOptionSelected uses the dialog
     * position to read from both. A new option needs its label and its code added at the same
     * index.
     */
    public final void initRequestOptions() {
        requestTypeLabels = new ArrayList<>();
        requestTypeLabels.add(getString(R.string.choose_request_type));
        requestTypeLabels.add(getString(R.string.grant_new));
        requestTypeLabels.add(getString(R.string.extend_einvoice));
        requestTypeLabels.add(getString(R.string.revoke_einvoice));
        requestTypeLabels.add(getString(R.string.reset_pass));

        // Codes sent to the server, index-aligned with requestTypeLabels ("-1" is the hint entry)
        requestTypeValues = new ArrayList<>();
        requestTypeValues.add("-1");
        requestTypeValues.add("1");
        requestTypeValues.add("2");
        requestTypeValues.add("7");
        requestTypeValues.add("9");

        requestStatusLabels = new ArrayList<>();
        requestStatusLabels.add(getString(R.string.choose_request_status));
        requestStatusLabels.add(getString(R.string.canceled));
        requestStatusLabels.add(getString(R.string.closed));
        requestStatusLabels.add(getString(R.string.error_invoice));
        requestStatusLabels.add(getString(R.string.error_profile));
        requestStatusLabels.add(getString(R.string.error_invoice_profile));
        requestStatusLabels.add(getString(R.string.not_complete_yet));

        // Codes sent to the server, index-aligned with requestStatusLabels ("-1" is the hint entry)
        requestStatusValues = new ArrayList<>();
        requestStatusValues.add("-1");
        requestStatusValues.add("5");
        requestStatusValues.add("6");
        requestStatusValues.add("7");
        requestStatusValues.add("8");
        requestStatusValues.add("9");
        // Unlike the "-1" hint entry, this code is sent to the server as it is.
        requestStatusValues.add("-2");
    }

    /**
     * The inputs, the selected codes and the stored dates are cleared here.
     */
    public final void clearInputs() {
        taxCodeCombo.setText("");
        staffRequestInput.setText("");
        requestCodeInput.setText("");
        emailAdminCombo.setText("");
        dateStartView.setText("");
        dateEndView.setText("");
        requestTypeInput.setText("");
        requestStatusInput.setText("");
        requestTypeCode = null;
        requestStatusCode = null;
        // The range bounds are reset to their defaults so that newly picked dates are not checked
        // against the cleared ones; calendar is left unchanged, so the next picker opens on the
        // date picked last.
        startDateMillis = 0;
        endDateMillis = Long.MAX_VALUE;
    }

    /**
     * The position indexes both the label list and the value list for that field, so it must lie
     * within their shared size.
     */
    @Override
    public void onOptionSelected(int position, int optionSelectType) {
        switch (optionSelectType) {
            case 1:
                requestTypeInput.setText(requestTypeLabels.get(position));
                requestTypeCode = requestTypeValues.get(position);
                break;
            case 2:
                requestStatusInput.setText(requestStatusLabels.get(position));
                requestStatusCode = requestStatusValues.get(position);
                break;
        }
    }

    /**
     * Created as a field initializer during construction, so it already exists when bindViews
     * attaches it. The picker opens on calendar's current date. On confirmation the shared
     * calendar is updated before the check, so the next picker opens on that date even when the
     * pick was rejected. A start later than the stored end, or an end earlier than the stored
     * start, only shows the error text and leaves the stored value and displayed date unchanged;
     * equal dates are accepted. For example, with the end set to the 10th, picking the 12th as
     * start is rejected.
     */
    public View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Locale.US keeps the digits and month names in the sent date text independent of the
            // device language.
            final SimpleDateFormat sdf = new SimpleDateFormat(
                AppUtils.getDateFormatPattern(), Locale.US);
            DatePickerDialog datePicker = new DatePickerDialog(getHostActivity(),
                new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int year, int month, int day) {
                    // DatePicker and Calendar both count months from 0, so the month is passed
                    // through unchanged.
                    getCalendar().set(Calendar.YEAR, year);
                    getCalendar().set(Calendar.MONTH, month);
                    getCalendar().set(Calendar.DATE, day);

                    if (view.getId() == R.id.view_date_start) {
                        if (getEndDateMillis() < getCalendar().getTimeInMillis()) {
                            getErrorDateView().setVisibility(View.VISIBLE);
                            getErrorDateView().setText(getString(R.string.error_chose_date));
                        }
                        else {
                            setStartDateMillis(getCalendar().getTimeInMillis());
                            getDateStartView().setText(sdf.format(getCalendar().getTime()));
                            getErrorDateView().setVisibility(View.GONE);
                        }
                    }
                    else if (view.getId() == R.id.view_date_end) {
                        if (getCalendar().getTimeInMillis() < getStartDateMillis()) {
                            getErrorDateView().setVisibility(View.VISIBLE);
                            getErrorDateView().setText(getString(R.string.error_chose_date));
                        }
                        else {
                            setEndDateMillis(getCalendar().getTimeInMillis());
                            getDateEndView().setText(sdf.format(getCalendar().getTime()));
                            getErrorDateView().setVisibility(View.GONE);
                        }
                    }
                }
            }, getCalendar().get(Calendar.YEAR), getCalendar().get(Calendar.MONTH),
                getCalendar().get(Calendar.DATE));
            datePicker.show();
        }
    };

    /**
     * Private accessors used by the anonymous date listener and the callbacks; the setters assign
     * the field and return the new value.
     */
    private long setStartDateMillis(long startDate) {
        return startDateMillis = startDate;
    }

    private long setEndDateMillis(long endDate) {
        return endDateMillis = endDate;
    }

    private long getStartDateMillis() {
        return startDateMillis;
    }

    private long getEndDateMillis() {
        return endDateMillis;
    }

    private Calendar getCalendar() {
        return calendar;
    }

    private Activity getHostActivity() {
        return activity;
    }

    private TextView getDateStartView() {
        return dateStartView;
    }

    private TextView getDateEndView() {
        return dateEndView;
    }

    private TextView getErrorDateView() {
        return errorDateView;
    }

    private View getBackDropView() {
        return backDropView;
    }

    private RelativeLayout getProgressView() {
        return progressView;
    }

    @Override
    public void onConfirm() {
        // Confirming the session-end dialog sends the user back to login.
        AppUtils.returnToLogin(activity);
    }

    @Override
    public void onComplete() {

    }

    /**
     * Returns early if the fragment is no longer attached, because the code below touches its
     * views and resources. The overlay is hidden before any branch, so it is cleared for every
     * non-null reply. A reply with the error code "ERR_AUTHEN" opens the session-end dialog, whose
     * confirmation reaches onConfirm. An empty or null list shows a no-data toast, and a null
     * reply shows the retry toast.
     */
    @Override
    public void onMessage(String serviceName, Object obj) {
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        getBackDropView().setVisibility(View.GONE);
        AppUtils.hideView(getProgressView(), activity);

        RequestEinvoiceListResponse requestEinvoiceList = (RequestEinvoiceListResponse) obj;
        if (requestEinvoiceList != null) {
            if ("ERR_AUTHEN".equals(requestEinvoiceList.getErrorCode())) {
                AppUtils.showDialog(getFragmentManager(),
                    getString(R.string.session_end), SearchRequestFragment.this);
                return;
            }

            ArrayList<EinvoiceRequestItem> requestEinvoiceItemList =
                requestEinvoiceList.getListEinvoiceRequest();
            if (requestEinvoiceItemList != null && requestEinvoiceItemList.size() > 0) {
                showResults(requestEinvoiceItemList);
            }
            else {
                AppUtils.showLongToast(activity, R.string.no_data);
            }
        }
        else {
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
        }
    }

    /**
     * The UI work is sent to runOnUiThread and is skipped when the fragment has no activity; the
     * exception is logged in either case.
     */
    @Override
    public void onError(Exception e) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showShortToast(getHostActivity(), R.string.there_is_error_retry);
                    getBackDropView().setVisibility(View.GONE);
                    AppUtils.hideView(getProgressView(), getHostActivity());
                }
            });
        }
        Log.i("mBCCS_CME", "Ex: " + e);
    }

    /**
     * An existing list fragment with the same tag is removed before the new one is shown, so
     * repeated searches do not stack copies of it. Nothing happens when the fragment manager is
     * null.
     */
    public final void showResults(ArrayList<EinvoiceRequestItem> requestEinvoiceItemList) {
        String fragmentName = RequestListFragment.TAG;
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentName);
            if (fragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }

            Fragment newFragment = RequestListFragment.newInstance(requestEinvoiceItemList,
                null, userToken, 1);
            AppUtils.showFragment(getActivity(), newFragment, fragmentName, true);
        }
    }

}
