/*
 * Shows the request list of a CA search and drives the follow-up calls made from it. create packs
 * the search results, the original search requests and the search kind into arguments.
 * handleArguments unpacks them, and fillRequests merges them into requests, the one list the
 * RequestCaAdapter shows. Taps, option-button events and pull-to-refresh go out through the shared
 * AsyncWebServiceClient, and every reply returns to onMessage, which switches on the call's key:
 * search replies refill requests in place, and a detail reply opens the request screen. errorCode
 * carries an "ERR_AUTHEN" reply over to onConfirm, which then sends the user to login.
 */
package app.ca.search;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.RequestCaAdapter;
import app.ca.request.PermitSearchRequest;
import app.ca.request.PermitStatusRequest;
import app.ca.request.RequestCaListResponse;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.NotifyMessageDialog;
import app.einvoice.model.UserInfo;
import app.net.ca.model.CustSubCaRequest;
import app.net.ca.model.RequestCaResponse;
import app.net.response.BaseResponse;
import app.net.response.model.ResultsData;
import app.ui.callback.ViewEventListener;
import app.ui.fragment.BaseFragment;
import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;
import com.jalrolix.bccs.vbhxh_ca.model.ca.request.VRequestCustSubCa;

import java.util.ArrayList;

/**
 * Results of the CA request search. "khdn" searches (searchRequestBsCA) fill the bs list; the
 * staff search (searchRequestCA) fills the ca and caApr lists, shown here one after the other.
 * A row, or its options button, loads the request with viewDetailRequestCA and opens it in
 * AddNewCaFragment (comeFrom 2). Pulling the list down runs the same search again.
 */
public class SearchResultsBundle extends BaseFragment implements ResultCallback, ViewEventListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, NotifyMessageDialog.ConfirmListener {
    public static final String RESULT_KEY = SearchResultsBundle.class.getSimpleName();

    public UserInfo userToken;
    public ResultsData userInfo;
    /**
     * "khdn" or "gdv", fixed by create; it picks the title, the list fillRequests keeps and the
     * search onRefresh reruns.
     */
    public String type;
    /**
     * caSearchRequest and bsSearchRequest are kept so onRefresh can send the same search again.
     */
    public PermitStatusRequest caSearchRequest;
    public PermitSearchRequest bsSearchRequest;
    /**
     * The adapter holds this very list, so it is only cleared and refilled, never replaced.
     */
    public ArrayList<VRequestCustSubCa> requests = new ArrayList<>();
    public RequestCaAdapter adapter;
    public AsyncWebServiceClient presenter;
    public String errorCode;

    public ListView listView;
    public TextView countText;
    public SwipeRefreshLayout refreshLayout;
    public RelativeLayout progressView;
    public View backDrop;

    /**
     * ca and caApr are the two lists of a staff search, bs the list of a "khdn" search. A non-empty
     * bs list makes this a "khdn" result screen.
     */
    public static SearchResultsBundle create(UserInfo userToken, ResultsData userInfo,
                                             ArrayList<VRequestCustSubCa> ca,
                                             ArrayList<VRequestCustSubCa> caApr,
                                             ArrayList<VRequestCustSubCa> bs,
                                             PermitStatusRequest caSearchRequest,
                                             PermitSearchRequest bsSearchRequest) {
        SearchResultsBundle fragment = new SearchResultsBundle();
        Bundle args = new Bundle();
        args.putSerializable("user_token", userToken);
        args.putSerializable("user_info", userInfo);
        args.putParcelableArrayList("LIST_REQUEST_CA", ca);
        args.putParcelableArrayList("LIST_REQUEST_CA_APR", caApr);
        args.putParcelableArrayList("LIST_REQUEST_BS_CA", bs);
        args.putSerializable("search_ca", caSearchRequest);
        args.putSerializable("search_bs_ca", bsSearchRequest);
        // Example: bs holding one request gives "khdn"; bs null or empty gives "gdv", even if ca
        // and caApr are empty too.
        args.putString("type", bs != null && !bs.isEmpty() ? "khdn" : "gdv");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void handleArguments(Bundle bundle) {
        // The client reports every reply of this screen's calls to its onMessage and onError.
        presenter = new AsyncWebServiceClient(activity, this);
        userToken = (UserInfo) bundle.getSerializable("user_token");
        userInfo = (ResultsData) bundle.getSerializable("user_info");
        caSearchRequest = (PermitStatusRequest) bundle.getSerializable("search_ca");
        bsSearchRequest = (PermitSearchRequest) bundle.getSerializable("search_bs_ca");
        type = bundle.getString("type");
        ArrayList<VRequestCustSubCa> ca = bundle.getParcelableArrayList("LIST_REQUEST_CA");
        ArrayList<VRequestCustSubCa> caApr = bundle.getParcelableArrayList("LIST_REQUEST_CA_APR");
        ArrayList<VRequestCustSubCa> bs = bundle.getParcelableArrayList("LIST_REQUEST_BS_CA");
        // requests is filled here from the arguments; after this it is refilled only by search
        // replies in onMessage.
        fillRequests(ca, caApr, bs);
    }

    /**
     * Rebuilds the shown list in place, so the adapter keeps pointing at it.
     */
    public final void fillRequests(ArrayList<VRequestCustSubCa> ca, ArrayList<VRequestCustSubCa> caApr,
                                   ArrayList<VRequestCustSubCa> bs) {
        requests.clear();
        // type is the one set by create, so a refresh of a "khdn" screen reads only the bs list of
        // the reply, and a "gdv" screen reads only ca and caApr.
        if ("khdn".equals(type)) {
            if (bs != null) {
                requests.addAll(bs);
            }
        } else {
            if (ca != null) {
                requests.addAll(ca);
            }
            if (caApr != null) {
                // a request found in both lists is shown once
                for (VRequestCustSubCa item : caApr) {
                    boolean shown = false;
                    // Each caApr item is checked against everything added so far, including
                    // earlier caApr items; example: ca [id 1, id 2] and caApr [id 2, id 3, id 3]
                    // give ids 1, 2, 3. Rows of ca are not compared with each other.
                    for (VRequestCustSubCa request : requests) {
                        // A row with a null request id never counts as a match, so a caApr item is
                        // dropped only when a non-null id matches.
                        if (request.getRequestCaId() != null && request.getRequestCaId().equals(item.getRequestCaId())) {
                            shown = true;
                            break;
                        }
                    }
                    if (!shown) {
                        requests.add(item);
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_results_ca;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        ImageView backButton = (ImageView) view.findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the activity's back handling, returning to the previous
                // screen.
                requireActivity().onBackPressed();
            }
        });
        TextView title = (TextView) view.findViewById(R.id.title);
        if ("khdn".equals(type)) {
            title.setText(getString(R.string.search_request_khdn_ca));
        } else {
            title.setText(getString(R.string.search_request_gdv_ca));
        }
    }

    @Override
    public void setupViews(View view) {
        countText = (TextView) view.findViewById(R.id.tv_count);
        listView = (ListView) view.findViewById(R.id.list_request_ca);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        progressView = (RelativeLayout) view.findViewById(R.id.progress_view_ca);
        backDrop = view.findViewById(R.id.back_drop_ca);

        // The adapter receives this fragment as its ViewEventListener, so its row buttons come
        // back through onViewEvent.
        adapter = new RequestCaAdapter(activity, requests, this, type,
                AppUtils.getSelectedFileNames(userInfo), userToken);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The count shows the merged list, after duplicates between ca and caApr are dropped.
        countText.setText(String.valueOf(requests.size()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openRequestDetail(position);
    }

    @Override
    public void onViewEvent(View view, int position) {
        // Approved rows show the options button only for HSM and iPad vOffice (RequestCaAdapter): such a
        // request waits for its certificate, which the options button generates. Other rows open their detail.
        VRequestCustSubCa request = position >= 0 && position < requests.size() ? requests.get(position) : null;
        // An out-of-range position gives a null request, which skips this branch, and
        // openRequestDetail then ignores it too.
        if (request != null && "4".equals(request.getStatus())
                && ("4".equals(request.getEquipmentType()) || "5".equals(request.getEquipmentType()))) {
            SubCa subCa = new SubCa();
            subCa.setSubId(request.getSubId());
            subCa.setProductCode(request.getProductCode());
            subCa.setCerDualTime(request.getCerDualTime());
            subCa.setEquipmentType(request.getEquipmentType());
            // requestType must hold a whole number here; Integer.parseInt throws on null or other
            // text, and nothing in this method catches it.
            GenerateCaFragment fragment = GenerateCaFragment.newInstance(userToken.getTokenId(), request.getName(),
                    request.getRequestCaId(), subCa, Integer.parseInt(request.getRequestType()));
            AppUtils.showFragment(getActivity(), fragment, GenerateCaFragment.TAG, true);
            // The generate screen opens directly, with no server call and no spinner.
            return;
        }
        openRequestDetail(position);
    }

    public final void openRequestDetail(int position) {
        if (position < 0 || position >= requests.size()) {
            return;
        }
        VRequestCustSubCa request = requests.get(position);
        try {
            // The backdrop and progress view stay up until onMessage or onError hides them,
            // covering the list while the detail loads.
            backDrop.setVisibility(View.VISIBLE);
            AppUtils.showView(progressView, activity);

            CustSubCaRequest detailRequest = new CustSubCaRequest();
            detailRequest.setTokenId(userToken.getTokenId());
            detailRequest.setRequestCaId(request.getRequestCaId());
            detailRequest.setCustId(request.getCustReqId());
            detailRequest.setSubId(request.getSubId());
            // The reply comes back to onMessage under the key "viewDetailRequestCA".
            presenter.viewDetailRequestCA(detailRequest);
        } catch (Exception ex) {
            backDrop.setVisibility(View.GONE);
            AppUtils.hideView(progressView, activity);
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    @Override
    public void onRefresh() {
        try {
            // The saved search of this screen's kind is sent again; the refresh spinner stops when
            // a reply or error arrives, or here if issuing throws.
            if ("khdn".equals(type)) {
                presenter.searchRequestBsCA(bsSearchRequest);
            } else {
                presenter.searchRequestCA(caSearchRequest);
            }
        } catch (Exception ex) {
            refreshLayout.setRefreshing(false);
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    @Override
    public void onMessage(String key, Object o) {
        // A reply arriving after the fragment has left its activity is dropped before any view is
        // touched.
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // Every indicator is cleared first, whatever the reply, since any of the three calls may
        // have started one.
        backDrop.setVisibility(View.GONE);
        AppUtils.hideView(progressView, activity);
        refreshLayout.setRefreshing(false);

        // Every reply handled here is read as a BaseResponse for its error code before the key
        // decides its concrete type.
        BaseResponse response = (BaseResponse) o;
        if (response == null) {
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            return;
        }
        // Kept for onConfirm: the same listener serves both the session dialog and the description
        // dialog below, and only "ERR_AUTHEN" leads to login.
        errorCode = response.getErrorCode();
        if ("ERR_AUTHEN".equals(errorCode)) {
            AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
            return;
        }

        switch (key) {
            case "searchRequestCA":
            case "searchRequestBsCA":
                // Both search keys carry a RequestCaListResponse; fillRequests keeps the lists
                // that match this screen's type.
                RequestCaListResponse listResponse = (RequestCaListResponse) o;
                fillRequests(listResponse.getListRequestCa(), listResponse.getListRequestCaApr(),
                        listResponse.getListRequestBsCa());
                // The list was changed in place, so notifying the existing adapter is enough.
                adapter.notifyDataSetChanged();
                countText.setText(String.valueOf(requests.size()));
                if (requests.isEmpty()) {
                    AppUtils.showLongToast(activity, getString(R.string.not_exist_request));
                }
                break;
            case "viewDetailRequestCA":
                RequestCaResponse detail = (RequestCaResponse) o;
                // No request in the reply means the detail could not be loaded: the server's
                // description is shown as a dialog if present, otherwise a retry toast.
                if (detail.getRequestCa() == null) {
                    String message = detail.getDescription();
                    if (message == null || message.isEmpty()) {
                        AppUtils.showShortToast(activity, R.string.there_is_error_retry);
                    } else {
                        AppUtils.showDialog(getFragmentManager(), message, this);
                    }
                    return;
                }
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    // An AddNewCaFragment shown earlier under the same tag is cleared before the
                    // new one is added.
                    AppUtils.removeFragmentByTag(fm, AddNewCaFragment.TAG);
                    // The request type comes from the loaded request, and type tells the detail
                    // screen which kind of search it came from.
                    AddNewCaFragment fragment = AddNewCaFragment.newInstance(detail.getCustomerCa(),
                            detail.getSubCa(), detail.getRequestCa(), detail.getRequestChangeCustomerCa(),
                            detail.getRequestChangeSubCa(), detail.getListDocumentAttachCa(), userToken,
                            userInfo, 2, detail.getRequestCa().getRequestType(), type, detail.isHaveRequestNotClose());
                    AppUtils.showFragment(getActivity(), fragment, AddNewCaFragment.TAG, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Exception ex) {
        if (activity == null) {
            return;
        }
        // View changes are posted to the UI thread, which undoes every indicator the three calls
        // may have shown.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showShortToast(activity, R.string.exception);
                backDrop.setVisibility(View.GONE);
                AppUtils.hideView(progressView, activity);
                refreshLayout.setRefreshing(false);
            }
        });
        Log.i("mBCCS_CME", "Ex: " + ex);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onConfirm() {
        // Description dialogs also end up here, but their errorCode is never "ERR_AUTHEN", since
        // that case returns earlier.
        if ("ERR_AUTHEN".equals(errorCode)) {
            AppUtils.returnToLogin(activity);
        }
    }
}
