/*
 * Shows one customer's insurance subscriber rows in a swipe-to-refresh list and opens follow-up
 * screens for a chosen row. Tapping a row fetches its detail and shows an info dialog. A row event
 * from the adapter opens a popup menu filtered by row status and permissions. A menu choice sends
 * a first check, sets one pending flag and leaves the rest to onMessage. onMessage handles every
 * web-service reply by key and steps through the pending flags, the registration flags and
 * pendingCount until it opens the target fragment and hides the loading overlay. Every reply
 * except the list refresh reads the row at selectedIndex, so that index must be set before the
 * request goes out.
 */
package app.cytalor;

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
import app.customer.search.CustomerInfoDialog;
import app.customer.search.NotifyMessageDialog;
import app.einvoice.model.ActionRecordResponse;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.CustomerQueryRequest;
import app.einvoice.model.UserInfo;
import app.insurance.model.CustomerInsurance;
import app.net.response.BaseResponse;
import app.net.response.model.ResultsData;
import app.ui.callback.ViewEventListener;
import app.util.AppUtils;
import app.util.PreferenceUtil;
import soap.insurance.response.AccountBudgetRequest;
import soap.insurance.response.CustomerServiceRequest;
import soap.insurance.response.CustomerSubInsurranceResponse;
import soap.insurance.response.EmptyResponse;
import soap.insurance.response.SubInsurranceEntryListResponse;
import soap.insurance.response.SubInsurranceListResponse;
import soap.insurance.response.SubParentRequest;
import soap.insurance.response.SubQueryRequest;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.willowtreeapps.spruce.Spruce;
import com.willowtreeapps.spruce.animation.DefaultAnimations;
import com.willowtreeapps.spruce.sort.DefaultSort;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import java.util.ArrayList;

/**
 * Implements the listener interfaces so that this fragment receives adapter row events,
 * web-service replies, dialog confirmation and pull-to-refresh gestures.
 */
public class SubInsuranceListFragment extends Fragment implements ViewEventListener, ResultCallback,
        NotifyMessageDialog.ConfirmListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Used as the back-stack tag each time a follow-up fragment replaces this one.
     */
    public static final String TAG = SubInsuranceListFragment.class.getSimpleName();
    private Activity activity;
    /**
     * Session info; its token id is copied into userCode, which every request carries as tokenId.
     */
    private UserInfo userToken;
    private String userCode;
    /**
     * Rows shown by the adapter; a refresh refills this same list rather than assigning a new one.
     */
    private ArrayList<SubInsurrance> subInsurances;
    /**
     * Child rows of the selected parent row, filled by the getListSubInsBySubParentId reply and
     * handed to the extend and revoke screens.
     */
    private ArrayList<SubInsurrance> subParentInsurances;
    /**
     * Customer detail from the latest detail reply, passed to the dialog, reset-password and
     * change-customer screens.
     */
    private CustomerInsurance subInsuranceDetail;
    private ArrayList<String> permissions;
    /**
     * Result of the latest profile upload reply, passed to every action screen except reset
     * password.
     */
    private ActionRecordResult profile;
    /**
     * Set by a row tap so that the next detail reply opens the info dialog instead of feeding an
     * action flow.
     */
    private boolean pendingDetail;
    /**
     * Each of these flags is set by one popup menu choice and picks which screen the reply chain
     * ends in; replies clear them when that screen opens or the chain fails.
     */
    private boolean pendingAddUnit;
    private boolean pendingExtend;
    private boolean pendingRevoke;
    private boolean pendingResetPassword;
    private boolean pendingChangeCust;
    private boolean pendingChangeSub;
    /**
     * Gates inside submitPendingActions: true once the extra check for a customer change or a
     * subscriber change has returned "00".
     */
    private boolean custRegistered;
    private boolean subRegistered;
    /**
     * Row that the running request is about; -1 until a row is tapped or a menu item is chosen.
     */
    private int selectedIndex;
    /**
     * Counts the replies already received for flows that need two of them; the target screen opens
     * when it reaches 2.
     */
    private int pendingCount;
    private View backDrop;
    private RelativeLayout progressView;
    private AsyncWebServiceClient presenter;
    private SubAdapter adapter;
    /**
     * Last error code recorded by onMessage, read by onConfirm to decide whether to go back to
     * login.
     */
    private String errorCode;
    /**
     * Kept so that onStart can replay the last list animation.
     */
    private Animator animator;
    private ListView listView;
    private TextView countView;
    /**
     * Arms the list animation for the next layout pass; set after the views are bound and after a
     * refresh brings rows.
     */
    private boolean listLoaded;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onStart() {
        super.onStart();
        // Null until the first layout pass has run runListAnimation, so a first start plays
        // nothing here.
        if (animator != null) animator.start();
    }

    /**
     * Sends a detail request for the row at selectedIndex; the reply arrives in onMessage under
     * getDetailSubInsurrance. An index outside the list throws inside the try, is only logged, and
     * no request goes out.
     */
    private void requestSubInsuranceDetail() {
        try {
            SubQueryRequest request = new SubQueryRequest();
            request.setTokenId(userCode);
            request.setSubId(subInsurances.get(selectedIndex).getSubId());
            presenter.getDetailSubInsurrance(request);
        } catch (Exception e) {
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    /**
     * Runs after a check reply returns "00". The two gates below may first send one more check,
     * and that check's reply calls back here; only then are the data requests for the chosen
     * action sent.
     */
    private void submitPendingActions() {
        try {
            // A customer change needs a second check by customer id (type 2); its success sets
            // custRegistered, so on the next call this branch is passed.
            if (pendingChangeCust && !custRegistered) {
                requestWithType(2);
                return;
            }

            // Same gate for a subscriber change, checked by subscriber uuid (type 3) and passed
            // once subRegistered is set.
            if (pendingChangeSub && !subRegistered) {
                requestWithType(3);
                return;
            }

            // get profile upload list
            CustomerQueryRequest profileRequest = new CustomerQueryRequest();
            // Customer type 3 is fixed; the request type comes from the first pending flag set, in
            // this order, and the menu sets only one flag at a time.
            profileRequest.setCustType(3);
            profileRequest.setTokenId(userCode);

            if (pendingAddUnit) {
                profileRequest.setRequestType(11);
            } else if (pendingExtend) {
                profileRequest.setRequestType(12);
            } else if (pendingRevoke) {
                profileRequest.setRequestType(17);
            } else if (pendingChangeCust) {
                profileRequest.setRequestType(14);
                // A customer change also needs the row detail; the detail reply and the profile
                // reply each raise pendingCount by one.
                requestSubInsuranceDetail();
            } else if (pendingChangeSub) {
                profileRequest.setRequestType(13);
            } else if (pendingResetPassword) {
                // Reset password is finished by the detail reply; the profile request below is
                // still sent, without a request type set.
                requestSubInsuranceDetail();
            }

            // Sent for every action; the reply is handled under the getlistProfileUpload key.
            presenter.getListProfileUpload(profileRequest);

            // Extend and revoke also need the child rows whose parent id is the selected row's
            // subId; this reply and the profile reply make up the two counts.
            if (pendingExtend || pendingRevoke) {
                SubParentRequest parentRequest = new SubParentRequest();
                parentRequest.setTokenId(userCode);
                parentRequest.setSubParentId(subInsurances.get(selectedIndex).getSubId());
                presenter.getListSubInsBySubParentId(parentRequest);
            }
        } catch (Exception e) {
            Log.i("mBCCS_CME", "Ex: " + e);
        }

        // Stays visible until the reply that opens the target screen, a failed check, or onError
        // hides it again.
        backDrop.setVisibility(View.VISIBLE);
        AppUtils.showView(progressView, activity);
    }

    /**
     * Staggers the list children 100 ms apart; each child shrinks in over 300 ms while the whole
     * list slides in over 800 ms from one list width to the left. For a list 1080 px wide,
     * translationX runs from -1080 to 0. listLoaded is cleared at once so that the layout passes
     * the animation itself causes do not restart it.
     */
    private void runListAnimation() {
        listLoaded = false;
        final Spruce.SpruceBuilder setBuilder = new Spruce.SpruceBuilder(listView);
        setBuilder.sortWith(new DefaultSort(100L));
        setBuilder.animateWith(new Animator[]{DefaultAnimations.shrinkAnimator(listView, 300L),
                ObjectAnimator.ofFloat(listView, "translationX", -listView.getWidth(), 0)
                        .setDuration(800)});
        animator = setBuilder.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared again at the end so that later layout passes, such as scrolling, leave
                // the list still.
                listLoaded = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
    }

    /**
     * Resets every action and gate flag. pendingCount is left alone; callers that need it cleared,
     * such as onError, reset it themselves.
     */
    private void clearPendingFlags() {
        pendingDetail = false;
        pendingAddUnit = false;
        pendingExtend = false;
        pendingRevoke = false;
        pendingResetPassword = false;
        pendingChangeCust = false;
        pendingChangeSub = false;
        custRegistered = false;
        subRegistered = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // No row is chosen yet, and replies that need a row cannot use this value.
        selectedIndex = -1;
        subParentInsurances = new ArrayList<>();

        // Keys must match those written by newInstance. Without arguments the token, list,
        // permissions and presenter all stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userToken = (UserInfo) bundle.getSerializable("user_token");
            subInsurances = bundle.getParcelableArrayList("list_sub_insurance");
            ResultsData userInfo = (ResultsData) bundle.getSerializable("user_info");

            if (userToken != null) {
                userCode = userToken.getTokenId();
            }

            // Permission codes that onViewEvent and the change-subscriber step check with
            // contains.
            permissions = AppUtils.getSelectedFileNames(userInfo);
            presenter = new AsyncWebServiceClient(activity, this);
        }
    }

    @Override
    public void onRefresh() {
        // Budget code and account are read from preferences under these keys; the reply comes back
        // under getlistSubInsurrance, which stops the spinner.
        String budgetCode = PreferenceUtil.getString(activity, "budget_code");
        String accountNumber = PreferenceUtil.getString(activity, "account");

        try {
            AccountBudgetRequest request = new AccountBudgetRequest();
            request.setTokenId(userCode);
            request.setBudgetCode(budgetCode);
            request.setAccount(accountNumber);
            presenter.getListSubInsurrance(request);
        } catch (Exception e) {
            // The request never went out, so no reply or onError will stop the spinner; it is
            // stopped here.
            refreshLayout.setRefreshing(false);
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    @Override
    public void onConfirm() {
        // Only a session expiry leads to the login screen; every other message dialog just closes.
        if ("ERR_AUTHEN".equals(errorCode)) {
            AppUtils.returnToLogin(activity);
        }
    }

    /**
     * Packs the token, the rows and the user info under the keys that onCreate reads back.
     */
    public static SubInsuranceListFragment newInstance(UserInfo userToken, ArrayList<SubInsurrance> data,
                                                       ResultsData userInfo) {
        SubInsuranceListFragment fragment = new SubInsuranceListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("user_token", userToken);
        bundle.putParcelableArrayList("list_sub_insurance", data);
        bundle.putSerializable("user_info", userInfo);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void bindViews(View view) {
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow uses the activity's normal back handling, so it pops this
                // fragment like the system back key.
                getActivity().onBackPressed();
            }
        });

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.manage_subscribers_bhxh));

        // show cus information and sub insurance count
        TextView customerName = (TextView) view.findViewById(R.id.tv_cus_name);
        // The customer name shown is taken from the first row, so the list must not be empty or
        // get(0) throws.
        customerName.setText(subInsurances.get(0).getCustName());
        countView = (TextView) view.findViewById(R.id.tv_count);
        // Count at creation; a refresh that returns rows rewrites it.
        countView.setText(String.valueOf(subInsurances.size()));

        // setup loading view
        progressView = (RelativeLayout) view.findViewById(R.id.progress_view_ca);
        backDrop = view.findViewById(R.id.back_drop_ca);

        // set refresh layout
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // The pull gesture calls onRefresh on this fragment.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // setup list view
        listLoaded = true;
        // listLoaded was just set true, so the first layout pass of this list plays the entry
        // animation once.
        listView = (ListView) view.findViewById(R.id.list_sub_ins);
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass; the flag limits the animation to once
                // per load or refresh.
                if (listLoaded) runListAnimation();
            }
        });

        // The adapter gets this fragment as its ViewEventListener, so per-row menu events come
        // back to onViewEvent; the last argument is the user's approval status.
        adapter = new SubAdapter(activity, subInsurances, null, this, permissions,
                AppUtils.isStatusApproved(userToken));
        listView.setAdapter(adapter);

        // add click listener to list
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain row tap: show the overlay, then mark pendingDetail so that the detail
                // reply opens CustomerInfoDialog.
                backDrop.setVisibility(View.VISIBLE);
                AppUtils.showView(progressView, activity);

                selectedIndex = position;
                pendingDetail = true;
                requestSubInsuranceDetail();
            }
        });
    }

    /**
     * Type 1 comes from a menu choice, type 2 from the customer-change gate, type 3 from the
     * subscriber-change gate. Types 1 and 2 send the row's customer id, type 3 its subscriber
     * uuid, and any other value sends neither.
     */
    private void requestWithType(int type) {
        CustomerServiceRequest request = new CustomerServiceRequest();
        request.setTokenId(userCode);
        request.setServiceType("BHXH");
        SubInsurrance subInsurrance = subInsurances.get(selectedIndex);

        switch (type) {
            case 1:
            case 2:
                request.setCustId(subInsurrance.getCustId());
                break;
            case 3:
                request.setSubUuiId(subInsurrance.getSubUuiId());
                break;
        }

        try {
            presenter.checkBhxhRegistration(request, type);
            // The overlay is shown only when the send did not throw; the catch below hides it
            // instead.
            backDrop.setVisibility(View.VISIBLE);
            AppUtils.showView(progressView, activity);
        } catch (Exception e) {
            // on error close loading
            AppUtils.hideView(progressView, activity);
            backDrop.setVisibility(View.GONE);
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_sub_insurance, container, false);
        // Views are bound at inflation, so subInsurances and permissions from onCreate must
        // already be set.
        bindViews(root);
        return root;
    }

    @Override
    public void onMessage(final String key, Object data) {
        String message;

        try {
            // Replies that arrive after the fragment is detached are dropped without touching any
            // views.
            if (activity == null) return;
            if (!isAdded()) return;
            BaseResponse response = (BaseResponse) data;
            SubInsurrance subInsurrance = null;

            if (response != null) {
                // Recorded before the key dispatch so that onConfirm sees the code of the dialog
                // it confirms.
                errorCode = response.getErrorCode();

                // An expired session stops handling for any key; the dialog's confirm leads to
                // login.
                if ("ERR_AUTHEN".equals(errorCode)) {
                    AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
                    return;
                }
            }

            // Every key except the list refresh concerns the selected row, so that row is read
            // once here for all branches.
            if (!key.equals("getlistSubInsurrance")) {
                subInsurrance = subInsurances.get(selectedIndex);
            }

            if (key.equals("getDetailSubInsurrance")) {
                // get sub insurance detail
                CustomerSubInsurranceResponse detailResponse = (CustomerSubInsurranceResponse) data;
                SubInsurrance detailSubInsurrance = null;
                if (detailResponse != null) {
                    subInsuranceDetail = detailResponse.getCustomerInsurrance();
                    detailSubInsurrance = detailResponse.getSubInsurrance();
                }

                // A row tap takes precedence over action flows in deciding what this detail reply
                // is for.
                if (pendingDetail) {
                    pendingDetail = false;

                    CustomerInfoDialog dialog = CustomerInfoDialog
                            .newInstance(userToken, subInsuranceDetail, detailSubInsurrance, null,
                                    null, "sub_insurance");
                    dialog.show(getFragmentManager(), null);
                    AppUtils.hideView(progressView, activity);
                    backDrop.setVisibility(View.GONE);
                } else if (pendingChangeCust) {
                    // First or second of the two replies for a customer change; the other one is
                    // the profile reply.
                    pendingCount++;
                } else if (pendingResetPassword) {
                    // Reset password needs only the detail, so its screen opens on this reply
                    // alone.
                    pendingResetPassword = false;
                    ResetPasswordFragment fragment = ResetPasswordFragment.newInstance(userToken,
                            subInsurrance, subInsuranceDetail, null);
                    AppUtils.replaceFragment(getActivity(), fragment, TAG, true);
                    AppUtils.hideView(progressView, activity);
                    backDrop.setVisibility(View.GONE);
                }
            } else if (key.equals("isRequestNotClose")) {
                EmptyResponse emptyResponse = (EmptyResponse) data;
                if (emptyResponse != null) {
                    message = emptyResponse.getDescription();
                    errorCode = emptyResponse.getErrorCode();

                    // "00" means the first check passed and the chosen action can continue; any
                    // other code ends every flow and shows the server's description.
                    if ("00".equals(errorCode)) {
                        submitPendingActions();
                    } else {
                        clearPendingFlags();
                        AppUtils.hideView(progressView, activity);
                        backDrop.setVisibility(View.GONE);
                        AppUtils.showDialog(getFragmentManager(), message, this);
                    }
                }
            } else if (key.equals("isNotRegistedBHXHByCustId")) {
                EmptyResponse emptyResponse = (EmptyResponse) data;
                if (emptyResponse != null) {
                    message = emptyResponse.getDescription();
                    errorCode = emptyResponse.getErrorCode();

                    if ("00".equals(errorCode)) {
                        // Marks the customer check as passed, so submitPendingActions goes past
                        // its gate instead of sending type 2 again.
                        custRegistered = true;
                        submitPendingActions();
                    } else {
                        // Only the customer-change state is reset here, including any count
                        // already gathered.
                        pendingChangeCust = false;
                        pendingCount = 0;
                        AppUtils.hideView(progressView, activity);
                        backDrop.setVisibility(View.GONE);
                        AppUtils.showDialog(getFragmentManager(), message, this);
                    }
                }
            } else if (key.equals("isNotRegistedBHXHBySubUuiId")) {
                EmptyResponse emptyResponse = (EmptyResponse) data;
                if (emptyResponse != null) {
                    message = emptyResponse.getDescription();
                    errorCode = emptyResponse.getErrorCode();

                    if ("00".equals(errorCode)) {
                        // Marks the subscriber check as passed, so the next submitPendingActions
                        // call sends the profile request.
                        subRegistered = true;
                        submitPendingActions();
                    } else {
                        pendingChangeSub = false;
                        AppUtils.hideView(progressView, activity);
                        backDrop.setVisibility(View.GONE);
                        AppUtils.showDialog(getFragmentManager(), message, this);
                    }
                }
            } else if (key.equals("getlistProfileUpload")) {
                // Cleared first so that a null reply passes a null profile on rather than the one
                // from an earlier action.
                profile = null;
                ActionRecordResponse profileUpload = (ActionRecordResponse) data;
                if (profileUpload != null) {
                    profile = profileUpload.getActionRecordResult();
                }

                // Adding a unit code needs only the profile, so its screen opens on this reply.
                if (pendingAddUnit) {
                    AddUnitCodeFragment fragment = AddUnitCodeFragment
                            .newInstance(userToken, subInsurrance, profile);
                    AppUtils.replaceFragment(getActivity(), fragment, TAG, true);
                    pendingAddUnit = false;
                    AppUtils.hideView(progressView, activity);
                    backDrop.setVisibility(View.GONE);
                } else if (pendingChangeCust) {
                    pendingCount++;
                } else if (pendingChangeSub) {
                    // The subscriber-change screen gets a flag that is true when the user holds
                    // the customer-service change permission or has an approved status.
                    boolean permitServiceAction = permissions.contains("INSURRANCE_CHANGE_INS_CSKH") ||
                            AppUtils.isStatusApproved(userToken);
                    CytaLorFragment fragment = CytaLorFragment.newInstance(userToken,
                            subInsurrance, profile, permitServiceAction);
                    AppUtils.replaceFragment(getActivity(), fragment, TAG, true);
                    pendingChangeSub = false;
                    subRegistered = false;
                    AppUtils.hideView(progressView, activity);
                    backDrop.setVisibility(View.GONE);
                } else if (pendingExtend) {
                    pendingCount++;
                } else if (pendingRevoke) {
                    pendingCount++;
                }
            } else if (key.equals("getListSubInsBySubParentId")) {
                SubInsurranceListResponse subParentResponse = (SubInsurranceListResponse) data;
                // Cleared first so a null reply does not carry over the child list of an earlier
                // row.
                subParentInsurances = new ArrayList<>();
                if (subParentResponse != null) {
                    subParentInsurances = subParentResponse.getListSubInsurrances();
                }

                // Paired with the profile reply; whichever arrives second takes the count to 2.
                if (pendingExtend) {
                    pendingCount++;
                } else if (pendingRevoke) {
                    pendingCount++;
                }
            } else if (key.equals("getlistSubInsurrance")) {
                // Stops the spinner for any list reply, even one with no rows.
                refreshLayout.setRefreshing(false);

                SubInsurranceEntryListResponse response1 = (SubInsurranceEntryListResponse) data;
                if (response1 != null) {
                    ArrayList<SubInsurrance> result = response1.getListRequestIns();
                    // A null or empty result leaves the previous rows and count on screen.
                    if (result != null && result.size() > 0) {
                        countView.setText(String.valueOf(result.size()));
                        // Re-arms the entry animation for the layout pass that the data change
                        // triggers.
                        listLoaded = true;
                        // Refilled in place, so the list object handed to the adapter stays the
                        // one it shows.
                        subInsurances.clear();
                        subInsurances.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // Example: the detail reply arrives first and the count becomes 1; the profile reply
            // then makes it 2 and this block opens the change-customer screen and resets the
            // count.
            if (pendingChangeCust && pendingCount == 2) {
                ChangeCustomerInfoFragment fragment = ChangeCustomerInfoFragment.newInstance(userToken,
                        subInsuranceDetail, profile, subInsurrance != null ? subInsurrance.getSubId() : "");
                AppUtils.replaceFragment(getActivity(), fragment, TAG, true);
                pendingChangeCust = false;
                custRegistered = false;
                pendingCount = 0;
                AppUtils.hideView(progressView, activity);
                backDrop.setVisibility(View.GONE);
            }

            // Opens once both the profile and the child-row replies are in, passing the child rows
            // gathered for the selected parent.
            if (pendingExtend && pendingCount == 2) {
                ExtendInsuranceFragment fragment = ExtendInsuranceFragment.newInstance(userToken,
                        subInsurrance, profile, subParentInsurances);
                AppUtils.replaceFragment(getActivity(), fragment, TAG, true);
                pendingExtend = false;
                pendingCount = 0;
                AppUtils.hideView(progressView, activity);
                backDrop.setVisibility(View.GONE);
            }

            // Same two-reply rule as extend, ending in the revoke screen.
            if (pendingRevoke && pendingCount == 2) {
                RevokeAccountInsFragment fragment = RevokeAccountInsFragment.newInstance(userToken,
                        subInsurrance, profile, subParentInsurances);
                AppUtils.replaceFragment(getActivity(), fragment, TAG, true);
                pendingRevoke = false;
                pendingCount = 0;
                AppUtils.hideView(progressView, activity);
                backDrop.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Exception ex) {
        // Any failed request ends every flow, so no half-finished chain can later open a screen.
        pendingCount = 0;
        clearPendingFlags();

        if (getActivity() != null) {
            // View changes are posted with runOnUiThread because they must run on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showLongToast(activity, R.string.there_is_error_retry);
                    refreshLayout.setRefreshing(false);
                    AppUtils.hideView(progressView, activity);
                    backDrop.setVisibility(View.GONE);
                }
            });
        }

        Log.i("mBCCS_CME", "Ex: " + ex);
    }

    @Override
    public void onViewEvent(final View view, final int position) {
        try {
            SubInsurrance subInsurrance = subInsurances.get(position);
            PopupMenu popupMenu = new PopupMenu(activity, view, Gravity.END);
            // A status that is not a number throws here; the catch logs it and no menu is shown.
            int status = Integer.parseInt(subInsurrance.getStatus());
            // Rows with no parent id count as parents; only they can get the add-unit-code and
            // extend entries.
            boolean isSubParent = (subInsurrance.getSubParentId() == null);
            boolean permitServiceAction = AppUtils.isStatusApproved(userToken);

            // Statuses 1, 3, 5 and 9 get no entries, and the popup is shown empty. Example: a
            // child row with status 4 and every permission gets only entries 5 and 6.
            if (status != 1
                    && status != 3
                    && status != 5
                    && status != 9) {

                if (isSubParent) {
                    if (status == 2
                            && (permissions.contains("INSURRANCE_AFTER_SALE")
                            || permitServiceAction)) {
                        popupMenu.getMenu().add(1, 1, 1, getString(R.string.add_unit_code));
                    }

                    if ((status == 2 || status == 4)
                            && (permissions.contains("INSURRANCE_EXTENDS_SUB")
                            || permitServiceAction)) {
                        popupMenu.getMenu().add(1, 2, 2, getString(R.string.extend));
                    }
                }

                if (status == 2) {
                    if (permissions.contains("INSURRANCE_REVOKE_SUB")
                            || permitServiceAction) {
                        popupMenu.getMenu().add(1, 3, 3, getString(R.string.revoke));
                    }

                    if (permissions.contains("INSURRANCE_RESET_PASS")
                            || permitServiceAction) {
                        popupMenu.getMenu().add(1, 4, 4, getString(R.string.reset_password));
                    }
                }

                if (status == 2
                        || status == 4) {
                    if (permissions.contains("INSURRANCE_CHANGE_CUST")
                            || permitServiceAction) {
                        popupMenu.getMenu().add(1, 5, 5, getString(R.string.change_cust_info));
                    }
                    if (permissions.contains("INSURRANCE_CHANGE_SUB")
                            || permitServiceAction) {
                        popupMenu.getMenu().add(1, 6, 6, getString(R.string.change_account_info));
                    }
                }
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Stored before the check is sent because requestWithType reads the row at
                    // selectedIndex.
                    selectedIndex = position;
                    // Every action begins with the type 1 check by customer id; the flag set just
                    // below tells the check's reply which chain to follow.
                    requestWithType(1);

                    switch (item.getItemId()) {
                        case 1:
                            pendingAddUnit = true;
                            break;
                        case 2:
                            pendingExtend = true;
                            break;
                        case 3:
                            pendingRevoke = true;
                            break;
                        case 4:
                            pendingResetPassword = true;
                            break;
                        case 5:
                            pendingChangeCust = true;
                            break;
                        case 6:
                            pendingChangeSub = true;
                            break;
                    }

                    return true;
                }
            });

            popupMenu.show();
        } catch (Exception e) {
            Log.i("mBCCS_CME", "Ex: " + e);
        }
    }
}
