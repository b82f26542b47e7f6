/*
 * Runs a search form for insurance requests: text fields, type and status pickers and a start/end
 * date range. Tapping search checks that both dates or neither are set, shows a progress overlay,
 * builds a RequestSearchRequest and hands it to AsyncWebServiceClient. The reply comes back
 * through onMessage or onError, which hide the overlay and then open a RequestListFragment, show a
 * toast, or show a session-end dialog whose confirm returns to login. Picker dialogs report back
 * through onOptionSelected, and the two date callbacks share startDateMillis and endDateMillis to
 * keep the start no later than the end. A global layout listener, registered in initView and
 * removed in onDestroyView, hides the bottom bar while the soft keyboard covers the screen.
 */
package app.cytalor;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.OptionSelectDialogFragment;
import app.einvoice.model.UserInfo;
import soap.insurance.response.RequestInsurranceListResponse;
import soap.insurance.response.RequestSearchRequest;
import app.einvoice.ui.RequestListFragment;
import app.util.AppUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.request.RequestInsurrance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SearchRequestInsuranceFragment extends Fragment implements View.OnClickListener,
    OptionSelectDialogFragment.OnOptionSelectedListener, ResultCallback,
    NotifyMessageDialog.ConfirmListener, ViewTreeObserver.OnGlobalLayoutListener {

  public static final String TAG = SearchRequestInsuranceFragment.class.getSimpleName();

  public AutoCompleteTextView taxBudgetCodeInput;
  public EditText requestCodeInput;
  public EditText userCreateInput;
  public AutoCompleteTextView accountInput;
  public TextView dateStartView, dateEndView, errorDateView;
  public EditText requestTypeInput;
  public EditText requestStatusInput;
  public Button searchButton;
  public RelativeLayout progressView;
  public LinearLayout bottomView;
  public View backDropView;
  public RelativeLayout rootView;

  /**
   * Parallel lists: entry i of a names list is shown to the user, and entry i of the matching
   * values list is sent. Index 0 is the placeholder, whose value "-1" means no filter.
   */
  public ArrayList<String> requestStatusNames;
  public ArrayList<String> requestStatusValues;
  public ArrayList<String> requestTypeNames;
  public ArrayList<String> requestTypeValues;

  public UserInfo userToken;

  public Activity activity;

  /**
   * Each holds the value-list entry for the last picked option. It is null until a pick or after a
   * reset, and "-1" if the placeholder is picked.
   */
  public String selectedType;
  public String selectedStatus;
  /**
   * Set and checked by setupRootViewListener and onDestroyView so the layout listener is added and
   * removed once per view.
   */
  public boolean layoutListenerAdded;

  /**
   * Shared by both date pickers, so each dialog opens on the last date picked. Only year, month
   * and day are ever set, so the time of day stays the same across picks.
   */
  public Calendar calendar;
  /**
   * A start of 0 and an end of Long.MAX_VALUE are open bounds, so the first pick of either date
   * always passes the ordering check.
   */
  public long startDateMillis;
  public long endDateMillis;

  /**
   * Stores the UserInfo in the arguments under "user_token"; onCreate reads it back from there.
   */
  public static SearchRequestInsuranceFragment newInstance(UserInfo userInfo) {

    Bundle args = new Bundle();
    args.putSerializable("user_token", userInfo);
    SearchRequestInsuranceFragment fragment = new SearchRequestInsuranceFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Cached here and used for toasts, dialogs and the web client. onMessage returns early if it
    // is null.
    activity = getActivity();
    calendar = Calendar.getInstance();
    endDateMillis = Long.MAX_VALUE;
    if (getArguments() != null) {
      userToken = (UserInfo) getArguments().getSerializable("user_token");
    }
    // Order matters: each position must line up with requestTypeValues. For example, the sixth
    // name sent in a search becomes "7".
    requestTypeNames = new ArrayList<>();
    requestTypeNames.add(getString(R.string.choose_request_type));
    requestTypeNames.add(getString(R.string.grant_new));
    requestTypeNames.add(getString(R.string.extend));
    requestTypeNames.add(getString(R.string.change_account_info));
    requestTypeNames.add(getString(R.string.change_cust_info));
    requestTypeNames.add(getString(R.string.revoke));
    requestTypeNames.add(getString(R.string.reset_pass));
    requestTypeNames.add(getString(R.string.add_unit_code));
    requestTypeNames.add(getString(R.string.extend_no_fee));
    requestTypeNames.add(getString(R.string.extend_stop_ins));

    requestTypeValues = new ArrayList<>();
    requestTypeValues.add("-1");
    requestTypeValues.add("1");
    requestTypeValues.add("2");
    requestTypeValues.add("3");
    requestTypeValues.add("4");
    requestTypeValues.add("7");
    requestTypeValues.add("9");
    requestTypeValues.add("11");
    requestTypeValues.add("22");
    requestTypeValues.add("33");

    requestStatusNames = new ArrayList<>();
    requestStatusNames.add(getString(R.string.choose_request_status));
    requestStatusNames.add(getString(R.string.just_create));
    requestStatusNames.add(getString(R.string.wait_process));
    requestStatusNames.add(getString(R.string.processing));
    requestStatusNames.add(getString(R.string.closed));
    requestStatusNames.add(getString(R.string.cancel));
    requestStatusNames.add(getString(R.string.on_error));

    requestStatusValues = new ArrayList<>();
    requestStatusValues.add("-1");
    requestStatusValues.add("1");
    requestStatusValues.add("4");
    requestStatusValues.add("8");
    requestStatusValues.add("6");
    requestStatusValues.add("5");
    requestStatusValues.add("7");
  }

  // Removes the global layout listener if it was added.
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The flag prevents removing a listener that was never registered.
    if (layoutListenerAdded) {
      rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      layoutListenerAdded = false;
    }
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.btn_search:
        // Hides any date-order error left from an earlier pick before a new attempt.
        errorDateView.setVisibility(View.GONE);
        String taxCode = taxBudgetCodeInput.getText().toString().trim();
        String requestCode = requestCodeInput.getText().toString().trim();
        String dateStartStr = dateStartView.getText().toString().trim();
        String dateEndStr = dateEndView.getText().toString().trim();
        // The creator name is lower-cased before trimming, unlike the other fields.
        String userCreate = userCreateInput.getText().toString().toLowerCase().trim();
        String account = accountInput.getText().toString().trim();

        // Both dates or neither: one date alone shows a toast and sends nothing. For example, a
        // start with an empty end asks for the end date.
        if (!dateStartStr.isEmpty() && dateEndStr.isEmpty()) {
          AppUtils.showLongToast(activity, R.string.enter_end_date);
          return;
        } else if (dateStartStr.isEmpty() && !dateEndStr.isEmpty()) {
          AppUtils.showLongToast(activity, R.string.enter_start_date);
          return;
        }

        // The overlay goes up before the call. The catch block, onMessage and onError each take it
        // down again.
        backDropView.setVisibility(View.VISIBLE);
        AppUtils.showView(progressView, activity);
        RequestSearchRequest request = new RequestSearchRequest();
        // Needs userToken, which comes only from the arguments set by newInstance.
        request.setTokenId(userToken.getTokenId());
        // An unpicked null stays null and the "-1" placeholder becomes null, so both send no
        // status filter. The type below works the same way.
        request.setRequestStatus(
            "-1".equals(selectedStatus) ? null : selectedStatus);
        request.setRequestType("-1".equals(selectedType) ? null : selectedType);
        request.setBudgetCode(taxCode);
        request.setRequestCode(requestCode);
        request.setUserCreated(userCreate);
        request.setAccount(account);
        // The dates are sent as shown on screen, in the AppUtils.getDateFormatPattern format, or
        // as empty strings when none was chosen.
        request.setFromDateStr(dateStartStr);
        request.setToDateStr(dateEndStr);
        // The result comes back through onMessage or onError on this fragment.
        AsyncWebServiceClient client = new AsyncWebServiceClient(activity, this);
        // If starting the call throws, the overlay is undone here and a retry toast is shown.
        try {
          client.getListRequestInsurrance(request);
          // The analytics event is logged only after the call starts without throwing, and it
          // carries the login name.
          Answers.getInstance().logCustom(
              new CustomEvent("SearchRequestIns Action").putCustomAttribute("User implement",
                  userToken.getLoginName()));
        } catch (Exception ex) {
          backDropView.setVisibility(View.GONE);
          AppUtils.hideView(progressView, activity);
          AppUtils.showShortToast(activity, R.string.there_is_error_retry);
          Log.i("mBCCS_CME", "Ex: " + ex);
        }
        break;
      case R.id.request_type:
        // The codes 1 and 2 tell onOptionSelected which pair of lists the picked index refers to.
        OptionSelectDialogFragment typeDialog = OptionSelectDialogFragment
            .newInstance(requestTypeNames, this, 1);
        typeDialog.show(getParentFragmentManager(), null);
        break;
      case R.id.request_status:
        OptionSelectDialogFragment statusDialog = OptionSelectDialogFragment
            .newInstance(requestStatusNames, this, 2);
        statusDialog.show(getParentFragmentManager(), null);
        break;
      case R.id.btn_retype:
        // Clears the date error, because resetInputs does not touch errorDateView.
        errorDateView.setVisibility(View.GONE);
        resetInputs();
        break;
      case R.id.back:
        requireActivity().onBackPressed();
        break;
    }
  }

  /**
   * Restores the defaults from onCreate: null selections and open date bounds. Without resetting
   * the bounds, a new date pick would still be checked against the cleared range.
   */
  public final void resetInputs() {
    selectedStatus = null;
    selectedType = null;
    startDateMillis = 0;
    endDateMillis = Long.MAX_VALUE;
    taxBudgetCodeInput.setText("");
    requestCodeInput.setText("");
    userCreateInput.setText("");
    accountInput.setText("");
    dateStartView.setText("");
    dateEndView.setText("");
    requestTypeInput.setText("");
    requestStatusInput.setText("");
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager attaches the returned view itself.
    View view = inflater
        .inflate(R.layout.fragment_search_request_insurance, container, false);
    initView(view);

    return view;
  }

  /**
   * Binds every view field and wires the listeners, so it must run before any click or callback
   * uses those fields. It registers the layout listener last because that needs rootView bound.
   */
  public final void initView(View view) {
    ImageView backButton = view.findViewById(R.id.back);
    backButton.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(this);
    TextView title = view.findViewById(R.id.title);
    title.setText(getString(R.string.search_request_bhxh));

    taxBudgetCodeInput = view.findViewById(R.id.tax_budget_code);
    requestCodeInput = view.findViewById(R.id.request_code);
    userCreateInput = view.findViewById(R.id.user_create);
    accountInput = view.findViewById(R.id.account);
    dateStartView = view.findViewById(R.id.date_start);
    dateEndView = view.findViewById(R.id.date_end);
    errorDateView = view.findViewById(R.id.tv_error_date);
    requestTypeInput = view.findViewById(R.id.request_type);
    requestStatusInput = view.findViewById(R.id.request_status);
    searchButton = view.findViewById(R.id.btn_search);
    Button retype = view.findViewById(R.id.btn_retype);
    progressView = view.findViewById(R.id.progress_view_ca);
    backDropView = view.findViewById(R.id.back_drop_ca);
    bottomView = view.findViewById(R.id.bottom_view);
    rootView = view.findViewById(R.id.rootView);

    searchButton.setOnClickListener(this);
    retype.setOnClickListener(this);
    requestTypeInput.setOnClickListener(this);
    requestStatusInput.setOnClickListener(this);

    RelativeLayout relStart = view.findViewById(R.id.view_date_start);
    RelativeLayout relEnd = view.findViewById(R.id.view_date_end);
    // One listener serves both date rows and tells them apart by view id.
    relStart.setOnClickListener(dateClickListener);
    relEnd.setOnClickListener(dateClickListener);

    // The keyboard's search action in any of these four fields acts like tapping the search
    // button.
    taxBudgetCodeInput.setOnEditorActionListener(new EditorActionListener());
    accountInput.setOnEditorActionListener(new EditorActionListener());
    userCreateInput.setOnEditorActionListener(new EditorActionListener());
    requestCodeInput.setOnEditorActionListener(new EditorActionListener());

    // Each field gets suggestions from its own history key.
    AppUtils.setupAutoComplete(activity, taxBudgetCodeInput, "tax_code_hist_ein");
    AppUtils.setupAutoComplete(activity, accountInput, "account_hist");

    setupRootViewListener();
  }

  public class EditorActionListener implements TextView.OnEditorActionListener {

    public EditorActionListener() {}

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      // Returns true only for the search action, consuming it. Other actions return false so their
      // default handling continues.
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        searchButton.performClick();
        return true;
      }
      return false;
    }
  }

  @Override
  public void onOptionSelected(int index, int type) {
    // The same index picks from both lists of a pair, so both must stay the same length. Codes
    // other than 1 or 2 are ignored.
    if (type == 1) {
      requestTypeInput.setText(requestTypeNames.get(index));
      selectedType = requestTypeValues.get(index);
    } else if (type == 2) {
      requestStatusInput.setText(requestStatusNames.get(index));
      selectedStatus = requestStatusValues.get(index);
    }
  }

  @Override
  public void onMessage(String type, Object obj) {
    // The reply can arrive after the user has left the screen, so UI work is skipped when the
    // fragment is no longer attached.
    if (activity == null) {
      return;
    }
    if (!isAdded()) {
      return;
    }
    backDropView.setVisibility(View.GONE);
    AppUtils.hideView(progressView, activity);
    // A null response is treated as a failure and shows a retry toast.
    RequestInsurranceListResponse resp = (RequestInsurranceListResponse) obj;
    if (resp != null) {
      String err = resp.getErrorCode();
      if ("ERR_AUTHEN".equals(err)) {
        // This fragment is the dialog's ConfirmListener, so confirming runs onConfirm and returns
        // to login.
        AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
        return;
      }
      ArrayList<RequestInsurrance> ins = resp.getListRequestIns();
      // A null list and an empty list both end in the no-data toast.
      if (ins != null && ins.size() > 0) {
        showListRequest(ins);
      } else {
        AppUtils.showLongToast(activity, R.string.no_data);
      }
    } else {
      AppUtils.showShortToast(activity, R.string.there_is_error_retry);
    }
  }

  /**
   * Removes any list fragment already under RequestListFragment.TAG, so only one is shown, then
   * opens a new one with the results, the token and mode 2.
   */
  public final void showListRequest(ArrayList<RequestInsurrance> res) {
    String tag = RequestListFragment.TAG;
    FragmentManager manager = getFragmentManager();
    if (manager != null) {
      Fragment prev = manager.findFragmentByTag(tag);
      if (prev != null) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(prev);
        transaction.commit();
      }
      RequestListFragment requestListFragment = RequestListFragment
          .newInstance(null, res, userToken, 2);
      AppUtils.showFragment(getActivity(), requestListFragment, tag, true);
    }
  }

  @Override
  public void onError(Exception ex) {
    // UI work here goes through runOnUiThread, while onMessage touches views directly. The
    // exception is logged even when the fragment has no activity.
    if (getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          AppUtils.showShortToast(activity, R.string.there_is_error_retry);
          backDropView.setVisibility(View.GONE);
          AppUtils.hideView(progressView, activity);
        }
      });
    }
    Log.i("mBCCS_CME", "Ex: " + ex);
  }

  /**
   * Nothing to do on completion; onMessage and onError already take down the overlay.
   */
  @Override
  public void onComplete() {

  }

  @Override
  public void onConfirm() {
    AppUtils.returnToLogin(activity);
  }

  public View.OnClickListener dateClickListener = new View.OnClickListener() {
    @Override
    public void onClick(final View view) {
      // Locale.US keeps the formatted text independent of the device locale.
      SimpleDateFormat dateFormat = new SimpleDateFormat(
          AppUtils.getDateFormatPattern(), Locale.US);
      DatePickerDialog datePicker = new DatePickerDialog(activity,
          new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view1, int year, int monthOfYear, int dayOfMonth) {
              // Mutates the shared calendar before validating, so a rejected pick still becomes
              // where the next dialog opens.
              calendar.set(Calendar.YEAR, year);
              calendar.set(Calendar.MONTH, monthOfYear);
              calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

              if (view.getId() == R.id.view_date_start) {
                // Example: with the end at 5 March, picking 8 March as the start shows the error
                // and leaves startDateMillis and its text unchanged. The same day as the end
                // compares equal and is accepted.
                if (endDateMillis < calendar.getTimeInMillis()) {
                  errorDateView.setVisibility(View.VISIBLE);
                  errorDateView.setText(getString(R.string.error_chose_date));
                } else {
                  startDateMillis = calendar.getTimeInMillis();
                  dateStartView.setText(dateFormat.format(calendar.getTime()));
                  errorDateView.setVisibility(View.GONE);
                }

              } else if (view.getId() == R.id.view_date_end) {

                // The mirror check for the end. Since the time of day matches, an end on the
                // start's day is not smaller and is accepted.
                if (calendar.getTimeInMillis() < startDateMillis) {
                  errorDateView.setVisibility(View.VISIBLE);
                  errorDateView.setText(getString(R.string.error_chose_date));
                } else {
                  endDateMillis = calendar.getTimeInMillis();
                  dateEndView.setText(dateFormat.format(calendar.getTime()));
                  errorDateView.setVisibility(View.GONE);
                }
              }
            }
          },
          calendar.get(Calendar.YEAR),
          calendar.get(Calendar.MONTH),
          calendar.get(Calendar.DAY_OF_MONTH));
      // The dialog opens on the shared calendar's current date.
      datePicker.show();
    }
  };

  @Override
  public void onGlobalLayout() {
    Rect r = new Rect();
    rootView.getWindowVisibleDisplayFrame(r);
    int screenHeight = rootView.getRootView().getHeight();

    // r.bottom is the position above soft keypad or device button.
    // if keypad is shown, the r.bottom is smaller than that before.
    int keypadHeight = screenHeight - r.bottom;

    // Example: a 2000 px screen gives a 300 px threshold. A 700 px keyboard hides the bar, while a
    // 100 px navigation bar leaves it shown.
    if (keypadHeight > screenHeight * 0.15) {
      bottomView.setVisibility(View.GONE);
    } else {
      // Showing the bar again waits 300 ms. A new Runnable is posted on every layout pass while
      // the keyboard is hidden.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          bottomView.setVisibility(View.VISIBLE);
        }
      }, 300);
    }
  }

  public final void setupRootViewListener() {
    // This guard keeps the listener from being registered twice. onDestroyView checks the same flag before
    // removing it.
    if (layoutListenerAdded) {
      return;
    }
    // Registers on the same view tree observer that onDestroyView removes this listener from.
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    layoutListenerAdded = true;
  }
}
