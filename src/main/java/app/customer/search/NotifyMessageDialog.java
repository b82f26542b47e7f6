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

import com.jalrolix.bccs.vbhxh_ca.R;

import app.util.AppPreferences;

public class NotifyMessageDialog extends a.j.a.b_2 {

    public String message;

    public boolean updateRequired;
    public boolean newInfo;
    public Context context;

    public static ConfirmListener listener;

    public NotifyMessageDialog() {
    }

    public static NotifyMessageDialog newInstance(String message, ConfirmListener listener) {
        NotifyMessageDialog dialog = new NotifyMessageDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.m(args);
        NotifyMessageDialog.listener = listener;
        return dialog;
    }

    public static ConfirmListener getListener() {
        return listener;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        Bundle args = q();
        if (args != null) {
            message = args.getString("message");
            if (a(R.string.update_app).equals(message)) {
                updateRequired = true;
            } else if(a(R.string.what_new_info).equals(message)) {
                newInfo = true;
            }
        }
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        a.a.k.c_2.a_2 builder = new a.a.k.c_2.a_2(l());

        final View contentDialog = View.inflate(context, R.layout.dialog_notify_message, null);

        final TextView notify = contentDialog.findViewById(R.id.notify);
        final TextView confirm = contentDialog.findViewById(R.id.confirm_message);
        if(newInfo) {
            notify.setText(b(R.string.title_new_info));
            notify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            notify.setTextColor(D().getColor(R.color.mainBlack));

            confirm.setGravity(Gravity.START);
            confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            confirm.setPadding(20, 0, 20, 20);
        }
        confirm.setText(message);

        boolean blockAppCache = AppPreferences.getInstance().get("block_app_cache", Boolean.class);
        final Button ok = contentDialog.findViewById(R.id.btn_ok);

        if(updateRequired) {
            notify.setText(b(R.string.update_title));
            notify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            notify.setTextColor(D().getColor(R.color.mainBlack));
            confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            ok.setText(a(R.string.update));
        }

        if(blockAppCache) {
            ok.setClickable(false);
            ok.setEnabled(false);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getListener().onConfirm();
                    p0();
                } catch (Exception ex) {
                    Log.i("mBCCS_CME", "Ex: " + ex);
                }
            }
        });

        builder.b(contentDialog);
        final Dialog dialog = builder.a();
        dialog.setCanceledOnTouchOutside(false);

        if(updateRequired || blockAppCache) {
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        l().onBackPressed();
                    }
                    return true;
                }
            });
        }

        return dialog;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        this.context = context;
    }

    public interface ConfirmListener{
        void onConfirm();
    }
}
