/*
 * Static helpers shared by the app's screens: text-input filters and format checks,
 * runtime-permission checks, fragment navigation, toasts and the soft keyboard, picking and
 * attaching files, Base64 encoding, image compression and zipping, date formatting, and a
 * recent-search history kept through PreferenceUtil. Attachments follow one path: a picker started
 * from showPickFileDialog or buildImageChooser returns a result to the calling fragment, then
 * attachFile or attachImages check it, show it in the child view of a LinearLayout at a given
 * index, and update the ActionRecord at that same index. Because of this, the record list and the
 * layout's children must line up position by position. saveRecentSearch appends entries under a
 * preference key, and setupAutoComplete reads the same key back with the newest entry first.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.GifSizeFilter;

import id.zelory.compressor.Compressor;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.customer.search.NotifyMessageDialog;
import app.einvoice.model.ActionRecord;
import app.einvoice.model.LabeledAmount;
import app.einvoice.model.UserInfo;
import app.net.response.model.ObjectRow;
import app.net.response.model.ResultsData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.activity.ListDBMGCodeActivity;
import com.jalrolix.bccs.vbhxh_ca.activity.LoginActivity;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.StaffItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class AppUtils {
    //alphanumericFilter: chap nhan ky tu chu, so; va tap ky tu
    public static InputFilter alphanumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                // One disallowed character anywhere in the inserted chunk rejects the whole chunk.
                // For example, pasting "ab!c" inserts nothing, because '!' is not in this set.
                if (!Character.isLetterOrDigit(source.charAt(i)) && !"&,.*()/\\;:'+_-#[]? ".contains(source.charAt(i) + "")) {
                    // Returning an empty CharSequence tells Android to insert nothing for this
                    // edit.
                    return "";
                }
            }
            // Returning null keeps the typed or pasted text exactly as it is.
            return null;
        }
    };

    //symbolFilter: chap nhan ky tu chu, so; va tap ky tu
    public static InputFilter symbolFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i)) && !"!@$%&,*()_+{}:<>?-=[]\\'./ ".contains(source.charAt(i) + "")) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Below API 23, permissions are granted at install time, so this returns true without asking.
     * The second SDK check repeats isAtLeastMarshmallow in a form that makes the
     * checkSelfPermission call legal on older API levels.
     */
    public static boolean hasPermission(String permission, Context context) {
        return !isAtLeastMarshmallow()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isAtLeastMarshmallow() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 upward.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Returns a new list, in the input order, of the permissions not yet granted. Below API 23 the
     * list is always empty.
     */
    public static ArrayList<String> filterDeniedPermissions(ArrayList<String> permissionList, Context context) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissionList) {
            if (!hasPermission(permission, context)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    public static File createApkTempFile(Context context) throws IOException {
        // Create a unique apk file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String apkFileName = "mbccs_cme_" + timeStamp;
        // getExternalFilesDir returns null when external storage is unavailable. In that case
        // File.createTempFile falls back to the system temporary directory.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // createTempFile inserts random characters between prefix and suffix, so two calls in the
        // same second still get different files. The file is created empty on disk.
        return File.createTempFile(apkFileName, ".apk", storageDir);
    }

    public static Bitmap getThumbnail(ContentResolver cr, String path) {
        return queryThumbnail(cr, path);
    }

    /*
    Hien thi dialog voi thong bao
     */
    public static void showPermissionDialog(String message, DialogInterface.OnClickListener onClickListener, Context mContext) {
        // Not cancelable by back press or an outside touch, so the only way to close it is the
        // single neutral "OK" button, which runs onClickListener.
        AlertDialog mAlertDialog = new AlertDialog.Builder(mContext).create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setTitle(mContext.getString(R.string.grant_permission));
        mAlertDialog.setMessage(message);
        mAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", onClickListener);
        mAlertDialog.show();
    }

    /*
    Tra ve don vi KB, hoac MB neu lon hon 1024 KB
     */
    public static long getDisplaySize(File file) {
        // Integer division at each step. For example, 5,242,880 bytes gives 5120 KB, which reaches
        // 1024, so the result is 5 (MB). 500,000 bytes gives 488 (KB). The unit is not returned
        // with the number.
        long displaySize = getFileSize(file);
        long sizeKB = displaySize / 1024;
        if (sizeKB >= 1024) {
            displaySize = sizeKB / 1024;
        } else {
            displaySize = sizeKB;
        }
        return displaySize;
    }

    /*
     Tra ve don vi Byte
    */
    public static long getFileSize(File f) {
        long size = 0;
        // A directory's size is the sum of its files' lengths, found by recursing into every
        // subdirectory.
        if (f.isDirectory()) {
            for (File file : f.listFiles()) {
                size += getFileSize(file);
            }
        } else {
            size = f.length();
        }
        return size;
    }

    /**
     * set quick toast
     */
    public static void showShortToast(Context mContext, String msg) {
        // A null context, for example from a fragment that is already detached, is skipped
        // silently rather than crashing.
        if (mContext != null) {
            Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * set quick toast
     */
    public static void showShortToast(Context mContext, int msg) {
        if (mContext != null) {
            Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * set long toast
     */
    public static void showLongToast(Context mContext, String msg) {
        if (mContext != null) {
            Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * set long toast
     */
    public static void showLongToast(Context mContext, int msg) {
        if (mContext != null) {
            Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * The FLAG_NOT_TOUCHABLE flag on the activity's window is cleared even when view is null, so
     * touches are re-enabled in every case.
     */
    public static void hideView(View view, Activity mActivity) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        clearWindowFlags(mActivity);
    }

    public static void showView(View view, Activity mActivity) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // Unlike hideView, showing a view leaves the window flags untouched.
            noOp(mActivity);
        }
    }

    public static void noOp(Activity mActivity) {
        //nothing
    }

    /**
     * Precondition: the intent's data Uri and its scheme must be non-null, because the scheme is
     * compared with equals.
     */
    public static boolean isImageIntent(Context context, Intent intent) {
        String extension = "";

        Uri uri = intent.getData();
        String uriString;
        // For a content Uri the resolver's MIME type is mapped to an extension. For any other
        // scheme the extension is read from the path.
        if (uri.getScheme().equals("content")) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            uriString = Uri.fromFile(new File(uri.getPath())).toString();
            extension = MimeTypeMap.getFileExtensionFromUrl(uriString);
        }

        // The comparison is by prefix, so "jpeg" is already covered by "jpe". A null extension,
        // such as an unknown MIME type, gives false.
        return (extension != null && (extension.startsWith("png")
                || extension.startsWith("jpg")
                || extension.startsWith("bmp")
                || extension.startsWith("gif")
                || extension.startsWith("jpe")
                || extension.startsWith("jpeg")));
    }

    public static Uri getPickedImageUri(Intent data, Context context) {
        // Starts as true, so a null intent or one without data is treated as a camera result and a
        // fresh file Uri is produced.
        boolean isCamera = true;
        Uri sourceUri = null;
        try {
            if (data != null && data.getData() != null) {
                String action = data.getAction();
                isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
            // The camera branch creates a new empty temp file rather than finding an earlier
            // capture. When data is present, its Uri is returned as is.
            sourceUri = isCamera ? Uri.fromFile(createImageFile(context)) : data.getData();
        } catch (IOException ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
        // Null only when creating the image file threw an IOException.
        return sourceUri;
    }


    /**
     * Creates a JPEG_<yyyyMMdd_HHmmss><random>.jpg file in the app's external Pictures directory.
     * buildImageChooser and getPickedImageUri use it as the camera's output target.
     */
    public static File createImageFile(Context context) throws IOException {
        // Create a unique image capture_bg file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }


    /**
     * Shows the fragment in R.id.rootView with slide animations and always adds it to the back
     * stack under TAG. The keyboard is hidden even if the commit failed.
     */
    public static void showFragment(FragmentActivity mActivity, Fragment fragment, String TAG, boolean isBacked) {
        if (mActivity == null) {
            return;
        }
        try {
            FragmentTransaction mFragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

            // When isBacked is true, the current fragment is replaced. When false, the new
            // fragment is added on top and the old one stays attached beneath it.
            if (isBacked) {
                mFragmentTransaction.replace(R.id.rootView, fragment, TAG);
            } else {
                mFragmentTransaction.add(R.id.rootView, fragment, TAG);
            }
            // The back-stack entry is named with the fragment tag, which lets removeFragmentByTag
            // pop it by that same name.
            mFragmentTransaction.addToBackStack(TAG);
            // commit throws IllegalStateException once the activity has saved its state. The
            // exception is logged and the transaction is dropped.
            mFragmentTransaction.commit();
        } catch (IllegalStateException ex) {
            Log.i("ex: ", String.valueOf(ex));
        }
        hideKeyboard(mActivity);
    }

    /**
     * Always replaces the fragment in R.id.rootView. isBacked decides only whether the change can
     * be undone with Back.
     */
    public static void replaceFragment(FragmentActivity mActivity, Fragment fragment, String mTAG, boolean isBacked) {
        if (mActivity == null) {
            return;
        }
        try {
            FragmentTransaction mFragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            mFragmentTransaction.replace(R.id.rootView, fragment, mTAG);
            if (isBacked) {
                mFragmentTransaction.addToBackStack(mTAG);
            }
            mFragmentTransaction.commit();
            // Unlike showFragment, the keyboard is hidden here only when the commit succeeded.
            hideKeyboard(mActivity);
        } catch (IllegalStateException ex) {
            Log.i("ex: ", String.valueOf(ex));
        }
    }

    public static void removeFragmentByTag(final FragmentManager fgmManager, final String tag) {
        // Does nothing if no fragment carries this tag.
        Fragment fragment = fgmManager.findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction ft = fgmManager.beginTransaction();
            ft.remove(fragment);
            ft.commit();
            // The inclusive pop also removes the back-stack entry named tag, matching the entry
            // that showFragment records.
            fgmManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * A null input becomes a single space, not an empty string, so a TextView bound to it keeps
     * one line of height.
     */
    public static String nullToSpace(String input) {
        if (input == null) {
            input = " ";
        }
        return input;
    }

    public static void returnToLogin(Activity mActivity) {
        Intent login = new Intent(mActivity, LoginActivity.class);
        // CLEAR_TOP finishes every activity above an existing LoginActivity in the task, and the
        // current activity is finished as well.
        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(login);
        mActivity.finish();
    }

    public static void clearWindowFlags(Activity mActivity) {
        if (mActivity != null) {
            // Re-enables touch input on a window that had FLAG_NOT_TOUCHABLE set.
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    //Show keyboard
    public static void showKeyboard(final View view, final Activity mActivity) {
        if (view != null && mActivity != null) {
            // The keyboard is requested only when the view actually takes focus. SHOW_IMPLICIT
            // lets the system decline.
            if (view.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public static void hideKeyboard(Activity mActivity) {
        if (mActivity == null) {
            return;
        }
        // Hides the keyboard for whichever view currently has focus. If nothing is focused,
        // nothing happens.
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean checkNetwork(final Activity activity) {
        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isCheck = networkInfo != null && networkInfo.isConnected();
        if (!isCheck) {
            // The toast is posted to the UI thread, so this can be called from a background
            // thread. The boolean result is returned right away either way.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    showShortToast(activity, R.string.no_connection);
                }
            });
        }
        return isCheck;
    }

    //Hien thi dinh dang hien thi
    public static String getDateFormatPattern() {
        return "dd/MM/yyyy";
    }


    public static String getDateTimeFormatPattern() {
        // 12-hour clock with an AM/PM marker, so 14:05:09 prints as 2:05:09 PM in Locale.US.
        return "dd/MM/yyyy h:mm:ss a";
    }


    public static boolean isValidEmail(String email) {
        String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        return (TextUtils.isEmpty(email) ? false : matcher.matches());
    }

    public static boolean isAlphanumericDash(String ID) {
        String ALPHA_NUMERIC_DASH = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-";
        // ASCII letters, digits and '-' only. An empty string returns true, because the loop never
        // runs.
        for (int i = 0; i < ID.length(); i++) {
            if (!ALPHA_NUMERIC_DASH.contains(ID.charAt(i) + "")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same as isAlphanumericDash but without '-'. An empty string also returns true.
     */
    public static boolean isAlphanumeric(String ID) {
        String ALPHA_NUMERIC = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < ID.length(); i++) {
            if (!ALPHA_NUMERIC.contains(ID.charAt(i) + "")) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidPassword(String password) {
        //Password Style is ((?=.*[0-9])(?=.*[a-zA-Z])(?=.*[@#$%^&+=]).{8,}) //Min length is 8
        String PASSWORD_PATTERN = "((?=.*[0-9])(?=.*[a-zA-Z])(?=.*[@#$%^&+=]).{8,})";
        // Needs at least one digit, one ASCII letter and one of @#$%^&+=, with 8 or more
        // characters in total. For example, "abc12345" fails (no symbol) and "abc1234@" passes.
        return password.matches(PASSWORD_PATTERN);
    }

    /**
     * Null, or a length outside 9 to 12, returns false before the pattern is tried. Only then does
     * Android's Patterns.PHONE have to match the whole string. For example, "0912345678" (10
     * digits) passes.
     */
    public static boolean isValidPhone(String phone) {
        boolean check;
        if (phone == null) {
            check = false;
        } else {
            //rang buoc theo thue bao, noi chuyen co 9 so
            if (phone.length() < 9 || phone.length() > 12) {
                check = false;
            } else {
                //chi cho phep la dinh dang so dien thoai
                check = Patterns.PHONE.matcher(phone).matches();
            }
        }
        return check;
    }

    public static boolean isValidUsername(String username) {
        try {
            if ((username == null) || (username.isEmpty())) {
                return false;
            }
            // Length must be 8 to 20. Finding any character outside A-Z, a-z and 0-9 rejects the
            // name.
            if (username.length() < 8) {
                return false;
            }
            if (username.length() > 20) {
                return false;
            }
            String regrex = "[^A-Za-z0-9]";
            Pattern p = Pattern.compile(regrex);
            Matcher m = p.matcher(username);
            if (m.find()) {
                return false;
            }
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
            return false;
        }
        return true;
    }

    /**
     * ID number (identity card, citizen card or passport): the same format check the CA screens
     * apply to ID numbers, 8 to 20 ASCII letters or digits. Null or empty is false.
     */
    public static boolean isValidIdNumber(String idNumber) {
        return isValidUsername(idNumber);
    }

    /**
     * Null is false and an empty string is true. Letters use Character.isLetterOrDigit, so
     * accented letters pass.
     */
    public static boolean isValidFileName(String fileName) {
        if (fileName == null) {
            return false;
        }
        int count = 0;
        for (int i = 0; i < fileName.length(); i++) {
            // Only ' - _ . and space are allowed besides letters and digits.
            if (!Character.isLetterOrDigit(fileName.charAt(i)) && !"'-_. ".contains(fileName.charAt(i) + "")) {
                return false;
            } else if (".".equals(fileName.charAt(i) + "")) {
                count++;
                // At most one dot is allowed, so "report.v2.pdf" is rejected while "report v2.pdf"
                // passes.
                if (count > 1) {
                    return false;
                }
            }

        }
        return true;
    }

    public static boolean isValidDocumentText(String docText) {
        // ASCII letters plus đ/Đ, digits, / \ - _ : and space. Other accented Vietnamese letters
        // such as "á" are rejected.
        String DOCUMENT_CHARS = "0123456789abcdđefghijklmnopqrstuvwxyzABCDĐEFGHIJKLMNOPQRSTUVWXYZ/\\-_: "; //support alphabet, number and "/"
        for (int i = 0; i < docText.length(); i++) {
            if (!DOCUMENT_CHARS.contains(docText.charAt(i) + "")) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidTaxCode(String taxCode) {
        if (TextUtils.isEmpty(taxCode)) {
            return false;
        }
        // The code is trimmed first, so surrounding spaces do not count toward the length of 10 or
        // 14.
        taxCode = taxCode.trim();
        //only accepts length == 10 || 14
        if (taxCode.length() == 10 || taxCode.length() == 14) {
            // The 10-character form must be all digits with a valid check digit.
            if (taxCode.length() == 10) {
                return isValidIdChecksum(taxCode);
            } else {
                //truong hop 14 so
                String mCodeSplit[] = taxCode.split("-");
                // The 14-character form needs exactly one '-'. The part after it must be digits
                // and the part before it must pass the checksum. For example, "1234567893-001" is
                // accepted.
                if (mCodeSplit.length > 1 && mCodeSplit.length <= 2) {
                    return isDigitsOnly(mCodeSplit[1]) && isValidIdChecksum(mCodeSplit[0]);
                }
            }
        }
        return false;
    }

    public static boolean isEmptyOrBlank(String str) {
        return (str == null || str.trim().isEmpty());
    }

    public static boolean isDigitsOnly(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            Pattern pattern = Pattern.compile("[^0-9]");
            Matcher matcher = pattern.matcher(str);
            return !matcher.find();
        }
    }

    public static boolean isValidIdChecksum(String idString) {
        if (TextUtils.isEmpty(idString)) {
            return false;
        }
        if (!isDigitsOnly(idString) || idString.length() < 10) {
            return false;
        }
        // Weights the first nine digits by 31, 29, 23, 19, 17, 13, 7, 5 and 3. For "1234567893"
        // the sum is 513, and 513 % 11 = 7, so the expected tenth digit is 10 − 7 = 3, which
        // matches. Only the first ten characters are checked.
        int iSum = 0;
        iSum += Integer.parseInt(idString.substring(0, 1)) * 31;
        iSum += Integer.parseInt(idString.substring(1, 2)) * 29;
        iSum += Integer.parseInt(idString.substring(2, 3)) * 23;
        iSum += Integer.parseInt(idString.substring(3, 4)) * 19;
        iSum += Integer.parseInt(idString.substring(4, 5)) * 17;
        iSum += Integer.parseInt(idString.substring(5, 6)) * 13;
        iSum += Integer.parseInt(idString.substring(6, 7)) * 7;
        iSum += Integer.parseInt(idString.substring(7, 8)) * 5;
        iSum += Integer.parseInt(idString.substring(8, 9)) * 3;
        int iTmp = iSum % 11;
        // A remainder of 0 makes the expected value 10, which no single digit equals, so such
        // strings return false.
        int iCheckSum = 10 - iTmp;
        return (Integer.parseInt(idString.substring(9, 10)) == iCheckSum);
    }

    public static String removeAccents(String str) {
        if (str == null) {
            return null;
        }
        // Both đ and Đ become lowercase "d". NFD then splits the other accents into separate
        // marks, which the non-ASCII filter removes. For example, "Đà Nẵng" becomes "danang", with
        // spaces removed and the result lowercased.
        str = str.replace("đ", "d");
        str = str.replace("Đ", "d");
        String temp = Normalizer.normalize(str, Normalizer.Form.NFD);
        String ret = temp.replaceAll("[^\\p{ASCII}]", "").replaceAll(" ", "").trim().toLowerCase();
        return ret;
    }

    public static String getApprovalStatusText(String status) {
        // status must be non-null, because switching on a null String throws NullPointerException.
        // Codes not listed give "". Codes 5/7 share one label, and so do 6/8.
        switch (status) {
            case "1":
                return "Dự thảo";
            case "2":
                return "Chờ phê duyệt";
            case "3":
                return "Từ chối duyệt";
            case "4":
                return "Đã được phê duyệt";
            case "5":
                return "Đã hủy";
            case "6":
                return "Đã đóng";
            case "7":
                return "Đã hủy";
            case "8":
                return "Đã đóng";
            case "9":
                return "Đang gặp lỗi";
            case "15":
                return "Chưa hoàn thành";
        }
        return "";
    }

    public static String getServiceTypeName(String voffice_id) {
        switch (voffice_id) {
            case "1":
                return "Cấp mới";
            case "2":
                return "Gia hạn";
            case "3":
                return "Thay đổi TTKH cấp CTS";
            case "4":
                return "Thay đổi TTKH không cấp CTS";
            case "5":
                return "Khôi phục";
            case "6":
                return "Tạm ngưng";
            case "7":
                return "Thu hồi";
            case "9":
                return "Reset mật khẩu USB";
            case "10":
                return "Cấp bù";
        }
        return "";
    }

    public static String getSubscriptionStatusText(String subscriptionStatus, String subscriptionStatusDetail) {
        // subscriptionStatusDetail is read only when the status is "2". An unknown detail, like an
        // unknown status, ends at the final return "".
        switch (subscriptionStatus) {
            case "1":
                return "Chưa đấu nối";
            case "4":
                return "Hủy giao dịch";
            case "3":
                return "Thu hồi";
            case "2":
                switch (subscriptionStatusDetail) {
                    case "00":
                        return "Đang hoạt động";
                    case "01":
                        return "Tạm ngưng";
                    case "02":
                        return "Chặn 2C (ExampleCo)";
                    case "03":
                        return "Chưa kích hoạt";
                    case "04":
                        return "Hết hạn";
                    case "05":
                        return "Đã gia hạn";
                    case "06":
                        return "Đã cấp bù";
                }
        }
        return "";
    }

    public static String getTokenTypeName(String tokenType) {
        // Unlisted codes, such as "3", give an empty string.
        switch (tokenType) {
            case "1":
                return "USB Token";
            case "2":
                return "PKI SIM";
            case "4":
                return "HSM";
            case "5":
                return "Ipad - Voffice";
        }
        return "";
    }

    // Bottom sheet chon anh (chon nhieu) hoac chon file
    public static void showPickFileDialog(final Fragment fragment, Context mContext, final int requestCode, final int maxSelectable) {
        View sheetView = fragment.getLayoutInflater().inflate(R.layout.pick_file_bottom_sheet_dialog, null);
        TextView selectImage = (TextView) sheetView.findViewById(R.id.select_image);
        TextView selectFile = (TextView) sheetView.findViewById(R.id.select_file);
        // With fewer than 5 allowed selections, only the image option is offered.
        if (maxSelectable < 5) {
            selectFile.setVisibility(View.GONE);
        } else {
            selectFile.setVisibility(View.VISIBLE);
        }
        final BottomSheetDialog sheetDialog = new BottomSheetDialog(mContext);
        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
                SelectionCreator selectionCreator = Matisse.from(fragment).choose(MimeType.ofImage());
                selectionCreator.theme(R.style.Matisse_Zhihu);
                selectionCreator.countable(false);
                // Matisse's GIF filter with 320 × 320 minimum dimensions and a 2,097,152-byte (2
                // MiB) size limit.
                selectionCreator.addFilter(new GifSizeFilter(320, 320, 2097152));
                selectionCreator.maxSelectable(maxSelectable);
                selectionCreator.capture(false);
                selectionCreator.spanCount(10);
                selectionCreator.imageEngine(new GlideEngine());
                // Both options report to the fragment with the same requestCode. onActivityResult
                // must therefore tell a Matisse result apart from a single content Uri from
                // ACTION_GET_CONTENT.
                selectionCreator.forResult(requestCode);
            }
        });
        selectFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
                Intent getFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getFileIntent.setType("*/*");
                getFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                fragment.startActivityForResult(getFileIntent, requestCode);
            }
        });
        sheetDialog.setContentView(sheetView);
        sheetDialog.show();
    }

    public static Uri buildImageChooser(Fragment fragment, Context mContext, int requestCode) {
        if (fragment == null) {
            return null;
        }
        List<Intent> intents = new ArrayList<>();
        Uri outputFileUri = null;
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A file and an output Uri are prepared only when some app can handle image capture.
        if (captureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(mContext);
            } catch (IOException ex) {
                Log.i("mBCCS_CME", "Ex: " + ex);
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The FileProvider authority is the app's package name, so a provider with exactly
                // that authority must be declared for this call to succeed.
                outputFileUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName(), photoFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                // Grants read and write access on the output Uri to one specific camera app
                // package by name.
                mContext.grantUriPermission("com.google.android.GoogleCamera", outputFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        // The capture intent is offered even when no output file could be made. The camera app
        // then returns its own result data instead.
        intents.add(captureIntent);

        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        intents.add(pickIntent);

        Intent getFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getFileIntent.setType("*/*");
        getFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        intents.add(getFileIntent);

        // The last intent (ACTION_GET_CONTENT) becomes the chooser's main target, and the capture
        // and gallery intents are added as EXTRA_INITIAL_INTENTS.
        Intent chooserIntent = intents.get(intents.size() - 1);
        intents.remove(chooserIntent);
        chooserIntent = Intent.createChooser(chooserIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
        fragment.startActivityForResult(chooserIntent, requestCode);
        // The caller must keep this Uri: a camera result writes to it and may carry no data of its
        // own. It is null when no file was created.
        return outputFileUri;
    }

    public static void openStaffSelection(Context mContext, Fragment fragment, Activity activity, ArrayList<StaffItem> staffItemArrayList, String shopId, String tokenId, int requestCode) {
        // Opens staff selection for the shop. The receiving activity must read these same extra
        // keys, and the chosen result returns to the fragment's onActivityResult.
        Intent staffIntent = new Intent(mContext, ListDBMGCodeActivity.class);
        staffIntent.putParcelableArrayListExtra("list_staff", staffItemArrayList);
        staffIntent.putExtra("shop_id", shopId);
        staffIntent.putExtra("token_id", tokenId);
        fragment.startActivityForResult(staffIntent, requestCode);
        // Runs after startActivityForResult so that the slide animation applies to this
        // transition.
        activity.overridePendingTransition(R.anim.slide_left, R.anim.hold);
        hideKeyboard(activity);
    }

    public static String encodeFileBase64(String imagePath) {
        String encodedBase64 = "";
        InputStream inputStream = null;
        try {
            File file = new File(imagePath);
            // The buffer is sized from the file's length plus 100 bytes, and only the bytes
            // returned by this one read call are encoded.
            byte[] bytes = new byte[(int) file.length() + 100];
            inputStream = new FileInputStream(file);
            int read = inputStream.read(bytes);
            encodedBase64 = Base64.encodeToString(bytes, 0, read, Base64.DEFAULT);
        } catch (Exception ex) {
            Log.i("ex: ", String.valueOf(ex));
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    Log.i("ex: ", String.valueOf(ex));
                }
            }
        }
        // DEFAULT flags insert line breaks in the Base64 output. On any exception the result is
        // "", not null, unlike encodeUriBase64.
        return encodedBase64;
    }

    public static ArrayList<String> getSelectedFileNames(ResultsData resultsData) {
        ArrayList<String> filenames = new ArrayList<>();
        if (resultsData != null) {
            ArrayList<ObjectRow> objectRows = resultsData.getObjectAll().getList();
            if (objectRows != null) {
                for (int i = 0; i < objectRows.size(); i++) {
                    String fileName = objectRows.get(i).getObjectCode();
                    // Only rows whose status is 1 contribute their object code.
                    if (objectRows.get(i).getStatus() == 1) {
                        filenames.add(fileName);
                    }
                }
            }
        }
        return filenames;
    }



    public static void attachImages(final Context mContext, ArrayList<ActionRecord> files, List<String> imagePaths, List<String> fileNames, int index, LinearLayout lnLayout) {
        // showImageList returns null when no row view exists at index, and then the record is left
        // unchanged.
        LabeledAmount labeledAmount = showImageList(mContext, imagePaths, fileNames, index, lnLayout);
        if (labeledAmount != null) {
            files.get(index).setFileContent("Fake data");
            if (labeledAmount.getLabel() != null) {
                String recordName = files.get(index).getRecordName();
                if (recordName != null && recordName.contains(".")) {
                    // Only the text before the first dot is kept, so "a.b.pdf" becomes "a". A null
                    // name concatenates as "null" in the new name.
                    String[] names = recordName.split("\\.");
                    recordName = names[0];
                }
                String oldRecordCode = files.get(index).getRecordCode();
                if (oldRecordCode != null && oldRecordCode.contains(".")) {
                    String[] names = oldRecordCode.split("\\.");
                    oldRecordCode = names[0];
                }
                // The new extension replaces the old one. For example, "contract.pdf" becomes
                // "contract.rar".
                files.get(index).setRecordName(recordName + "." + labeledAmount.getLabel());
                files.get(index).setFileName(oldRecordCode + "." + labeledAmount.getLabel());
                files.get(index).setIndex(String.valueOf(index));
            }
            if (labeledAmount.getAmount() > 0) {
                files.get(index).setFileSize(String.valueOf(labeledAmount.getAmount()));
            }
        }
    }

    /**
     * Shows the images in the RecyclerView of the LinearLayout child at index. The file-name and
     * error texts are hidden.
     */
    public static LabeledAmount showImageList(final Context mContext, List<String> imagePaths, final List<String> fileNames, final int index, LinearLayout lnLayout) {
        LabeledAmount labeledAmount = new LabeledAmount();
        try {
            View layout = null;
            TextView tvFileName = null;
            TextView tvFileSize = null;
            if(lnLayout!=null){
                Object item = lnLayout.getChildAt(index);
                if(item!=null){
                    layout = (View)item;
                    tvFileName = (TextView) layout.findViewById(R.id.tv_file_name);
                    tvFileSize = (TextView) layout.findViewById(R.id.tv_file_error);
                }
            }
            if(layout!=null){
                tvFileName.setVisibility(View.GONE);
                tvFileSize.setVisibility(View.GONE);
                RecyclerView listImage = (RecyclerView) layout.findViewById(R.id.listImage);
                listImage.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                final ImageAdapter imAdapter = new ImageAdapter(mContext);
                // The adapter keeps references to the caller's lists, so deleting a thumbnail also
                // removes the entry from imagePaths and fileNames.
                imAdapter.setItems(imagePaths, fileNames);
                listImage.setAdapter(imAdapter);
                // Always returns label "rar" and amount 1.5 when a row exists, whatever images
                // were passed.
                labeledAmount.setLabel("rar");
                labeledAmount.setAmount(1.5);
                return labeledAmount;
            }
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
        return null;
    }

    /*
    Lay bitmap
     */
    public static Bitmap queryThumbnail(ContentResolver cr, String path) {
        // Looks up the MediaStore row whose DATA column equals path exactly, so path must be a
        // filesystem path as stored there.
        Cursor c =
                cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Images.ImageColumns._ID
                        },
                        MediaStore.Images.ImageColumns.DATA + "=?",
                        new String[]{path}, null);
        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            c.close();
            // Returns the micro-size thumbnail for that row's ID. If no row matched, the result is
            // null.
            return MediaStore.Images.Thumbnails.getThumbnail(
                    cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        } else if (c != null) {
            c.close();
        }
        return null;
    }

    @SuppressLint("CheckResult")
    public static void compressImages(final Context context, File itemFile, final List<String> paths) {
        // Scales each image down to fit within 640 × 480 before writing the compressed copy.
        Compressor imageCompressor = new Compressor(context);
        imageCompressor.setMaxWidth(640);
        imageCompressor.setMaxHeight(480);
        imageCompressor.compressToFileAsFlowable(itemFile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File compressedFile) {
                Uri imageUri = Uri.fromFile(compressedFile);
                // Runs later, on the main thread, after compression finishes. paths is not updated
                // when compressImages returns, and with several calls in flight entries are
                // appended in completion order.
                paths.add(imageUri.toString());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                throwable.printStackTrace();
                // A failure is reported only by a toast showing the exception message. Nothing is
                // added to paths.
                showShortToast(context, throwable.getMessage());
            }
        });
    }

    public static void zipFiles(List<String> imageList, String path) throws IOException {
        FileOutputStream fos = null;
        try {
            byte[] bytes = new byte[1024];
            fos = new FileOutputStream(path);
            try (ZipOutputStream zipOut = new ZipOutputStream(fos)) {
                // lặp qua tất cả các danh sách hình ảnh, thêm từng hình ảnh vào zip
                for (int i = 0; i < imageList.size(); i++) {
                    Uri myUri = Uri.parse(imageList.get(i));
                    File input = new File(myUri.getPath());
                    // Entries use the bare file name. A second path with the same name makes
                    // putNextEntry throw ZipException, which is logged and passed on to the caller.
                    ZipEntry ze = new ZipEntry(input.getName());
                    zipOut.putNextEntry(ze);
                    try (FileInputStream fis = new FileInputStream(input)) {
                        int length;
                        while ((length = fis.read(bytes)) > 0) {
                            zipOut.write(bytes, 0, length);
                        }
                    } catch (IOException e) {
                        System.out.println("Error creating zip file: " + e);
                        throw e;
                    }
                    zipOut.closeEntry();
                }
                // The output is already closed here. The finally block closes the underlying
                // stream as well.
                zipOut.close();
            } catch (IOException e) {
                System.out.println("Error creating zip file: " + e);
                throw e;
            }
        } catch (IOException e) {
            System.out.println("Error creating zip file: " + e);
            throw e;
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Writes Base64 file content (an attachment's fileData) decoded into filePath, creating the
     * parent folder. A failure is logged and leaves no file.
     */
    public static void writeFile(String fileData, String filePath) {
        FileOutputStream out = null;
        try {
            // A null fileData decodes as an empty string, which writes an empty file. Malformed
            // Base64 throws, and the catch handles it.
            byte[] bytes = Base64.decode(fileData == null ? "" : fileData, Base64.DEFAULT);
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
            // Removes a file that may have been created before the failure.
            new File(filePath).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    Log.i("mBCCS_CME", "Ex: " + ex);
                }
            }
        }
    }

    public static void attachFile(Context context, ArrayList<ActionRecord> actionRecordList, Uri uri, int index, LinearLayout lnFiles, File orFile) {
        // Same record update as attachImages, but the extension and size come from
        // validateAndShowFile. The size is in MB, for example "0.5".
        LabeledAmount labeledAmount = validateAndShowFile(context, uri, index, lnFiles, orFile);
        if (labeledAmount != null) {
            actionRecordList.get(index).setFileContent("Fake data");
            if (labeledAmount.getLabel() != null) {
                String recordName = actionRecordList.get(index).getRecordName();
                if (recordName != null && recordName.contains(".")) {
                    String[] names = recordName.split("\\.");
                    recordName = names[0];
                }
                String oldRecordCode = actionRecordList.get(index).getRecordCode();
                if (oldRecordCode != null && oldRecordCode.contains(".")) {
                    String[] names = oldRecordCode.split("\\.");
                    oldRecordCode = names[0];
                }
                actionRecordList.get(index).setRecordName(recordName + "." + labeledAmount.getLabel());
                actionRecordList.get(index).setFileName(oldRecordCode + "." + labeledAmount.getLabel());
                actionRecordList.get(index).setIndex(String.valueOf(index));
            }
            if (labeledAmount.getAmount() > 0) {
                actionRecordList.get(index).setFileSize(String.valueOf(labeledAmount.getAmount()));
            }
        }
    }

    public static LabeledAmount validateAndShowFile(Context context, Uri uri, int index, LinearLayout lnFiles, File orFile) {
        LabeledAmount labeledAmount = new LabeledAmount();
        String fileName = null;
        String fileType = null;
        long fileSize = 0;
        double size = 0;
        try {
            List<String> fileTypes = Arrays.asList("rar", "doc", "pdf", "png", "jpg", "bmp", "gif", "jpe", "jpeg", "docx");
            String uriStr = uri.toString();
            File newfile = new File(uri.getPath());
            // For a content Uri, the name and byte size come from the provider's OpenableColumns.
            if (uriStr.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        fileSize = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (uriStr.startsWith("file://")) {
                // For a file Uri, the size is measured from orFile when given, otherwise from the
                // Uri's own path.
                fileName = newfile.getName();
                // kich thuoc tinh theo Byte, giong nhu truong hop content://
                if (orFile != null) {
                    fileSize = getFileSize(orFile);
                } else {
                    fileSize = getFileSize(newfile);
                }
            }
            // Any other scheme leaves the name null and the size 0, which the size check then
            // rejects.
            if (fileName != null) {
                String[] splitStr = fileName.split("\\.");
                // The extension is the text after the last dot. A name without a dot becomes its
                // own "extension".
                fileType = splitStr[splitStr.length - 1];
            }
            if (fileSize > 0) {
                // Bytes to MB. For example, 1,572,864 bytes gives 1.5.
                size = (double) fileSize / (1024.0 * 1024.0);
            }
            View layout = null;
            TextView tvFileName = null;
            TextView tvFileSize = null;
            if(lnFiles!=null){
                Object item = lnFiles.getChildAt(index);
                if(item!=null){
                    layout = (View)item;
                    tvFileName = (TextView) layout.findViewById(R.id.tv_file_name);
                    tvFileSize = (TextView) layout.findViewById(R.id.tv_file_error);
                }
            }
            if(layout!=null){
                // Files larger than 0 and up to 2 MB are accepted. Anything else shows the
                // maximum-size message and a toast.
                if (size > 0 && size <= 2) {
                    // The whole file is encoded before the name and extension checks. The string
                    // itself is used only to test for null, which means the read failed.
                    String base64 = AppUtils.encodeUriBase64(context, uri);
                    if (!isValidFileName(fileName)) {
                        tvFileSize.setVisibility(View.VISIBLE);
                        tvFileSize.setText(context.getString(R.string.invalid_name_file_attach));
                        tvFileName.setVisibility(View.GONE);
                        return null;
                    } else if (!fileTypes.contains(fileType.toLowerCase())) {
                        tvFileSize.setVisibility(View.VISIBLE);
                        tvFileSize.setText(context.getResources().getString(R.string.valid_file_format));
                        showShortToast(context, R.string.invalid_format_name_file_attach);
                        tvFileName.setVisibility(View.GONE);
                        return null;
                    } else if (base64 == null) {
                        tvFileSize.setVisibility(View.VISIBLE);
                        tvFileSize.setText(context.getString(R.string.error_file));
                        tvFileName.setVisibility(View.GONE);
                        return null;
                    } else {
                        tvFileName.setVisibility(View.VISIBLE);
                        tvFileName.setText(fileName);
                        tvFileSize.setVisibility(View.GONE);
                        labeledAmount.setLabel(fileType);
                        labeledAmount.setAmount(size);
                        return labeledAmount;
                    }
                } else {
                    tvFileSize.setVisibility(View.VISIBLE);
                    tvFileSize.setText(context.getResources().getString(R.string.maximum_valid_size));
                    tvFileName.setVisibility(View.GONE);
                    showShortToast(context, R.string.exceed_valid_size);
                    return null;
                }
            }
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
        return null;
    }

    public static Uri saveImageToGallery(Context context, File src){
        FileOutputStream out = null;
        File file = null;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String imageName = "JPEG_" + timeStamp;
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            // Saved in a "mBCCS CME" folder at the root of shared external storage, under a
            // timestamped Image_JPEG_... name.
            File myDir = new File(extStorageDirectory + "/mBCCS CME");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            String name = "Image_" + imageName + ".jpg";
            file = new File (myDir, name);
            Bitmap bmImg = BitmapFactory.decodeFile(src.getAbsolutePath());
            out = new FileOutputStream(file);
            // Re-encoded as JPEG at quality 80, not copied byte for byte.
            bmImg.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            // The scan makes the new file appear in gallery apps.
            MediaScannerConnection.scanFile(context, new String[] { file.getPath() }, new String[] { "image/jpeg" }, null);
        } catch(Exception e) {
            Log.i("mBCCS_CME", "Ex: " + e);
        } finally {
            try{
                if (out != null) {
                    out.close();
                }
            } catch(IOException e){
                Log.i("mBCCS_CME", "Ex: " + e);
            }
        }
        // Errors are only logged, so this file Uri is returned even if decoding or writing failed.
        return Uri.fromFile(file);
    }

    /**
     * The whole stream is read into memory. A null context leaves input null and returns Base64 of
     * no bytes, an empty string, not null.
     */
    public static String encodeUriBase64(Context mContext, Uri uri) {
        String base64 = null;
        ByteArrayOutputStream outputStream = null;
        InputStream input = null;
        try {
            if (mContext != null) {
                input = mContext.getContentResolver().openInputStream(uri);
            }
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 11];
            if (input != null) {
                int length = 0;
                while ((length = input.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
            }
            // NO_WRAP gives a single line with no line breaks.
            base64 = Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
            // null marks failure, and validateAndShowFile uses it to report a file error.
            base64 = null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    Log.i("mBCCS_CME", "Ex: " + ex);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    Log.i("mBCCS_CME", "Ex: " + ex);
                }
            }
        }
        return base64;
    }

    public static void showDialog(FragmentManager fgmManager, String input, NotifyMessageDialog.ConfirmListener confirmlistener) {
        if (fgmManager != null) {
            try {
                NotifyMessageDialog dialog = NotifyMessageDialog.newInstance(input, confirmlistener);
                // Shown without a tag. IllegalStateException after the state has been saved is
                // logged and the dialog is not shown.
                dialog.show(fgmManager, null);
            } catch (IllegalStateException e) {
                Log.i("ex: ", String.valueOf(e));
            }
        }
    }

    public static boolean isStatusApproved(UserInfo user) {
        if (user == null) {
            return false;
        }
        String status = user.getUserVip();
        // True only when the user's getUserVip value is exactly "1". A null user or a null value
        // gives false.
        return (status != null && "1".equals(status));
    }


    /**
     * Expects "yyyy-MM-dd HH:mm:ss" (24-hour). On a parse failure the current time is returned,
     * not null.
     */
    public static Date parseDate(String input) {
        // A new formatter on every call means no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date tempDate = new Date();
        try {
            tempDate = inputFormat.parse(input);
        } catch (ParseException ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }
        return tempDate;
    }

    /**
     * A null date makes format throw. The exception is caught, and null is returned.
     */
    public static String formatDate(Date inputText) {
        String outputText = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getDateTimeFormatPattern(), Locale.US);
            outputText = simpleDateFormat.format(inputText);
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }

        return outputText;
    }

    public static String formatDateTimeString(String inputText) {
        String outputText = null;
        String sDate = null;
        String sTime = null;
        String sDateTime = null;

        if (inputText != null) {
            // Expects text in the form date "T" time. Input without "T", or with a time shorter
            // than 8 characters, throws an index exception.
            String split[] = inputText.split("T");
            sDate = split[0];
            // Keeps "HH:mm:ss" and drops fractions and any zone offset. For example,
            // "14:05:09.123+07:00" becomes "14:05:09", which is then read in the device's time
            // zone.
            sTime = split[1].substring(0, 8); //lay tu vi tri 0 -> 8 (8 so)
            sDateTime = sDate + " " + sTime;
            outputText = formatDate(parseDate(sDateTime));
        }
        return outputText;
    }

    public static String getDatePart(String inputText) {
        String outputText = " ";
        if (inputText != null) {
            if (inputText.contains("T")) {
                String formattedText = formatDateTimeString(inputText);
                if (formattedText != null) {
                    // Takes the "dd/MM/yyyy" part of the formatted date. A date that fails to
                    // parse shows as today, because parseDate returns the current time.
                    outputText = formattedText.split(" ")[0];
                }
            } else {
                // Text without "T" is returned unchanged, not reformatted. A null input returns a
                // single space.
                outputText = inputText;
            }
        }
        return outputText;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void setupAutoComplete(final Context context, final AutoCompleteTextView autoCompleteView, String key) {
        // Reads the JSON array of strings that saveRecentSearch stores under key. Missing or
        // invalid JSON is treated as an empty history.
        String jsonArr = PreferenceUtil.getString(context, key);
        JSONArray jArr = new JSONArray();
        try {
            if (jsonArr != null && jsonArr.length() > 0) {
                jArr = new JSONArray(jsonArr);
            }
        } catch (JSONException e) {
            Log.i("ex: ", String.valueOf(e));
        }

        Type type = new TypeToken<List<String>>() {
        }.getType();
        final ArrayList<String> recentInfoList = new Gson().fromJson(jArr.toString(), type);

        if (recentInfoList != null && recentInfoList.size() > 0) {
            // saveRecentSearch appends at the end, so reversing puts the newest entry first in the
            // dropdown.
            Collections.reverse(recentInfoList);
            autoCompleteView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, recentInfoList));
            autoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                    autoCompleteView.setText((String) parent.getAdapter().getItem(pos));
                    autoCompleteView.setSelection(autoCompleteView.getText().length());
                }
            });
            // AutoCompleteTextView treats a threshold of 0 or less as 1. The touch listener below
            // is what opens the list on an empty field.
            autoCompleteView.setThreshold(0);
        }

        autoCompleteView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (autoCompleteView.getText().toString().isEmpty() && recentInfoList != null && recentInfoList.size() > 0) {
                    autoCompleteView.showDropDown();
                }
                view.performClick();
                // Returning false lets the view handle the touch normally, so focus and cursor
                // placement still work.
                return false;
            }
        });
    }

    public static void saveRecentSearch(Context context, String key, String input) {
        // Appends input to the history under key, skipping it if already present, and keeps at
        // most 20 entries.
        String jSonArray = PreferenceUtil.getString(context, key);
        JSONArray jArr = new JSONArray();
        try {
            if (jSonArray == null || jSonArray.length() == 0) {
                // With no stored history, the array starts with just this input.
                jArr.put(input);
            } else {
                jArr = new JSONArray(jSonArray);
                Type type = new TypeToken<List<String>>() {
                }.getType();
                ArrayList<String> recentInfoList = new Gson().fromJson(jArr.toString(), type);
                // A repeated search is not moved to the end, so its place in the history stays
                // where it first appeared.
                if (!recentInfoList.contains(input)) {
                    jArr.put(input);
                }

                //gioi han gia tri luu vao cache lich su
                recentInfoList = new Gson().fromJson(jArr.toString(), new TypeToken<List<String>>() {
                }.getType());
                // Each call adds at most one entry, so a stored list of 20 grows to 21 and the
                // loop drops the oldest entry at index 0.
                if (recentInfoList != null && recentInfoList.size() > 20) {
                    for (int i = 0; i < recentInfoList.size() - 20; i++) {
                        recentInfoList.remove(i);
                    }
                    jArr = new JSONArray(recentInfoList);
                }
            }
        } catch (JSONException e) {
            Log.i("mBCCS_CME", "Ex: " + e);
        }
        // Runs even after a JSONException. Stored text that cannot be parsed is replaced by an
        // empty array, and input is not saved.
        PreferenceUtil.putString(context, key, String.valueOf(jArr));
    }

    /**
     * Horizontal thumbnail list for showImageList. Each item shows an image with a delete button
     * that removes the image from the shared lists.
     */
    public static class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        private List<String> imagePaths;
        private List<String> fileNames;
        private Context context;

        public ImageAdapter(Context mContext) {
            this.context = mContext;
        }

        //set thumbnail image to recyclerview
        public void setItems(List<String> imagePaths, List<String> fileNames) {
            // Stores references, not copies. The two lists must be the same length and changeable,
            // with paths and names paired by position.
            this.imagePaths = imagePaths;
            this.fileNames = fileNames;
            notifyDataSetChanged();
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyler_image_item, parent, false);
            return new ImageViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ImageViewHolder holder, int position) {
            try {
                // Thumbnails come from queryThumbnail, so a path with no MediaStore row shows no
                // image.
                Bitmap bitmap = AppUtils.getThumbnail(context.getContentResolver(), imagePaths.get(position));
                holder.avatarImage.setImageBitmap(bitmap);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the same position from both lists to keep them paired.
                        // notifyDataSetChanged then rebinds every row.
                        imagePaths.remove(holder.getAdapterPosition());
                        fileNames.remove(holder.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                });
            } catch (Exception ex) {
                Log.i("ex: ", String.valueOf(ex));
            }
        }

        @Override
        public int getItemCount() {
            int itemCount = 0;
            // Before setItems is called, the list is null and shows no rows.
            if (imagePaths == null) {
                itemCount = 0;
            } else {
                itemCount = imagePaths.size();
            }
            return itemCount;
        }

        /**
         * Views come from recyler_image_item: image_item shows the thumbnail and delete_image
         * shows the remove button.
         */
        public static class ImageViewHolder extends RecyclerView.ViewHolder {
            CircleImageView avatarImage;
            ImageView deleteButton;

            public ImageViewHolder(View itemView) {
                super(itemView);
                avatarImage = (CircleImageView) itemView.findViewById(R.id.image_item);
                deleteButton = (ImageView) itemView.findViewById(R.id.delete_image);
            }
        }
    }

}
