/*
 * Lets a user request a new unit code for an existing insurance subscriber. It shows the
 * subscriber's province, district and address, loads province and district lists from the web
 * service, and offers a business type from a fixed list and a file picker for each record in the
 * passed ActionRecordResult. Server replies arrive in onMessage, which fills the pick lists and
 * stores the last error code for onConfirm to act on after the message dialog closes. Register
 * runs the field and attachment checks and then opens a confirm dialog; its callback
 * onIndexChanged copies the picks into the subscriber and sends it with each file Base64-encoded.
 * One index ties together the attachment views, uploadedUris, attachments and the activity request
 * code.
 */
package app.cytalor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.customer.search.ConfirmRequestDialog;
import app.customer.search.NotifyMessageDialog;
import app.customer.search.ProvinceSelectDialog;
import app.ui.fragment.BaseFragment;
import app.ui.callback.IndexListener;
import app.net.response.BaseResponse;
import app.einvoice.model.ActionRecord;
import app.einvoice.model.ActionRecordList;
import app.einvoice.model.ActionRecordResult;
import app.einvoice.model.UserInfo;
import app.insurance.model.AreaInsurance;
import app.insurance.model.AreaInsuranceResponse;
import soap.insurance.response.EmptyResponse;
import soap.insurance.response.SubInsurranceUpdateRequest;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.util.AppUtils;
import app.util.FileUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import org.json.JSONObject;
import id.zelory.compressor.Compressor;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AddUnitCodeFragment extends BaseFragment implements
		View.OnClickListener, ResultCallback,
		ProvinceSelectDialog.ProvinceSelectListener, IndexListener,
		NotifyMessageDialog.ConfirmListener {
	public TextInputLayout provinceLayout, districtLayout, addressLayout,
			businessTypeLayout, unitCodeLayout;
	public ProgressBar progressBar;
	public ScrollView scrollView;
	public EditText unitCodeInput, provinceInput, districtInput, addressInput,
			businessTypeInput;
	public Button registerButton;

	/**
	 * Filled from the last province or district reply in onMessage; the district list is replaced
	 * each time a different province is picked.
	 */
	public ArrayList<AreaInsurance> provinces, districts; // Ds tinh, huyen
	/**
	 * Indexes into provinces and districts, or -1 until the user picks from that dialog;
	 * onIndexChanged copies a pick into subInsurance only when its index is not -1.
	 */
	public int selectedProvince, selectedDistrict; // Tinh, huyen duoc chon
	/**
	 * businessTypeNames and businessTypeCodes are parallel lists, so one dialog index selects both
	 * the shown name and the code that is sent. Province and district names use the form "code -
	 * name".
	 */
	public ArrayList<String> provinceNames, districtNames, businessTypeNames,
			businessTypeCodes; // Ds tinh/ten, huyen/ten, loai hinh kinh doanh
	public String businessTypeCode; // Ma loai hinh kinh doanh
	public boolean provinceSelected; // Tinh da duoc chon
	/**
	 * Reset and refilled on every server reply, so onConfirm always acts on the code of the most
	 * recent reply.
	 */
	public String errorCode; // Ma loi tra ve tu server

	// Input
	public ActionRecordResult recordResult;
	/**
	 * Kept in the same order as the attachment views and uploadedUris; index i in each refers to
	 * the same record.
	 */
	public ArrayList<ActionRecord> attachments;
	public UserInfo userToken;
	public SubInsurrance subInsurance;

	// Upload file
	public LinearLayout uploadContainer;
	/**
	 * Holds one entry per attachment, null until a file is picked for it, so set(index, ...) never
	 * falls outside the list.
	 */
	public ArrayList<Uri> uploadedUris;
	public File tempFile;
	/**
	 * Set when the chooser is built and read back when a result comes with no data Uri, which is
	 * how a camera capture is told apart from a gallery pick.
	 */
	public Uri cameraUri;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_add_new_unit_code;
	}

	@Override
	public void handleArguments(Bundle bundle) {
		// Created here because addAttachmentViews, run from setupViews, adds entries to it, so the
		// arguments must be handled before the views are set up.
		uploadedUris = new ArrayList<>();

		recordResult = (ActionRecordResult) bundle
				.getSerializable("record_result");
		userToken = (UserInfo) bundle.getSerializable("user_token");
		subInsurance = bundle.getParcelable("sub_insurance");
	}

	/**
	 * The argument keys written here must match the keys read back in handleArguments.
	 */
	public static AddUnitCodeFragment newInstance(UserInfo userToken,
			SubInsurrance subInsurance, ActionRecordResult recordResult) {
		AddUnitCodeFragment fragment = new AddUnitCodeFragment();
		Bundle args = new Bundle();
		args.putSerializable("record_result", recordResult);
		args.putSerializable("user_token", userToken);
		args.putParcelable("sub_insurance", subInsurance);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initView(View view) {
		ImageView imgBack = (ImageView) view.findViewById(R.id.back);
		imgBack.setVisibility(View.VISIBLE);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back goes through the activity, so the host decides what closing this screen
				// does.
				getActivity().onBackPressed();
			}
		});
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getString(R.string.add_unit_code));
	}

	@Override
	public void setupViews(View view) {
		// TextInputLayouts
		provinceLayout = (TextInputLayout) view
				.findViewById(R.id.input_province);
		districtLayout = (TextInputLayout) view
				.findViewById(R.id.input_district);
		addressLayout = (TextInputLayout) view.findViewById(R.id.input_address);
		businessTypeLayout = (TextInputLayout) view
				.findViewById(R.id.input_business_type);
		unitCodeLayout = (TextInputLayout) view
				.findViewById(R.id.input_unit_code);

		// Other views
		progressBar = (ProgressBar) view
				.findViewById(R.id.progress_add_unit_code);
		scrollView = (ScrollView) view.findViewById(R.id.scroll_view);

		// EditTexts
		unitCodeInput = (EditText) view.findViewById(R.id.unit_code);
		provinceInput = (EditText) view.findViewById(R.id.province);
		districtInput = (EditText) view.findViewById(R.id.district);
		addressInput = (EditText) view.findViewById(R.id.address);
		businessTypeInput = (EditText) view.findViewById(R.id.business_type);
		registerButton = (Button) view.findViewById(R.id.btn_register);

		// Disable long click popup on EditText
		provinceInput.setLongClickable(false);
		districtInput.setLongClickable(false);
		addressInput.setLongClickable(false);
		businessTypeInput.setLongClickable(false);

		// Setup attachment views
		addAttachmentViews(view);

		// Set default value for province, district and address input
		provinceInput.setText(subInsurance.getProvinceCode() + " - "
				+ subInsurance.getProvinceName());
		districtInput.setText(subInsurance.getDistrictCode() + " - "
				+ subInsurance.getDistrictName());
		// The address uses the "district - province" form that a district pick writes later.
		addressInput.setText(subInsurance.getDistrictName() + " - "
				+ subInsurance.getProvinceName());

		// Event listeners
		registerButton.setOnClickListener(this);
		provinceInput.setOnClickListener(this);
		districtInput.setOnClickListener(this);
		businessTypeInput.setOnClickListener(this);

		// TextChangedListeners
		unitCodeInput.addTextChangedListener(new InputWatcher(unitCodeInput));
		// No watcher is added to the province or address fields; the province is only filled from
		// the dialog, and the address is filled by code.
		districtInput.addTextChangedListener(new InputWatcher(districtInput));
		businessTypeInput.addTextChangedListener(new InputWatcher(
				businessTypeInput));

		// Hide keyboard when touch enter
		unitCodeInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
		unitCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	@Override
	public void initData() {
		// -1 marks "nothing picked"; onIndexChanged and onSelected test for it before indexing the
		// lists.
		selectedProvince = selectedDistrict = -1;
		provinces = new ArrayList<>();
		districts = new ArrayList<>();

		// Map business codes and business names
		businessTypeNames = new ArrayList<>();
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

		// Get list provinces and districts of the current province
		requestAreas(1, null);
		requestAreas(2, subInsurance.getProvinceCode());
	}

	/**
	 * Builds one row per record and inserts it at position i, so child i of uploadContainer lines
	 * up with attachments.get(i) when validateAttachments reads the error label back.
	 */
	public final void addAttachmentViews(View view) {
		// Setup attachment views
		if (recordResult != null) {
			attachments = recordResult.getListActionRecord();

			if (attachments != null && attachments.size() > 0) {
				for (int i = 0; i < attachments.size(); i++) {

					// Reserve a null Uri at position i
					uploadedUris.add(i, null);

					final ActionRecord action = attachments.get(i);

					// Add layout to upload file
					uploadContainer = (LinearLayout) view
							.findViewById(R.id.upload_view);
					View attachmentView = View.inflate(getContext(),
							R.layout.layout_attach_file, null);
					((TextView) attachmentView.findViewById(R.id.tv_title))
							.setText(action.getRecordName() + "*");

					// Copied to a final local so the click listener captures this row's index
					// rather than the loop variable.
					final int index = i;
					((TextView) attachmentView
							.findViewById(R.id.btn_upload_lisence))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									// Filter required permissions
									deniedPermissions = AppUtils
											.filterDeniedPermissions(
													requiredPermissions,
													activity);

									// Build intent
									if (Build.VERSION.SDK_INT >= 23) {
										// On API 23 and above, when any permission is still
										// denied, this tap only requests them with code 107 and
										// opens no chooser.
										if (deniedPermissions.size() > 0) {
											requestPermissions(deniedPermissions
													.toArray(new String[deniedPermissions
															.size()]),
													107);
										} else {
											// The row index is passed as the request code, which
											// onActivityResult uses as the attachment index.
											cameraUri = AppUtils.buildImageChooser(
													AddUnitCodeFragment.this,
													activity, index);
										}

									} else {
										cameraUri = AppUtils.buildImageChooser(
												AddUnitCodeFragment.this,
												activity, index);
									}
								}
							});
					uploadContainer.addView(attachmentView, i,
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		super.onGlobalLayout();

		// Hide register button while the soft keyboard is shown
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		int screenHeight = rootView.getRootView().getHeight();

		// r.bottom is the position above soft keypad or device button.
		// if keypad is shown, the r.bottom is smaller than that before.
		int keypadHeight = screenHeight - r.bottom;

		// Worked example: on a 2000 px screen the limit is 300 px; with r.bottom at 1200 the gap
		// is 800 px, so the button is hidden. With r.bottom at 2000 the gap is 0 and the button
		// reappears after 300 ms.
		if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps
													// enough to determine keypad
													// height.
			registerButton.setVisibility(View.GONE);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					registerButton.setVisibility(View.VISIBLE);
				}
			}, 300);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers are ignored, so the slot in uploadedUris keeps whatever it held
		// before.
		if (resultCode == Activity.RESULT_OK) {

			// Resolve with result; the request code is the attachment index
			try {
				Uri uri = AppUtils.getPickedImageUri(data, activity);

				if (uri != null) {
					// No data Uri means the camera path: the image is read from cameraUri and
					// compressed, then saved to the gallery.
					if (data == null || data.getData() == null) {
						if (cameraUri != null) {
							File file = FileUtils.getFileFromUri(activity,
									cameraUri);
							if (file != null) {
								compressAndUpload(file, requestCode, true);
							}
						}
					} else {
						// Gallery images are compressed first. Other files are attached as-is and
						// their Uri is recorded at once, with no compression.
						if (AppUtils.isImageIntent(activity, data)) {
							File file = FileUtils.getFileFromUri(activity,
									data.getData());
							if (file != null) {
								compressAndUpload(file, requestCode, false);
							}
						} else {
							AppUtils.attachFile(activity, attachments, uri,
									requestCode, uploadContainer, null);
							uploadedUris.set(requestCode, uri);
						}
					}
				}
			} catch (IOException e) {
				// Failures reading the picked file show the message and leave this attachment slot
				// unchanged.
				AppUtils.showShortToast(activity, e.getMessage());
				Log.i("mBCCS_CME", "Ex: " + e);
			}
		}
	}

	/**
	 * Compression is limited to 640x480 and runs on the io scheduler. The result is delivered on
	 * the main thread, because it updates the attachment row.
	 */
	public final void compressAndUpload(File file, final int index,
			final boolean fromCamera) {
		// Compress image before upload
		Compressor compressor = new Compressor(activity);
		compressor.setMaxWidth(640);
		compressor.setMaxHeight(480);

		compressor.compressToFileAsFlowable(file).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<File>() {
					@Override
					public void accept(File file) {
						Uri uri = null;

						// Only the last compressed file is kept in tempFile; each later pick
						// overwrites it.
						tempFile = file;

						if (fromCamera) {
							// Camera images are written to the gallery and that Uri is recorded;
							// gallery picks use a file Uri on the compressed copy.
							uri = AppUtils.saveImageToGallery(activity,
									tempFile);
						} else {
							uri = Uri.fromFile(tempFile);
						}

						AppUtils.attachFile(activity, attachments, uri, index,
								uploadContainer, tempFile);

						// Keep the uri to upload the file with the request
						uploadedUris.set(index, uri);

					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable error) {
						error.printStackTrace();
						// On a compression error nothing is attached, and uploadedUris keeps its
						// earlier value for this index.
						AppUtils.showShortToast(activity, error.getMessage());
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.province:
			// The province and district dialogs need the lists that onMessage fills; before the
			// reply arrives (or after a failed one) a retry toast is shown instead.
			if (provinceNames != null && provinceNames.size() > 0) {
				ProvinceSelectDialog.newInstance(provinceNames, this,
						1).show(getFragmentManager(), null);
			} else {
				Toast.makeText(getContext(),
						getResources().getString(R.string.there_is_error_retry),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.district:
			if (districtNames != null && districtNames.size() > 0) {
				ProvinceSelectDialog.newInstance(districtNames, this,
						2).show(getFragmentManager(), null);
			} else {
				AppUtils.showLongToast(getContext(),
						R.string.there_is_error_retry);
			}
			break;
		// Form fields are checked before attachments, and the confirm dialog (type 3) opens only
		// when both pass; sending happens later in onIndexChanged.
		case R.id.btn_register:
			if (!validateForm()) {
				return;
			}

			// Validate attached files
			if (!validateAttachments()) {
				return;
			}

			ConfirmRequestDialog.newInstance(this,
					3).show(getFragmentManager(), null);
			break;
		case R.id.business_type:
			// The business type list is built locally in initData, so this dialog needs no server
			// data.
			ProvinceSelectDialog.newInstance(businessTypeNames, this,
					8).show(getFragmentManager(), null);
			break;
		default:
			break;
		}
	}

	// areaInsType 1 requests the provinces, 2 the districts of areaCode
	public final void requestAreas(int areaInsType, String areaCode) {
		// When checkNetwork fails nothing is sent and the progress bar is not shown. Any exception
		// while building the params hides the progress bar again.
		try {
			if (AppUtils.checkNetwork(activity)) {
				AppUtils.showView(progressBar, activity);
				JSONObject params = new JSONObject();

				// Only district requests carry area_code; a province request (type 1) sends just
				// the type and the token.
				if (areaInsType != 1) {
					params.put("area_code", areaCode);
				}

				params.put("area_ins_type", areaInsType);
				params.put("token_id", userToken.getTokenId());

				new AsyncWebServiceClient(activity, this, params)
						.getListProvinceIns();
			}
		} catch (Exception e) {
			AppUtils.hideView(progressBar, activity);
			Log.i("mBCCS_CME", "Ex: " + e);
		}
	}

	@Override
	public void onMessage(String action, Object response) {
		// Replies that arrive after the fragment is detached are dropped before any view or dialog
		// is touched.
		if (activity == null || !isAdded()){
			return;
		}

		AppUtils.hideView(progressBar, activity);

		// The same response object is later cast to AreaInsuranceResponse or EmptyResponse by
		// action, so each reply type must also be a BaseResponse.
		BaseResponse baseResponse = (BaseResponse) response;

		errorCode = null;
		if(baseResponse != null){
			errorCode = baseResponse.getErrorCode();

			// A session error shows the session-end dialog and skips the action handling.
			// onConfirm then sees ERR_AUTHEN and returns to login.
			if ("ERR_AUTHEN".equals(errorCode)) {
				AppUtils.showDialog(getFragmentManager(), getString(R.string.session_end), this);
				return;
			}
		}

		switch (action) {
		case "getlistProvinceIns":
			AreaInsuranceResponse areaInsuranceResponse = (AreaInsuranceResponse) response;
			if (areaInsuranceResponse != null) {
				provinces = areaInsuranceResponse.getListAreaIns();
				// A null list leaves provinceNames as it was, so the province dialog keeps using
				// the previous names, or shows the retry toast if there were none.
				if (provinces == null) {
					return;
				}

				// Provinces
				provinceNames = new ArrayList<>();
				for (int i = 0; i < provinces.size(); i++) {
					AreaInsurance areaTmp = provinces.get(i);
					// Names are built as "code - name", the same form as the default province
					// text, so onSelected can compare them.
					String provinceFullName = areaTmp.getAreaCode() + " - "
							+ areaTmp.getName();
					provinceNames.add(provinceFullName);
				}
			} else {
				AppUtils.showLongToast(getContext(),
						R.string.there_is_error_retry);
			}
			break;
		case "getlistAreaInsByParentCode":
			AreaInsuranceResponse districtResponse = (AreaInsuranceResponse) response;

			if (districtResponse != null) {
				// A new district reply replaces the list that selectedDistrict indexes into, so an
				// earlier district index can refer to a different entry afterwards.
				districts = districtResponse.getListAreaIns();
				if (districts == null) {
					return;
				}

				// Districts
				districtNames = new ArrayList<>();
				for (int i = 0; i < districts.size(); i++) {
					AreaInsurance areaTmp = districts.get(i);
					String districtFullName = areaTmp.getAreaCode() + " - "
							+ areaTmp.getName();
					districtNames.add(districtFullName);
				}
			} else {
				AppUtils.showLongToast(getContext(),
						R.string.there_is_error_retry);
			}
			break;
		case "doAddNewUnitCode":

			EmptyResponse addNewUnitCodeResponse = (EmptyResponse) response;
			if (addNewUnitCodeResponse != null) {
				String des = addNewUnitCodeResponse.getDescription();
				// Only "00" shows the success text; any other code shows the server description.
				// Closing that dialog leads to onConfirm, which also treats "0000" as success.
				if ("00".equals(errorCode)) {
					String message = getString(R.string.add_unit_code_success);
					AppUtils.showDialog(getFragmentManager(), message, this);
				} else {
					AppUtils.showDialog(getFragmentManager(), des, this);
				}
			} else {
				String message = getString(R.string.there_is_error_retry);
				AppUtils.showDialog(getFragmentManager(), message, this);
			}
			break;
		default:
			break;
		}
	}

	// selectType: 1 province, 2 district, 8 business type
	@Override
	public void onSelected(int selectedIndex, int selectType) {
		if (selectType == 1) {
			provinceSelected = true;

			// The index comes from the dialog over provinceNames, which was built from provinces
			// in the same order, so both lists line up.
			AreaInsurance areaTmp = provinces.get(selectedIndex);
			String provinceText = provinceInput.getText().toString();

			// A reload runs only when the picked entry differs from the shown text and from the
			// last pick. For example, picking the subscriber's own province at start matches the
			// default "code - name" text, so the district list is not refetched.
			if (!provinceNames.get(selectedIndex).equals(provinceText)
					&& selectedIndex != selectedProvince) {

				// Update UI
				districtInput.setText("");
				addressInput.setText(areaTmp.getName());
				provinceInput.setText(provinceNames.get(selectedIndex));
				String areaCode = String.valueOf(areaTmp.getAreaCode()) ;
				selectedProvince = selectedIndex;

				// Update data
				requestAreas(2, areaCode);
			} else {
				// Re-picking the current province still records its index, which the district
				// pick reads through provinceSelected.
				selectedProvince = selectedIndex;
			}
		} else if (selectType == 2) {
			districtLayout.setError(null);
			districtLayout.setErrorEnabled(false);
			districtInput.setText(districtNames.get(selectedIndex));

			// Before any province pick, the subscriber's own province name is used, because
			// selectedProvince may still be -1.
			String provinceName = provinceSelected ? provinces.get(selectedProvince)
					.getName() : subInsurance.getProvinceName();
			String districtName = districts.get(selectedIndex).getName();

			addressInput.setText(districtName + " - " + provinceName);
			selectedDistrict = selectedIndex;

		} else if (selectType == 8) {
			// Name and code are taken from the parallel lists with the same index.
			businessTypeInput.setText(businessTypeNames.get(selectedIndex));
			businessTypeCode = businessTypeCodes.get(selectedIndex);
		}
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onError(Exception e) {
		// onError may run off the UI thread; the log line below runs whether or not there is a
		// host.
		if (getActivity() != null) {
			// Progress and toasts touch views, so they are posted to the UI thread. The check on
			// getActivity() skips that when the fragment has no host.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppUtils.showLongToast(getContext(), getResources().getString(
							R.string.there_is_error_retry));
					AppUtils.hideView(progressBar, activity);
				}
			});
		}

		Log.i("mBCCS_CME", "Ex: " + e);
	}

	@Override
	public void onIndexChanged(int index) {
		// Unpicked province or district leaves the subscriber's original values in place.
		if (selectedProvince != -1) {
			subInsurance.setProvinceCode(String.valueOf(
					provinces.get(selectedProvince).getAreaCode()));
			subInsurance.setProvinceName(provinces.get(selectedProvince).getName());
		}
		if (selectedDistrict != -1) {
			subInsurance.setDistrictCode(String.valueOf(
					districts.get(selectedDistrict).getAreaCode()));
			subInsurance.setDistrictName(districts.get(selectedDistrict).getName());
		}

		// The unit code is trimmed here, matching the trimmed text that validateUnitCode checked.
		subInsurance.setUnitCode(unitCodeInput.getText().toString().trim());
		subInsurance.setBusinessType(businessTypeCode);

		SubInsurranceUpdateRequest addNewUnitCodeRequest = new SubInsurranceUpdateRequest();
		// The request carries the token in its tokenId field and the sub id in its subIdOld field.
		addNewUnitCodeRequest.setTokenId(userToken.getTokenId());
		addNewUnitCodeRequest.setSubIdOld(subInsurance.getSubId());
		addNewUnitCodeRequest.setSubInsurrance(subInsurance);

		ActionRecordList bos = new ActionRecordList(
				getString(R.string.file_upload_annotation),
				ActionRecord.class);

		// Each record gets the Base64 content of the Uri in the same slot; attachments must be
		// non-null, which validateAttachments checks before the confirm dialog opens.
		for (int i = 0; i < attachments.size(); i++) {
			ActionRecord action = attachments.get(i);
			action.setFileContent(AppUtils.encodeUriBase64(
					activity, uploadedUris.get(i)));
			bos.add(action);
		}
		addNewUnitCodeRequest.setLstRecordsBO(bos);

		try {
			// The progress bar is hidden again in onMessage or onError. It is also hidden here if
			// the call throws before it is sent.
			AppUtils.showView(progressBar, activity);
			new AsyncWebServiceClient(activity, this)
					.doAddNewUnitCode(addNewUnitCodeRequest);

			// Analytics Event
			Answers.getInstance().logCustom(
					new CustomEvent("AddNewUnitCodeIns Action")
							.putCustomAttribute("User implement",
									userToken.getLoginName()));

		} catch (Exception e) {
			AppUtils.hideView(progressBar, activity);
			Log.i("mBCCS_CME", "Ex: " + e);
		}
	}

	@Override
	public void onConfirm() {
		// errorCode is null when no reply carried one, or the reply itself was null; closing the
		// dialog then does nothing.
		if (errorCode == null) {
			return;
		}
		switch (errorCode) {
		case "00":
		case "0000":
			Intent intent = new Intent("update_list_sub_insurance");
			// On success, a local broadcast asks listeners to refresh the subscriber list before
			// this screen closes.
			LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
			getActivity().onBackPressed();
			break;
		case "ERR_AUTHEN":
			// Falls through to default, which only returns.
			AppUtils.returnToLogin(activity);
		default:
			return;
		}
	}

	public class InputWatcher implements TextWatcher {
		public View targetView;

		public InputWatcher(View targetView) {
			this.targetView = targetView;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Dispatches on the id of the watched field, so one class serves all three watched
			// inputs.
			switch (targetView.getId()) {
			case R.id.business_type:
				if (!businessTypeInput.getText().toString().trim().isEmpty()) {
					validateBusinessType();
				} else {
					businessTypeLayout.setErrorEnabled(false);
				}
				break;
			case R.id.district:
				if (!districtInput.getText().toString().trim().isEmpty()) {
					validateDistrict();
				} else {
					districtLayout.setErrorEnabled(false);
				}
				break;
			case R.id.unit_code:
				if (unitCodeInput.getText().toString().trim().isEmpty()) {
					unitCodeLayout.setErrorEnabled(false);
				} else {
					// While typing, validateUnitCode(true) clears any error and passes; the full
					// check runs only on register.
					validateUnitCode(true);
				}
				break;
			}
		}
	}

	public final boolean validateForm() {
		// Short-circuit order: checking stops at the first failure, so only that field shows its
		// error on each press.
		return validateUnitCode(false) && validateProvince()
				&& validateDistrict() && validateAddress()
				&& validateBusinessType();
	}

	public final boolean validateProvince() {
		if (provinceInput.getText().toString().trim().isEmpty()) {
			provinceLayout.setError(getString(R.string.enter_province));

			return false;
		} else {
			provinceLayout.setErrorEnabled(false);
		}

		return true;
	}

	public final boolean validateDistrict() {
		if (districtInput.getText().toString().trim().isEmpty()) {
			districtLayout.setError(getString(R.string.enter_district));

			return false;
		} else {
			districtLayout.setErrorEnabled(false);
		}

		return true;
	}

	public final boolean validateAddress() {
		if (addressInput.getText().toString().trim().isEmpty()) {
			addressLayout
					.setError(getString(R.string.enter_place_register_cqbh));

			return false;
		} else {
			addressLayout.setErrorEnabled(false);
		}

		return true;
	}

	public final boolean validateBusinessType() {
		if (businessTypeInput.getText().toString().trim().isEmpty()) {
			businessTypeLayout
					.setError(getString(R.string.enter_business_type));

			return false;
		} else {
			businessTypeLayout.setErrorEnabled(false);
		}

		return true;
	}

	public final boolean validateUnitCode(boolean isTypeInteraction) {
		String unitCodeText = unitCodeInput.getText().toString().trim();

		//Khong can validate khi dang nhap user
		if(isTypeInteraction){
			unitCodeLayout.setErrorEnabled(false);
			return true;
		}

		// Full validation
		if (unitCodeText.isEmpty()) {
			unitCodeLayout.setError(getString(R.string.enter_unit_code));
			AppUtils.showKeyboard(unitCodeInput, getActivity());

			return false;
		} else if (unitCodeText.length() < 7
				|| !AppUtils.isAlphanumeric(unitCodeText)) {
			unitCodeLayout
					.setError(getString(R.string.error_unit_code));
			AppUtils.showKeyboard(unitCodeInput, getActivity());

			return false;
		} else {
			unitCodeLayout.setErrorEnabled(false);
		}

		return true;
	}

	public final boolean validateAttachments() {

		// An empty or missing record list fails outright, so registration needs at least one
		// record.
		if (attachments == null || attachments.size() <= 0) {
			AppUtils.showLongToast(activity,
					getString(R.string.validate_file_fail));
			return false;
		}

		for (int i = 0; i < attachments.size(); i++) {
			// Relies on the rows being inserted at index i in addAttachmentViews; another view in
			// uploadContainer ahead of them would shift this mapping.
			View childView = uploadContainer.getChildAt(i);
			TextView tvError = (TextView) childView
					.findViewById(R.id.tv_file_error);

			ActionRecord record = attachments.get(i);
			String fileContent = record.getFileContent();

			// Show validation error message
			if (fileContent == null || fileContent.isEmpty()) {
				tvError.setVisibility(View.VISIBLE);
				tvError.setText(getString(R.string.request_attach,
						record.getRecordName()));
				// Scroll to bottom
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				return false;
			} else {
				tvError.setVisibility(View.GONE);
			}
		}

		return true;
	}
}
