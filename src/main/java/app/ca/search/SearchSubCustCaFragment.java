/*
 * Lets a logged-in staff user search CA customers or CA subscribers and then opens either a
 * subscriber list or a CA registration form. The "qltb" search type sends the filled fields
 * straight to the subscriber search. Other types first request the user's profile status for
 * today. If no pending profile blocks the user, either the customer search runs or, in ignore
 * mode, an empty registration form opens. Every request shows a backdrop and progress view that
 * the callbacks hide again. The fields `ignoreMode`, `errorCode`, `customerInfo` and `subCas`
 * carry state from a request to its response handler in `onMessage`.
 */
package app.ca.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.ca.request.EquipmentCheckBody;
import app.ca.request.SubCaListResponse;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.cytalor.AddNewInsuranceFragment;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.OptionSelectDialogFragment;
import app.einvoice.model.CustomerInfo;
import app.einvoice.model.UserInfo;
import app.einvoice.ui.AddNewEinvoiceFragment;
import app.net.ca.model.CustomerCaResponse;
import app.net.ca.model.IdentityInfo;
import app.net.ca.model.ObjectProfile;
import app.net.ca.model.ObjectProfileRequest;
import app.net.ca.model.ObjectProfileResponse;
import app.net.response.BaseResponse;
import app.net.response.model.ResultsData;
import app.ui.fragment.BaseFragment;
import app.util.AppPreferences;
import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SearchSubCustCaFragment extends BaseFragment implements View.OnClickListener, OptionSelectDialogFragment.OnOptionSelectedListener, ResultCallback, NotifyMessageDialog.ConfirmListener {
	private static final String logTag = SearchSubCustCaFragment.class.getSimpleName();

	/**
	 * Built in `handleArguments` with this fragment as its callback, so all replies arrive in
	 * `onMessage` or `onError`.
	 */
	private AsyncWebServiceClient presenter;

	/**
	 * Set only by the retype button on the "tnyc" screen. A passed profile check then opens a
	 * blank registration form instead of searching. It is reset to false when that form opens or
	 * when the profile check blocks.
	 */
	private boolean ignoreMode;
	private UserInfo userToken;
	private ResultsData userInfo;
	/**
	 * Error code of the last response with a body, kept so `onConfirm` can tell whether the dialog
	 * just closed was the session-end one.
	 */
	private String errorCode;
	/**
	 * "qltb" selects subscriber search, and any other value selects the profile-checked customer
	 * search. "tnyc" also hides the equipment, serial and CA number rows.
	 */
	private String searchType;

	/**
	 * Customer found by the last customer search, passed to the registration form. It may be null
	 * when nothing was found.
	 */
	private CustomerInfo customerInfo;

	private ArrayList<SubCa> subCas;

	private RelativeLayout progressView;
	private View backDropView;

	private AutoCompleteTextView idNoInput;
	private AutoCompleteTextView tinInput;
	private AutoCompleteTextView busPermitInput;
	private EditText equipmentTypeInput;
	private EditText serialUsbInput;
	private EditText caNumberInput;

	private RelativeLayout serialView;
	private RelativeLayout equipmentView;
	private RelativeLayout caNumberView;
	/**
	 * Code sent as the equipment type. It is null until an option is picked and is set to "" by
	 * the retype button.
	 */
	private String equipmentTypeCode;
	/**
	 * Parallel to `equipmentTypeValues`: the option chosen at index i shows label i and sets code
	 * i.
	 */
	private ArrayList<String> equipmentTypeLabels;
	private ArrayList<String> equipmentTypeValues;


	@Override
	public int getLayoutId() {
		return R.layout.fragment_search_sub_cust_ca;
	}

	@Override
	public void handleArguments(Bundle bundle) {
		// The presenter is created here, so any search needs the arguments handled first.
		presenter = new AsyncWebServiceClient(activity, this);

		// Keys match those written by `newInstance`.
		userToken = (UserInfo) bundle.getSerializable("user_token");
		userInfo = (ResultsData) bundle.getSerializable("user_info");
		searchType = bundle.getString("type");
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
				case R.id.btn_search:
					// Subscriber search needs no profile check; every other type must pass
					// `loadProfileStatus` first, whose reply then starts the search.
					if ("qltb".equals(searchType)){
						searchCustomer();
					}
					else {
						loadProfileStatus();
					}
					break;
				case R.id.btn_retype:
					// On the "tnyc" screen this button is labelled "ignore" and skips the search:
					// it still runs the profile check, but then opens an empty form.
					if ("tnyc".equals(searchType)){
						ignoreMode = true;
						loadProfileStatus();
					}
					else {
						tinInput.setText("");
						busPermitInput.setText("");
						idNoInput.setText("");
						caNumberInput.setText("");
						serialUsbInput.setText("");
						equipmentTypeInput.setText("");
						// Clearing the code too keeps the next subscriber search from sending an
						// equipment type the screen no longer shows.
						equipmentTypeCode = "";
					}
					break;
				case R.id.back:
					requireActivity().onBackPressed();
					break;
				case R.id.equipment_type:
					// Dialog type 6 is the value `onOptionSelected` checks to route the picked
					// index back to the equipment fields.
					OptionSelectDialogFragment.newInstance(equipmentTypeLabels, this, 6).show(getParentFragmentManager(), null);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			Log.i("ex: ", String.valueOf(e));
			if (activity != null) {
				AppUtils.showLongToast(activity, getString(com.jalrolix.bccs.vbhxh_ca.R.string.there_is_error_retry));
			}
		}
	}

	@Override
	public void initData() {
		// Index 0 is the hint entry with code "-1", so picking it hides both the serial and CA
		// number rows.
		equipmentTypeLabels = new ArrayList<>();
		equipmentTypeLabels.add(getString(R.string.equipment_type_hint));
		equipmentTypeLabels.add(getString(R.string.usb_token));
		equipmentTypeLabels.add(getString(R.string.pki_sim));
		equipmentTypeLabels.add(getString(R.string.hsm));
		equipmentTypeLabels.add(getString(R.string.ipad_voffice));

		equipmentTypeValues = new ArrayList<>();
		equipmentTypeValues.add("-1");
		equipmentTypeValues.add("1");
		equipmentTypeValues.add("2");
		equipmentTypeValues.add("4");
		equipmentTypeValues.add("5");
	}

	/**
	 * Asks the server for the user's profile status for today with service type "C". The answer is
	 * handled under "getListProfileStatus" in `onMessage`.
	 */
	private void loadProfileStatus() {
		AppUtils.hideKeyboard(activity);
		try {
			backDropView.setVisibility(View.VISIBLE);
			AppUtils.showView(progressView, activity);

			Calendar today = Calendar.getInstance();
			// `Locale.US` keeps the formatted date in Western digits whatever the device locale
			// is.
			String date = new SimpleDateFormat(AppUtils.getDateFormatPattern(), Locale.US).format(today.getTime());
			Log.i(logTag, "getListProfileStatus dateStr = " + date);

			ObjectProfile item = new ObjectProfile();
			item.setStrStaffCode(userToken.getLoginName());
			item.setActionDate(date);
			item.setLstServiceType("C");

			ObjectProfileRequest request = new ObjectProfileRequest();
			request.setObjectProfile(item);
			request.setTokenId(userToken.getTokenId());

			presenter.getListProfileStatus(request);

		} catch (Exception e) {
			Log.i("ex: ", String.valueOf(e));
			// On a local failure the progress UI is undone here, because no callback will arrive
			// to hide it.
			backDropView.setVisibility(View.GONE);
			AppUtils.hideView(progressView, activity);
			AppUtils.showShortToast(activity, R.string.there_is_error_retry);
		}
	}

	private void showSubCaList() {
		String tag = SubCaListFragment.TAG;
		FragmentManager fragmentManager = getFragmentManager();

		if (fragmentManager != null) {
			// Removing any existing list first keeps only one subscriber list on the back stack.
			AppUtils.removeFragmentByTag(fragmentManager, tag);

			SubCaListFragment fragment = SubCaListFragment.newInstance(userToken, userInfo, subCas);
			AppUtils.showFragment(getActivity(), fragment, tag, true);
		}
	}

	/**
	 * Runs either the subscriber search ("qltb") or the customer search, depending on
	 * `searchType`. The reply is handled in `onMessage` under the matching action name.
	 */
	private void searchCustomer() {
		AppUtils.hideKeyboard(activity);
		String busPermitNumber = busPermitInput.getText().toString().trim();
		String idNo = idNoInput.getText().toString().trim();
		String tinNumber = tinInput.getText().toString().trim();
		String caNumber = caNumberInput.getText().toString().trim();
		String serialUsb = serialUsbInput.getText().toString().trim();

		// At least one of the five fields must be filled. The customer search sends only the ID,
		// TIN and business permit values, so on that screen the other two fields can pass this
		// check without reaching the request.
		if (busPermitNumber.isEmpty() && idNo.isEmpty() && tinNumber.isEmpty() && caNumber.isEmpty() && serialUsb.isEmpty()) {
			AppUtils.showLongToast(activity, R.string.enter_condition_find);
			return;
		}

		try {
			// Saved values use the same keys as `setupAutoComplete` in `setupViews`, so they come
			// back as suggestions later.
			if (!TextUtils.isEmpty(idNo)) {
				AppUtils.saveRecentSearch(activity, "ID_NO_CA_HIST", idNo);
			}

			if (!TextUtils.isEmpty(tinNumber)) {
				AppUtils.saveRecentSearch(activity, "TIN_CA_HIST", tinNumber);
			}

			if (!TextUtils.isEmpty(busPermitNumber)) {
				AppUtils.saveRecentSearch(activity, "BUS_PERMIT_HIST", busPermitNumber);
			}

			backDropView.setVisibility(View.VISIBLE);
			AppUtils.showView(progressView, activity);

			if (searchType.equals("qltb")) {
				// The subscriber search also sends the equipment type, the CA number as ISDN and
				// the USB serial. `onOptionSelected` blanks whichever field its row hides, so the
				// hidden field goes out empty.
				EquipmentCheckBody requestBody = new EquipmentCheckBody();
				requestBody.setEquipmentType(equipmentTypeCode);
				requestBody.setBusPermitNo(busPermitInput.getText().toString().trim());
				requestBody.setIdNo(idNoInput.getText().toString().trim());
				requestBody.setTin(tinInput.getText().toString().trim());
				requestBody.setIsdn(caNumberInput.getText().toString().trim());
				requestBody.setSerial(serialUsbInput.getText().toString().trim());
				requestBody.setTokenId(userToken.getTokenId());

				presenter.searchSubscriberCA(requestBody);
			} else {
				IdentityInfo requestBody = new IdentityInfo();
				requestBody.setTokenId(userToken.getTokenId());
				requestBody.setBusPermitNo(busPermitInput.getText().toString().trim());
				requestBody.setIdNo(idNoInput.getText().toString().trim());
				requestBody.setTin(tinInput.getText().toString().trim());

				presenter.searchCustomerCA(requestBody);
			}


		} catch (Exception e) {
			backDropView.setVisibility(View.GONE);
			AppUtils.hideView(progressView, activity);
			AppUtils.showShortToast(activity, R.string.there_is_error_retry);
			Log.i("mBCCS_CME", "Ex: " + e);
		}
	}

	/**
	 * Packs the arguments under the keys `handleArguments` reads. A null `searchType` would later
	 * fail the `equals` calls in `searchCustomer` and the editor listener.
	 */
	public static SearchSubCustCaFragment newInstance(UserInfo userToken, ResultsData userInfo, String searchType) {
		SearchSubCustCaFragment fragment = new SearchSubCustCaFragment();

		final Bundle args = new Bundle();
		args.putSerializable("user_token", userToken);
		args.putSerializable("user_info", userInfo);
		args.putString("type", searchType);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void initView(View rootView) {
		ImageView backBtn = (ImageView) rootView.findViewById(R.id.back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		if ("qltb".equals(searchType)) {
			TextView tvTitle = (TextView) rootView.findViewById(R.id.title);
			tvTitle.setText(getString(R.string.manage_subscribers_ca));
		} else {
			TextView tvTitle = (TextView) rootView.findViewById(R.id.title);
			tvTitle.setText(getString(R.string.search_customer_info));
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void setupViews(View rootView) {
		idNoInput = (AutoCompleteTextView) rootView.findViewById(R.id.id_no);
		tinInput = (AutoCompleteTextView) rootView.findViewById(R.id.tin);
		busPermitInput = (AutoCompleteTextView) rootView.findViewById(R.id.bus_permit_no);

		equipmentTypeInput = (EditText) rootView.findViewById(R.id.equipment_type);
		equipmentView = (RelativeLayout) rootView.findViewById(R.id.equiment_view);

		serialView = (RelativeLayout) rootView.findViewById(R.id.serial_view);
		serialUsbInput = (EditText) rootView.findViewById(R.id.serial_usb);

		caNumberView = (RelativeLayout) rootView.findViewById(R.id.ca_number_view);
		caNumberInput = (EditText) rootView.findViewById(R.id.ca_number);

		progressView = (RelativeLayout) rootView.findViewById(R.id.progress_view_ca);
		backDropView = rootView.findViewById(R.id.back_drop_ca);

		Button btnSearch = (Button) rootView.findViewById(R.id.btn_search);
		Button btnRetype = (Button) rootView.findViewById(R.id.btn_retype);

		// "tnyc" needs only the identity fields, and its second button becomes "ignore" instead of
		// "retype". The screen name is also stored in app preferences.
		if ("tnyc".equals(searchType)) {
			equipmentView.setVisibility(View.GONE);
			serialView.setVisibility(View.GONE);
			caNumberView.setVisibility(View.GONE);
			btnRetype.setText(getString(R.string.ignore));
			AppPreferences.getInstance().putString("CURRENT_SCREEN", "tnyc");
		} else if ("qltb".equals(searchType)) {
			btnRetype.setText(getString(R.string.retype));
			AppPreferences.getInstance().putString("CURRENT_SCREEN", "qltb");
		}

		equipmentTypeInput.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnRetype.setOnClickListener(this);

		// The keyboard search action on any input starts the same flow as the search button.
		idNoInput.setOnEditorActionListener(new SearchActionListener());
		tinInput.setOnEditorActionListener(new SearchActionListener());
		busPermitInput.setOnEditorActionListener(new SearchActionListener());
		equipmentTypeInput.setOnEditorActionListener(new SearchActionListener());
		serialUsbInput.setOnEditorActionListener(new SearchActionListener());
		caNumberInput.setOnEditorActionListener(new SearchActionListener());

		AppUtils.setupAutoComplete(activity, idNoInput, "ID_NO_CA_HIST");
		AppUtils.setupAutoComplete(activity, tinInput, "TIN_CA_HIST");
		AppUtils.setupAutoComplete(activity, busPermitInput, "BUS_PERMIT_HIST");

	}

	/**
	 * Opens the CA registration form in place of this screen, after removing the einvoice,
	 * insurance and CA add forms by tag. In ignore mode the form gets no customer, otherwise it
	 * gets `customerInfo`. A non-empty message is shown in a dialog 1500 ms after the replacement
	 * is requested.
	 */
	private void openResultsScreen(final String message) {
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager != null) {
			AppUtils.removeFragmentByTag(fragmentManager, AddNewEinvoiceFragment.TAG);
			AppUtils.removeFragmentByTag(fragmentManager, AddNewInsuranceFragment.TAG);
			AppUtils.removeFragmentByTag(fragmentManager, AddNewCaFragment.TAG);
			AddNewCaFragment fragment = null;
			if (ignoreMode) {
				// for adding new mode
				ignoreMode = false;
				fragment = AddNewCaFragment.newInstance(null, null, null, null, null, null, userToken, userInfo, 1, "1", "", true);
			} else {
				// for search mode
				fragment = AddNewCaFragment.newInstance(customerInfo, null, null, null, null, null, userToken, userInfo, 1, "1", "", true);
			}

			AppUtils.replaceFragment(getActivity(), fragment, AddNewCaFragment.TAG, true);

			if (message != null && !message.isEmpty()) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AppUtils.showDialog(getFragmentManager(), message, SearchSubCustCaFragment.this);
					}
				}, 1500);
			}
		}
	}

	@Override
	public void onConfirm() {
		// Only the session-end dialog leads back to login. Other dialogs, such as the profile
		// block or server comment, just close.
		if ("ERR_AUTHEN".equals(errorCode)) {
			AppUtils.returnToLogin(activity);
		}
	}

	@Override
	public void onMessage(String action, Object response) {
		boolean isValid = true;

		// Replies can arrive after the fragment is detached. Touching views or resources then
		// would fail, so they are dropped.
		if (activity == null)
			return;

		if (!isAdded())
			return;

		backDropView.setVisibility(View.GONE);
		AppUtils.hideView(progressView, activity);

		BaseResponse baseResponse = (BaseResponse) response;
		if (baseResponse != null) {
			errorCode = baseResponse.getErrorCode();
			// An authentication error stops all further handling. Confirming the dialog then
			// returns the user to login through `onConfirm`.
			if ("ERR_AUTHEN".equals(errorCode)) {
				AppUtils.showDialog(getFragmentManager(), getString(com.jalrolix.bccs.vbhxh_ca.R.string.session_end), this);
				return;
			}
		}

		switch (action) {
			case "searchSubscriberCA":
				SubCaListResponse subCaListResponse = (SubCaListResponse) response;
				if (subCaListResponse != null) {
					subCas = subCaListResponse.getListSubCa();
					if (subCas != null && subCas.size() > 0) {
						// A non-empty list opens the subscriber list. An empty or null list shows
						// the server's description as a toast instead.
						showSubCaList();
					} else {
						String message = subCaListResponse.getDescription();
						AppUtils.showShortToast(activity, message);
					}
				}
				break;
			case "searchCustomerCA":
				CustomerCaResponse customerCaResponse = (CustomerCaResponse) response;
				if (customerCaResponse != null) {
					customerInfo = customerCaResponse.getCustomerCa();
					// With no customer found, a toast is shown but the form still opens, empty,
					// with the server comment if there is one.
					if (customerInfo == null) {
						AppUtils.showShortToast(activity, com.jalrolix.bccs.vbhxh_ca.R.string.no_customer_found);
					}
					openResultsScreen(customerCaResponse.getCmComment());
				}
				break;
			case "getListProfileStatus":
				ObjectProfileResponse response1 = (ObjectProfileResponse) response;
				if (response1 != null && response1.getObjectProfileResult() != null) {
					ArrayList<ObjectProfile> lstObjectProfile = response1.getObjectProfileResult().getLstObjectProfiles();
					// status "1" with a description means a pending profile blocks the operation
					if (lstObjectProfile != null && lstObjectProfile.size() >= 1 && lstObjectProfile.get(0) != null && "1".equals(lstObjectProfile.get(0).getStatus())
							&& lstObjectProfile.get(0).getDescription() != null && !lstObjectProfile.get(0).getDescription().isEmpty()) {
						// The blocking message joins a fixed prefix to the first profile's
						// description. Only the first list entry is checked.
						String descriptionLockLogic = "B\u1ea1n kh\u00f4ng \u0111\u01b0\u1ee3c ph\u00e9p th\u1ef1c hi\u1ec7n nghi\u1ec7p v\u1ee5 do t\u1ed3n h\u1ed3 s\u01a1: "
								+ lstObjectProfile.get(0).getDescription();
						AppUtils.showDialog(getFragmentManager(), descriptionLockLogic, this);
						isValid = false;
					}
				}
				// A missing result or empty list also counts as valid, so the flow goes on.
				if (isValid) {

					if (ignoreMode) {
						AppUtils.hideKeyboard(activity);
						openResultsScreen(null);
					} else {
						// In search mode the real search runs only after the profile check passes,
						// which is why the button calls `loadProfileStatus` instead.
						this.searchCustomer();
					}

				} else {
					ignoreMode = false;
				}
				break;
		}
	}

	@Override
	public void onError(Exception exception) {
		if (activity == null)
			return;

		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppUtils.showShortToast(activity, R.string.exception);
				backDropView.setVisibility(View.GONE);
				AppUtils.hideView(progressView, activity);
			}
		});
		Log.i("mBCCS_CME", "Ex: " + exception);
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onOptionSelected(int position, int typeDialog) {
		// Example: picking index 2 shows the PKI SIM label, sets code "2", shows the CA number row
		// and blanks the serial. Index 1 (code "1") does the reverse, and indexes 0, 3 and 4 hide
		// and blank both.
		if (typeDialog == 6) {
			equipmentTypeInput.setText(equipmentTypeLabels.get(position));
			equipmentTypeCode = equipmentTypeValues.get(position);

			if ("2".equals(equipmentTypeCode)) {
				caNumberView.setVisibility(View.VISIBLE);
				serialView.setVisibility(View.GONE);
				serialUsbInput.setText("");
			} else if ("1".equals(equipmentTypeCode)) {
				serialView.setVisibility(View.VISIBLE);
				caNumberView.setVisibility(View.GONE);
				caNumberInput.setText("");
			} else {
				caNumberView.setVisibility(View.GONE);
				serialView.setVisibility(View.GONE);
				caNumberInput.setText("");
				serialUsbInput.setText("");
			}
		}
	}

	private class SearchActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
			// Returning true consumes the search action. Other editor actions return false and get
			// the default handling.
			if (i == EditorInfo.IME_ACTION_SEARCH) {
				if (searchType.equals("qltb")) {
					searchCustomer();
				} else {
					loadProfileStatus();
				}
				return true;
			}
			return false;
		}
	}
}
