/*
 * Shows a searchable single-choice list of strings and reports the picked entry's index in the
 * full list, along with a caller-given type code that also picks the title. The list and type
 * arrive through the arguments bundle. filteredItems is the list bound to the adapter, and filter
 * rewrites it in place as the user types. The listener is held in a static field set by
 * newInstance, so every open instance reports to the listener from the most recent newInstance
 * call.
 */
package app.customer.search;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;

import java.util.ArrayList;
import java.util.Locale;

public class ProvinceSelectDialog extends DialogFragment {
    /**
     * Set in onAttach and used to inflate the view and build the adapter.
     */
    public Context context;
    /**
     * Full option list; its indexes are what the listener receives.
     */
    public ArrayList<String> originalItems;
    /**
     * The same list object the adapter shows; filter clears and refills it rather than replacing
     * it.
     */
    public ArrayList<String> filteredItems;
    public ArrayAdapter<String> adapter;
    /**
     * Static, so it is shared across instances and outlives any one dialog.
     */
    public static ProvinceSelectListener listener;
    public int type;
    public TextView titleView;

    /**
     * Search text is accent-stripped before filtering. A tap dismisses the dialog first, then maps
     * the tapped filtered row back to the original list with indexOf; with duplicate strings, the
     * index of the first match is reported.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View view = View.inflate(context, R.layout.dialog_select_province, null);
        final SearchView searchView = view.findViewById(R.id.searchView);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                filteredItems);
        final ListView lvProvince = view.findViewById(R.id.list_province);
        lvProvince.setAdapter(adapter);
        titleView = view.findViewById(R.id.title_dialog);
        // Types without a case, such as 5, keep the title from the layout.
        setTitleForType(type);
        try {
            searchView.setVisibility(View.VISIBLE);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    filter(AppUtils.removeAccents(query));
                    return false;
                }
            });
            lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    try {
                        dismiss();
                        int pos = getOriginalItems(ProvinceSelectDialog.this).indexOf(
                                getFilteredItems(ProvinceSelectDialog.this).get(position));
                        if (getListener() != null) {
                            getListener().onSelected(pos, getType(ProvinceSelectDialog.this));
                        }
                    } catch (Exception ex) {
                        Log.i("mBCCS_CME", "Ex: " + ex);
                    }
                }
            });
        } catch (Exception ex) {
            Log.i("mBCCS_CME", "Ex: " + ex);
        }

        builder.setView(view);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Missing arguments or a missing list leave both lists empty, so the adapter and filter never
     * receive null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            originalItems = getArguments().getStringArrayList("list_options");
            filteredItems = new ArrayList<>();

            if (originalItems != null) {
                filteredItems.addAll(originalItems);
            }
            type = getArguments().getInt("type");
        }
        if (originalItems == null) {
            originalItems = new ArrayList<>();
            filteredItems = new ArrayList<>();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Lowercases the query with the default locale, then keeps each item whose name part,
     * lowercased and accent-stripped, contains it; an empty query restores every item. The adapter
     * is notified so the shown rows update.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        filteredItems.clear();
        if (charText.length() == 0) {
            filteredItems.addAll(originalItems);
        } else {
            String province = "";
            for (String item : originalItems) {
                if (item != null) {
                    // Only the text after the first dash is matched. For example, "01-Ha Noi" is
                    // matched as "ha noi", so typing "01" finds nothing.
                    if (item.contains("-")) {
                        province = item.split("-", 2)[1];
                        province = AppUtils.removeAccents(province.toLowerCase());
                    } else {
                        province = AppUtils.removeAccents(item.toLowerCase());
                    }
                }
                if (province != null && province.contains(charText)) {
                    filteredItems.add(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the options and type in the arguments bundle but puts the listener in the static
     * field, so the listener is not kept in the bundle.
     */
    public static ProvinceSelectDialog newInstance(ArrayList<String> arrayList,
                                                   ProvinceSelectListener listener, int type) {
        final ProvinceSelectDialog provinceSelectDialog = new ProvinceSelectDialog();
        final Bundle bundle = new Bundle();
        bundle.putStringArrayList("list_options", arrayList);
        bundle.putInt("type", type);
        provinceSelectDialog.setArguments(bundle);
        ProvinceSelectDialog.listener = listener;
        return provinceSelectDialog;
    }

    /**
     * Static accessors that the item click listener uses to reach this dialog's state.
     */
    public static ArrayList getFilteredItems(ProvinceSelectDialog dialog) {
        return dialog.filteredItems;
    }

    public static ProvinceSelectListener getListener() {
        return listener;
    }

    public static ArrayList getOriginalItems(ProvinceSelectDialog dialog) {
        return dialog.originalItems;
    }

    public static int getType(ProvinceSelectDialog dialog) {
        return dialog.type;
    }

    /**
     * Needs titleView, so it works only after onCreateDialog has found that view.
     */
    public final void setTitleForType(int type) {
        switch (type) {
            case 1:
                this.titleView.setText(getString(R.string.province_list));
                break;
            case 2:
                this.titleView.setText(getString(R.string.district_list));
                break;
            case 3:
                this.titleView.setText(getString(R.string.ward_list));
                break;
            case 4:
                this.titleView.setText(getString(R.string.select_fiscal_year));
                break;
            case 6:
                this.titleView.setText(getString(R.string.select_package_einvoice));
                break;
            case 7:
                this.titleView.setText(getString(R.string.select_hthm));
                break;
            case 8:
                this.titleView.setText(getString(R.string.business_type));
                break;
            case 9:
                this.titleView.setText(getString(R.string.select_use_month));
                break;
            case 10:
                this.titleView.setText(getString(R.string.select_hthm_reason_by_service));
                break;
            case 11:
                this.titleView.setText(getString(R.string.select_product_code));
                break;
            case 12:
                this.titleView.setText(getString(R.string.select_equipment_type));
                break;
            case 13:
                this.titleView.setText(getString(R.string.select_einvoice_range));
                break;
        }
    }

    public interface ProvinceSelectListener {
        void onSelected(int position, int type);
    }
}
