/*
 * Shows a confirmation dialog with OK and Cancel buttons whose message is chosen by an integer
 * type, and reports that type to an IndexListener when OK is pressed. The listener is kept twice:
 * per instance, and in a static field that every instance shares. The instance copy is preferred
 * and the static one is the fallback. Dialogs should come from newInstance so that the type
 * argument and both listeners are set. onDestroy clears the static field only while it still holds
 * this dialog's own listener.
 */
package app.customer.search;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalrolix.bccs.vbhxh_ca.R;

import app.ui.callback.IndexListener;
import app.util.AppUtils;

public class ConfirmRequestDialog extends DialogFragment implements View.OnClickListener {

    //data
    public int type;

    /**
     * Shared by every instance; each newInstance call overwrites it, so the most recently created
     * dialog's listener wins.
     */
    public static IndexListener callback;

    /**
     * Set only by newInstance; a dialog the framework rebuilds through the no-arg constructor has
     * it null and falls back to the static callback.
     */
    private IndexListener ownListener;

    //view
    public TextView messageView;

    /**
     * The framework recreates fragments through this public no-arg constructor, so it must stay.
     */
    public ConfirmRequestDialog() {}

    public static ConfirmRequestDialog newInstance(IndexListener listener, int type) {
        ConfirmRequestDialog dialog = new ConfirmRequestDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        dialog.setArguments(args);
        // Both fields get the same listener; the static copy survives fragment recreation, while
        // the instance copy stops another dialog from redirecting this one.
        callback = listener;
        dialog.ownListener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0, no case in updateMessage matches, and the layout's
        // default text is shown.
        Bundle args = getArguments();
        if (args != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared field only if it still points to this dialog's listener, so a newer
        // dialog's listener is not wiped.
        if (callback == ownListener) {
            callback = null;
        }
        ownListener = null;
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = View.inflate(getActivity(), R.layout.dialog_confirm_request, null);

        final Button btnOK = contentView.findViewById(R.id.btn_ok);
        final Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        messageView = contentView.findViewById(R.id.tv_message);
        // Must follow the findViewById above, because updateMessage writes into messageView; type
        // is already set by onCreate.
        updateMessage();

        builder.setView(contentView);
        final Dialog dialog = builder.create();
        // Only the two buttons close the dialog; outside touches do not.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // Example: after recreation ownListener is null, so a listener left by the last
                // newInstance call gets the type.
                IndexListener listener = ownListener != null ? ownListener : callback;
                if (listener != null) {
                    listener.onIndexChanged(type);
                } else {
                    // With no listener at all the user gets a retry toast instead of a silent
                    // no-op.
                    AppUtils.showLongToast(getContext(), R.string.there_is_error_retry);
                }

                // Dismisses after either branch, so OK always closes the dialog.
                dismiss();
        }
    }

    /**
     * Maps type to a confirmation string; for example 24 and 25 share one text, while unmatched
     * values such as 11 leave the current text unchanged.
     */
    public final void updateMessage() {
        switch (type) {
            case 3:
                messageView.setText(getString(R.string.add_new_unit_code_confirm));
                break;
            case 4:
                messageView.setText(getString(R.string.reset_pass_confirm));
                break;
            case 5:
                messageView.setText(getString(R.string.revoke_acc_confirm));
                break;
            case 6:
                messageView.setText(getString(R.string.extend_acc_confirm));
                break;
            case 7:
                messageView.setText(getString(R.string.change_customer_info_confirm));
                break;
            case 8:
                messageView.setText(getString(R.string.change_sub_insurance_acc_confirm));
                break;
            case 9:
                messageView.setText(getString(R.string.comfirm_draft));
                break;
            case 10:
                messageView.setText(getString(R.string.confirm_save_submit));
                break;
            case 13:
                messageView.setText(getString(R.string.confirm_cancel_request));
                break;
            case 14:
                messageView.setText(getString(R.string.confirm_reset_mng_tool));
                break;
            case 15:
                messageView.setText(getString(R.string.confirm_reject_request));
                break;
            case 16:
                messageView.setText(getString(R.string.confirm_approve_request));
                break;
            case 17:
                messageView.setText(getString(R.string.confirm_change_status_request));
                break;
            case 18:
                messageView.setText(getString(R.string.confirm_resend_request));
                break;
            case 19:
                messageView.setText(getString(R.string.confirm_delete_attach));
                break;
            case 20:
                messageView.setText(getString(R.string.send_authenticate_request_sim_ca));
                break;
            case 21:
                messageView.setText(getString(R.string.revoke_extended_acc_confirm));
                break;
            case 22:
                messageView.setText(getString(R.string.extend_acc_einv_confirm));
                break;
            case 23:
                messageView.setText(getString(R.string.log_out_confirm));
                break;
            case 24:
            case 25:
                messageView.setText(getString(R.string.confirm_extend_ca_request));
                break;
            default:
                break;
        }
    }
}
