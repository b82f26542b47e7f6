/*
 * Runs the sign-in screen: it fills the user-name field from saved preferences and a stored
 * history list, checks the input and the network, then sends the credentials through an
 * asynchronous web-service client that answers through onMessage and onError. Sign-in takes two
 * calls in a fixed order. The "authentication" reply must carry code "0"; its description is read
 * as XML into certInfo and permissionInfo, and only then is the staff lookup sent with the token
 * from appConfig. The "getStaffByCode" reply merges those saved fields with staff and shop data
 * into userToken and opens the main screen. A progress dialog the user cannot cancel stays up
 * while the requests run.
 */
package com.jalrolix.bccs.vbhxh_ca.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.customer.search.NotifyMessageDialog;
import app.net.response.BaseResponse;
import app.net.response.model.AuthResponse;
import app.net.response.model.Credentials;
import app.net.response.model.ErrorCodeInfo;
import app.net.response.model.ErrorCodeResponse;
import app.net.response.model.ResultsData;
import app.net.response.model.UserInfo;
import app.staff.response.ShopInfo;
import app.staff.response.StaffActionResponse;
import app.staff.response.StaffInfo;
import app.ca.service.AsyncWebServiceClient;
import app.ca.service.ResultCallback;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.FontUtils;
import app.util.PreferenceUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.bccs.vbhxh_ca.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.simpleframework.xml.core.Persister;

/**
 * Acts as its own click handler for the eye icons and the two password links, as the web-service
 * callback, and as the confirm listener for the notice dialog.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ResultCallback, NotifyMessageDialog.ConfirmListener {

    public TextView appTitleView;
    public TextView nameLabel;
    public TextView passwordLabel;
    public TextView changePasswordView;
    public TextView forgetPasswordView;
    public Button loginButton;
    public TextView eyeLoginView;
    public TextView eyeDisableLoginView;
    public AutoCompleteTextView userNameInput;
    public EditText passwordInput;
    public CheckBox saveUserNameCheckBox;
    public Activity hostActivity;
    public ProgressDialog progressDialog;
    public AsyncWebServiceClient loginPresenter;
    /**
     * XML result parsed from a successful authentication reply; kept for the staff step and passed
     * to the main screen as "permission_info".
     */
    public ResultsData certInfo;
    /**
     * User block taken from certInfo; its user name drives the staff lookup and the login name
     * stored in userToken.
     */
    public UserInfo permissionInfo;
    /**
     * Session data built from the authentication and staff replies and handed to the main screen
     * as "user_token".
     */
    public app.einvoice.model.UserInfo userToken;
    /**
     * Authentication reply; its token id is reused for the staff lookup, and its version and app
     * flags are passed to the main screen.
     */
    public AuthResponse appConfig;

    @Override
    public void onClick(View v) {
        // Only the password links and the eye icons are registered with this handler; the login
        // button has its own LoginClickListener.
        switch (v.getId()) {
            case R.id.tv_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            case R.id.tvEyeLogin:
                // Tapping tvEyeLogin masks the password again and swaps which eye icon shows; the
                // caret position is read first and restored after the transformation change so the
                // cursor stays where it was.
                int caretBeforeMask = passwordInput.getSelectionStart();
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeLoginView.setVisibility(TextView.GONE);
                eyeDisableLoginView.setVisibility(TextView.VISIBLE);
                passwordInput.setSelection(caretBeforeMask);
                break;
            case R.id.tvEyeDisableLogin:
                // Reveals the password as plain text, the reverse of the case above, with the same
                // caret save and restore.
                int caretBeforeReveal = passwordInput.getSelectionStart();
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeLoginView.setVisibility(TextView.VISIBLE);
                eyeDisableLoginView.setVisibility(TextView.GONE);
                passwordInput.setSelection(caretBeforeReveal);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Kept as the Context passed to toasts, preferences and adapters throughout the class.
        hostActivity = this;
        // The client gets this activity both as context and as ResultCallback, so every reply
        // comes back to onMessage or onError.
        loginPresenter = new AsyncWebServiceClient(this, this);
        // Views must be bound before setupStyles runs, because it sets fonts and listeners on
        // them.
        initViews();
        setupStyles();
    }

    /**
     * method execute login action.
     */
    public final void doLogin() {

        // A fresh listener is built only to reach validateInput, which reads the same input fields
        // as this method.
        LoginClickListener clickListener =  new LoginClickListener();

        if (!clickListener.validateInput()) {
            return;
        }

        //check Internet
        if (!isNetworkAvailable()) {
            // Stops before any request is sent or the dialog is shown when no connected network is
            // found.
            Toast.makeText(hostActivity, getString(R.string.check_connect), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.setTitle(getString(R.string.login));
        // The dialog shown here stays up until one of the callbacks dismisses it.
        progressDialog.show();

        // The user name is trimmed, but the password is sent exactly as typed; validateInput trims
        // the password only to test for emptiness, so " x " is sent with its spaces.
        String userName = userNameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();

        // The checkbox branch below writes this key again, leaving either the name or "" stored.
        PreferenceUtil.putString(hostActivity, "user_name", userName);

        // Masks the password and resets the eye icons to the hidden state before the request runs.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyeLoginView.setVisibility(TextView.GONE);
        eyeDisableLoginView.setVisibility(TextView.VISIBLE);

        // Each non-empty name entered is added to the JSON history that initViews reads to fill
        // the drop-down.
        if (!TextUtils.isEmpty(userName)) {
            AppUtils.saveRecentSearch(hostActivity, "user_name_hist", userName);
        }

        // With the box checked the name is kept for the next launch; unchecked, an empty name is
        // stored so the field starts blank.
        if(saveUserNameCheckBox.isChecked()){
            PreferenceUtil.putString(hostActivity, "user_name", userName);
            AppPreferences.getInstance().put("save_user_name", true);
        } else {
            PreferenceUtil.putString(hostActivity, "user_name", "");
            AppPreferences.getInstance().put("save_user_name", false);
        }

        try {
            // input model
            Credentials request = new Credentials();
            request.setUserName(userName);
            request.setPassword(password);
            // Fixed domain code sent with every login request.
            request.setDomainCode("BCCS_CA");
            // The answer comes back later as the "authentication" action in onMessage.
            loginPresenter.authenticate(request);

        } catch (Exception e) {
            // A failure while building or sending the request is only logged here.
            Log.i("mBCCS_CME", "Ex: " + e);
        }

    }

    /**
     * method setup button, edt with new FONT
     */
    public final void setupStyles() {

        // setup icon fonts.
        nameLabel.setTypeface(FontUtils.getTypeface(hostActivity, "fonts/ionicons_0.ttf"));
        passwordLabel.setTypeface(FontUtils.getTypeface(hostActivity, "fonts/ionicons_0.ttf"));
        eyeLoginView.setTypeface(FontUtils.getTypeface(hostActivity, "fonts/ionicons_0.ttf"));
        eyeDisableLoginView.setTypeface(FontUtils.getTypeface(hostActivity, "fonts/ionicons_0.ttf"));

        // setup text fonts.
        userNameInput.setTypeface(FontUtils.getTypeface(hostActivity, "fonts/Roboto-Regular.ttf"));
        passwordInput.setTypeface(FontUtils.getTypeface(hostActivity, "fonts/Roboto-Regular.ttf"));

        appTitleView.setTypeface(FontUtils.getTypeface(hostActivity, "fonts/Roboto-Medium.ttf"));
        changePasswordView.setTypeface(FontUtils.getTypeface(hostActivity, "fonts/Roboto-Italic.ttf"));
        forgetPasswordView.setTypeface(FontUtils.getTypeface(hostActivity, "fonts/Roboto-Italic.ttf"));

        // setup click listener event.
        eyeLoginView.setOnClickListener(this);
        eyeDisableLoginView.setOnClickListener(this);
        changePasswordView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        // The login button gets its own listener, whose onClick calls doLogin.
        loginButton.setOnClickListener(new LoginClickListener());
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {

        // view associations.
        appTitleView = findViewById(R.id.tv_title_app);
        nameLabel = findViewById(R.id.tv_name);
        passwordLabel = findViewById(R.id.tv_password);
        changePasswordView = findViewById(R.id.tv_change_password);
        forgetPasswordView = findViewById(R.id.tv_forget_password);
        eyeLoginView = findViewById(R.id.tvEyeLogin);
        eyeDisableLoginView = findViewById(R.id.tvEyeDisableLogin);
        userNameInput = findViewById(R.id.edit_name);
        passwordInput = findViewById(R.id.edit_password);
        loginButton = findViewById(R.id.btn_login);
        saveUserNameCheckBox = findViewById(R.id.cb_save_username);
        // Prefills the last stored user name, which is "" after a login with the box unchecked.
        userNameInput.setText(PreferenceUtil.getString(hostActivity,"user_name"));
        // The keyboard action on this field moves to the next field instead of submitting.
        userNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        userNameInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        eyeLoginView.setVisibility(TextView.GONE);
        eyeDisableLoginView.setVisibility(TextView.VISIBLE);

        // History is stored as a JSON array string; when it is absent, empty or unparsable,
        // dataHist stays an empty array and the list built below is empty.
        String str = PreferenceUtil.getString(hostActivity, "user_name_hist");
        JSONArray dataHist = new JSONArray();

        if (str != null && str.length() > 0) {
            try {
                dataHist = new JSONArray(str);
            } catch (JSONException e) {
                Log.i("mBCCS_CME", "Ex: " + e);
            }
        }

        Gson gson = new Gson();
        // Gson turns the array text into a List<String>, for example ["a","b"] gives a two-item
        // list.
        List<String> userNameHist = gson.fromJson(dataHist.toString(), new TypeToken<List<String>>() {}.getType());

        if (userNameHist != null && userNameHist.size() > 0) {
            // Reversed from stored order before it backs the drop-down, so ["a","b"] is listed as
            // b, then a.
            Collections.reverse(userNameHist);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(hostActivity, android.R.layout.simple_list_item_1, userNameHist);
            userNameInput.setAdapter(adapter);
            userNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                    // Picking a suggestion sets the text and moves the caret to its end.
                    userNameInput.setText((String) parent.getAdapter().getItem(position));
                    userNameInput.setSelection(userNameInput.getText().length());
                }
            });
            userNameInput.setThreshold(0);
        }

        final List<String> finalUserNameHist = userNameHist;
        userNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the field while it is empty opens the full suggestion list without any
                // typed characters; returning false lets normal touch handling, such as focusing,
                // still run.
                if (userNameInput.getText().toString().isEmpty() && finalUserNameHist != null && finalUserNameHist.size() > 0) {
                    userNameInput.showDropDown();
                }
                return false;
            }
        });

        // Restores the checkbox from the saved flag; when the flag is false, the stored user name
        // is cleared again at startup.
        boolean saveUserName = AppPreferences.getInstance().get("save_user_name", Boolean.class);
        saveUserNameCheckBox.setChecked(saveUserName);

        if(!saveUserNameCheckBox.isChecked()){
            PreferenceUtil.putString(hostActivity,"user_name","");
            AppPreferences.getInstance().put("save_user_name", false);
        }

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either a hardware Enter key press or the keyboard's Done action submits; for IME
                // actions event can be null, so it is checked first. Returning false leaves the
                // event unconsumed, so default handling still runs.
                if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    doLogin();
                }
                return false;
            }
        });

        // Built once here and reused by every login attempt; setCancelable(false) keeps the user
        // from closing it while a request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.login));
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setCancelable(false);
    }

    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so that check comes first;
        // a network that exists but is not connected also counts as unavailable.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onMessage(String action, Object message) {

        try {
            switch (action) {
                case "authentication":
                    // A null reply only closes the dialog, with no message.
                    appConfig = (AuthResponse) message;
                    if (appConfig == null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        return;
                    }

                    // A missing inner response or missing error info is treated as a failed call,
                    // and the user is asked to retry.
                    ErrorCodeResponse errorCodeResponse = appConfig.getSubAuthenticationResponse();
                    if (errorCodeResponse == null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppUtils.showShortToast(hostActivity, R.string.there_is_error_retry);
                        return;
                    }

                    ErrorCodeInfo errorCodeInfo = errorCodeResponse.getErrorCodeResponse();
                    if (errorCodeInfo == null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppUtils.showShortToast(hostActivity, R.string.there_is_error_retry);
                        return;
                    }
                    String errorCode = errorCodeInfo.getCode();
                    String content = errorCodeInfo.getDescription();

                    // Only code "0" means success. Any other code shows the server description, so
                    // code "5" with a description displays that text in a long toast, while a null
                    // description falls back to the retry message.
                    if (!"0".equals(errorCode)) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (content !=null){
                            AppUtils.showLongToast(hostActivity, content);
                        } else {
                            AppUtils.showShortToast(hostActivity, R.string.there_is_error_retry);
                        }

                        return;
                    }

                    InputStream inputStream = null;
                    try {
                        // On success the description carries an XML document, which Simple XML's
                        // Persister maps onto ResultsData; a null description throws here and
                        // lands in the catch below, which closes the dialog and asks for a retry.
                        inputStream = new ByteArrayInputStream(content.getBytes("UTF-8"));
                        Persister persister = new Persister();
                        certInfo = persister.read(ResultsData.class, inputStream);

                        if (certInfo != null) {
                            // The user block nested inside the XML supplies the name for the staff
                            // lookup.
                            permissionInfo = certInfo.getUserData().getUserInfoResponse();
                            String userName = permissionInfo.getUserName();
                            // The dialog stays open; the answer arrives as the "getStaffByCode"
                            // action.
                            loginPresenter.getStaffByCode(userName, appConfig.getTokenId());
                        } else {
                            AppUtils.showLongToast(hostActivity, R.string.there_is_error_retry);
                        }
                    } catch (Exception e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppUtils.showShortToast(hostActivity, R.string.there_is_error_retry);
                        Log.i("mBCCS_CME", "Ex: " + e);
                    } finally {
                        // The stream is closed whether parsing succeeded or failed.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (Exception ex) {
                            Log.i("mBCCS_CME", "Ex: " + ex);
                        }
                    }
                    break;
                case "getStaffByCode":
                    // The dialog is closed first because every path through this branch ends the
                    // request sequence.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    userToken = new app.einvoice.model.UserInfo();
                    // The login name is upper-cased, so "abc" is stored as "ABC".
                    userToken.setLoginName(permissionInfo.getUserName().toUpperCase());
                    userToken.setFullName(permissionInfo.getFullName());

                    userToken.setTokenId(appConfig.getTokenId());
                    StaffActionResponse staffCorrResponse = (StaffActionResponse) message;
                    // A null reply shows the retry toast and stays on this screen; a reply with no
                    // staff or no shop still proceeds, leaving those fields unset.
                    if (staffCorrResponse != null) {
                        StaffInfo staffInfo = staffCorrResponse.getStaff();
                        if (staffInfo != null) {
                            userToken.setShopId(staffInfo.getShopId());
                            userToken.setStaffId(staffInfo.getStaffId());
                            userToken.setUserVip(staffInfo.getUserVip());
                            ShopInfo shop = staffInfo.getShop();
                            if (shop != null) {
                                userToken.setShopCode(shop.getShopCode());
                                userToken.setShopName(shop.getName());
                            }
                        }

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("permission_info", certInfo);
                        intent.putExtra("user_token", userToken);
                        // The version string is parsed as an int; a non-numeric value throws and
                        // ends in the outer catch with the generic exception toast.
                        intent.putExtra("current_version", Integer.parseInt(appConfig.getVersionCurrent()));
                        intent.putExtra("block_app", appConfig.getBlockApp());
                        intent.putExtra("notify_app", appConfig.getNotifyApp());

                        startActivity(intent);
                        // Finishing removes the login screen from the back stack.
                        finish();
                    } else {
                        AppUtils.showShortToast(hostActivity, R.string.there_is_error_retry);
                    }
                    break;
                // In a "signature" reply "00" counts as success and opens the main screen with
                // SINGLE_TOP and a push-up transition. Other codes show the description in a
                // NotifyMessageDialog and in a toast.
                case "signature":
                    BaseResponse response = (BaseResponse) message;
                    if (response != null) {
                        if (response.getErrorCode() != null && response.getErrorCode().equals("00")) {
                            AppUtils.showShortToast(hostActivity, getString(R.string.sign_success));

                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            intent.putExtra("permission_info", certInfo);
                            intent.putExtra("user_token", userToken);
                            intent.putExtra("current_version", Integer.parseInt(appConfig.getVersionCurrent()));
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_up, R.anim.hold);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            finish();
                        } else {

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            if (response.getDescription() != null) {
                                NotifyMessageDialog dialog = NotifyMessageDialog.newInstance(response.getDescription(), LoginActivity.this);
                                dialog.show(LoginActivity.this.getSupportFragmentManager(), null);
                                AppUtils.showLongToast(hostActivity, response.getDescription());
                            } else {
                                AppUtils.showLongToast(hostActivity, getString(R.string.sign_not_success));
                            }
                        }
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            // Logs the exception and shows the generic exception message for any failure raised by
            // a branch above.
            Log.i("mBCCS_CME", "Ex: " + ex);
            AppUtils.showShortToast(hostActivity, R.string.exception);
        }
    }

    @Override
    public void onError(Exception exception) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onConfirm() {

    }

    /**
     * Login button handler. Its onClick and the keyboard Done action both end in doLogin, which
     * calls validateInput before anything else.
     */
    public class LoginClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            doLogin();
        }

        /**
         * Both fields are trimmed for the check, so input made only of spaces counts as empty; the
         * user name is checked first, so at most one message shows per attempt.
         */
        public final boolean validateInput(){
            String accountInput = userNameInput.getText().toString().trim();
            String passInput = passwordInput.getText().toString().trim();

            if (accountInput.isEmpty()) {
                AppUtils.showLongToast(hostActivity, R.string.enter_username);
                // Gives the empty field a pressed look as a visual hint.
                userNameInput.setPressed(true);

                return false;
            }

            if (passInput.isEmpty()) {
                AppUtils.showLongToast(hostActivity, R.string.enter_password);
                passwordInput.setPressed(true);

                return false;
            }

            return true;
        }


    }
}
