/*
 * Shows one e-invoice request record as a read-only form. newInstance stores the record in the
 * arguments under "request_einvoice", and onCreate reads it back. onCreateView inflates the layout
 * and calls initViews, which looks up the six text fields and then calls bindRequest to fill and
 * lock them. bindRequest relies on onCreate having run first and on initViews having assigned
 * every field.
 */
package app.einvoice.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.einvoice.soap.model.RequestEinvoiceRecord;
import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;

public class RequestInfoFragment extends Fragment{

    public EditText requestCodeInput;
    public EditText requestTypeInput;
    public EditText dateCreateInput;
    public EditText requestStatusInput;
    public EditText userCreateInput;
    public EditText noteInput;
    /**
     * Null when the fragment has no arguments or the key is absent. bindRequest then leaves every
     * field with its layout text but still locks them.
     */
    public RequestEinvoiceRecord requestEinvoice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_info_hddt_bhxh, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            requestEinvoice = (RequestEinvoiceRecord) bundle.getSerializable("request_einvoice");
        }
    }

    /**
     * The record must be Serializable, and the key must match the one onCreate reads back.
     */
    public static RequestInfoFragment newInstance(RequestEinvoiceRecord request) {
        RequestInfoFragment requestInfoFragment = new RequestInfoFragment();
        Bundle b = new Bundle();
        b.putSerializable("request_einvoice", request);
        requestInfoFragment.setArguments(b);
        return requestInfoFragment;
    }

    public final void initViews(View view){
        requestCodeInput = (EditText) view.findViewById(R.id.request_code);
        requestTypeInput = (EditText) view.findViewById(R.id.request_type);
        dateCreateInput = (EditText) view.findViewById(R.id.date_create);
        requestStatusInput = (EditText) view.findViewById(R.id.request_status);
        userCreateInput = (EditText) view.findViewById(R.id.user_create);
        noteInput = (EditText) view.findViewById(R.id.note);
        // Called last, after every findViewById, because bindRequest writes to all six fields.
        bindRequest();
    }

    /**
     * Bind dữ liệu request mà user chọn.
     * */
    public final void bindRequest(){
        // Text values pass through AppUtils.nullToSpace, so a null property shows whatever that
        // helper returns instead of reaching setText as null.
        if (requestEinvoice != null){
            requestCodeInput.setText(AppUtils.nullToSpace(requestEinvoice.getRequestCode()));
            if (requestEinvoice.getCreateDate() != null) {
                // A value containing "T" is treated as a combined date-time and formatted with
                // AppUtils.formatDateTimeString. Any other value is shown as received, and a null
                // date leaves the field untouched.
                if (requestEinvoice.getCreateDate().contains("T")) {
                    dateCreateInput.setText(AppUtils.formatDateTimeString(requestEinvoice.getCreateDate()));
                } else {
                    dateCreateInput.setText(requestEinvoice.getCreateDate());
                }
            }
            userCreateInput.setText(AppUtils.nullToSpace(requestEinvoice.getUserCreate()));
            noteInput.setText(AppUtils.nullToSpace(requestEinvoice.getErrorDescription()));
            if(requestEinvoice.getRequestType() != null){
                // The type must be a decimal integer string for parseInt. Codes 9, 2, 7 and 1
                // select the reset_pass, extend_einvoice, revoke and grant_new strings. Any other
                // number, and a null type, show a single space.
                int reqTypeInt = Integer.parseInt(requestEinvoice.getRequestType());
                switch (reqTypeInt){
                    case 9:{
                        requestTypeInput.setText(getString(R.string.reset_pass));
                        break;
                    }
                    case 2:{
                        requestTypeInput.setText(getString(R.string.extend_einvoice));
                        break;
                    }
                    case 7:{
                        requestTypeInput.setText(getString(R.string.revoke));
                        break;
                    }
                    case 1:{
                        requestTypeInput.setText(getString(R.string.grant_new));
                        break;
                    }
                    default:{
                        requestTypeInput.setText(" ");
                        break;
                    }
                }
            }else {
                requestTypeInput.setText(" ");
            }

            if(requestEinvoice.getStatus() != null){
                // Codes 9, 8, 7, 4, 5 and 6 select their status strings. There is no default
                // branch, so any other number leaves the status field with its layout text, while
                // a null status shows a single space.
                int reqStatusInt = Integer.parseInt(requestEinvoice.getStatus());
                switch (reqStatusInt){
                    case 9:{
                        requestStatusInput.setText(getString(R.string.error_invoice_profile));
                        break;
                    }
                    case 8:{
                        requestStatusInput.setText(getString(R.string.error_profile));
                        break;
                    }
                    case 7:{
                        requestStatusInput.setText(getString(R.string.error_invoice));
                        break;
                    }
                    case 4:{
                        requestStatusInput.setText(getString(R.string.processing));
                        break;
                    }
                    case 5:{
                        requestStatusInput.setText(getString(R.string.cancel));
                        break;
                    }
                    case 6:{
                        requestStatusInput.setText(getString(R.string.close));
                        break;
                    }
                }
            }else {
                requestStatusInput.setText(" ");
            }
        }

        // Runs whether or not a record was bound. Each field gets the same four calls: no focus,
        // selectable text, no input type and no key listener. The content can then be selected and
        // copied but not typed into.
        requestCodeInput.setFocusable(false);
        requestTypeInput.setFocusable(false);
        dateCreateInput.setFocusable(false);
        requestStatusInput.setFocusable(false);
        userCreateInput.setFocusable(false);
        noteInput.setFocusable(false);
        requestCodeInput.setTextIsSelectable(true);
        requestTypeInput.setTextIsSelectable(true);
        dateCreateInput.setTextIsSelectable(true);
        requestStatusInput.setTextIsSelectable(true);
        userCreateInput.setTextIsSelectable(true);
        noteInput.setTextIsSelectable(true);
        requestCodeInput.setInputType(InputType.TYPE_NULL);
        requestTypeInput.setInputType(InputType.TYPE_NULL);
        dateCreateInput.setInputType(InputType.TYPE_NULL);
        requestStatusInput.setInputType(InputType.TYPE_NULL);
        userCreateInput.setInputType(InputType.TYPE_NULL);
        noteInput.setInputType(InputType.TYPE_NULL);
        requestCodeInput.setKeyListener(null);
        requestTypeInput.setKeyListener(null);
        dateCreateInput.setKeyListener(null);
        requestStatusInput.setKeyListener(null);
        userCreateInput.setKeyListener(null);
        noteInput.setKeyListener(null);
    }

}
