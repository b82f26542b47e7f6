/*
 * Lists the e-invoice subscriptions of one customer and runs the per-row actions: viewing details,
 * extending, revoking and resetting the password. A row tap or a popup menu choice sets
 * selectedPosition and, except for password reset, one of viewingDetail, extendPending or
 * revokePending. It then sends a web-service request through AsyncWebServiceClient. onMessage
 * reads the reply code together with those flags to choose the next request or the screen to open.
 * A revoke waits for two replies, counted in responsesReceived. onError clears the flags and the
 * counter, and an ERR_AUTHEN reply leads to login through onConfirm.
 */
package app.einvoice.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.SubAdapter;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.cytalor.ResetPasswordFragment;
import app.customer.search.CustomerInfoDialog;
import app.customer.search.NotifyMessageDialog;
import app.einvoice.model.ActionRecordResponse;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.CustomerInfo;
import app.einvoice.model.CustomerQueryRequest;
import app.einvoice.model.UserInfo;
import app.einvoice.soap.model.CustomerCaResponse;
import app.einvoice.soap.model.SubEinvoiceListResponse;
import app.einvoice.soap.model.SubEinvoiceListResult;
import app.einvoice.soap.model.SubIdRequest;
import app.einvoice.soap.model.TinRequest;
import app.net.response.BaseResponse;
import app.net.response.model.ResultsData;
import app.ui.callback.ViewEventListener;
import app.util.AppUtils;
import app.util.PreferenceUtil;
import soap.insurance.response.CustomerServiceRequest;
import soap.insurance.response.EmptyResponse;
import soap.insurance.response.SubParentRequest;

import com.willowtreeapps.spruce.Spruce;
import com.willowtreeapps.spruce.animation.DefaultAnimations;
import com.willowtreeapps.spruce.sort.DefaultSort;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;

import java.util.ArrayList;

/**
 * @Description: Màn hình danh sách thuê bao đấu nối HĐĐT
 */
public class SubEinvoiceListFragment extends Fragment implements ResultCallback, SwipeRefreshLayout.OnRefreshListener,
        ViewEventListener, NotifyMessageDialog.ConfirmListener {

    /**
     * Passed as the tag argument to AppUtils.replaceFragment for every screen opened from this
     * list.
     */
    public static final String TAG = SubEinvoiceListFragment.class.getSimpleName();

    public Activity activity;
    public RelativeLayout progressView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Backs the adapter and is refilled in place on refresh. selectedPosition indexes into it, so
     * it must still hold that row when a reply arrives.
     */
    public ArrayList<SubEinvoice> subEinvoices;
    /**
     * Children of the chosen subscription, taken from the getListSubEinvoiceBySubParentId reply.
     * It starts empty and is handed to the revoke screen.
     */
    public ArrayList<SubEinvoice> childSubEinvoices;
    public SubAdapter adapter;
    public UserInfo userToken;
    public ArrayList<String> permissions;
    public TextView countText;
    /**
     * Token id copied from userToken, used as tokenId by every request built here except the
     * refresh.
     */
    public String userName;
    /**
     * Error code of the latest reply. onMessage compares it with "00" and ERR_AUTHEN, and
     * onConfirm reads it after the dialog closes.
     */
    public String errorCode;
    public Animator animator;

    public SubEinvoice selectedEinvoice;
    /**
     * Profile list from the latest getlistProfileUpload reply. It is set back to null before each
     * such reply is read.
     */
    public ActionRecordResult profileUpload;

    public AsyncWebServiceClient requestManager;
    /**
     * Holds -1 until a row is tapped or a menu item is chosen. Every request for a single row
     * reads the subscription at this index.
     */
    public int selectedPosition;
    /**
     * Counts the two replies a revoke waits for. onMessage acts when it reaches 2 and then resets
     * it to 0, and onError also resets it.
     */
    public int responsesReceived;

    /**
     * Pending-action flags that onMessage reads when a reply arrives. extendPending and
     * revokePending choose the profile request type and the follow-up screen. viewingDetail
     * chooses the detail dialog instead of the extend or revoke path.
     */
    public boolean revokePending;
    public boolean extendPending;
    public boolean viewingDetail;
    public boolean shouldAnimateList;

    public ListView listView;
    public View backDrop;

    /**
     * Tạo instance
     *
     * @param userToken           , token người dùng
     * @param subEinvoices        , danh sách thuê bao đấu nối HDDT
     * @param userInformationResp , thong tin người dùng bao gồm các danh sách quyền
     *
     * @return SubEinvoiceListFragment new Instance
     */
    public static SubEinvoiceListFragment newInstance(UserInfo userToken, ArrayList<SubEinvoice> subEinvoices,
            ResultsData userInformationResp) {
        // The keys must match the ones onCreate() reads back, or the fragment starts with null token,
        // list and permissions.
        SubEinvoiceListFragment fragment = new SubEinvoiceListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_token", userToken);
        bundle.putParcelableArrayList("list_sub_einvoice", subEinvoices);
        bundle.putSerializable("user_info", userInformationResp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the stored slide-in animation on return to this screen. Before the first layout
        // pass no animator exists, so nothing runs.
        if (animator != null) {
            animator.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // No row is selected yet.
        selectedPosition = -1;
        childSubEinvoices = new ArrayList<>();
        Bundle bundleArgs = getArguments();
        if (bundleArgs != null) {
            userToken = (UserInfo) bundleArgs.getSerializable("user_token");
            // Must hold at least one element before initViews runs, because initViews reads
            // element 0 for the customer name.
            subEinvoices = bundleArgs.getParcelableArrayList("list_sub_einvoice");

            ResultsData userInformationResp = (ResultsData) bundleArgs.getSerializable("user_info");
            if (userToken != null) {
                userName = this.userToken.getTokenId();
            }
            // Permission codes that decide which popup items appear and what the adapter is given.
            permissions = AppUtils.getSelectedFileNames(userInformationResp);

            // Created only when arguments exist, and every request method sends through it.
            requestManager = new AsyncWebServiceClient(activity, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_sub_insurance, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onMessage(String code, Object object) {
        try {
            // A reply can come back after the fragment is detached. It is dropped then, so no view
            // or FragmentManager is touched.
            if (activity == null) return;
            if (!isAdded()) return;

            String title = "";
            // Every reply is first cast to BaseResponse so that its error code is stored and
            // checked before the per-code handling. ERR_AUTHEN shows the session-end dialog and
            // skips everything else.
            BaseResponse baseResponse = (BaseResponse) object;
            if (baseResponse != null) {
                errorCode = baseResponse.getErrorCode();
                if ("ERR_AUTHEN".equals(errorCode)) {
                    AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                    return;
                }
            }

            if (code.equals("getlistSubEinvoice")) {
                swipeRefresh.setRefreshing(false);
                SubEinvoiceListResult response = (SubEinvoiceListResult) object;
                if (response != null) {
                    ArrayList<SubEinvoice> data = response.getListSubEinvoice();
                    if (data != null) {
                        // A null or empty list leaves the current rows and count unchanged.
                        if (data.size() > 0) {
                            countText.setText(String.valueOf(data.size()));
                            // Fill lại dữ liệu
                            shouldAnimateList = true;
                            subEinvoices.clear();
                            subEinvoices.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (code.equals("viewDetailSubEinvoice")) {
                backDrop.setVisibility(View.GONE);
                AppUtils.hideView(progressView, activity);

                CustomerCaResponse caResponse = (CustomerCaResponse) object;
                if (caResponse != null) {
                    CustomerInfo customerInfo = caResponse.getCustomerCa();
                    selectedEinvoice = caResponse.getSubEinvoice();
                    // Only a row tap sets viewingDetail. Without it, the extend or revoke data is
                    // requested next.
                    if (viewingDetail) {
                        CustomerInfoDialog.newInstance(userToken, null, null, customerInfo, selectedEinvoice,
                                "sub_einvoice").show(getFragmentManager(), null);
                        viewingDetail = false;
                    } else {
                        sendRevokeRequest();
                    }
                }
            } else if (code.equals("isRequestNotClose")) {
                EmptyResponse notCloseResponse = (EmptyResponse) object;

                if (notCloseResponse != null) {
                    title = notCloseResponse.getDescription();
                    // With "00" and no pending flag, the reset-password screen opens for the
                    // chosen row. With extend or revoke pending, a further request for that row is
                    // sent instead. Any other code clears the flags and shows the reply's
                    // description.
                    if ("00".equals(errorCode)) {
                        if (!extendPending && !revokePending) {
                            // Change pass

                            ResetPasswordFragment resetPasswordFragment = ResetPasswordFragment.newInstance(userToken,
                                    null, null, subEinvoices.get(selectedPosition));
                            AppUtils.replaceFragment(getActivity(), resetPasswordFragment, TAG, true);
                            AppUtils.hideView(progressView, activity);
                            backDrop.setVisibility(View.GONE);
                        } else {
                            // revoke + extend
                            requestNotClose();
                        }
                    } else {
                        resetPendingFlags();
                        AppUtils.hideView(progressView, activity);
                        backDrop.setVisibility(View.GONE);
                        AppUtils.showDialog(getFragmentManager(), title, this);
                    }
                }
            } else if (code.equals("getlistProfileUpload")) {
                profileUpload = null;

                ActionRecordResponse profileResponse = (ActionRecordResponse) object;
                if (profileResponse != null) {
                    profileUpload = profileResponse.getActionRecordResult();
                    // Extend needs only this reply, so its screen opens at once. For a revoke the
                    // reply is only counted, and the screen also waits for the child list.
                    if (extendPending) {
                        // Extend
                        ExtendAccountEinvFragment extendFragment = ExtendAccountEinvFragment.newInstance(
                                userToken, selectedEinvoice, profileUpload);
                        AppUtils.replaceFragment(getActivity(), extendFragment, TAG, true);
                        AppUtils.hideView(progressView, activity);
                        backDrop.setVisibility(View.GONE);
                        extendPending = false;
                    } else if (revokePending) {
                        responsesReceived++;
                    }
                }
            } else if (code.equals("getListSubEinvoiceBySubParentId")) {
                SubEinvoiceListResponse subEinvoiceListResponse = (SubEinvoiceListResponse) object;

                if (subEinvoiceListResponse != null) {
                    childSubEinvoices = subEinvoiceListResponse.getListSubEinvoices();
                    // Counted only while a revoke is pending, so a child list that arrives at
                    // another time cannot complete the pair.
                    if (revokePending) {
                        responsesReceived++;
                    }
                }

            }

            // Checked after every reply, so the revoke screen opens on whichever of the two
            // replies comes second. For example, the profile list arrives (count 1), then the
            // child list (count 2), then the screen opens and the count returns to 0.
            if (responsesReceived == 2) {
                RevokeAccountEinvoiceFragment extendFragment = RevokeAccountEinvoiceFragment.newInstance(
                        userToken, selectedEinvoice, profileUpload, childSubEinvoices);
                AppUtils.replaceFragment(getActivity(), extendFragment, TAG, true);

                AppUtils.hideView(progressView, activity);
                backDrop.setVisibility(View.GONE);
                revokePending = false;
                responsesReceived = 0;
            }
        } catch (Exception e) {
            Log.i("mBCCS_CME", "Ex: " + e);

            AppUtils.showLongToast(activity, R.string.there_is_error_retry);
        }
    }

    @Override
    public void onError(final Exception ex) {
        // Clears all in-flight state so the next tap starts fresh. The view updates are posted
        // with runOnUiThread.
        responsesReceived = 0;
        resetPendingFlags();
        viewingDetail = false;
        // This local only checks that the fragment is still attached. The toast and hide calls
        // inside use the field.
        Activity activity = getActivity();
        if (activity != null) {
            // Error
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showLongToast(SubEinvoiceListFragment.this.activity, R.string.there_is_error_retry);

                    AppUtils.hideView(progressView, SubEinvoiceListFragment.this.activity);
                    swipeRefresh.setRefreshing(false);
                    backDrop.setVisibility(View.GONE);
                }
            });
        }
        Log.i("mBCCS_CME", "Ex: " + ex);
    }

    /**
     * Gửi request theo custId của thuê bao đang chọn, loại dịch vụ HDDT
     */
    public final void requestViewDetail() {
        try {
            CustomerServiceRequest request = new CustomerServiceRequest();
            request.setTokenId(userName);
            request.setServiceType("HDDT");
            // Sends the customer id of the chosen row with service type HDDT. The backdrop and
            // progress view are shown only after the call returns without throwing.
            request.setCustId(subEinvoices.get(selectedPosition).getCustId());
            requestManager.checkBhxhRegistration(request, 1);
            backDrop.setVisibility(View.VISIBLE);
            AppUtils.showView(progressView, activity);
        } catch (Exception ex) {
            AppUtils.hideView(progressView, activity);
            backDrop.setVisibility(View.GONE);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Gửi request theo subId của thuê bao đang chọn
     */
    public final void requestNotClose() {
        try {
            SubIdRequest request = new SubIdRequest();
            request.setTokenId(userName);
            // Sends the subscription id of the chosen row. Exceptions are logged and go no
            // further.
            request.setSubId(subEinvoices.get(selectedPosition).getSubId());
            requestManager.viewDetailSubEinvoice(request);
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Gửi request lấy danh sách hồ sơ gia hạn/thu hồi, và danh sách các thuê bao con khi thu hồi
     */
    public void sendRevokeRequest() {
        try {
            CustomerQueryRequest request = new CustomerQueryRequest();
            request.setCustType(1);
            request.setTokenId(userName);
            // Type 22 is sent for extend and 27 for revoke. With neither flag set, no request type
            // is set.
            if (extendPending) {
                request.setRequestType(22);
            } else {
                if (revokePending) {
                    request.setRequestType(27);
                }
            }

            requestManager.getListProfileUpload(request);

            // A revoke also fetches the subscriptions whose parent is the chosen one, and
            // onMessage waits for both replies.
            if (revokePending) {
                SubParentRequest subParentRequest = new SubParentRequest();
                subParentRequest.setTokenId(userName);
                subParentRequest.setSubParentId(subEinvoices.get(selectedPosition).getSubId());
                requestManager.getListSubEinvoiceBySubParentId(subParentRequest);
            }

        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    @Override
    public void onViewEvent(View view, final int position) {
        try {
            SubEinvoice einvoice = subEinvoices.get(position);
            // A subscription with no parent id is a root, and only roots get the extend and
            // reset-password items.
            boolean isRoot = einvoice.getSubParentId() == null;
            boolean isAccountStatusApproved = AppUtils.isStatusApproved(userToken);
            // Items are added only for status 2, so any other status shows an empty popup. A
            // non-numeric status throws here and is logged before any popup appears.
            int subStatus = Integer.parseInt(einvoice.getStatus());

            PopupMenu popup = new PopupMenu(activity, view, Gravity.END);
            if (subStatus == 2) {
                // Có quyền thực hiện gia hạn + có quyền Reset password
                if (isRoot) {
                    if (permissions.contains("EINVOICE_EXTEND") || isAccountStatusApproved) {
                        popup.getMenu().add(1, 1, 1, getString(R.string.extend_einvoice));
                    }

                    if (permissions.contains("EINVOICE_RESET_PASS") || isAccountStatusApproved) {
                        popup.getMenu().add(1, 3, 3, getString(R.string.reset_password));
                    }
                }

                // Có quyền thu hồi
                if (permissions.contains("EINVOICE_REVOKE") || isAccountStatusApproved) {
                    popup.getMenu().add(1, 2, 2, getString(R.string.revoke_account_hddt));
                }
            }

            // Menu item ids are 1 for extend, 2 for revoke and 3 for reset password. Id 3 falls to
            // the default case and sets no flag.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    selectedPosition = position;
                    // The request is sent before the flag is set. The flag is read only later, in
                    // onMessage.
                    requestViewDetail();
                    switch (item.getItemId()) {
                        case 1: // Extend
                            extendPending = true;
                            break;

                        case 2: // Revoke
                            revokePending = true;
                            break;

                        default:
                            break;
                    }

                    return true;
                }
            });
            popup.show();

        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Khởi tạo ban đầu
     *
     * @param view View
     */
    public final void initViews(View view) {
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.manage_subscribers_hddt));
        TextView cusName = (TextView) view.findViewById(R.id.tv_cus_name);
        // Takes the customer name from the first row, so the list must not be empty.
        cusName.setText(subEinvoices.get(0).getName());

        countText = (TextView) view.findViewById(R.id.tv_count);
        countText.setText(String.valueOf(subEinvoices.size()));
        progressView = (RelativeLayout) view.findViewById(R.id.progress_view_ca);
        backDrop = view.findViewById(R.id.back_drop_ca);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        shouldAnimateList = true;
        listView = (ListView) view.findViewById(R.id.list_sub_ins);
        // This fires on every layout pass. animateListIn clears shouldAnimateList, so only the
        // first pass after it is set builds the animator.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (shouldAnimateList) {
                    animateListIn();
                }
            }
        });

        // The adapter gets this fragment as its ViewEventListener, which routes row events to
        // onViewEvent. It also gets the permissions and approval state for its own checks.
        adapter = new SubAdapter(activity, null, subEinvoices, this, permissions,
                AppUtils.isStatusApproved(userToken));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A row tap shows progress, sets viewingDetail and sends the subscription-id
                // request. The reply handlers then open the detail dialog.
                backDrop.setVisibility(View.VISIBLE);
                AppUtils.showView(progressView, activity);
                selectedPosition = position;
                viewingDetail = true;
                requestNotClose();
            }
        });
    }

    /**
     * Kéo để làm mới danh sách thuê bao
     */
    @Override
    public void onRefresh() {
        // Tax code and admin email come from saved preferences. The token is read directly from
        // userToken, so a null token throws inside the try and only stops the spinner.
        String taxCode = PreferenceUtil.getString(activity, "tax_code");
        String emailAdmin = PreferenceUtil.getString(activity, "email_admin");

        try {
            TinRequest request = new TinRequest();
            request.setEmailAdmin(emailAdmin);
            request.setTin(taxCode);
            request.setTokenId(userToken.getTokenId());

            requestManager.getListSubEinvoice(request);
        } catch (Exception ex) {
            swipeRefresh.setRefreshing(false);
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
    }

    /**
     * Hiệu ứng trượt danh sách vào từ bên trái
     */
    public final void animateListIn() {
        shouldAnimateList = false;
        Spruce.SpruceBuilder builder = new Spruce.SpruceBuilder(listView);
        builder.sortWith(new DefaultSort(100));
        // Each row shrinks in over 300 ms while the whole list slides from one list-width to the
        // left back to 0 over 800 ms. DefaultSort staggers the rows by 100 ms.
        builder.animateWith(DefaultAnimations.shrinkAnimator(listView, 300),
                ObjectAnimator.ofFloat(listView, "translationX", -listView.getWidth(),
                        0).setDuration(800));
        // Stored so onResume() can start it again. Later layouts leave the list in place.
        animator = builder.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                shouldAnimateList = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Called on error paths so that a later reply is not taken as part of an extend or revoke.
     */
    public final void resetPendingFlags() {
        extendPending = false;
        revokePending = false;
    }

    @Override
    public void onConfirm() {
        if ("ERR_AUTHEN".equals(errorCode)) {
            AppUtils.returnToLogin(activity);
        }
    }
}
