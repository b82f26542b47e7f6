/*
 * Lists a customer's sub CAs and sends each row tap or row button to the matching next screen
 * after server checks. A tap stores the row in selectedSubCa, raises one pending flag and sends a
 * request through presenter, and every reply comes back to onMessage, which branches on its token.
 * Extend first asks getListProfileStatus whether a pending profile blocks the action. It then
 * joins the other actions in viewDetailSubCA, whose reply opens the add-new, extend, revoke,
 * change-info or unchange-info fragment that matches the flag. Failures and rejections clear the
 * flags, and an ERR_AUTHEN reply leads back to login once its dialog is confirmed.
 */
package app.ca.search;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SubCaAdapter;
import app.ui.callback.IndexListener;
import app.ui.callback.ItemEventListener;
import app.customer.search.NotifyMessageDialog;
import app.net.response.BaseResponse;
import app.net.ca.model.CustSubCaRequest;
import app.net.ca.model.ObjectProfile;
import app.net.ca.model.ObjectProfileRequest;
import app.net.ca.model.ObjectProfileResponse;
import app.net.ca.model.SubCaResponse;
import app.einvoice.model.CustomerInfo;
import app.einvoice.model.UserInfo;
import app.net.response.model.ResultsData;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.ui.fragment.BaseFragment;
import app.cytalor.AddNewInsuranceFragment;
import app.einvoice.ui.AddNewEinvoiceFragment;
import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import androidx.fragment.app.FragmentManager;

public class SubCaListFragment extends BaseFragment implements ResultCallback, NotifyMessageDialog.ConfirmListener, IndexListener, ItemEventListener {

    public static final String TAG = SubCaListFragment.class.getSimpleName();
    public RecyclerView recyclerView;
    public SubCaAdapter adapter;
    public ArrayList<SubCa> subCas;
    public RelativeLayout progressView;
    public ResultsData userInfo;
    public UserInfo userToken;
    public View backDrop;
    /**
     * The last error code seen by onMessage. onConfirm reads it to tell the session-expired dialog
     * from the other dialogs that share this listener.
     */
    public String errorCode;
    // Which action the next sub CA detail response belongs to
    public boolean pendingExtend;
    public boolean pendingRevoke;
    public boolean pendingChangeInfo;
    public boolean pendingUnChangeInfo;
    /**
     * onMessage checks pendingViewDetail before the others. Among the rest, extend wins over
     * revoke, then change info, then unchange info, if more than one is set.
     */
    public boolean pendingViewDetail;
    /**
     * Set by onItemSelected or onItemEvent. Only its custId and subId are sent, and the next
     * screen gets its sub CA from the server reply rather than from this row.
     */
    public SubCa selectedSubCa;
    public AsyncWebServiceClient presenter;
    public RecyclerView.LayoutManager layoutManager;

    public static SubCaListFragment newInstance(UserInfo token, ResultsData userInfo, ArrayList<SubCa> subCas) {

        SubCaListFragment fragment = new SubCaListFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_token", token);
        args.putSerializable("user_info", userInfo);
        // The three keys must match those in handleArguments. The list travels as parcelables, so
        // SubCa has to be Parcelable.
        args.putParcelableArrayList("LIST_REQUEST_CA", subCas);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_sub_ca;
    }

    @Override
    public void initView(View view) {
        ImageView backButton = (ImageView) view.findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.manage_subscribers_ca));
    }

    @Override
    public void initData() {
    }

    @Override
    public void setupViews(View view) {
        // subCas must already be filled by handleArguments, since its size is read here for the
        // count label.
        String count = String.valueOf(subCas.size());
        ((TextView) view.findViewById(R.id.tv_count)).setText(count);
        progressView = (RelativeLayout) view.findViewById(R.id.progress_view_ca);
        backDrop = view.findViewById(R.id.back_drop_ca);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_sub_ca);
        // The adapter gets this fragment so that row and button taps reach onItemSelected and
        // onItemEvent.
        adapter = new SubCaAdapter(activity, subCas, this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onConfirm() {
        // Only a session-expired reply leads anywhere. Confirming the blocked-profile or
        // open-request dialogs just closes them.
        if ("ERR_AUTHEN".equals(errorCode)) {
            AppUtils.returnToLogin(activity);
        }
    }

    @Override
    public void onError(Exception e) {
        Log.i("mBCCS_CME", "Ex: " + e);
        if (activity == null) {
            return;
        }
        // Called off the UI thread, so the views are changed through runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached between posting and running, and then its views are
                // left untouched.
                if (!isAdded()) {
                    return;
                }
                backDrop.setVisibility(View.GONE);
                AppUtils.hideView(progressView, activity);
                // Without this, a later viewDetailSubCA reply would be routed to the action that
                // just failed.
                clearPendingActions();
                AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            }
        });
    }

    /**
     * Resets every action flag so that no stale flag steers the next viewDetailSubCA reply.
     */
    private void clearPendingActions() {
        pendingExtend = false;
        pendingRevoke = false;
        pendingChangeInfo = false;
        pendingUnChangeInfo = false;
        pendingViewDetail = false;
    }

    @Override
    public void handleArguments(Bundle bundle) {
        // The client gets this fragment as its ResultCallback, so replies come back through
        // onMessage and failures through onError.
        presenter = new AsyncWebServiceClient(activity, this);
        userInfo = (ResultsData) bundle.getSerializable("user_info");
        userToken = (UserInfo) bundle.getSerializable("user_token");
        subCas = bundle.getParcelableArrayList("LIST_REQUEST_CA");
    }

    @Override
    public void onIndexChanged(int index) {
    }

    /**
     * First step of extend: asks for the logged-in staff member's profile status before the sub CA
     * detail request is sent.
     */
    public final void sendRequestInfo() {
        AppUtils.hideKeyboard(activity);
        try {
            backDrop.setVisibility(View.VISIBLE);
            AppUtils.showView(progressView, activity);

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat(AppUtils.getDateFormatPattern(), Locale.US);
            // The action date is the current time in the app's date pattern. Locale.US keeps
            // digits and names independent of the device language.
            String actionDate = dateFormat.format(calendar.getTime());
            ObjectProfile objectProfile = new ObjectProfile();
            objectProfile.setStrStaffCode(userToken.getLoginName());
            objectProfile.setActionDate(actionDate);
            objectProfile.setLstServiceType("C");

            ObjectProfileRequest request = new ObjectProfileRequest();
            request.setObjectProfile(objectProfile);
            request.setTokenId(userToken.getTokenId());

            presenter.getListProfileStatus(request);
        } catch (Exception ex) {
            Log.i("ex: ", String.valueOf(ex));
            backDrop.setVisibility(View.GONE);
            AppUtils.hideView(progressView, activity);
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
        }
    }

    /**
     * Reads selectedSubCa, so callers must set it first.
     */
    public final void requestProfileStatus() {
        // A failure while building or sending clears the flags as well as the progress view, so no
        // later reply is routed to this action.
        try {
            backDrop.setVisibility(View.VISIBLE);
            AppUtils.showView(progressView, activity);

            CustSubCaRequest request = new CustSubCaRequest();
            request.setTokenId(userToken.getTokenId());
            request.setCustId(selectedSubCa.getCustId());
            request.setSubId(selectedSubCa.getSubId());
            presenter.viewDetailSubCA(request);
        } catch (Exception ex) {
            backDrop.setVisibility(View.GONE);
            AppUtils.hideView(progressView, activity);
            clearPendingActions();
            AppUtils.showShortToast(activity, R.string.there_is_error_retry);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    @Override
    public void onItemSelected(View view, int position) {
        // A tap on the row body opens the full detail screen instead of one of the four actions.
        selectedSubCa = subCas.get(position);
        pendingViewDetail = true;
        requestProfileStatus();
    }

    @Override
    public void onMessage(String token, Object obj) {
        // Replies can arrive after the fragment has left its activity, and then they are dropped.
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        backDrop.setVisibility(View.GONE);
        AppUtils.hideView(progressView, activity);
        // Every reply is read as a BaseResponse first, so the session check runs before the
        // token-specific cast.
        BaseResponse response = (BaseResponse) obj;
        if (response != null) {
            errorCode = response.getErrorCode();
            if ("ERR_AUTHEN".equals(errorCode)) {
                AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), SubCaListFragment.this);
                return;
            }
        }

        switch (token) {
            case "getListProfileStatus":
                ObjectProfileResponse profileResponse = (ObjectProfileResponse) obj;
                boolean isSendRequest = true;
                // Only the first profile is checked. If it has status "1" and a non-empty
                // description, a dialog quotes that description and the extend stops. Status "0",
                // an empty description, an empty list or a null result all let the detail request
                // go ahead.
                if (profileResponse != null && profileResponse.getObjectProfileResult() != null) {
                    ArrayList<ObjectProfile> profiles = profileResponse.getObjectProfileResult().getLstObjectProfiles();
                    if (profiles != null && profiles.size() > 0) {
                        if (profiles.get(0) != null && "1".equals(profiles.get(0).getStatus())) {
                            if (profiles.get(0).getDescription() != null) {
                                if (!profiles.get(0).getDescription().isEmpty()) {
                                    String message = "Bạn không được phép thực hiện nghiệp vụ do tồn hồ sơ: " + profiles.get(0).getDescription();
                                    AppUtils.showDialog(getFragmentManager(), message, this);
                                    isSendRequest = false;
                                }
                            }
                        }
                    }
                }
                if (isSendRequest) {
                    requestProfileStatus();
                } else {
                    // Only extend passes through this check, so only its flag needs clearing here.
                    pendingExtend = false;
                }
                break;
            case "viewDetailSubCA":
                SubCaResponse subCaResponse = (SubCaResponse) obj;
                if (subCaResponse != null) {
                    CustomerInfo customerInfo = subCaResponse.getCustomerCa();
                    SubCa subCa = subCaResponse.getSubCa();
                    // Without both the customer and the sub CA, no screen can be built, so a toast
                    // appears and every flag resets.
                    if (customerInfo == null || subCa == null) {
                        AppUtils.showLongToast(getContext(), R.string.sub_ca_info_not_found);
                        clearPendingActions();
                        return;
                    }

                    FragmentManager fm = getFragmentManager();
                    // Viewing details skips the open-request check that the four actions need.
                    if (pendingViewDetail) {
                        pendingViewDetail = false;
                        if (fm != null) {
                            // Earlier instances of the three add-new screens are removed by tag
                            // before the new AddNewCaFragment is shown under its own tag.
                            AppUtils.removeFragmentByTag(fm, AddNewEinvoiceFragment.TAG);
                            AppUtils.removeFragmentByTag(fm, AddNewInsuranceFragment.TAG);
                            AppUtils.removeFragmentByTag(fm, AddNewCaFragment.TAG);
                            AddNewCaFragment caInfoFragment = AddNewCaFragment.newInstance(customerInfo, subCa,
                                    null, null, null, null, userToken, userInfo, 3, "", "", true);
                            AppUtils.showFragment(getActivity(), caInfoFragment, AddNewCaFragment.TAG, true);
                        }
                    } else {
                        // An unfinished request on this sub CA blocks extend, revoke and both info
                        // changes alike.
                        if (subCaResponse.isHaveRequestNotClose()) {
                            AppUtils.showDialog(getFragmentManager(), getString(R.string.have_request_not_close), this);
                            clearPendingActions();
                            return;
                        }

                        // The matching flag is cleared before its screen opens, so a repeated
                        // reply does not open it a second time.
                        if (pendingExtend) {
                            pendingExtend = false;
                            ExtendCaFragment fragment = ExtendCaFragment.newInstance(userToken, subCa, null, null, customerInfo.getCustType(), null, 5);
                            AppUtils.replaceFragment(getActivity(), fragment, TAG, true);
                        } else if (pendingRevoke) {
                            pendingRevoke = false;
                            RevokeCaFragment fragment = RevokeCaFragment.newInstance(userToken, subCa,
                                    null, customerInfo.getName(), customerInfo.getCustType(), 5, null, null);
                            AppUtils.replaceFragment(getActivity(), fragment, TAG, true);
                        } else if (pendingChangeInfo) {
                            pendingChangeInfo = false;
                            ChangeInfoCaFragment fragment = ChangeInfoCaFragment.newInstance(customerInfo, null, subCa, customerInfo.getCustType(),
                                    null, null, userToken, 5);
                            AppUtils.replaceFragment(getActivity(), fragment, TAG, true);
                        } else if (pendingUnChangeInfo) {
                            pendingUnChangeInfo = false;
                            UnchangeInfoCaFragment fragment = UnchangeInfoCaFragment.newInstance(userToken, subCa, customerInfo, -1,
                                    null, null, null);
                            AppUtils.replaceFragment(getActivity(), fragment, TAG, true);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemEvent(View parent, int index, int action) {
        // The row is stored for every action, including ones the switch below ignores.
        selectedSubCa = subCas.get(index);
        switch (action) {
            case R.id.btnExtend:
                pendingExtend = true;
                // Extend runs the profile-status check first, while the other three actions go
                // straight to the detail request.
                sendRequestInfo();
                break;
            case R.id.btnRevoke:
                pendingRevoke = true;
                requestProfileStatus();
                break;
            case R.id.btnChangeInfo:
                pendingChangeInfo = true;
                requestProfileStatus();
                break;
            case R.id.btnUnChangeInfo:
                pendingUnChangeInfo = true;
                requestProfileStatus();
                break;
            default:
                break;
        }
    }
}
