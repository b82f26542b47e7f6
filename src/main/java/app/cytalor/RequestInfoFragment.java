/*
 * Displays one insurance request in read-only fields. The request Parcelable travels in the
 * arguments under "request_insurance" and is restored in onCreate. onCreateView inflates the
 * layout and runs bindViews, which looks up six EditTexts and then calls fillFields. fillFields
 * copies the text fields, formats the creation date and maps the numeric type and status codes to
 * localized strings. It then locks every field against editing while keeping the text selectable.
 * The order matters: fillFields writes to the view fields, so it can only run after bindViews has
 * found them.
 */
package app.cytalor;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.request.RequestInsurrance;

public class RequestInfoFragment extends Fragment {

    /**
     * Stays null when the fragment has no arguments; fillFields then writes no values but still
     * locks the fields.
     */
    public RequestInsurrance request;

    public EditText requestCodeView;
    public EditText requestTypeView;
    public EditText dateCreateView;
    public EditText requestStatusView;
    public EditText userCreateView;
    public EditText noteView;

    public static RequestInfoFragment newInstance(RequestInsurrance request){
        RequestInfoFragment fragment = new RequestInfoFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("request_insurance", request);
        fragment.setArguments(bundle);

        return fragment;
    }

    public final void bindViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.tv_title_number)).setText("3");
        requestCodeView = rootView.findViewById(R.id.request_code);
        requestTypeView = rootView.findViewById(R.id.request_type);
        dateCreateView = rootView.findViewById(R.id.date_create);
        requestStatusView = rootView.findViewById(R.id.request_status);
        userCreateView = rootView.findViewById(R.id.user_create);
        noteView = rootView.findViewById(R.id.note);

        // This call comes last because fillFields writes to every view looked up above.
        fillFields();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            request = args.getParcelable("request_insurance");
        }
    }

    public final void fillFields() {

        if (request != null) {
            requestCodeView.setText(AppUtils.nullToSpace(request.getRequestCode()));
            // Only a date string containing "T" goes through formatDateTimeString; any other
            // non-null string is shown unchanged, and a null date leaves the field as the layout
            // had it.
            if (request.getCreateDate() != null) {
                if (request.getCreateDate().contains("T")) {
                    dateCreateView.setText(AppUtils.formatDateTimeString(request.getCreateDate()));
                } else {
                    dateCreateView.setText(request.getCreateDate());
                }
            }
            userCreateView.setText(AppUtils.nullToSpace(request.getUserCreate()));
            noteView.setText(AppUtils.nullToSpace(request.getNote()));

            // The type string is parsed as a whole number, so a non-numeric value makes parseInt
            // throw NumberFormatException. A code with no case, such as 5 or 8, falls through and
            // leaves the type field empty.
            switch (Integer.parseInt(request.getRequestType())) {
                case 1:
                    //cap moi
                    requestTypeView.setText(getString(R.string.grant_new));
                    break;

                case 2:
                    //gia han
                    requestTypeView.setText(getString(R.string.extend));
                    break;

                case 3:
                    //doi thong tin tai khoan
                    requestTypeView.setText(getString(R.string.change_account_info));
                    break;

                case 4:
                    //doi thong tin TB
                    requestTypeView.setText(getString(R.string.change_cust_info));
                    break;

                case 7:
                    //thu hoi
                    requestTypeView.setText(getString(R.string.revoke));
                    break;

                case 9:
                    //cap lai mat khau
                    requestTypeView.setText(getString(R.string.reset_password_title));
                    break;

                case 11:
                    requestTypeView.setText(getString(R.string.add_unit_code));
                    //them ma dv
                    break;

                // 22 and 33 are matched as whole numbers, so they are separate codes from 2 and 3;
                // 2 and 3 have no case and leave the field empty.
                case 22:
                    requestTypeView.setText(getString(R.string.extend_no_fee));
                    break;

                case 33:
                    requestTypeView.setText(getString(R.string.extend_stop_ins));
                    break;
            }

            // Status follows the same scheme: the string is parsed as an integer, and codes
            // without a case, such as 2 or 3, leave the status field empty.
            switch (Integer.parseInt(request.getStatus())) {
                case 1:
                    //moi tao
                    requestStatusView.setText(getString(R.string.just_create));
                    break;

                case 4:
                    //chua duoc kich hoat
                    requestStatusView.setText(getString(R.string.not_activated));
                    break;

                case 5:
                    //ko cho thuc hien
                    requestStatusView.setText(getString(R.string.cancel));
                    break;

                case 6:
                    //da thuc hien
                    requestStatusView.setText(getString(R.string.closed));
                    break;

                case 7:
                    //co loi
                    requestStatusView.setText(getString(R.string.on_error));
                    break;

                case 8:
                    //cho thuc hien
                    requestStatusView.setText(getString(R.string.processing));
                    break;
            }
        }

        // The locking steps run even when request is null, so every field is read-only either way.
        // Removing focusability keeps the fields from taking keyboard focus like normal inputs.
        requestCodeView.setFocusable(false);
        requestTypeView.setFocusable(false);
        dateCreateView.setFocusable(false);
        requestStatusView.setFocusable(false);
        userCreateView.setFocusable(false);
        noteView.setFocusable(false);

        // Selection stays enabled so the user can still highlight and copy values from the locked
        // fields.
        requestCodeView.setTextIsSelectable(true);
        requestTypeView.setTextIsSelectable(true);
        dateCreateView.setTextIsSelectable(true);
        requestStatusView.setTextIsSelectable(true);
        userCreateView.setTextIsSelectable(true);
        noteView.setTextIsSelectable(true);

        // TYPE_NULL tells the input method that there is no editable text, so no soft keyboard
        // input applies.
        requestCodeView.setInputType(InputType.TYPE_NULL);
        requestTypeView.setInputType(InputType.TYPE_NULL);
        dateCreateView.setInputType(InputType.TYPE_NULL);
        requestStatusView.setInputType(InputType.TYPE_NULL);
        userCreateView.setInputType(InputType.TYPE_NULL);
        noteView.setInputType(InputType.TYPE_NULL);

        // Removing the key listener stops hardware key presses from changing the text.
        requestCodeView.setKeyListener(null);
        requestTypeView.setKeyListener(null);
        dateCreateView.setKeyListener(null);
        requestStatusView.setKeyListener(null);
        userCreateView.setKeyListener(null);
        noteView.setKeyListener(null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_request_info_hddt_bhxh, container, false);

        bindViews(rootView);

        return rootView;
    }
}
