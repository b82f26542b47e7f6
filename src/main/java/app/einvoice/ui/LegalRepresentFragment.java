/*
 * Shows a form for a customer's legal representative (full name, title, ID number, ID issue date
 * and issue place) and turns it into a CustomerLegal. newInstance puts the arguments in a bundle
 * and onCreate reads them back; a non-null CustomerLegal there makes the form read-only.
 * onCreateView then wires the views, fills them from that object and locks them. While the form is
 * editable, each field's text watcher clears or re-checks its error as the user types, and the
 * date picker writes both a display string and a formatted timestamp. validateForm checks the
 * fields in order before createLegalFromForm builds the result.
 */
package app.einvoice.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.einvoice.model.CustomerLegal;
import app.util.AppUtils;

public class LegalRepresentFragment extends Fragment implements View.OnClickListener {
	public TextInputLayout fullNameLayout;
	public TextInputLayout titleLayout;
	public TextInputLayout idNumLayout;
	public TextInputLayout releasedDateLayout;
	public TextInputLayout releasedAddressLayout;

	public EditText fullNameEt;
	public EditText titleEt;
	public EditText idNumEt;
	public EditText releasedDateEt;
	public EditText releasedAddressEt;
	public ImageView datePickerIcon;
	/**
	 * Set only from the fragment arguments; when non-null the form is read-only and
	 * createLegalFromForm returns this same object.
	 */
	public CustomerLegal customerLegal;
	/**
	 * Set by updateReleasedDate, in the date-time pattern, only when a non-future date is picked;
	 * it stays null until then and is what createLegalFromForm stores as the issue date.
	 */
	public String formattedReleasedDate;
	public Context context;
	/**
	 * Starts as the current time in onCreate, seeds the picker's initial year, month and day, and
	 * holds the last picked date.
	 */
	public Calendar dateCalendar;
	/**
	 * True when the arguments carried a CustomerLegal; every validate method then returns true
	 * without checking, and bindViews makes the date icon and field unclickable.
	 */
	public boolean isReadOnly;
	/**
	 * Read from the arguments; 5 hides the index label and enlarges the title in bindViews, and 1
	 * shows prefilled values in the hint color in populateFields.
	 */
	public int comeFrom;

	/**
	 * The month arrives zero-based like Calendar.MONTH, so it is stored unchanged; the time-of-day
	 * fields keep the values from when dateCalendar was created, and updateReleasedDate then
	 * accepts or rejects the date.
	 */
	public DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
	    @Override
	    public void onDateSet(DatePicker view, int year, int month, int day) {
	        dateCalendar.set(Calendar.YEAR, year);
	        dateCalendar.set(Calendar.MONTH, month);
	        dateCalendar.set(Calendar.DAY_OF_MONTH, day);

	        updateReleasedDate();
	    }
	};

	// event modify edittext layout base on data content change
	public class FieldTextWatcher implements TextWatcher {
		/**
		 * Its id picks the branch in afterTextChanged; a view that is not one of the five form
		 * fields falls to the default and changes nothing.
		 */
		public View boundView;

		public FieldTextWatcher(View boundView) {
			this.boundView = boundView;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// A non-empty field is re-validated so its error updates live, while an emptied field
			// just loses its error, so clearing a field shows no "enter" message until
			// validateForm runs.
			switch (boundView.getId()) {
				case R.id.full_name:
					if (!fullNameEt.getText().toString().trim().isEmpty()) {
						validateFullName();
					} else {
						fullNameLayout.setErrorEnabled(false);
					}
					break;
				case R.id.title_tv:
					if (!titleEt.getText().toString().trim().isEmpty()) {
						validateTitle();
					} else {
						titleLayout.setErrorEnabled(false);
					}
					break;
				case R.id.id_num:
					// The ID number only ever loses its error here: typing a valid ID after an
					// error removes it at once. The format error itself is shown by
					// IdNumFocusListener or validateIdNum.
					String idNum = idNumEt.getText().toString().trim();
					if (idNum.isEmpty() || (!idNum.isEmpty() && AppUtils.isValidIdNumber(idNum))) {
						idNumLayout.setErrorEnabled(false);
					}
					break;
				case R.id.released_date:
					if (!releasedDateEt.getText().toString().trim().isEmpty()) {
						validateReleasedDate();
					} else {
						releasedDateLayout.setErrorEnabled(false);
					}
					break;
				case R.id.released_address:
					if (!releasedAddressEt.getText().toString().trim().isEmpty()) {
						validateReleasedAddress();
					} else {
						releasedAddressLayout.setErrorEnabled(false);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Checks the ID format only when the field loses focus, so a half-typed number is not flagged
	 * on every keystroke.
	 */
	public class IdNumFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				switch (v.getId()) {
					case R.id.id_num:
						refreshIdNumError();
						break;
					default:
						break;
				}
			}
		}
	}

	// append the shared input filter to the name, title and address fields
	public final void addInputFilters() {
		// Copies the existing filters and appends the shared alphanumeric filter, so filters
		// already set on the field stay in force.
		InputFilter[] currentFullNameFilters = fullNameEt.getFilters();
		InputFilter[] newFullNameFilters = new InputFilter[currentFullNameFilters.length + 1];
		System.arraycopy(currentFullNameFilters, 0, newFullNameFilters, 0, currentFullNameFilters.length);
		newFullNameFilters[currentFullNameFilters.length] = AppUtils.alphanumericFilter;
		fullNameEt.setFilters(newFullNameFilters);
		// The title field receives the array built from the full-name field's filters, so it ends
		// up with those filters in place of its own.
		titleEt.setFilters(newFullNameFilters);

		InputFilter[] currentAddressFilters = releasedAddressEt.getFilters();
		InputFilter[] newAddressFilters = new InputFilter[currentAddressFilters.length + 1];
		System.arraycopy(currentAddressFilters, 0, newAddressFilters, 0, currentAddressFilters.length);
		newAddressFilters[currentAddressFilters.length] = AppUtils.alphanumericFilter;
		releasedAddressEt.setFilters(newAddressFilters);
	}

	/**
	 * color is a color resource id, resolved through getResources for each field.
	 */
	public final void applyTextColor(int color) {
		fullNameEt.setTextColor(getResources().getColor(color));
		titleEt.setTextColor(getResources().getColor(color));
		idNumEt.setTextColor(getResources().getColor(color));
		releasedDateEt.setTextColor(getResources().getColor(color));
		releasedAddressEt.setTextColor(getResources().getColor(color));
	}

	/**
	 * With true, only touch-mode focus is set; the input type and key listener are changed only in
	 * the false branch below.
	 */
	public final void setEditable(boolean isEditable) {
		fullNameEt.setFocusableInTouchMode(isEditable);
		titleEt.setFocusableInTouchMode(isEditable);
		idNumEt.setFocusableInTouchMode(isEditable);
		releasedDateEt.setFocusableInTouchMode(isEditable);
		releasedAddressEt.setFocusableInTouchMode(isEditable);

		// Clearing the input type and key listener stops the keyboard and typing, while
		// setTextIsSelectable keeps the text selectable.
		if (!isEditable) {
			fullNameEt.setTextIsSelectable(true);
			fullNameEt.setInputType(InputType.TYPE_NULL);
			fullNameEt.setKeyListener(null);

			titleEt.setTextIsSelectable(true);
			titleEt.setInputType(InputType.TYPE_NULL);
			titleEt.setKeyListener(null);

			idNumEt.setTextIsSelectable(true);
			idNumEt.setInputType(InputType.TYPE_NULL);
			idNumEt.setKeyListener(null);

			releasedAddressEt.setTextIsSelectable(true);
			releasedAddressEt.setInputType(InputType.TYPE_NULL);
			releasedAddressEt.setKeyListener(null);

			releasedDateEt.setTextIsSelectable(true);
			releasedDateEt.setInputType(InputType.TYPE_NULL);
			releasedDateEt.setKeyListener(null);
		}
	}

	/**
	 * These argument keys must match the ones read back in onCreate().
	 */
	public static LegalRepresentFragment newInstance(CustomerLegal customerLegal, int comeFrom) {
		LegalRepresentFragment fragment = new LegalRepresentFragment();
		Bundle arguments = new Bundle();
		arguments.putSerializable("customer_legal", customerLegal);
		arguments.putInt("come_from", comeFrom);
		// Arguments are kept by the framework when the fragment is recreated, so the data travels
		// in the bundle and not through a constructor.
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Must run after onCreate, because it reads isReadOnly and comeFrom and ends by calling
	 * populateFields, which needs customerLegal.
	 */
	public final void bindViews(View view) {
		fullNameLayout = (TextInputLayout) view.findViewById(R.id.input_full_name);
		fullNameEt = (EditText) view.findViewById(R.id.full_name);

		titleLayout = (TextInputLayout) view.findViewById(R.id.input_title);
		titleEt = (EditText) view.findViewById(R.id.title_tv);

		idNumLayout = (TextInputLayout) view.findViewById(R.id.input_id_num);
		idNumEt = (EditText) view.findViewById(R.id.id_num);

		releasedDateLayout = (TextInputLayout) view.findViewById(R.id.input_released_date);
		releasedDateEt = (EditText) view.findViewById(R.id.released_date);

		releasedAddressLayout = (TextInputLayout) view.findViewById(R.id.input_released_address);
		releasedAddressEt = (EditText) view.findViewById(R.id.released_address);

		// Each watcher is bound to its own field so afterTextChanged can tell which field changed.
		fullNameEt.addTextChangedListener(new FieldTextWatcher(fullNameEt));
		titleEt.addTextChangedListener(new FieldTextWatcher(titleEt));
		idNumEt.addTextChangedListener(new FieldTextWatcher(idNumEt));
		releasedDateEt.addTextChangedListener(new FieldTextWatcher(releasedDateEt));
		releasedAddressEt.addTextChangedListener(new FieldTextWatcher(releasedAddressEt));
		idNumEt.setOnFocusChangeListener(new IdNumFocusListener());

		datePickerIcon = (ImageView) view.findViewById(R.id.icon_date_picker);
		datePickerIcon.setOnClickListener(this);

		// Long-press is turned off and a click opens the picker, so the date is entered through
		// the dialog and not edited as text.
		releasedDateEt.setLongClickable(false);
		releasedDateEt.setOnClickListener(this);

		// Clearing clickable after setting the listeners stops both views from reaching onClick,
		// so a read-only form never opens the picker.
		if (isReadOnly) {
			datePickerIcon.setClickable(false);
			releasedDateEt.setClickable(false);
		}

		fullNameEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		fullNameEt.setRawInputType(InputType.TYPE_CLASS_TEXT);

		titleEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		titleEt.setRawInputType(InputType.TYPE_CLASS_TEXT);

		idNumEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		idNumEt.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		releasedAddressEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		releasedAddressEt.setRawInputType(InputType.TYPE_CLASS_TEXT);

		// Fields are filled before the filters are added, so prefilled text is not passed through
		// the alphanumeric filter.
		populateFields();
		addInputFilters();

		TextView index = (TextView) view.findViewById( R.id.tv_index );
		TextView title = (TextView) view.findViewById( R.id.tv_title );
		if(comeFrom == 5) {
			index.setVisibility(View.GONE);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the date picker dialog and the error toast.
		context = getContext();
		dateCalendar = Calendar.getInstance();
		Bundle bundle = getArguments();
		if (bundle != null) {
			customerLegal = (CustomerLegal) bundle.getSerializable("customer_legal");
			comeFrom = bundle.getInt("come_from");
			// A supplied CustomerLegal means show-only: populateFields locks the fields and
			// validation is skipped.
			if (customerLegal != null) {
				isReadOnly = true;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_legal_represent_hddt, container, false);
		bindViews(view);

		return view;
	}

	// display user data to elements in view
	public final void populateFields() {
		// With no CustomerLegal the fields stay empty and editable.
		if (customerLegal != null) {
			fullNameEt.setText(AppUtils.nullToSpace(customerLegal.getContactName()));
			titleEt.setText(AppUtils.nullToSpace(customerLegal.getContactTitle()));
			idNumEt.setText(AppUtils.nullToSpace(customerLegal.getIdNo()));

			// Only the date part of the stored issue date is shown; a null date is passed
			// unchanged to nullToSpace.
			String dateString = customerLegal.getIdIssueDate();
            if (dateString != null) {
                dateString = AppUtils.getDatePart(dateString);
            }
			releasedDateEt.setText(AppUtils.nullToSpace(dateString));
			releasedAddressEt.setText(AppUtils.nullToSpace(customerLegal.getIdIssuePlace()));

			if (comeFrom == 1) {
				applyTextColor(R.color.text_hint_color);
			}

			setEditable(false);
		}
	}

	public CustomerLegal createLegalFromForm() {
		CustomerLegal result = new CustomerLegal();
		if (isReadOnly) {
			result = customerLegal;
		} else {
			result.setContactName(fullNameEt.getText().toString().trim());
			result.setContactTitle(titleEt.getText().toString().trim());
			result.setIdNo(idNumEt.getText().toString().trim());
			result.setIdIssueDateStr(formattedReleasedDate);
			result.setIdIssuePlace(releasedAddressEt.getText().toString().trim());
		}
		return result;
	}

	/**
	 * Setting empty text fires each watcher, and its empty branch clears any error on that field.
	 */
	public void clearForm() {
		fullNameEt.setText("");
		titleEt.setText("");
		idNumEt.setText("");
		releasedDateEt.setText("");
		releasedAddressEt.setText("");
		// Turns clicks on the picker icon back on and restores editing and the main text color
		// after a read-only display.
		datePickerIcon.setClickable(true);
		setEditable(true);
		applyTextColor(R.color.mainBlack);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The icon and the date field share one path; the picker opens at dateCalendar's date,
			// which is today until a date is picked.
			case R.id.icon_date_picker:
			case R.id.released_date:
				try {
					new DatePickerDialog(context, date, dateCalendar.get(Calendar.YEAR), dateCalendar
							.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH)).show();
				} catch (Exception e) {
					Log.i("mBCCS_CME", "Ex: " + e);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A future date only sets the error and leaves the field text and formattedReleasedDate
	 * unchanged, but dateCalendar keeps it, so the picker reopens there. Picking today passes,
	 * because dateCalendar's time of day comes from onCreate and is earlier than now.
	 */
	public final void updateReleasedDate() {
		Calendar today = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(AppUtils.getDateFormatPattern(), Locale.US);

		if (today.getTimeInMillis() < dateCalendar.getTimeInMillis()) {
			releasedDateLayout.setError(getString(R.string.error_id_date_relesase));
		} else {
			releasedDateEt.setText(sdf.format(dateCalendar.getTime()));
			releasedDateLayout.setErrorEnabled(false);

			try {
				SimpleDateFormat sdf1 = new SimpleDateFormat(AppUtils.getDateTimeFormatPattern(), Locale.US);
				formattedReleasedDate = sdf1.format(dateCalendar.getTime());
			} catch (Exception e) {
				Log.i("mBCCS_CME", "Ex: " + e);
			}
		}
	}


	// validate form
	public final boolean validateFullName() {
		// Read-only forms always pass. An empty trimmed name sets the error and raises the
		// keyboard on that field; the other validate methods follow the same pattern.
		if (!isReadOnly) {
			if (fullNameEt.getText().toString().trim().isEmpty()) {
				fullNameLayout.setError(getString(R.string.enter_represent_name));
				AppUtils.showKeyboard(fullNameEt, getActivity());
				return false;
			} else {
				fullNameLayout.setErrorEnabled(false);
			}
		}
		return true;
	}

	public final boolean validateTitle() {
		if (!isReadOnly) {
			if (titleEt.getText().toString().trim().isEmpty()) {
				titleLayout.setError(getString(R.string.enter_represent_title));
				AppUtils.showKeyboard(titleEt, getActivity());
				return false;
			} else {
				titleLayout.setErrorEnabled(false);
			}
		}
		return true;
	}

	/**
	 * Two failures are checked in order: a blank ID gives the "enter" message, and a non-empty ID
	 * that fails AppUtils.isValidIdNumber gives the format message.
	 */
	public final boolean validateIdNum() {
		if (!isReadOnly) {
			String idNum = idNumEt.getText().toString().trim();
			if (idNum.isEmpty()) {
				idNumLayout.setError(getString(R.string.enter_represent_id));
				AppUtils.showKeyboard(idNumEt, getActivity());
				return false;
			} else if (!AppUtils.isValidIdNumber(idNum)) {
				idNumLayout.setError(getString(R.string.requesent_id_error));
				AppUtils.showKeyboard(idNumEt, getActivity());
				return false;
			} else {
				idNumLayout.setErrorEnabled(false);
			}
		}
		return true;
	}

	/**
	 * Only checks that some date text exists; updateReleasedDate already keeps future dates out of
	 * the field.
	 */
	public final boolean validateReleasedDate() {
		if (!isReadOnly) {
			String idNumDate = releasedDateEt.getText().toString().trim();
			if (idNumDate.isEmpty()) {
				releasedDateLayout.setError(getString(R.string.enter_represent_id_date_release));
				AppUtils.showKeyboard(releasedDateEt, getActivity());
				return false;
			} else {
				releasedDateLayout.setErrorEnabled(false);
			}
		}
		return true;
	}

	public final boolean validateReleasedAddress() {
		if (!isReadOnly) {
			if (releasedAddressEt.getText().toString().trim().isEmpty()) {
				releasedAddressLayout.setError(getString(R.string.enter_represent_id_place_release));
				AppUtils.showKeyboard(releasedAddressEt, getActivity());
				return false;
			} else {
				releasedAddressLayout.setErrorEnabled(false);
			}
		}
		return true;
	}

	/**
	 * Unlike validateIdNum, it ignores isReadOnly, never raises the keyboard, and shows no error
	 * for an empty field.
	 */
	public final void refreshIdNumError() {
		String idNum = idNumEt.getText().toString().trim();
		if (!idNum.isEmpty() && !AppUtils.isValidIdNumber(idNum)) {
			idNumLayout.setError(getString(R.string.requesent_id_error));
		} else {
			idNumLayout.setErrorEnabled(false);
		}
	}

	public boolean validateForm() {
		// Any exception raised during validation is logged and shown as a toast, and the form then
		// counts as invalid.
		try {
			// validate full name, title, represent ID number, its released date and released address;
			// stops at the first invalid field
			boolean isValid = validateFullName()
					&& validateTitle()
					&& validateIdNum()
					&& validateReleasedDate()
					&& validateReleasedAddress();
			return isValid;
		} catch (Exception e) {
			Log.i("mBCCS_CME", "Ex: " + e);
			// The toast has its own guard, so a failure while showing it still ends in false.
			try {
				AppUtils.showShortToast(context, R.string.there_is_error_retry);
			} catch (Exception e1) {
				Log.i("mBCCS_CME", "Ex: " + e1);
			}
		}
		return false;
	}
}
