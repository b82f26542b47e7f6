/*
 * Implements a search screen for CA requests in one of two modes, chosen by the "type" argument
 * ("khdn" or another value such as "gdv"). onCreate reads the arguments and calls initData before
 * onCreateView, so the option lists and default codes exist when setupViews fills the pickers. A
 * search tap checks the criteria and builds a PermitSearchRequest or a PermitStatusRequest from
 * the same fields. It sends that request through AsyncWebServiceClient, which reports back to
 * onMessage or onError on this fragment. onMessage stores the returned lists and hands them,
 * together with freshly rebuilt copies of both request objects, to a SearchResultsBundle fragment.
 */
package app.ca.search;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ca.request.PermitSearchRequest;
import app.ca.request.PermitStatusRequest;
import app.ca.request.RequestCaListResponse;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.OptionSelectDialogFragment;
import app.einvoice.model.UserInfo;
import app.net.response.BaseResponse;
import app.net.response.model.ResultsData;
import app.util.AppPreferences;
import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.ca.request.VRequestCustSubCa;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own listener for clicks, picker choices, the session-expired dialog, web service
 * results and layout changes. Each of these callbacks reads and writes the shared selection fields
 * and date fields declared below.
 */
public class SearchRequestFragment extends Fragment implements View.OnClickListener, OptionSelectDialogFragment.OnOptionSelectedListener, ResultCallback, NotifyMessageDialog.ConfirmListener, ViewTreeObserver.OnGlobalLayoutListener {

    public TextView dateStartText;
    public TextView dateEndText;
    public TextView errorDateText;

    public static final String TAG = SearchRequestFragment.class.getSimpleName();
    public Activity activity;
    public String screenType;

    public AutoCompleteTextView tinInput;
    public AutoCompleteTextView idNoInput;
    public AutoCompleteTextView busPermitInput;
    public EditText requestTypeInput;
    public EditText requestStatusInput;
    public EditText equipmentTypeInput;
    public EditText userAssignInput;
    public EditText userCreateInput;
    public LinearLayout userAssignLayout;

    public String selectedRequestType;
    public String selectedRequestStatus;
    public String selectedEquipmentType;

    public ArrayList<String> requestTypeOptions;
    public ArrayList<String> requestStatusOptions;
    public ArrayList<String> equipmentTypeOptions;

    public ArrayList<String> requestTypeCodes;
    public ArrayList<String> requestStatusCodes;
    public ArrayList<String> equipmentTypeCodes;

    /**
     * Result lists filled by onMessage. They start empty in initData and are passed as a set to
     * the results screen, even when only some of them came from the latest search.
     */
    public ArrayList<VRequestCustSubCa> caRequests;
    public ArrayList<VRequestCustSubCa> bsCaRequests;
    public ArrayList<VRequestCustSubCa> searchResults;

    public Button searchButton;
    public RelativeLayout progressLayout;
    public UserInfo userToken;
    public ResultsData userInfo;
    /**
     * Bounds of the chosen date range, used only to reject a start after the end or an end before
     * the start. 0 and Long.MAX_VALUE mean no bound is set.
     */
    public long startDateMillis;
    public long endDateMillis;

    /**
     * Error code from the last response, kept so onConfirm can tell whether the dialog it answers
     * was the session-expired one.
     */
    public String errorCode;
    public Calendar calendar;
    public LinearLayout bottomLayout;
    public RelativeLayout rootLayout;
    /**
     * Guards against adding the layout listener twice, and lets onDestroyView remove it only when
     * it was added.
     */
    public boolean listenerRegistered;
    public View backdropView;

    /**
     * Detaches the keyboard listener from the view tree that is being destroyed. It also clears
     * the flag, so the next setupViews registers the listener again on the new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listenerRegistered) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            listenerRegistered = false;
        }
    }

    /**
     * Handles every button and picker field wired in setupViews and initView. The integer passed
     * to each option dialog (1, 2 or 6) comes back as the type in onOptionSelected and picks which
     * field is updated.
     */
    @Override
    public void onClick(View v) {
        DialogFragment dialog;
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.request_type:
                // show can throw IllegalStateException, for example after the state has been
                // saved. The exception is only logged, so the tap simply does nothing.
                dialog = OptionSelectDialogFragment.newInstance(requestTypeOptions, this, 1);
                try {
                    dialog.show(getFragmentManager(), null);
                } catch (IllegalStateException ex) {
                    Log.i(TAG, "Ex = " + ex);
                }
                break;

            case R.id.request_status:
                dialog = OptionSelectDialogFragment.newInstance(requestStatusOptions, this, 2);
                try {
                    dialog.show(getFragmentManager(), null);
                } catch (IllegalStateException ex) {
                    Log.i(TAG, "Ex = " + ex);
                }
                break;

            case R.id.equipment_type:
                dialog = OptionSelectDialogFragment.newInstance(equipmentTypeOptions, this, 6);
                try {
                    dialog.show(getFragmentManager(), null);
                } catch (IllegalStateException ex) {
                    Log.i(TAG, "Ex = " + ex);
                }
                break;

            // Search path: read and trim every field, refuse an empty query or a half-filled date
            // range, then send the request for the current mode.
            case R.id.btn_search:
                String tin = tinInput.getText().toString().trim();
                String idNo = idNoInput.getText().toString().trim();
                String busPermitNo = busPermitInput.getText().toString().trim();
                String dateStart = dateStartText.getText().toString().trim();
                String dateEnd = dateEndText.getText().toString().trim();
                String userCreate = userCreateInput.getText().toString().trim();
                String userAssign = userAssignInput.getText().toString().trim();

                if ("khdn".equals(screenType)) {
                    // A code of "" (never chosen) and "-1" (the hint row, or the value after
                    // clearFields) both count as no filter. initData preselects request type "1",
                    // so this message appears only after the user clears the form or picks the
                    // hint row.
                    if (tin.isEmpty() && idNo.isEmpty() && busPermitNo.isEmpty() &&
                            (selectedEquipmentType.isEmpty() || selectedEquipmentType.equals("-1")) &&
                            (selectedRequestType.isEmpty() || selectedRequestType.equals("-1")) &&
                            (selectedRequestStatus.isEmpty() || selectedRequestStatus.equals("-1")) &&
                            dateStart.isEmpty() && dateEnd.isEmpty() && userCreate.isEmpty() && userAssign.isEmpty()) {
                        AppUtils.showLongToast(activity, R.string.enter_condition_find);
                        return;
                    }
                } else {
                    // In the non-"khdn" mode the user-created and user-assigned fields are not
                    // part of the check, because buildBsCaSearchRequest never sends them.
                    if (tin.isEmpty() && idNo.isEmpty() && busPermitNo.isEmpty() &&
                            (selectedEquipmentType.isEmpty() || selectedEquipmentType.equals("-1")) &&
                            (selectedRequestType.isEmpty() || selectedRequestType.equals("-1")) &&
                            (selectedRequestStatus.isEmpty() || selectedRequestStatus.equals("-1")) &&
                            dateStart.isEmpty() && dateEnd.isEmpty()) {
                        AppUtils.showLongToast(activity, R.string.enter_condition_find);
                        return;
                    }
                }

                // Both dates must be given together. A single date is rejected before any network
                // call is made.
                if (!dateStart.isEmpty() && dateEnd.isEmpty()) {
                    AppUtils.showLongToast(activity, R.string.enter_end_date);
                    return;
                }
                if (dateStart.isEmpty() && !dateEnd.isEmpty()) {
                    AppUtils.showLongToast(activity, R.string.enter_start_date);
                    return;
                }

                // The backdrop and progress views are shown first. They are hidden again in
                // onMessage or onError, or in the catch below if building or sending the request
                // fails synchronously.
                AsyncWebServiceClient serviceClient = new AsyncWebServiceClient(activity, this);
                try {
                    backdropView.setVisibility(View.VISIBLE);
                    AppUtils.showView(progressLayout, activity);
                    // "khdn" sends the PermitSearchRequest, which includes the user-assigned and
                    // user-created filters. Every other mode sends the PermitStatusRequest.
                    if ("khdn".equals(screenType)) {
                        PermitSearchRequest request = buildCaSearchRequest();
                        serviceClient.searchRequestBsCA(request);
                    } else {
                        PermitStatusRequest request = buildBsCaSearchRequest();
                        serviceClient.searchRequestCA(request);
                    }
                } catch (Exception ex) {
                    backdropView.setVisibility(View.GONE);
                    AppUtils.hideView(progressLayout, activity);
                    AppUtils.showShortToast(activity, R.string.there_is_error_retry);
                    Log.i("mBCCS_CME", "Ex: " + ex);
                }
                break;

            // Resets every field to the no-filter state. This is why a reset form then trips the
            // empty-criteria check above.
            case R.id.btn_retype:
                clearFields();
                break;
        }
    }

    /**
     * Lets the keyboard's search key run the same path as the search button, including all of its
     * validation.
     */
    public class SearchEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Returns true only for the search action, so the keyboard's other actions keep their
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchButton.performClick();

                return true;
            }

            return false;
        }
    }

    /**
     * Runs on every layout pass of the root view. It infers whether the soft keyboard is showing
     * by comparing the visible window frame with the full height of the root view.
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootLayout.getRootView().getHeight();

        // hide the bottom bar while the soft keyboard covers more than 15% of the screen
        double keypadHeight = screenHeight - r.bottom;
        // Example: screenHeight 2000 and r.bottom 1400 give 600, which is above 300 (15%), so the
        // bar is hidden. With r.bottom 1950 the gap of 50 shows it again.
        if (keypadHeight > screenHeight * 0.15) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            // The bottom bar comes back after 300 ms instead of at once. Each layout pass without
            // a keyboard posts another delayed show, and these posts are not cancelled if the
            // keyboard reopens within that time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    /**
     * Called from setupViews, so it runs once per created view. The flag keeps a repeated call
     * from adding a second listener.
     */
    public final void registerLayoutListener() {
        if (listenerRegistered)
            return;
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        listenerRegistered = true;
    }

    /**
     * Opens the results screen with the user data, all three result lists and both request types.
     * It rebuilds the requests from the fields as they are now, not as they were when the search
     * was sent.
     */
    public final void openSearchResults() {
        String tag = SearchResultsBundle.RESULT_KEY;
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        // Passed the same tag that the new fragment is shown under below.
        AppUtils.removeFragmentByTag(fm, tag);

        PermitStatusRequest request = buildBsCaSearchRequest();
        PermitSearchRequest request1 = buildCaSearchRequest();
        SearchResultsBundle fragment = SearchResultsBundle.create(userToken, userInfo, caRequests, bsCaRequests, searchResults, request, request1);

        AppUtils.showFragment(getActivity(), fragment, tag, true);
    }

    /**
     * Builds the request sent in "khdn" mode. Every selection field must be non-null here;
     * initData and clearFields keep them as "" or a code.
     */
    public final PermitSearchRequest buildCaSearchRequest() {
        String tin = tinInput.getText().toString().trim();
        String idNo = idNoInput.getText().toString().trim();
        String busPermitNo = busPermitInput.getText().toString().trim();
        String dateStart = dateStartText.getText().toString().trim();
        String dateEnd = dateEndText.getText().toString().trim();

        PermitSearchRequest request = new PermitSearchRequest();
        // userToken comes only from the fragment arguments. A null token throws here, which the
        // search path catches.
        request.setTokenId(userToken.getTokenId());

        request.setTin(tin);
        request.setIdNo(idNo);
        request.setBusPermitNo(busPermitNo);
        // The "-1" hint code is sent as an empty string, so choosing the hint row removes that
        // filter. Example: equipment row 2 sends "2", while row 0 sends "".
        request.setEquipmentType(selectedEquipmentType.equals("-1") ? "" : selectedEquipmentType);
        request.setRequestType(selectedRequestType.equals("-1") ? "" : selectedRequestType);
        request.setReqStatus(selectedRequestStatus.equals("-1") ? "" : selectedRequestStatus);
        request.setFromDate(dateStart);
        request.setToDate(dateEnd);
        request.setUserAssign(userAssignInput.getText().toString().trim());
        request.setUserCreated(userCreateInput.getText().toString().trim());

        return request;
    }

    /**
     * Same field mapping as buildCaSearchRequest, but the status goes to setStatus and no
     * user-assigned or user-created filter is sent.
     */
    public final PermitStatusRequest buildBsCaSearchRequest() {
        String tin = tinInput.getText().toString().trim();
        String idNo = idNoInput.getText().toString().trim();
        String busPermitNo = busPermitInput.getText().toString().trim();
        String dateStart = dateStartText.getText().toString().trim();
        String dateEnd = dateEndText.getText().toString().trim();

        PermitStatusRequest request = new PermitStatusRequest();
        request.setTokenId(userToken.getTokenId());

        request.setTin(tin);
        request.setIdNo(idNo);
        request.setBusPermitNo(busPermitNo);
        request.setEquipmentType(selectedEquipmentType.equals("-1") ? "" : selectedEquipmentType);
        request.setRequestType(selectedRequestType.equals("-1") ? "" : selectedRequestType);
        request.setStatus(selectedRequestStatus.equals("-1") ? "" : selectedRequestStatus);
        request.setFromDate(dateStart);
        request.setToDate(dateEnd);

        return request;
    }


    /**
     * Prepares state that views and callbacks depend on. The options lists and codes lists are
     * parallel: the text at index i is shown to the user, and the code at index i is stored and
     * sent.
     */
    public void initData() {
        // No end bound yet, so any start date passes the check in the date picker.
        endDateMillis = Long.MAX_VALUE;
        calendar = Calendar.getInstance();
        caRequests = new ArrayList<>();
        bsCaRequests = new ArrayList<>();
        searchResults = new ArrayList<>();
        selectedRequestType = "";
        selectedRequestStatus = "";
        selectedEquipmentType = "";

        // Index 0 of each list is the hint row, paired with code "-1". The codes do not follow the
        // row order, for example row 3 maps to "12".
        requestStatusOptions = new ArrayList<>();
        requestStatusOptions.add(getString(R.string.select_request_status_hint));
        requestStatusOptions.add(getString(R.string.draft));
        requestStatusOptions.add(getString(R.string.wait_approve));
        requestStatusOptions.add(getString(R.string.wait_c1_approve));
        requestStatusOptions.add(getString(R.string.reject_approve));
        requestStatusOptions.add(getString(R.string.approved));
        requestStatusOptions.add(getString(R.string.canceled));
        requestStatusOptions.add(getString(R.string.closed));
        requestStatusOptions.add(getString(R.string.not_complete_yet));

        requestStatusCodes = new ArrayList<>();
        requestStatusCodes.add("-1");
        requestStatusCodes.add("1");
        requestStatusCodes.add("2");
        requestStatusCodes.add("12");
        requestStatusCodes.add("3");
        requestStatusCodes.add("4");
        requestStatusCodes.add("5");
        requestStatusCodes.add("6");
        requestStatusCodes.add("15");

        // "khdn" mode gets one extra status row, so both status lists grow to 10 entries while
        // staying parallel.
        if ("khdn".equals(screenType)) {
            requestStatusOptions.add(getString(R.string.expire));
            requestStatusCodes.add("20");
        }

        requestTypeOptions = new ArrayList<>();
        requestTypeOptions.add(getString(R.string.select_request_type_hint));
        requestTypeOptions.add(getString(R.string.grant_offset));
        requestTypeOptions.add(getString(R.string.grant_new));
        requestTypeOptions.add(getString(R.string.extend));
        requestTypeOptions.add(getString(R.string.recovery));
        requestTypeOptions.add(getString(R.string.reset_usb));
        requestTypeOptions.add(getString(R.string.temp_stop));
        requestTypeOptions.add(getString(R.string.change_info_grant_cts));
        requestTypeOptions.add(getString(R.string.change_info_not_grant_cts));
        requestTypeOptions.add(getString(R.string.revoke));

        // Request type codes in row order. Row 2 ("1") is the default chosen below, and setupViews
        // shows text from the same index.
        requestTypeCodes = new ArrayList<>();
        requestTypeCodes.add("-1");
        requestTypeCodes.add("10");
        requestTypeCodes.add("1");
        requestTypeCodes.add("2");
        requestTypeCodes.add("5");
        requestTypeCodes.add("9");
        requestTypeCodes.add("6");
        requestTypeCodes.add("3");
        requestTypeCodes.add("4");
        requestTypeCodes.add("7");


        equipmentTypeOptions = new ArrayList<>();
        equipmentTypeOptions.add(getString(R.string.select_equipment_type_hint));
        equipmentTypeOptions.add(getString(R.string.usb_token));
        equipmentTypeOptions.add(getString(R.string.pki_sim));
        equipmentTypeOptions.add(getString(R.string.hsm));
        equipmentTypeOptions.add(getString(R.string.ipad_voffice));

        equipmentTypeCodes = new ArrayList<>();
        equipmentTypeCodes.add("-1");
        equipmentTypeCodes.add("1");
        equipmentTypeCodes.add("2");
        equipmentTypeCodes.add("4");
        equipmentTypeCodes.add("5");

        //mac dinh chon 'Capa'
        selectedRequestType = requestTypeCodes.get(2);
        //mac dinh chon Dang cho duyet
        if ("khdn".equals(screenType)) {
            // Row 2 of the status lists pairs the code "2" with wait_approve. setupViews shows the
            // matching text only in "khdn" mode, since only that mode sets this default.
            selectedRequestStatus = requestStatusCodes.get(2);
        }

    }

    /**
     * Returns the form to the no-filter state. The hint codes are "-1" rather than the "" set in
     * initData; both are treated alike by the search check and the request builders.
     */
    public final void clearFields() {
        idNoInput.setText("");
        tinInput.setText("");
        busPermitInput.setText("");
        equipmentTypeInput.setText("");
        requestTypeInput.setText("");
        requestStatusInput.setText("");

        selectedRequestType = "-1";
        selectedRequestStatus = "-1";
        selectedEquipmentType = "-1";
        dateStartText.setText("");
        dateEndText.setText("");
        // Restores the open-ended date bounds so a new range can be picked in any order without a
        // false range error.
        startDateMillis = 0;
        endDateMillis = Long.MAX_VALUE;
        userAssignInput.setText("");
        userCreateInput.setText("");
    }

    /**
     * Reads the arguments and calls initData here rather than in onCreateView, because screenType
     * decides the status list and setupViews needs the lists to exist.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        Bundle bundle = getArguments();

        if (bundle != null) {
            userToken = (UserInfo) bundle.getSerializable("user_token");
            userInfo = (ResultsData) bundle.getSerializable("user_info");
            screenType = bundle.getString("type");
        }
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Answers the dialog shown by onMessage. It returns to login only when the last response
     * reported ERR_AUTHEN; any other confirm does nothing.
     */
    @Override
    public void onConfirm() {

        if ("ERR_AUTHEN".equals(errorCode))
            AppUtils.returnToLogin(activity);
    }

    /**
     * Packs the three values under the keys "user_token", "user_info" and "type". onCreate reads
     * them back with the same keys, so renaming one side breaks the other.
     */
    public static SearchRequestFragment newInstance(UserInfo userToken, ResultsData userInfo, String screenType) {
        SearchRequestFragment fragment = new SearchRequestFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_token", userToken);
        bundle.putSerializable("user_info", userInfo);
        bundle.putString("type", screenType);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Shows the back button, handled by onClick, and picks the title by mode. Any mode other than
     * "khdn" gets the second title.
     */
    public void initView(View view) {
        ImageView imageView = view.findViewById(R.id.back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);

        if ("khdn".equals(screenType))
            ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.search_request_khdn_ca));
        else {
            ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.search_request_gdv_ca));
        }
    }

    /**
     * setupViews runs before initView. Both read screenType, which onCreate has already set.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_request_gdv_khdn_ca, container, false);
        setupViews(view);
        initView(view);

        return view;
    }

    /**
     * Looks up and wires every view used later. It must run after initData, because it reads
     * requestTypeOptions and requestStatusOptions to show the default selections.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupViews(View view) {
        idNoInput = (AutoCompleteTextView) view.findViewById(R.id.id_no);
        tinInput = (AutoCompleteTextView) view.findViewById(R.id.tin);
        busPermitInput = (AutoCompleteTextView) view.findViewById(R.id.bus_permit_no);
        requestTypeInput = (EditText) view.findViewById(R.id.request_type);
        requestStatusInput = (EditText) view.findViewById(R.id.request_status);
        equipmentTypeInput = (EditText) view.findViewById(R.id.equipment_type);
        userAssignLayout = (LinearLayout) view.findViewById(R.id.user_create_assign_view);
        userAssignInput = (EditText) view.findViewById(R.id.user_assign);
        userCreateInput = (EditText) view.findViewById(R.id.user_create);

        dateStartText = view.findViewById(R.id.date_start);
        dateEndText = view.findViewById(R.id.date_end);
        errorDateText = view.findViewById(R.id.tv_error_date);

        progressLayout = view.findViewById(R.id.progress_view_ca);
        backdropView = view.findViewById(R.id.back_drop_ca);
        bottomLayout = view.findViewById(R.id.bottom_view);
        rootLayout = view.findViewById(R.id.root_view);

        idNoInput.setOnEditorActionListener(new SearchEditorActionListener());
        busPermitInput.setOnEditorActionListener(new SearchEditorActionListener());
        tinInput.setOnEditorActionListener(new SearchEditorActionListener());
        userAssignInput.setOnEditorActionListener(new SearchEditorActionListener());
        userCreateInput.setOnEditorActionListener(new SearchEditorActionListener());

        // Records the current mode in app preferences under "CURRENT_SCREEN". A mode other than
        // "khdn" or "gdv" leaves the stored value unchanged.
        if ("khdn".equals(screenType)) {
            userAssignLayout.setVisibility(View.VISIBLE);
            AppPreferences.getInstance().put("CURRENT_SCREEN", "khdn");
        } else if ("gdv".equals(screenType)) {
            AppPreferences.getInstance().put("CURRENT_SCREEN", "gdv");
        }

        searchButton = view.findViewById(R.id.btn_search);
        Button clearFields = view.findViewById(R.id.btn_retype);
        RelativeLayout dateStartLayout = view.findViewById(R.id.view_date_start);
        RelativeLayout dateEndLayout = view.findViewById(R.id.view_date_end);

        searchButton.setOnClickListener(this);
        clearFields.setOnClickListener(this);
        requestTypeInput.setOnClickListener(this);
        requestStatusInput.setOnClickListener(this);
        equipmentTypeInput.setOnClickListener(this);
        dateStartLayout.setOnClickListener(dateClickListener);
        dateEndLayout.setOnClickListener(dateClickListener);

        // Shows the text that matches the default codes chosen in initData, so the field and the
        // stored code agree from the start.
        requestTypeInput.setText(requestTypeOptions.get(2));
        if ("khdn".equals(screenType)) {
            requestStatusInput.setText(requestStatusOptions.get(2));
        }

        // Each input gets its own history key, so suggestions are not shared between fields.
        AppUtils.setupAutoComplete(activity, tinInput, "TIN_CA_HIST");
        AppUtils.setupAutoComplete(activity, idNoInput, "ID_NO_CA_HIST");
        AppUtils.setupAutoComplete(activity, busPermitInput, "BUS_PERMIT_HIST");

        // Starts the keyboard watcher for this view; onDestroyView removes it.
        registerLayoutListener();
    }

    @Override
    public void onComplete() {

    }

    /**
     * Called by AsyncWebServiceClient with the method key and the parsed response. It returns
     * early if the fragment has lost its activity or is no longer added, leaving the progress
     * views untouched.
     */
    @Override
    public void onMessage(String key, Object responseObject) {

        if (activity == null)
            return;

        if (!this.isAdded())
            return;

        backdropView.setVisibility(View.GONE);
        AppUtils.hideView(progressLayout, activity);

        // Every response is read as a BaseResponse first, so the session check below runs for
        // every key before the cast to RequestCaListResponse.
        BaseResponse response = (BaseResponse) responseObject;
        if (response == null)
            return;

        // The code is stored for onConfirm. A session-expired response shows a dialog instead of
        // results.
        errorCode = response.getErrorCode();
        if ("ERR_AUTHEN".equals(errorCode)) {
            AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
            return;
        }

        // The key chooses which lists to read. "searchRequestCA" carries two lists, and
        // "searchRequestBsCA" carries one. Any other key is ignored.
        switch (key) {
            case "searchRequestCA":
                RequestCaListResponse response2 = (RequestCaListResponse) responseObject;

                if (response2 == null)
                    return;

                caRequests = response2.getListRequestCa();
                bsCaRequests = response2.getListRequestCaApr();

                // && binds tighter than ||, so the results open when either list is non-null and
                // non-empty. Example: an empty first list with 3 entries in the second still opens
                // the results.
                if (caRequests != null && caRequests.size() != 0 || bsCaRequests != null && bsCaRequests.size() != 0) {
                    openSearchResults();
                    break;
                }
                // show no results
                AppUtils.showLongToast(activity, getString(R.string.not_exist_request));
                break;

            // Only searchResults is replaced here. caRequests and bsCaRequests keep whatever
            // earlier searches left in them, and all three are passed on.
            case "searchRequestBsCA":
                RequestCaListResponse response1 = (RequestCaListResponse) responseObject;
                if (response1 == null)
                    return;
                searchResults = response1.getListRequestBsCa();

                if (searchResults != null && searchResults.size() != 0) {
                    openSearchResults();
                    break;
                }

                AppUtils.showLongToast(activity, getString(R.string.not_exist_request));

                break;
        }
    }

    /**
     * Network failure path. It restores the screen and asks the user to retry, then logs the
     * exception.
     */
    @Override
    public void onError(final Exception ex) {
        // The UI work is posted with runOnUiThread so the view changes run on the main thread
        // whichever thread calls onError. Without an activity it is skipped, and only the log line
        // runs.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showLongToast(activity, R.string.there_is_error_retry);
                    backdropView.setVisibility(View.GONE);
                    AppUtils.hideView(progressLayout, activity);
                }
            });

        Log.i("mBCCS_CME", "Ex: " + ex);
    }

    /**
     * pos indexes both parallel lists for the chosen type. Example: type 1 with pos 3 shows the
     * extend text and stores code "2".
     */
    @Override
    public void onOptionSelected(int pos, int type) {
        switch (type) {
            case 1:
                requestTypeInput.setText(requestTypeOptions.get(pos));
                selectedRequestType = requestTypeCodes.get(pos);
                break;
            case 2:
                requestStatusInput.setText(requestStatusOptions.get(pos));
                selectedRequestStatus = requestStatusCodes.get(pos);
                break;
            case 6:
                equipmentTypeInput.setText(equipmentTypeOptions.get(pos));
                selectedEquipmentType = equipmentTypeCodes.get(pos);
                break;
        }
    }

    /**
     * Shared by the start-date and end-date rows. The clicked row's id decides which bound is set,
     * and each choice is checked against the other bound.
     */
    public View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            String format = AppUtils.getDateFormatPattern();
            final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view1, int year, int monthOfYear, int dayOfMonth) {
                    // The single shared calendar is changed before validation, so a rejected date
                    // still becomes the date the next picker opens on. Time of day stays from when
                    // the calendar was created, so the same day compares equal.
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    if (view.getId() == R.id.view_date_start) {
                        // A start after the chosen end is rejected and leaves the old start in
                        // place. With no end chosen, endDateMillis is Long.MAX_VALUE and any start
                        // passes.
                        if (endDateMillis < calendar.getTimeInMillis()) {
                            AppUtils.showLongToast(activity, getString(R.string.error_chose_date));
                        } else {
                            startDateMillis = calendar.getTimeInMillis();

                            dateStartText.setText(sdf.format(calendar.getTime()));
                            errorDateText.setVisibility(View.GONE);
                        }
                    } else if (view.getId() == R.id.view_date_end) {
                        // The comparison is strict, so an end on the same day as the start is
                        // accepted. Example: start on the 10th and end on the 9th gives a smaller
                        // value, so the end is rejected.
                        if (calendar.getTimeInMillis() < startDateMillis) {
                            AppUtils.showLongToast(activity, getString(R.string.error_chose_date));
                        } else {
                            endDateMillis = calendar.getTimeInMillis();

                            dateEndText.setText(sdf.format(calendar.getTime()));
                            errorDateText.setVisibility(View.GONE);
                        }
                    }
                }

            };
            // The picker opens on the calendar's current date: today at first, and later the last
            // date picked in either row.
            new DatePickerDialog(activity, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    };
}
