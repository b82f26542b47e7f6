/*
 * Shows a searchable list of either e-invoice requests or insurance requests and opens the detail
 * of the row the user taps. The value of comeFrom picks the mode: 1 is e-invoice, and any other
 * value is insurance. onCreate reads the arguments built by newInstance, and initViews copies the
 * chosen list into a working list for the adapter. A row tap sends a detail query with that row's
 * request id and the user's token through AsyncWebServiceClient. onMessage then hands the response
 * to the matching edit fragment, or shows a session-end dialog whose onConfirm returns to login;
 * onError hides the progress bar and shows a toast.
 */
package app.einvoice.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.adapter.RequestAdapter;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.cytalor.AddNewInsuranceFragment;
import app.customer.search.NotifyMessageDialog;
import app.einvoice.model.CustomerInfo;
import app.einvoice.model.UserInfo;
import app.einvoice.soap.model.CustomerCaDetailResponse;
import app.einvoice.soap.model.EinvoiceSearchRequest;
import app.einvoice.soap.model.RequestEinvoiceRecord;
import app.insurance.model.CustomerInsurance;
import app.net.response.BaseResponse;
import app.util.AppPreferences;
import app.util.AppUtils;
import soap.insurance.response.InsurranceDetailResponse;
import soap.insurance.response.RequestQueryRequest;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.request.EinvoiceRequestItem;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.request.RequestInsurrance;

import java.util.ArrayList;

/**
 * The fragment itself is registered as the query-text listener, the list's item-click listener,
 * the web-service callback and the dialog's confirm listener, so all of these paths meet in this
 * class.
 */
public class RequestListFragment extends Fragment implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener, ResultCallback, NotifyMessageDialog.ConfirmListener {

    /**
     * Holds the argument list; einvoiceList is the separate list handed to the adapter, and
     * onItemClick reads row positions from it.
     */
    public ArrayList<EinvoiceRequestItem> einvoiceRequests;
    public ArrayList<EinvoiceRequestItem> einvoiceList;

    /**
     * Same split as the e-invoice pair: insuranceRequests is the argument list, and insuranceList
     * is the adapter's list that onItemClick indexes.
     */
    public ArrayList<RequestInsurrance> insuranceRequests;
    public ArrayList<RequestInsurrance> insuranceList;

    public RequestAdapter adapter;
    public Toolbar toolbar;
    public Activity activity;
    public ProgressBar progressBar;
    public UserInfo userToken;
    /**
     * 1 selects e-invoice mode; any other value, including the default 0 when no arguments were
     * set, selects insurance mode.
     */
    public int comeFrom;
    /**
     * Copied from userToken in onCreate and sent with every detail request; it stays null when no
     * user was passed.
     */
    public String token;

    public static final String TAG = RequestListFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle bundle = getArguments();
        // Without arguments, every field stays null and comeFrom stays 0, so initViews falls into
        // insurance mode with an empty list.
        if (bundle != null) {
            einvoiceRequests = bundle.getParcelableArrayList("list_request_einvoice");
            insuranceRequests = bundle.getParcelableArrayList("list_request_insurance");
            userToken = (UserInfo) bundle.getSerializable("user_token");
            comeFrom = bundle.getInt("come_from");

            if (userToken != null) {
                token = userToken.getTokenId();
            }
        }
    }

    /**
     * Builds the fragment with its arguments; the bundle keys here must match the ones read back
     * in onCreate(), or the fragment starts with null lists and comeFrom 0.
     */
    public static RequestListFragment newInstance(ArrayList<EinvoiceRequestItem> einvoiceRequests,
                                                  ArrayList<RequestInsurrance> insuranceRequests,UserInfo userToken, int comeFrom) {
        RequestListFragment fm = new RequestListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list_request_einvoice", einvoiceRequests);
        bundle.putParcelableArrayList("list_request_insurance", insuranceRequests);
        bundle.putSerializable("user_token", userToken);
        bundle.putInt("come_from", comeFrom);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_request_einvoice_insurance, container, false);
        initViews(view);
        return view;
    }

    /**
     * Must run after onCreate because it reads comeFrom and the argument lists; toolbar is
     * assigned here before setupSearchView, which looks the SearchView up inside it.
     */
    public final void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_search);
        toolbar.setTitle(getActivity().getTitle());
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        ListView listView = (ListView) view.findViewById(R.id.list_request);
        TextView tvTitleRequest = (TextView) view.findViewById(R.id.tv_request_title);
        // Only the insurance branch overrides the title text. Each branch passes null for the list
        // it does not use, and its mode number is 1 for e-invoice or 2 for insurance.
        if (comeFrom == 1) {
            // A new list is always built, so a null argument yields an empty adapter list instead
            // of a null one.
            einvoiceList = new ArrayList<>();
            if (einvoiceRequests != null) {
                einvoiceList.addAll(einvoiceRequests);
            }
            adapter = new RequestAdapter(activity, einvoiceList, null, 1);
        } else {
            tvTitleRequest.setText(getString(R.string.list_request_bhxh));
            insuranceList = new ArrayList<>();
            if (insuranceRequests != null) {
                insuranceList.addAll(insuranceRequests);
            }
            adapter = new RequestAdapter(activity, null, insuranceList, 2);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setupSearchView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bar shown here is hidden again in onMessage, in onError, or in the catch below if
        // building or sending the request throws.
        AppUtils.showView(progressBar, activity);
        try {
            AsyncWebServiceClient webServiceClient = new AsyncWebServiceClient(activity, this);
            if (comeFrom == 1) {
                EinvoiceSearchRequest einvoiceSearchRequest = new EinvoiceSearchRequest();
                // The position indexes the adapter's list; tapping row 2 sends
                // einvoiceList.get(2).getRequestId() together with the stored token.
                einvoiceSearchRequest.setRequestId(einvoiceList.get(position).getRequestId());
                einvoiceSearchRequest.setTokenId(token);
                webServiceClient.viewDetailRequestEinvoice(einvoiceSearchRequest);
            } else {
                RequestQueryRequest requestQueryRequest = new RequestQueryRequest();
                requestQueryRequest.setTokenId(token);
                requestQueryRequest.setRequestId(insuranceList.get(position).getRequestId());
                webServiceClient.getDetailRequestInsurrance(requestQueryRequest);
            }
        } catch (Exception e) {
            // When an exception is caught here, the bar shown above is hidden and the exception is
            // only logged.
            AppUtils.hideView(progressBar, activity);
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The query goes through AppUtils.removeAccents before the adapter filters; returning true
        // marks the change as handled.
        newText = AppUtils.removeAccents(newText);
        adapter.filter(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every text change.
        return false;
    }

    @Override
    public void onMessage(String requestCode, Object object) {
        // Returns before hiding the progress bar when activity is null or isAdded() is false, so no view
        // is touched in that state.
        if (activity == null) return;
        if (!isAdded()) return;
        AppUtils.hideView(progressBar, activity);
        // Every response passed here must be a BaseResponse or null, or the cast throws; the
        // session check runs before either request-code branch.
        BaseResponse baseResponse = (BaseResponse) object;
        if (baseResponse != null && "ERR_AUTHEN".equals(baseResponse.getErrorCode())) {
            // Passing this as the listener routes the dialog's confirm to onConfirm, which goes
            // back to login.
            AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
            return;
        }
        // The branch is picked by the request-code string; any other code only hides the progress
        // bar.
        if (requestCode.equals("viewDetailRequestEinvoice")) {
            CustomerCaDetailResponse customerCaDetailResponse = (CustomerCaDetailResponse) object;
            if (customerCaDetailResponse != null) {
                CustomerInfo customerCa = customerCaDetailResponse.getCustomerCa();
                RequestEinvoiceRecord later = customerCaDetailResponse.getRequestEinvoice();
                SubEinvoice subEinvoice = customerCaDetailResponse.getSubEinvoice();

                // The edit fragment gets null for its first two arguments, the customer, request
                // and sub-invoice from the response, and 2 as its last argument; the
                // "add_new_einvoice" preference is set to false before the replace.
                AddNewEinvoiceFragment fm = AddNewEinvoiceFragment.newInstance(null, null,
                        userToken, customerCa, later, subEinvoice, 2);
                AppPreferences.getInstance().put("add_new_einvoice", false);
                AppUtils.replaceFragment(getActivity(), fm,
                        AddNewEinvoiceFragment.TAG, true);
            } else {
                // A null response is shown as a retry toast.
                AppUtils.showLongToast(activity, R.string.there_is_error_retry);
            }
        } else if (requestCode.equals("getDetailRequestInsurrance")) {
            InsurranceDetailResponse response = (InsurranceDetailResponse) object;
            if (response != null) {
                CustomerInsurance customerInsurrance = response.getCustomerInsurrance();
                SubInsurrance subInsurrance = response.getSubInsurrance();
                RequestInsurrance requestInsurrance = response.getRequestInsurrance();

                // Mirrors the e-invoice branch with the insurance customer, sub-record and
                // request, 3 as the last argument, and the "add_new_insurance" preference set to
                // false.
                AddNewInsuranceFragment fm = AddNewInsuranceFragment.newInstance(null, null,
                        userToken, customerInsurrance, subInsurrance, requestInsurrance, 3);
                AppPreferences.getInstance().put("add_new_insurance", false);
                AppUtils.replaceFragment(getActivity(), fm,
                        AddNewInsuranceFragment.TAG, true);
            } else {
                AppUtils.showLongToast(activity, R.string.there_is_error_retry);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        // The UI work is posted through runOnUiThread, so this callback can be called from any
        // thread; if getActivity() is null the error is only logged.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.hideView(progressBar, activity);
                    AppUtils.showLongToast(activity, R.string.there_is_error_retry);
                }
            });
        }
        // Logged even when getActivity() is null and no UI work was posted.
        Log.i("mBCCS_CME", "Ex: " + e);
    }

    public final void setupSearchView() {
        // The SearchView is looked up inside the toolbar, so toolbar must already be set by
        // initViews.
        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) toolbar.findViewById(R.id.action_search);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Removes the width cap so the field can use the toolbar's full width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Set to non-iconified and expanded at once, then focus is cleared so the field is not
        // focused when the screen opens.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.onActionViewExpanded();
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.clearFocus();
        View plate = (View) searchView.findViewById(R.id.search_plate);
        // The plate and the voice button's parent are made transparent so the toolbar background
        // shows through.
        plate.setBackgroundColor(Color.TRANSPARENT);

        View voiceBtn = (View) searchView.findViewById(R.id.search_voice_btn);
        LinearLayout parent = (LinearLayout) voiceBtn.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);

        // Remove the edit frame margins
        LinearLayout searchEditFrame = (LinearLayout) searchView.findViewById(R.id.search_edit_frame);
        ((LinearLayout.LayoutParams) searchEditFrame.getLayoutParams()).leftMargin = 0;
        ((LinearLayout.LayoutParams) searchEditFrame.getLayoutParams()).rightMargin = 0;

        // Remove the search icon
        int searchIconId = R.id.search_mag_icon;
        ImageView searchIcon = (ImageView) searchView.findViewById(searchIconId);
        ViewGroup vg = (ViewGroup) searchIcon.getParent();
        // The icon is removed from its parent, so a second findViewById for it on the same
        // SearchView would return null.
        vg.removeView(searchIcon);

        // The listener is attached last, after the view setup above.
        searchView.setOnQueryTextListener(this);
    }

    /**
     * The progress bar is hidden in onMessage and onError, so nothing is needed here.
     */
    @Override
    public void onComplete() {
        // ignore
    }

    @Override
    public void onConfirm() {
        // Reached only from the session-end dialog that onMessage shows on an "ERR_AUTHEN" error
        // code.
        AppUtils.returnToLogin(activity);
    }

}
