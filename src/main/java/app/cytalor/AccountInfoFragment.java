/*
 * Shows and collects the insurance account form: unit code, month, reason, development staff,
 * province, district, address, business type and the e-invoice tax code, name, address and e-mail.
 * When comeFrom is 1, onCreate asks the web service for provinces, months and staff, and tapping a
 * picker field opens a list dialog whose choice comes back through onSelected. Choosing a province
 * or a month sends a second request, for districts or reasons. Every reply arrives in onMessage,
 * which stores the lists that the pickers read. With any other comeFrom, the fields are filled
 * read-only from the passed SubInsurrance. validateAll and buildSubInsurrance turn the edited form
 * into a SubInsurrance.
 */
package app.cytalor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.ProvinceSelectDialog;
import app.einvoice.model.ShopStaffRequest;
import app.einvoice.model.StaffListResponse;
import app.einvoice.model.UserInfo;
import app.insurance.model.AreaInsurance;
import app.insurance.model.AreaInsuranceResponse;
import app.insurance.model.InsuranceRequest;
import app.insurance.model.MonthInsuranceResponse;
import app.insurance.model.ReasonInsuranceResponse;
import app.insurance.model.ReasonItem;
import app.net.response.BaseResponse;
import app.ui.callback.LifecycleListener;
import app.util.AppUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.StaffItem;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import org.json.JSONObject;

import java.util.ArrayList;

public class AccountInfoFragment extends Fragment implements ResultCallback, ProvinceSelectDialog.ProvinceSelectListener, View.OnClickListener, NotifyMessageDialog.ConfirmListener {

	public EditText unitCode;
	public EditText insMonth;
	public EditText reasonId;
	public EditText devStaffCode;
	public EditText province;
	public EditText district;
	public EditText address;
	public EditText businessType;
	public EditText taxEinvoice;
	public EditText nameEinvoice;
	public EditText addressEinvoice;

	public TextInputLayout unitCodeLayout;
	public TextInputLayout insMonthLayout;
	public TextInputLayout reasonLayout;
	public TextInputLayout provinceLayout;
	public TextInputLayout districtLayout;
	public TextInputLayout addressLayout;
	public TextInputLayout businessTypeLayout;
	public TextInputLayout taxEinvoiceLayout;
	public TextInputLayout nameEinvoiceLayout;
	public TextInputLayout addressEinvoiceLayout;

	public Activity activity;
	public UserInfo userToken;
	public ArrayList<AreaInsurance> provinces;
	public ArrayList<AreaInsurance> areas;
	public ArrayList<String> monthNames;
	public ArrayList<String> reasonNames;
	public ArrayList<String> reasonCodes;
	public ArrayList<String> businessTypeNames;
	public ArrayList<String> businessTypeCodes;
	/**
	 * Set to -1 in onCreate, meaning nothing picked yet. onSelected compares a new pick with this,
	 * so picking the same province again does not clear the district or reload the districts.
	 */
	public int selectedProvinceIndex;
	/**
	 * Same rule as selectedProvinceIndex, for the month picker: picking the same month again keeps
	 * the reason and does not request reasons again.
	 */
	public int selectedMonthIndex;
	/**
	 * Read from the arguments. 1 makes the pickers active and loads the lists; any other value
	 * shows the account, transaction and date fields and makes the form read-only; 5 also hides
	 * the index label and enlarges the title.
	 */
	public int comeFrom;
	/**
	 * Codes picked in onSelected, kept apart from the display text of their fields;
	 * buildSubInsurrance sends these codes, not the visible text.
	 */
	public String reasonCode;
	public String monthCode;
	public String businessTypeCode;

	/**
	 * Extracts all user inputs and puts them into a new SubInsurrance object.
	 * 
	 * @return a SubInsurrance object which contains the information the
	 *         user filled in
	 */
	public SubInsurrance buildSubInsurrance() {
		// Reads every field as it is now and does not validate, so validateAll is expected to pass
		// first.
		SubInsurrance subInsurrance = new SubInsurrance();
		subInsurrance.setUnitCode(unitCode.getText().toString().trim());
		String month = insMonth.getText().toString().trim();
		// Keeps only the text before the first space, the same token that onSelected stores as
		// monthCode when a month is picked.
		subInsurrance.setInsMonth(month.split(" ")[0]);
		// Taken from the field set by the reason picker, because reasonId shows only the reason
		// name.
		subInsurrance.reasonCode = reasonCode;
		subInsurrance.setDevStaffCode(devStaffCode.getText().toString().trim());

		// the province and district fields hold "code - name"
		String provinceArr[] = province.getText().toString().trim().split("-", 2);
		subInsurrance.setProvinceName(provinceArr[1].trim());
		subInsurrance.setProvinceCode(provinceArr[0].trim());

		String districtArr[] = district.getText().toString().trim().split("-", 2);
		subInsurrance.setDistrictName(districtArr[1].trim());
		subInsurrance.setDistrictCode(districtArr[0].trim());

		subInsurrance.setBusinessType(businessTypeCode);
		subInsurrance.setTaxEinvoice(taxEinvoice.getText().toString().trim());
		subInsurrance.setNameEinvoice(nameEinvoice.getText().toString().trim());
		subInsurrance.setAddressEinvoice(addressEinvoice.getText().toString().trim());
		subInsurrance.setEmailEinvoice(emailEinvoice.getText().toString().trim());
		return subInsurrance;
	}

	/**
	 * Each setText below fires the field's FieldWatcher, whose empty branch switches the error
	 * off, so clearing leaves no error messages behind. The picked codes and selected indices keep
	 * their values.
	 */
	public void clearFields() {
		unitCode.setText("");
		insMonth.setText("");
		reasonId.setText("");
		devStaffCode.setText("");
		province.setText("");
		district.setText("");
		address.setText("");
		businessType.setText("");
		taxEinvoice.setText("");
		nameEinvoice.setText("");
		addressEinvoice.setText("");
		emailEinvoice.setText("");
	}

	/**
	 * Validates the required user inputs.
	 * 
	 * @return true if all of them are valid, otherwise false
	 */
	public boolean validateAll() {
		try {
			// && stops at the first failing check, so only that field shows an error and gets the
			// keyboard. Later fields keep whatever error state they had. The order here decides
			// which field the user is sent to first. The e-invoice tax code may stay empty, but a
			// typed one must be valid.
			if (
					validateUnitCode() &&
					validateInsMonth() &&
					validateReason() &&
					(taxEinvoice.getText().toString().trim().isEmpty() || validateTaxEinvoice()) &&
					validateNameEinvoice() &&
					validateAddressEinvoice() &&
					validateProvince() &&
					validateDistrictField() &&
					validateDistrict() &&
					validateBusinessType() &&
					validateEmail())
				return true;
			return false;
		} catch (Exception ex) {
			Log.i("ex: ", ex + "");
			AppUtils.showLongToast(activity, R.string.there_is_error_retry);
			return false;
		}
	}

	public EditText account;
	public EditText transactionCode;
	public EditText dateStart;
	public EditText dateEnd;

	public EditText emailEinvoice;
	public TextInputLayout emailEinvoiceLayout;

	public LifecycleListener progressListener;
	public String lastErrorCode;

	/**
	 * The argument keys set here must match the keys onCreate reads back.
	 */
	public static AccountInfoFragment newInstance(UserInfo userToken, SubInsurrance subInsurrance, int comeFrom) {
		AccountInfoFragment fragmentAccountInfo = new AccountInfoFragment();
		Bundle args = new Bundle();
		args.putSerializable("user_token", userToken);
		args.putParcelable("sub_insurance", subInsurrance);
		args.putInt("come_from", comeFrom);
		fragmentAccountInfo.setArguments(args);
		return fragmentAccountInfo;
	}

	/**
	 * Runs from onCreateView, after onCreate has read comeFrom and subInsurrance, which decide the
	 * mode below.
	 */
	public final void bindViews(View fragmentView) {
		account = fragmentView.findViewById(R.id.account);
		transactionCode = fragmentView.findViewById(R.id.transaction_code);
		unitCode = fragmentView.findViewById(R.id.unit_code);
		insMonth = fragmentView.findViewById(R.id.ins_month);
		dateStart = fragmentView.findViewById(R.id.date_start);
		dateEnd = fragmentView.findViewById(R.id.date_end);
		reasonId = fragmentView.findViewById(R.id.reason_id);
		devStaffCode = fragmentView.findViewById(R.id.dev_staff_code);
		province = fragmentView.findViewById(R.id.province);
		district = fragmentView.findViewById(R.id.district);
		address = fragmentView.findViewById(R.id.address);
		businessType = fragmentView.findViewById(R.id.business_type);
		taxEinvoiceLayout = fragmentView.findViewById(R.id.input_tax_einvoice);
		taxEinvoice = fragmentView.findViewById(R.id.tax_einvoice);
		nameEinvoiceLayout = fragmentView.findViewById(R.id.input_name_einvoice);
		nameEinvoice = fragmentView.findViewById(R.id.name_einvoice);
		addressEinvoice = fragmentView.findViewById(R.id.address_einvoice);
		emailEinvoiceLayout = fragmentView.findViewById(R.id.input_email_einvoice);
		emailEinvoice = fragmentView.findViewById(R.id.email_einvoice);

		TextInputLayout accountLayout = fragmentView.findViewById(R.id.input_account);
		TextInputLayout transactionCodeLayout = fragmentView.findViewById(R.id.input_transaction_code);
		TextInputLayout dateStartLayout = fragmentView.findViewById(R.id.input_date_start);
		TextInputLayout dateEndLayout = fragmentView.findViewById(R.id.input_date_end);

		unitCodeLayout = fragmentView.findViewById(R.id.input_unit_code);
		insMonthLayout = fragmentView.findViewById(R.id.input_ins_month);
		reasonLayout = fragmentView.findViewById(R.id.input_reason_id);
		provinceLayout = fragmentView.findViewById(R.id.input_province);
		districtLayout = fragmentView.findViewById(R.id.input_district);
		addressLayout = fragmentView.findViewById(R.id.input_address);
		businessTypeLayout = fragmentView.findViewById(R.id.input_business_type);
		addressEinvoiceLayout = fragmentView.findViewById(R.id.input_address_einvoice);

		// In pick mode these fields are filled only through onClick dialogs. Turning off
		// long-press keeps the text-selection menu from opening on them.
		if(comeFrom == 1) {
			insMonth.setOnClickListener(this);
			reasonId.setOnClickListener(this);
			province.setOnClickListener(this);
			district.setOnClickListener(this);
			businessType.setOnClickListener(this);
			devStaffCode.setOnClickListener(this);

			insMonth.setLongClickable(false);
			reasonId.setLongClickable(false);
			province.setLongClickable(false);
			district.setLongClickable(false);
			address.setLongClickable(false);
			businessType.setLongClickable(false);
			devStaffCode.setLongClickable(false);
		} else {
			// Shows the four fields that exist only when viewing a saved record, then locks the
			// whole form.
			accountLayout.setVisibility(View.VISIBLE);
			transactionCodeLayout.setVisibility(View.VISIBLE);
			dateStartLayout.setVisibility(View.VISIBLE);
			dateEndLayout.setVisibility(View.VISIBLE);
			setFieldsReadOnly();
		}

		// The watchers re-validate a field on each edit and switch its error off when the field
		// becomes empty.
		unitCode.addTextChangedListener(new FieldWatcher(unitCode));
		insMonth.addTextChangedListener(new FieldWatcher(insMonth));
		reasonId.addTextChangedListener(new FieldWatcher(reasonId));
		province.addTextChangedListener(new FieldWatcher(province));
		district.addTextChangedListener(new FieldWatcher(district));
		address.addTextChangedListener(new FieldWatcher(address));
		businessType.addTextChangedListener(new FieldWatcher(businessType));
		taxEinvoice.addTextChangedListener(new FieldWatcher(taxEinvoice));
		nameEinvoice.addTextChangedListener(new FieldWatcher(nameEinvoice));
		addressEinvoice.addTextChangedListener(new FieldWatcher(addressEinvoice));
		emailEinvoice.addTextChangedListener(new FieldWatcher(emailEinvoice));

		// Copies the filters already on the field and appends symbolFilter, so any filter set in
		// the layout stays in force.
		InputFilter[] currentFilters = addressEinvoice.getFilters();
		InputFilter[] newFilters = new InputFilter[currentFilters.length + 1];
		System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);
		newFilters[currentFilters.length] = AppUtils.symbolFilter;
		addressEinvoice.setFilters(newFilters);

		// NEXT moves the keyboard to the following field and DONE closes it on the last one. The
		// tax code gets a numeric keyboard.
		unitCode.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		unitCode.setRawInputType(InputType.TYPE_CLASS_TEXT);
		taxEinvoice.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		taxEinvoice.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		nameEinvoice.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		nameEinvoice.setRawInputType(InputType.TYPE_CLASS_TEXT);
		addressEinvoice.setImeOptions(EditorInfo.IME_ACTION_DONE);
		addressEinvoice.setRawInputType(InputType.TYPE_CLASS_TEXT);

		TextView tvIndex = fragmentView.findViewById(R.id.tv_index);
        TextView tvTitle = fragmentView.findViewById(R.id.tv_title);
		if (comeFrom == 5) {
			tvIndex.setVisibility(View.GONE);
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		if (getArguments() != null) {
			Bundle args = getArguments();
			userToken = (UserInfo) args.getSerializable("user_token");
			subInsurrance = (SubInsurrance) args.getParcelable("sub_insurance");
			comeFrom = args.getInt("come_from");
		}
		provinces = new ArrayList<>();
		areas = new ArrayList<>();
		monthNames = new ArrayList<>();
		businessTypeNames = new ArrayList<>();
		// Names and codes are parallel lists: the same index gives the label shown and the code
		// sent, in onSelected and in setFieldsReadOnly.
		businessTypeNames.add(getString(R.string.business_type_ins_str_1));
		businessTypeNames.add(getString(R.string.business_type_ins_str_2));
		businessTypeNames.add(getString(R.string.business_type_ins_str_3));
		businessTypeNames.add(getString(R.string.business_type_ins_str_4));
		businessTypeNames.add(getString(R.string.business_type_ins_str_5));
		businessTypeNames.add(getString(R.string.business_type_ins_str_6));

		businessTypeCodes = new ArrayList<>();
		businessTypeCodes.add(getString(R.string.business_type_ins_code_1));
		businessTypeCodes.add(getString(R.string.business_type_ins_code_2));
		businessTypeCodes.add(getString(R.string.business_type_ins_code_3));
		businessTypeCodes.add(getString(R.string.business_type_ins_code_4));
		businessTypeCodes.add(getString(R.string.business_type_ins_code_5));
		businessTypeCodes.add(getString(R.string.business_type_ins_code_6));

		selectedProvinceIndex = -1;
		selectedMonthIndex = -1;
		// Only pick mode needs the province, month and staff lists, so only pick mode requests
		// them.
		if (comeFrom == 1) {
			loadProvinces();
		}
	}

	public SubInsurrance subInsurrance;

	public ArrayList<String> provinceNames; // entries are "code - name"
	public ArrayList<String> areaNames; // entries are "code - name"

	/**
	 * Does nothing when no SubInsurrance was passed. Otherwise it removes the input type and key
	 * listener so the fields cannot be edited, keeps their text selectable for copying, and fills
	 * them from the record.
	 */
	public final void setFieldsReadOnly() {
		if (subInsurrance != null) {
			unitCode.setFocusableInTouchMode(false);
			taxEinvoice.setFocusableInTouchMode(false);
			nameEinvoice.setFocusableInTouchMode(false);
			addressEinvoice.setFocusableInTouchMode(false);
			account.setFocusableInTouchMode(false);
			transactionCode.setFocusableInTouchMode(false);
			dateStart.setFocusableInTouchMode(false);
			dateEnd.setFocusableInTouchMode(false);
			emailEinvoice.setFocusableInTouchMode(false);

			unitCode.setTextIsSelectable(true);
			insMonth.setTextIsSelectable(true);
			reasonId.setTextIsSelectable(true);
			devStaffCode.setTextIsSelectable(true);
			province.setTextIsSelectable(true);
			district.setTextIsSelectable(true);
			address.setTextIsSelectable(true);
			businessType.setTextIsSelectable(true);
			taxEinvoice.setTextIsSelectable(true);
			nameEinvoice.setTextIsSelectable(true);
			addressEinvoice.setTextIsSelectable(true);
			account.setTextIsSelectable(true);
			transactionCode.setTextIsSelectable(true);
			dateStart.setTextIsSelectable(true);
			dateEnd.setTextIsSelectable(true);
			emailEinvoice.setTextIsSelectable(true);

			unitCode.setInputType(InputType.TYPE_NULL);
			insMonth.setInputType(InputType.TYPE_NULL);
			reasonId.setInputType(InputType.TYPE_NULL);
			devStaffCode.setInputType(InputType.TYPE_NULL);
			province.setInputType(InputType.TYPE_NULL);
			district.setInputType(InputType.TYPE_NULL);
			address.setInputType(InputType.TYPE_NULL);
			businessType.setInputType(InputType.TYPE_NULL);
			taxEinvoice.setInputType(InputType.TYPE_NULL);
			nameEinvoice.setInputType(InputType.TYPE_NULL);
			addressEinvoice.setInputType(InputType.TYPE_NULL);
			account.setInputType(InputType.TYPE_NULL);
			transactionCode.setInputType(InputType.TYPE_NULL);
			dateStart.setInputType(InputType.TYPE_NULL);
			dateEnd.setInputType(InputType.TYPE_NULL);

			unitCode.setKeyListener(null);
			insMonth.setKeyListener(null);
			reasonId.setKeyListener(null);
			devStaffCode.setKeyListener(null);
			province.setKeyListener(null);
			district.setKeyListener(null);
			address.setKeyListener(null);
			businessType.setKeyListener(null);
			taxEinvoice.setKeyListener(null);
			nameEinvoice.setKeyListener(null);
			addressEinvoice.setKeyListener(null);
			account.setKeyListener(null);
			transactionCode.setKeyListener(null);
			dateStart.setKeyListener(null);
			dateEnd.setKeyListener(null);
			emailEinvoice.setKeyListener(null);

			// nullToSpace turns missing values into text for display, so a null getter does not
			// reach setText.
			account.setText(AppUtils.nullToSpace(subInsurrance.getAcount()));
			transactionCode.setText(AppUtils.nullToSpace(subInsurrance.getSaleTransCode()));
			dateStart.setText(AppUtils.nullToSpace(AppUtils.getDatePart(subInsurrance.getStaDateTime())));
			dateEnd.setText(AppUtils.nullToSpace(AppUtils.getDatePart(subInsurrance.getEndDateTime())));
			unitCode.setText(AppUtils.nullToSpace(subInsurrance.getUnitCode()));
			taxEinvoice.setText(AppUtils.nullToSpace(subInsurrance.getTaxEinvoice()));
			nameEinvoice.setText(AppUtils.nullToSpace(subInsurrance.getNameEinvoice()));
			addressEinvoice.setText(AppUtils.nullToSpace(subInsurrance.getAddressEinvoice()));
			emailEinvoice.setText(AppUtils.nullToSpace(subInsurrance.getEmailEinvoice()));
			insMonth.setText(AppUtils.nullToSpace(getString(R.string.month_use, subInsurrance.getInsMonth())));
			// Joins the code and the name, with a blank for each missing part. Code "R1" and name
			// "Late" give "R1 - Late"; both null give three spaces.
			reasonId.setText((subInsurrance.getReasonCode() == null ? " " : subInsurrance.getReasonCode()) + " " +
					(subInsurrance.getReasonName() == null ? " " : "- " + subInsurrance.getReasonName()));
			devStaffCode.setText(AppUtils.nullToSpace(subInsurrance.getDevStaffCode()));
			province.setText(AppUtils.nullToSpace(subInsurrance.getProvinceCode()));
			district.setText(AppUtils.nullToSpace(subInsurrance.getDistrictCode()));
			// Same "district - province" form that onSelected writes into the address after a
			// district pick.
			address.setText(subInsurrance.getDistrictName() + " - " + subInsurrance.getProvinceName());
			if (subInsurrance.getBusinessType() != null) {
				// Maps the stored code back to its label through the parallel lists. A code that
				// is not in businessTypeCodes gives indexOf -1, and get(-1) throws.
				businessType.setText(businessTypeNames.get(businessTypeCodes.indexOf(subInsurrance.getBusinessType())));
			} else businessType.setText(" ");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		// bindViews needs the inflated layout to find every field.
		View fragmentView = inflater.inflate(R.layout.fragment_account_info_bhxh, container, false);
		bindViews(fragmentView);
		return fragmentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111: staff selection
		if(requestCode == 111) {
			if(resultCode == Activity.RESULT_OK) {
				String code = data.getStringExtra("refer_code");
				devStaffCode.setText(code);
			}
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.dev_staff_code:
			// Takes focus off the typed fields before leaving for the staff selection screen.
			clearFocus();

			// staffItems stays null until the getListDevStaffCode reply reaches onMessage, so a
			// tap before that shows the "no staff" toast.
			if (staffItems != null && staffItems.size() > 0)
				AppUtils.openStaffSelection(
						getContext(),
						this,
						getActivity(),
						staffItems,
						userToken.getShopId(),
						userToken.getTokenId(),
						111);
			else {
				AppUtils.showLongToast(activity, R.string.no_staff_found);
			}
			break;
		case R.id.province:
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// provinceNames is null until the province reply arrives, and then a retry
					// toast is shown instead of the dialog.
					if (provinceNames != null && provinceNames.size() > 0)
						ProvinceSelectDialog.newInstance(
								provinceNames,
								AccountInfoFragment.this,
								1)
								.show(getParentFragmentManager(), null);
					else {
						Toast.makeText(activity, getResources().getString(R.string.there_is_error_retry), Toast.LENGTH_LONG).show();
					}
				}
			};
			handler.postDelayed(runnable, 300);
			break;
		case R.id.district:
			Handler handlerOne = new Handler();
			Runnable runnableOne = new Runnable() {
				@Override
				public void run() {
					// District choices depend on the province, so the list opens only after a
					// province was picked through the dialog. Otherwise the province field gets an
					// error.
					if (provinceSelected && !TextUtils.isEmpty(province.getText().toString())) {
						if (areaNames != null && areaNames.size() > 0)
							ProvinceSelectDialog.newInstance(
									areaNames,
									AccountInfoFragment.this,
									2)
									.show(getParentFragmentManager(), null);
						else {
							AppUtils.showLongToast(activity, R.string.there_is_error_retry);
						}
					} else {
						provinceLayout.setErrorEnabled(true);
						provinceLayout.setError(getString(R.string.enter_province_first));
					}
				}
			};
			handlerOne.postDelayed(runnableOne, 300);
			break;
		case R.id.ins_month:
			Handler handlerTwo = new Handler();
			Runnable runnableTwo = new Runnable() {
				@Override
				public void run() {
					// monthNames is created in onCreate and never set to null, so only its size is
					// checked.
					if(monthNames.size() > 0)
						ProvinceSelectDialog.newInstance(
								monthNames,
								AccountInfoFragment.this,
								9)
								.show(getParentFragmentManager(), null);
					else {
						AppUtils.showLongToast(activity, getResources().getString(R.string.there_is_error_retry));
					}
				}
			};
			handlerTwo.postDelayed(runnableTwo, 300);
			break;
		case R.id.reason_id:
			Handler handlerThree = new Handler();
			Runnable runnableThree = new Runnable() {
				@Override
				public void run() {
					if (reasonNames != null && reasonNames.size() > 0)
						ProvinceSelectDialog.newInstance(
								reasonNames,
								AccountInfoFragment.this,
								7)
								.show(getParentFragmentManager(), null);
					else {
						// Null means no reason reply has come yet; an empty list means the reply
						// for the chosen month held no reasons. Each case gets its own message.
						if (reasonNames == null) {
							AppUtils.showLongToast(activity, getString(R.string.there_is_error_retry));
						} else {
							AppUtils.showLongToast(activity, getString(R.string.no_corresponding_hthm));
						}
					}
				}
			};
			handlerThree.postDelayed(runnableThree, 300);
			break;
			// The business type list is built in onCreate, so its dialog opens at once with no
			// delay.
			case R.id.business_type:
				ProvinceSelectDialog
						.newInstance(
								businessTypeNames,
								this,
								8)
						.show(getParentFragmentManager(), null);
				break;
			default:
				break;
		}
	}

	/**
	 * Only the fields typed by the user can hold focus here. The null checks let this run before
	 * bindViews has set the views.
	 */
	public void clearFocus() {
		if (unitCode != null) {
			unitCode.clearFocus();
		}
		if (addressEinvoice != null) {
			addressEinvoice.clearFocus();
		}
		if (taxEinvoice != null) {
			taxEinvoice.clearFocus();
		}
		if (nameEinvoice != null) {
			nameEinvoice.clearFocus();
		}
		if (emailEinvoice != null) {
			emailEinvoice.clearFocus();
		}
	}

	/**
	 * One client sends three requests: top-level provinces (area_ins_type 1), months and shop
	 * staff. Each reply comes back to onMessage and is told apart by its function name. Without
	 * network it returns quietly and the lists stay empty, so the pickers show their retry toasts.
	 */
	public final void loadProvinces() {
		if (!AppUtils.checkNetwork(activity)) {
			return;
		}
		try {
			String tokenId = userToken.getTokenId();
			JSONObject requestParams = new JSONObject();
			requestParams.put("area_ins_type", 1);
			requestParams.put("token_id", tokenId);
			AsyncWebServiceClient asyncWebServiceClient =
					new AsyncWebServiceClient(activity, this, requestParams);
			asyncWebServiceClient.getListProvinceIns();
			InsuranceRequest checkBhxhRequest =  new InsuranceRequest();
			checkBhxhRequest.setTokenId(tokenId);
			asyncWebServiceClient.getListMonthInsurrance(checkBhxhRequest);
			ShopStaffRequest shopStaffRequest = new ShopStaffRequest();
			shopStaffRequest.setTokenId(tokenId);
			shopStaffRequest.setShopId(userToken.getShopId());
			asyncWebServiceClient.getListDevStaffCode(shopStaffRequest);
		} catch (Exception ex) {
			Log.i("mBCCS_CME", "Ex: " + ex);
		}
	}

	/**
	 * Asks for the reasons of the given month with action code "001". The reply reaches onMessage
	 * as "getlistReason" and fills reasonNames and reasonCodes.
	 */
	public final void sendInsuranceRequest(String month, String reasonCode) {
		try {
			AsyncWebServiceClient asyncWebServiceClient =
					new AsyncWebServiceClient(activity, this);
			InsuranceRequest insuranceRequest =  new InsuranceRequest();
			insuranceRequest.setTokenId(userToken.getTokenId());
			insuranceRequest.setActionCode("001");
			insuranceRequest.setMonth(month);
			asyncWebServiceClient.getListReason(insuranceRequest);
		} catch (Exception ex) {
			Log.i("ex: ", ex + "");
		}
	}

	@Override
	public void onComplete() {
	}

	public ArrayList<StaffItem> staffItems;

	@Override
	public void onMessage(String func, Object obj) {
		if (activity == null)
			return;
		if (!isAdded())
			return;
		BaseResponse baseResponse = (BaseResponse) obj;
		if (baseResponse != null) {
			lastErrorCode = baseResponse.getErrorCode();
			if ("ERR_AUTHEN".equals(lastErrorCode)) {
				AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
				return;
			}
		}
		int type;
		// Turns the function name of a reply into a number for the switch below. An unknown name
		// gives -1, which matches no case and is ignored.
		switch (func) {
			case "getListDevStaffCode": {
				type = 4;
				break;
			}
			case "getlistProvinceIns": {
				type = 0;
				break;
			}
			case "getlistAreaInsByParentCode": {
				type = 1;
				break;
			}
			case "getlistMonthInsurrance": {
				type = 2;
				break;
			}
			case "getlistReason": {
				type = 3;
				break;
			}
			default: type = -1;
		}
		switch (type) {
		case 4:
			// The staff list is kept whole and passed as it is to the staff selection screen.
			StaffListResponse staffListResponse = (StaffListResponse) obj;
			if (staffListResponse != null) {
				staffItems = staffListResponse.getStaffList();
			}
			break;
		case 0:
			AreaInsuranceResponse areaInsuranceResponse = (AreaInsuranceResponse) obj;
			if (areaInsuranceResponse != null) {
				provinces = areaInsuranceResponse.getListAreaIns();
				if (provinces == null)
					return;
				// Builds "code - name" labels at the same index as provinces, so an index from the
				// dialog points to both lists.
				provinceNames = new ArrayList<>();
				for (int i = 0; i < provinces.size(); i++) {
					AreaInsurance areaInsurance = provinces.get(i);
					provinceNames.add(areaInsurance.getAreaCode() + " - " + areaInsurance.getName());
				}
			} else {
				AppUtils.showLongToast(activity, R.string.there_is_error_retry);
			}
			break;
		case 1:
			// Hides the loading shown by onSelected when the district request was sent.
			if (progressListener != null) {
				progressListener.hideLoading();
			}
			areaInsuranceResponse = (AreaInsuranceResponse) obj;
			if (areaInsuranceResponse != null) {
				areas = areaInsuranceResponse.getListAreaIns();
				if (areas == null)
					return;
				// Replaces the previous province's district list with labels at the same index as
				// areas.
				areaNames = new ArrayList<>();
				for (int i = 0; i < areas.size(); i++) {
					AreaInsurance areaInsurance = areas.get(i);
					areaNames.add(areaInsurance.getAreaCode() + " - " + areaInsurance.getName());
				}
			} else {
				AppUtils.showLongToast(activity, R.string.there_is_error_retry);
			}
			break;
		case 2:
			MonthInsuranceResponse monthInsuranceResponse = (MonthInsuranceResponse) obj;
			if (monthInsuranceResponse != null) {
				ArrayList<String> months = monthInsuranceResponse.getListMonth();
				if (months == null || months.size() <= 0) return;
				// Labels are appended to monthNames and the list is not cleared first. getString
				// throws IllegalStateException if the fragment has lost its context, and that
				// month is then skipped.
				for (int i = 0; i < months.size(); i++) {
					try {
						monthNames.add(getString(R.string.month_use, months.get(i)));
					} catch (IllegalStateException e) {
						Log.i("mBCCS_CME", "Ex: " + e);
					}
				}
			}
			break;
		case 3:
			if (progressListener != null) {
				progressListener.hideLoading();
			}
			ReasonInsuranceResponse reasonInsuranceResponse = (ReasonInsuranceResponse) obj;
			if (reasonInsuranceResponse != null) {
				ArrayList<ReasonItem> reasonItems = reasonInsuranceResponse.getListReasonItem();
				// Fresh parallel lists replace the old ones. A reply with no items leaves them
				// empty rather than null, which the reason picker reports as "no corresponding"
				// instead of a retry.
				reasonNames = new ArrayList<>();
				reasonCodes = new ArrayList<>();
				if (reasonItems != null && reasonItems.size() > 0) {
					for (int i = 0; i < reasonItems.size(); i++) {
						reasonNames.add(reasonItems.get(i).getReasonName());
						reasonCodes.add(reasonItems.get(i).getReasonCode());
					}
				}
			}
			break;
		}
	}

	@Override
	public void onError(Exception ex) {
		// Only logs. Any loading shown by showLoading stays visible.
		Log.i("mBCCS_CME", "Ex: " + ex);
	}

	@Override
	public void onSelected(int index, int type) {
		switch (type) {
			case 1: // province
				AppUtils.hideKeyboard(getActivity());
				provinceSelected = true;
				// provinces and provinceNames share indices, so the same index reads the record
				// and its label.
				AreaInsurance areaInsurance = provinces.get(index);
				province.setText(provinceNames.get(index));

				// move on only if user select difference value
				if (index != selectedProvinceIndex) {
					// Clearing the district fires its watcher, which drops any district error. The
					// address then shows only the province name until a district is picked.
					district.setText(""); // clear the district field
					address.setText(areaInsurance.getName()); // show the province name in the address field
					selectedProvinceIndex = index;
					String areaCode = String.valueOf(areaInsurance.getAreaCode());
					if (AppUtils.checkNetwork(activity)) {
						try {
							if (progressListener != null) {
								progressListener.showLoading();
							}
							JSONObject requestParams = new JSONObject();
							requestParams.put("area_code", areaCode);
							// area_ins_type 2 together with the parent area_code asks for the
							// districts of that province through the same client call used for
							// provinces.
							requestParams.put("area_ins_type", 2);
							requestParams.put("token_id", userToken.getTokenId());
							new AsyncWebServiceClient(activity, this, requestParams)
									.getListProvinceIns();
						} catch (Exception ex) {
							if (progressListener != null) {
								progressListener.hideLoading();
							}
							Log.i("mBCCS_CME", "Ex: " + ex);
						}
					}
				}
				break;
			case 2: // district
				AppUtils.hideKeyboard(getActivity());
				districtLayout.setError(null);
				districtLayout.setErrorEnabled(false);
				district.setText(areaNames.get(index));
				// selectedProvinceIndex is set in case 1 before the district picker can open, so
				// it points to the province the districts were loaded for. District "D" in
				// province "P" gives the address "D - P".
				String parentName = provinces.get(selectedProvinceIndex).getName();
				String areaName = areas.get(index).getName();
				address.setText(areaName + " - " + parentName);
				break;
			case 9: // month
				AppUtils.hideKeyboard(getActivity());
				String month = monthNames.get(index);
				insMonth.setText(month);
				// The code sent with the reason request is the first space-separated token of the
				// label.
				monthCode = month.split(" ")[0];
				if (index != selectedMonthIndex) {
					// Reasons depend on the month, so a new month clears the old reason and asks
					// for the reasons of that month.
					reasonId.setText("");
					selectedMonthIndex = index;
					if (AppUtils.checkNetwork(activity)) {
						try {
							if(progressListener != null) {
								progressListener.showLoading();
							}
							sendInsuranceRequest(monthCode, "");
						} catch (Exception e) {
							if(progressListener != null) {
								progressListener.hideLoading();
							}
							Log.i("mBCCS_CME", "Ex: " + e);
						}
					} else {
						AppUtils.showShortToast(activity, R.string.no_connection);
					}
				}
				break;
			case 7: // reason
				AppUtils.hideKeyboard(getActivity());
				// The field shows the name, and the matching code at the same index is kept for
				// buildSubInsurrance.
				reasonId.setText(reasonNames.get(index));
				this.reasonCode = reasonCodes.get(index);
				break;
			case 8: // business type
				AppUtils.hideKeyboard(getActivity());
				businessType.setText(businessTypeNames.get(index));
				businessTypeCode = businessTypeCodes.get(index);
				break;
		}
	}

	/**
	 * Same pattern as the other validators: on failure set the error, open the keyboard on the
	 * field and return false; on success switch the error off.
	 */
	public final boolean validateInsMonth() {
		if (insMonth.getText().toString().trim().isEmpty()) {
			insMonthLayout.setError(getString(R.string.enter_use_month));
			AppUtils.showKeyboard(insMonth, getActivity());
			return false;
		} else {
			insMonthLayout.setErrorEnabled(false);
		}
		return true;
	}

	public final boolean validateNameEinvoice() {
		if (nameEinvoice.getText().toString().trim().isEmpty()) {
			nameEinvoiceLayout.setError(getString(R.string.enter_name_einvoice));
			AppUtils.showKeyboard(nameEinvoice, getActivity());
			return false;
		} else {
			nameEinvoiceLayout.setErrorEnabled(false);
		}
		return true;
	}

	public final boolean validateProvince() {
		if (province.getText().toString().trim().isEmpty()) {
			provinceLayout.setError(getString(R.string.enter_province));
			AppUtils.showKeyboard(province, getActivity());
			return false;
		} else {
			provinceLayout.setErrorEnabled(false);
		}
		return true;
	}

	public final boolean validateReason() {
		if (reasonId.getText().toString().trim().isEmpty()) {
			reasonLayout.setError(getString(R.string.enter_reason));
			AppUtils.showKeyboard(reasonId, getActivity());
			return false;
		} else {
			reasonLayout.setErrorEnabled(false);
		}
		return true;
	}

	/**
	 * An empty code and a malformed code get different messages. If the check throws, it returns
	 * false without setting any message.
	 */
	public final boolean validateTaxEinvoice() {
		String taxCode = taxEinvoice.getText().toString().trim();
		try {
			if (taxCode.isEmpty() || !AppUtils.isValidTaxCode(taxCode)) {
				if (taxCode.isEmpty()) {
					taxEinvoiceLayout.setError(getString(R.string.enter_tax_einvoice));
				} else {
					taxEinvoiceLayout.setError(getString(R.string.error_tax_code));
				}
				AppUtils.showKeyboard(taxEinvoice, getActivity());
				return false;
			} else {
				taxEinvoiceLayout.setErrorEnabled(false);
			}
		} catch (Exception e) {
			Log.i("mBCCS_CME", "Ex: " + e);
			return false;
		}
		return true;
	}

	/**
	 * Needs at least 7 characters, all letters or digits by AppUtils.isAlphanumeric: "AB12" fails
	 * on length, "AB12345" passes if it is alphanumeric.
	 */
	public final boolean validateUnitCode() {
		String code = unitCode.getText().toString().trim();
		if (code.isEmpty()) {
			unitCodeLayout.setError(getString(R.string.enter_unit_code));
			AppUtils.showKeyboard(unitCode, getActivity());
			return false;
		} else if (code.length() < 7 || !AppUtils.isAlphanumeric(code)) {
			unitCodeLayout.setError(getString(R.string.error_unit_code));
			AppUtils.showKeyboard(unitCode, getActivity());
			return false;
		} else {
			unitCodeLayout.setErrorEnabled(false);
		}
		return true;
	}

	/**
	 * Checks the address field, which the province and district picks fill. validateDistrictField
	 * checks the district field itself.
	 */
	public final boolean validateDistrict() {
		if (address.getText().toString().trim().isEmpty()) {
			addressLayout.setError(getString(R.string.enter_place_register_cqbh));
			AppUtils.showKeyboard(address, getActivity());
			return false;
		} else {
			addressLayout.setErrorEnabled(false);
		}
		return true;
	}

	/**
	 * Validates the e-invoice address.
	 * 
	 * @return true if the e-invoice address is filled in
	 */
	public final boolean validateAddressEinvoice() {
		if (addressEinvoice.getText().toString().trim().isEmpty()) {
			addressEinvoiceLayout.setError(getString(R.string.enter_address_einvoice));
			AppUtils.showKeyboard(addressEinvoice, getActivity());
			return false;
		} else {
			addressEinvoiceLayout.setErrorEnabled(false);
		}
		return true;
	}

	/**
	 * Validates the business type.
	 * 
	 * @return true if a business type is filled in
	 */
	public final boolean validateBusinessType() {
		if (businessType.getText().toString().trim().isEmpty()) {
			businessTypeLayout.setError(getString(R.string.enter_business_type));
			AppUtils.showKeyboard(businessType, getActivity());
			return false;
		} else {
			businessTypeLayout.setErrorEnabled(false);
		}
		return true;
	}

	/**
	 * Re-validates the bound field while the user edits it and clears its
	 * error when the field becomes empty.
	 */
	public class FieldWatcher implements TextWatcher {

		/**
		 * The field whose id picks the validator in afterTextChanged. The same watcher class
		 * serves every field.
		 */
		public final View boundView;

		public FieldWatcher(View boundView) {
			this.boundView = boundView;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A non-empty field is checked at once. An emptied field only has its error switched
			// off, so the required-field messages appear only from validateAll.
			switch (boundView.getId()) {
			case R.id.unit_code:
				if (!unitCode.getText().toString().trim().isEmpty()) {
					validateUnitCode();
				} else {
					unitCodeLayout.setErrorEnabled(false);
				}
				break;
			case R.id.ins_month:
				if (!insMonth.getText().toString().trim().isEmpty()) {
					validateInsMonth();
				} else {
					insMonthLayout.setErrorEnabled(false);
				}
				break;
			case R.id.reason_id:
				if (!reasonId.getText().toString().trim().isEmpty()) {
					validateReason();
				} else {
					reasonLayout.setErrorEnabled(false);
				}
				break;
			case R.id.name_einvoice:
				if (!nameEinvoice.getText().toString().trim().isEmpty()) {
					validateNameEinvoice();
				} else {
					nameEinvoiceLayout.setErrorEnabled(false);
				}
				break;
			case R.id.address_einvoice:
				if (!addressEinvoice.getText().toString().trim().isEmpty()) {
					validateAddressEinvoice();
				} else {
					addressEinvoiceLayout.setErrorEnabled(false);
				}
				break;
			// The empty branch matches validateAll, where an empty tax code is allowed.
			case R.id.tax_einvoice:
				if (!taxEinvoice.getText().toString().trim().isEmpty()) {
					validateTaxEinvoice();
				} else {
					taxEinvoiceLayout.setErrorEnabled(false);
				}
				break;
			case R.id.province:
				if (!province.getText().toString().trim().isEmpty()) {
					validateProvince();
				} else {
					provinceLayout.setErrorEnabled(false);
				}
				break;
			case R.id.district:
				if (!district.getText().toString().trim().isEmpty()) {
					validateDistrictField();
				} else {
					districtLayout.setErrorEnabled(false);
				}
				break;
			case R.id.address:
				if (!address.getText().toString().trim().isEmpty()) {
					validateDistrict();
				} else {
					addressLayout.setErrorEnabled(false);
				}
				break;
			case R.id.business_type:
				if (!businessType.getText().toString().trim().isEmpty()) {
					validateBusinessType();
				} else {
					businessTypeLayout.setErrorEnabled(false);
				}
				break;
			case R.id.email_einvoice:
				if (!emailEinvoice.getText().toString().trim().isEmpty()) {
					validateEmail();
				} else {
					emailEinvoiceLayout.setErrorEnabled(false);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

	}

	/**
	 * Validates the e-invoice e-mail.
	 * 
	 * @return true if the e-mail is filled in and well formed
	 */
	public final boolean validateEmail() {
		// Empty and malformed addresses get different messages, and validity is judged by
		// AppUtils.isValidEmail.
		String mail = emailEinvoice.getText().toString().trim();
		if (mail.isEmpty()) {
			emailEinvoiceLayout.setError(getString(R.string.enter_email_einvoice));
			AppUtils.showKeyboard(emailEinvoice, getActivity());
			return false;
		} else if (!AppUtils.isValidEmail(mail)) {
			emailEinvoiceLayout.setError(getString(R.string.err_msg_email));
			AppUtils.showKeyboard(emailEinvoice, getActivity());
			return false;
		} else {
			emailEinvoiceLayout.setErrorEnabled(false);
		}
		return true;
	}

	/**
	 * Run by validateAll and by the district watcher once a district label is set.
	 */
	public final boolean validateDistrictField() {
		if (district.getText().toString().trim().isEmpty()) {
			districtLayout.setError(getString(R.string.enter_district));
			AppUtils.showKeyboard(district, getActivity());
			return false;
		} else {
			districtLayout.setErrorEnabled(false);
		}
		return true;
	}

	@Override
	public void onConfirm() {
		// The dialog is shown only for ERR_AUTHEN, and this check repeats it so that other
		// confirmations do nothing.
		if ("ERR_AUTHEN".equals(lastErrorCode)) {
			AppUtils.returnToLogin(activity);
		}
	}

	/**
	 * Optional. Every call on progressListener is guarded by a null check, so without it no
	 * loading is shown.
	 */
	public void setProgressListener(LifecycleListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * False until the first province is picked in the dialog. It opens the district picker and
	 * never goes back to false.
	 */
	public boolean provinceSelected;

}
