/*
 * Shows a selectable list of staff, each row with a one-based order number, staff code and name.
 * The displayed list is the caller's own list, changed in place, while allStaffs keeps a copy of
 * its contents from construction. replaceStaffs swaps in a search result and restoreStaffs brings
 * back the full copy; each is followed by notifyDataSetChanged so the ListView redraws.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.StaffItem;

import java.util.ArrayList;

public class StaffAdapter extends BaseAdapter {
    public ArrayList<StaffItem> staffs;
    /**
     * Snapshot taken once in the constructor; later replaceStaffs calls do not change it.
     */
    public ArrayList<StaffItem> allStaffs;
    public LayoutInflater inflater;

    public StaffAdapter(Context context, ArrayList<StaffItem> staffs) {
        this.inflater = LayoutInflater.from(context);
        this.staffs = staffs;
        allStaffs = new ArrayList<>();
        allStaffs.addAll(this.staffs);
    }

    /**
     * A null argument leaves the list empty. Example: built with 10 staff, replaceStaffs with 3
     * gives a count of 3, and restoreStaffs returns it to 10.
     */
    public void replaceStaffs(ArrayList<StaffItem> staffs) {
        this.staffs.clear();
        if(staffs != null)
            this.staffs.addAll(staffs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return staffs.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns StaffItem rather than Object, so getView needs no cast.
     */
    @Override
    public StaffItem getItem(int position) {
        return staffs.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StaffViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_select_refer_code, parent, false);
            holder = new StaffViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StaffViewHolder) convertView.getTag();
        }

        StaffItem item = getItem(position);
        holder.orderText.setText(String.valueOf(position + 1));
        holder.staffCodeText.setText(item.getStaffCode());
        holder.staffNameText.setText(item.getName());


        return convertView;
    }

    public void restoreStaffs() {
        staffs.clear();
        staffs.addAll(allStaffs);
        notifyDataSetChanged();
    }

    public class StaffViewHolder {
        public TextView orderText;
        public TextView staffCodeText;
        public TextView staffNameText;
        public StaffViewHolder(View convertView) {
            orderText = (TextView) convertView.findViewById(R.id.order);
            staffCodeText = (TextView) convertView.findViewById(R.id.staff_code);
            staffNameText = (TextView) convertView.findViewById(R.id.staff_name);
        }
    }
}
