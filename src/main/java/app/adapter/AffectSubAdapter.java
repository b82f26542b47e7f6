/*
 * Feeds a ListView with rows of affected subscriptions taken from one of two lists:
 * insurance-change records or e-invoice subscriptions. The constructor picks the mode once, by
 * whether the insurance list is non-null, and getCount, getItem and getView all read the list that
 * mode selects. getView reuses recycled rows through a view holder stored in the row tag and fills
 * the shared row layout from whichever record type the mode chose.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import soap.insurance.response.ChangeCustomerCaInfo;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;

import java.util.ArrayList;

public class AffectSubAdapter extends BaseAdapter {
    /**
     * True only when a non-null insurance list was given; it is set once in the constructor and
     * never changed, so the insurance list wins if both lists are passed.
     */
    public boolean insurranceMode;
    public LayoutInflater inflater;
    public ArrayList<ChangeCustomerCaInfo> insurranceItems;
    public ArrayList<SubEinvoice> einvoiceItems;
    public AffectSubAdapter(Context context, ArrayList<ChangeCustomerCaInfo> insurranceItems, ArrayList<SubEinvoice> einvoiceItems) {
        inflater = LayoutInflater.from(context);
        this.insurranceItems = insurranceItems;
        this.einvoiceItems = einvoiceItems;
        if (insurranceItems != null) insurranceMode = true;
    }
    @Override
    public int getCount() {
        ArrayList list;
        list = (insurranceMode ? insurranceItems : einvoiceItems);
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        ArrayList list;
        list = (insurranceMode ? insurranceItems : einvoiceItems);
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AffectSubViewHolder holder;
        if (view == null) {
            // Both modes inflate the same insurance row layout; the holder is created once per
            // inflated row and kept in its tag so later binds skip the findViewById lookups.
            view = inflater.inflate(R.layout.list_item_affect_sub_insurance, viewGroup, false);
            holder = new AffectSubViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (AffectSubViewHolder) view.getTag();
        }
        if (insurranceMode) {
            ChangeCustomerCaInfo info = (ChangeCustomerCaInfo) getItem(i);
            holder.accountText.setText(info.getAccount());
            holder.dateEndText.setText(info.getEndDate());
            holder.dateStartText.setText(info.getStartDate());
            // The displayed order number is one-based: position 0 shows 1.
            holder.orderText.setText(String.valueOf(i + 1));
        } else {
            // The e-invoice branch forces the sub id column visible and fills it, while the
            // insurance branch does not set that column at all.
            holder.subIdText.setVisibility(View.VISIBLE);
            SubEinvoice einvoice = (SubEinvoice) getItem(i);
            holder.orderText.setText(String.valueOf(i + 1));
            holder.subIdText.setText(einvoice.getSubId());
            holder.accountText.setText(einvoice.getAccount());
            holder.dateStartText.setText(einvoice.getStaDateTime());
            holder.dateEndText.setText(einvoice.getEndDate());
        }
        return view;
    }

    public class AffectSubViewHolder {
        public TextView accountText;
        public TextView subIdText;
        public TextView orderText;
        public TextView dateStartText;
        public TextView dateEndText;
        public AffectSubViewHolder(View view)  {
            accountText = (TextView) view.findViewById(R.id.account);
            dateEndText = (TextView) view.findViewById(R.id.date_end);
            dateStartText = (TextView) view.findViewById(R.id.date_start);
            orderText = (TextView) view.findViewById(R.id.order);
            subIdText = (TextView) view.findViewById(R.id.subId);
        }
    }
}
