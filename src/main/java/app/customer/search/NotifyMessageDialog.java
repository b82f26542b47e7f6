/*
 * Shows a one-button notice dialog whose styling depends on the message text. A message equal to
 * the update_app string marks it as an update notice, and one equal to what_new_info marks it as a
 * what's-new notice. The "block_app_cache" preference can disable the button and trap the back
 * key. As in the confirm dialog, the listener is kept both per instance and in a shared static
 * field, with the instance copy preferred. onDestroy clears the static field only if it still
 * belongs to this dialog.
 */
package app.customer.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalrolix.bccs.vbhxh_ca.R;

import app.util.AppPreferences;

public class NotifyMessageDialog extends DialogFragment {

    public String message;

    public boolean updateRequired;
    public boolean newInfo;
    /**
     * Set in onAttach, which runs before onCreateDialog uses it to inflate the layout.
     */
    public Context context;

    /**
     * Shared by all instances; the last newInstance call overwrites it.
     */
    public static ConfirmListener listener;

    private ConfirmListener confirmListener;

    public NotifyMessageDialog() {
    }

    public static NotifyMessageDialog newInstance(String message, ConfirmListener listener) {
        NotifyMessageDialog dialog = new NotifyMessageDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        NotifyMessageDialog.listener = listener;
        dialog.confirmListener = listener;
        return dialog;
    }

    public static ConfirmListener getListener() {
        return listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            message = args.getString("message");
            // The comparison is exact text, so at most one of the two flags is ever set.
            if (getString(R.string.update_app).equals(message)) {
                updateRequired = true;
            } else if(getString(R.string.what_new_info).equals(message)) {
                newInfo = true;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final View contentDialog = View.inflate(context, R.layout.dialog_notify_message, null);

        final TextView notify = contentDialog.findViewById(R.id.notify);
        final TextView confirm = contentDialog.findViewById(R.id.confirm_message);
        // What's-new styling: a larger left-aligned body with padding under a black title.
        if(newInfo) {
            notify.setText(getText(R.string.title_new_info));
            notify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            notify.setTextColor(getResources().getColor(R.color.mainBlack));

            confirm.setGravity(Gravity.START);
            confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            confirm.setPadding(20, 0, 20, 20);
        }
        confirm.setText(message);

        // When true, the OK button is disabled below and back presses are routed to the activity.
        boolean blockAppCache = AppPreferences.getInstance().get("block_app_cache", Boolean.class);
        final Button ok = contentDialog.findViewById(R.id.btn_ok);

        // Update styling renames the title and the button; it cannot overlap the what's-new
        // branch.
        if(updateRequired) {
            notify.setText(getText(R.string.update_title));
            notify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            notify.setTextColor(getResources().getColor(R.color.mainBlack));
            confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            ok.setText(getString(R.string.update));
        }

        if(blockAppCache) {
            ok.setClickable(false);
            ok.setEnabled(false);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If both listeners are null, the call throws; the catch logs it and leaves
                    // the dialog open.
                    ConfirmListener target = confirmListener != null ? confirmListener : getListener();
                    target.onConfirm();
                    dismiss();
                } catch (Exception ex) {
                    Log.i("mBCCS_CME", "Ex: " + ex);
                }
            }
        });

        builder.setView(contentDialog);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // Returning true consumes every key, so back never closes the dialog; releasing back hands
        // the press to the activity instead.
        if(updateRequired || blockAppCache) {
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && arg2.getAction() == KeyEvent.ACTION_UP) {
                        getActivity().onBackPressed();
                    }
                    return true;
                }
            });
        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static listener is kept across configuration changes so the recreated dialog can
        // still reach it; otherwise it is cleared when it is this dialog's own or when this dialog
        // had none.
        if ((getActivity() == null || !getActivity().isChangingConfigurations())
                && (confirmListener == null || listener == confirmListener)) {
            listener = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the attach-time context for inflating the layout in onCreateDialog.
        this.context = context;
    }

    public interface ConfirmListener{
        void onConfirm();
    }
}
