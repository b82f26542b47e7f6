/*
 * Shows one CA request read-only in six text fields. newInstance stores the request in the
 * arguments under "request_ca", handleArguments reads it back into requestInfo, and setupViews
 * finds the fields and then calls bindData. The fields fill only when handleArguments has run
 * before setupViews. bindData formats each value through AppUtils and then makes every field
 * selectable but not typeable.
 */
package app.ca.search;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import app.ca.request.RequestCa;
import app.ui.fragment.BaseFragment;
import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;

public class RequestCaInfoFragment extends BaseFragment {

    /**
     * Null when the arguments carry no request; bindData then writes nothing and leaves the fields
     * as the layout defines them.
     */
    public RequestCa requestInfo;
    public EditText requestCode;
    public EditText requestType;
    public EditText dateCreate;
    public EditText requestStatus;
    public EditText userCreate;
    public EditText userApprove;

    public static RequestCaInfoFragment newInstance(RequestCa info) {

        RequestCaInfoFragment fragment = new RequestCaInfoFragment();
        Bundle args = new Bundle();
        // The key must match the one handleArguments reads, or requestInfo stays null.
        args.putSerializable("request_ca", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_request_ca_info;
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void initData() {

    }

    @Override
    public void setupViews(View view) {
        requestCode = (EditText) view.findViewById(R.id.request_code);
        requestType = (EditText) view.findViewById(R.id.request_type);
        dateCreate = (EditText) view.findViewById(R.id.date_create);
        requestStatus = (EditText) view.findViewById(R.id.request_status);
        userCreate = (EditText) view.findViewById(R.id.user_create);
        userApprove = (EditText) view.findViewById(R.id.user_approve);
        bindData();
    }

    @Override
    public void handleArguments(Bundle bundle) {
        requestInfo = (RequestCa) bundle.getSerializable("request_ca");
    }

    public final void bindData() {
        if (requestInfo != null) {
            requestCode.setText(AppUtils.nullToSpace(requestInfo.getRequestCode()));
            requestType.setText(AppUtils.getServiceTypeName(requestInfo.getRequestType()));
            // A null date leaves the field blank. A value containing a 'T' between date and time
            // goes through formatDateTimeString, and any other string is shown as received.
            if (requestInfo.getRequestDate() != null) {
                if (requestInfo.getRequestDate().contains("T")) {
                    dateCreate.setText(AppUtils.formatDateTimeString(requestInfo.getRequestDate()));
                } else {
                    dateCreate.setText(AppUtils.nullToSpace(requestInfo.getRequestDate()));
                }
            }
            requestStatus.setText(AppUtils.getApprovalStatusText(requestInfo.getStatus()));
            userCreate.setText(AppUtils.nullToSpace(requestInfo.getUserCreate()));
            userApprove.setText(AppUtils.nullToSpace(requestInfo.getUserAssign()));

            // The calls below keep the text selectable for copying while blocking edits: TYPE_NULL
            // stops the soft keyboard from treating the field as input, and a null key listener
            // ignores key presses.
            requestCode.setFocusable(false);
            requestType.setFocusable(false);
            dateCreate.setFocusable(false);
            requestStatus.setFocusable(false);
            userCreate.setFocusable(false);
            userApprove.setFocusable(false);

            requestCode.setTextIsSelectable(true);
            requestType.setTextIsSelectable(true);
            dateCreate.setTextIsSelectable(true);
            requestStatus.setTextIsSelectable(true);
            userCreate.setTextIsSelectable(true);
            userApprove.setTextIsSelectable(true);

            requestCode.setInputType(InputType.TYPE_NULL);
            requestType.setInputType(InputType.TYPE_NULL);
            dateCreate.setInputType(InputType.TYPE_NULL);
            requestStatus.setInputType(InputType.TYPE_NULL);
            userCreate.setInputType(InputType.TYPE_NULL);
            userApprove.setInputType(InputType.TYPE_NULL);

            requestCode.setKeyListener(null);
            requestType.setKeyListener(null);
            dateCreate.setKeyListener(null);
            requestStatus.setKeyListener(null);
            userCreate.setKeyListener(null);
            userApprove.setKeyListener(null);
        }
    }
}
