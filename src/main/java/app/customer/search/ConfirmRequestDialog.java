package app.customer.search;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrolix.bccs.vbhxh_ca.R;

import app.ui.callback.IndexListener;
import app.util.AppUtils;

public class ConfirmRequestDialog extends a.j.a.b_2 implements View.OnClickListener {

    //data
    public int type;

    public static IndexListener callback;

    //view
    public TextView messageView;

    public ConfirmRequestDialog() {}

    public static ConfirmRequestDialog newInstance(IndexListener listener, int type) {
        ConfirmRequestDialog dialog = new ConfirmRequestDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        dialog.m(args);
        callback = listener;
        return dialog;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        Bundle args = q();
        if (args != null) {
            type = q().getInt("type");
        }
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        a.a.k.c_2.a_2 builder = new a.a.k.c_2.a_2(l());
        View contentView = View.inflate(l(), R.layout.dialog_confirm_request, null);

        final Button btnOK = contentView.findViewById(R.id.btn_ok);
        final Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        messageView = contentView.findViewById(R.id.tv_message);
        updateMessage();

        builder.b(contentView);
        final Dialog dialog = builder.a();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_cancel:
                p0();
                break;
            case R.id.btn_ok:
                if (callback != null) {
                    callback.onIndexChanged(type);
                } else {
                    AppUtils.showLongToast(s(), R.string.there_is_error_retry);
                }

                p0();
        }
    }

    public final void updateMessage() {
        switch (type) {
            case 3:
                messageView.setText(a(R.string.add_new_unit_code_confirm));
                break;
            case 4:
                messageView.setText(a(R.string.reset_pass_confirm));
                break;
            case 5:
                messageView.setText(a(R.string.revoke_acc_confirm));
                break;
            case 6:
                messageView.setText(a(R.string.extend_acc_confirm));
                break;
            case 7:
                messageView.setText(a(R.string.change_customer_info_confirm));
                break;
            case 8:
                messageView.setText(a(R.string.change_sub_insurance_acc_confirm));
                break;
            case 9:
                messageView.setText(a(R.string.comfirm_draft));
                break;
            case 10:
                messageView.setText(a(R.string.confirm_save_submit));
                break;
            case 13:
                messageView.setText(a(R.string.confirm_cancel_request));
                break;
            case 14:
                messageView.setText(a(R.string.confirm_reset_mng_tool));
                break;
            case 15:
                messageView.setText(a(R.string.confirm_reject_request));
                break;
            case 16:
                messageView.setText(a(R.string.confirm_approve_request));
                break;
            case 17:
                messageView.setText(a(R.string.confirm_change_status_request));
                break;
            case 18:
                messageView.setText(a(R.string.confirm_resend_request));
                break;
            case 19:
                messageView.setText(a(R.string.confirm_delete_attach));
                break;
            case 20:
                messageView.setText(a(R.string.send_authenticate_request_sim_ca));
                break;
            case 21:
                messageView.setText(a(R.string.revoke_extended_acc_confirm));
                break;
            case 22:
                messageView.setText(a(R.string.extend_acc_einv_confirm));
                break;
            case 23:
                messageView.setText(a(R.string.log_out_confirm));
                break;
            case 24:
            case 25:
                messageView.setText(a(R.string.confirm_extend_ca_request));
                break;
            default:
                break;
        }
    }
}
