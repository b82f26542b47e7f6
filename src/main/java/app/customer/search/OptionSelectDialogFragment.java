/*
 * Shows a pick-one list of strings in a dialog and reports which row was tapped. A caller builds
 * it with newInstance, which packs the list and a numeric type into the arguments bundle and
 * stores the listener in a static field. onCreate reads the list and type back, and onCreateDialog
 * fills a ListView with the list and chooses the title from the type. A tap passes the row index
 * and the type to the listener, then dismisses the dialog. Since the listener is static, the most
 * recent newInstance call decides who receives selections for every instance.
 */
package app.customer.search;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalrolix.bccs.vbhxh_ca.R;

import java.util.ArrayList;

public class OptionSelectDialogFragment extends DialogFragment {

    public Context context;
    /**
     * Static and kept outside the bundle, so each newInstance call replaces it for all instances,
     * including ones already showing.
     */
    public static OnOptionSelectedListener callback;
    public ArrayList<String> items;
    /**
     * A caller-chosen code that picks the title and is sent back with each selection, so one
     * listener can tell several dialogs apart.
     */
    public int type;

    public static OptionSelectDialogFragment newInstance(ArrayList<String> data, OnOptionSelectedListener callback, int type) {

        OptionSelectDialogFragment fragment = new OptionSelectDialogFragment();
        Bundle args = new Bundle();
        // The list goes under "request_type" whatever the type is. onCreate reads it back with the same
        // key, so both keys must stay in step.
        args.putStringArrayList("request_type", data);
        args.putInt("type", type);

        fragment.setArguments(args);
        OptionSelectDialogFragment.callback = callback;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Kept for onCreateDialog, which builds the dialog, inflates the layout and makes the
        // adapter with this context.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            items = getArguments().getStringArrayList("request_type");
            type = getArguments().getInt("type");
        }
        // Missing arguments or a missing list give an empty list rather than null, so the adapter
        // shows no rows instead of receiving null.
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder aAlertDialog = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_select_province, null);

        ListView listView = view.findViewById(R.id.list_province);
        ArrayAdapter adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);

        TextView title = view.findViewById(R.id.title_dialog);
        // Types 1 to 8 each have their own title; any other value leaves the title text as the
        // layout defines it.
        if (type == 3) {
            title.setText(getString(R.string.select_revoke_reason));
        } else if (type == 8) {
            title.setText(getString(R.string.change_info_grant_cts));
        } else if (type == 4) {
            title.setText(getString(R.string.select_use_month));
        } else if (type == 5) {
            title.setText(getString(R.string.select_hthm));
        } else if (type == 1) {
            title.setText(getString(R.string.select_request_type));
        } else if (type == 2) {
            title.setText(getString(R.string.select_requet_status));
        } else if (type == 6) {
            title.setText(getString(R.string.select_equipment_type));
        }  else if (type == 7) {
            title.setText(getString(R.string.select_insurance_range));
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // newInstance accepts a null listener; a tap then only dismisses the dialog.
                if (callback != null) {
                    // Position indexes items, so tapping the third row of a type 4 dialog sends
                    // (2, 4); the caller maps the index back through its own copy of the list.
                    callback.onOptionSelected(position, type);

                }
                dismiss();
            }
        });

        aAlertDialog.setView(view);
        Dialog dialog = aAlertDialog.create();
        // A touch outside cancels the dialog without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position, int type);
    }
}
