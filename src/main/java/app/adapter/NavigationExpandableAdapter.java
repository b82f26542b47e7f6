/*
 * Feeds a two-level navigation list. groups is an ordered list of titles, and children maps each
 * title to its child titles, so a group's children are found by looking up its title, not its
 * index. Group rows show the title, a header icon picked by matching the title against string
 * resources, and an up or down arrow that is shown only when the group has children. Child rows
 * reuse the same ItemViewHolder with the icon hidden. Both getGroupView and getChildView recycle
 * rows through the view tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrolix.bccs.vbhxh_ca.R;

import java.util.HashMap;
import java.util.List;

public class NavigationExpandableAdapter extends BaseExpandableListAdapter {
    public HashMap<String, List<String>> children;
    public Context context;
    public List<String> groups;
    public LayoutInflater inflater;

    /**
     * Shared by group and child rows, so both layouts are expected to contain img_view, nextView
     * and optionText; findViewById leaves a field null if its id is absent.
     */
    public static class ItemViewHolder {
        public ImageView arrowView;
        public ImageView imageView;
        public TextView titleView;

        public ItemViewHolder(View view) {
            this.imageView = (ImageView) view.findViewById(R.id.img_view);
            this.arrowView = (ImageView) view.findViewById(R.id.nextView);
            this.titleView = (TextView) view.findViewById(R.id.optionText);
        }
    }

    public NavigationExpandableAdapter(Context context, List<String> groups, HashMap<String, List<String>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group's title must be a key in children, with a list long enough for childPosition;
        // this lookup has no null check, unlike getChildrenCount.
        return this.children.get(this.groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        View rowView;
        ItemViewHolder holder;
        String childText = (String) getChild(groupPosition, childPosition);
        if (view == null) {
            View newRowView = this.inflater.inflate(R.layout.navigation_drawer_item_child, parent, false);
            holder = new ItemViewHolder(newRowView);
            newRowView.setTag(holder);
            rowView = newRowView;
        } else {
            rowView = view;
            holder = (ItemViewHolder) view.getTag();
        }
        // INVISIBLE rather than GONE keeps the icon's space in the row layout.
        holder.imageView.setVisibility(View.INVISIBLE);
        holder.titleView.setText(childText);
        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // the last group has no children
        if (groupPosition == this.groups.size() - 1) {
            return 0;
        }
        // For every other group, a title with no entry in children counts as 0 children instead of
        // failing.
        return this.children.get(this.groups.get(groupPosition)) != null ? this.children.get(this.groups.get(groupPosition)).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        View rowView;
        ItemViewHolder holder;
        String headerTitle = (String) getGroup(groupPosition);
        if (view == null) {
            View newRowView = this.inflater.inflate(R.layout.navigation_drawer_item_parent, parent, false);
            holder = new ItemViewHolder(newRowView);
            newRowView.setTag(holder);
            rowView = newRowView;
        } else {
            rowView = view;
            holder = (ItemViewHolder) view.getTag();
        }
        // The arrow points up for an expanded group and down for a collapsed one, and it is tinted
        // with mainGreen on every bind.
        if (isExpanded) {
            holder.arrowView.setImageResource(R.drawable.ic_arrow_up);
        } else {
            holder.arrowView.setImageResource(R.drawable.ic_arrow_down);
        }
        holder.arrowView.setColorFilter(this.context.getResources().getColor(R.color.mainGreen));
        // The header icon is chosen by comparing the title text to localized string resources, so
        // a title that matches none of the five gets no Glide load here.
        if (this.groups.get(groupPosition).equals(this.context.getString(R.string.qlkh_ca))) {
            Glide.with(this.context).load(Integer.valueOf(R.drawable.certificate_header)).into(holder.imageView);
        } else if (this.groups.get(groupPosition).equals(this.context.getString(R.string.qlkh_hddt))) {
            Glide.with(this.context).load(Integer.valueOf(R.drawable.einvoice_header)).into(holder.imageView);
        } else if (this.groups.get(groupPosition).equals(this.context.getString(R.string.qlkh_vbhxh))) {
            Glide.with(this.context).load(Integer.valueOf(R.drawable.insurance_header)).into(holder.imageView);
        } else if (this.groups.get(groupPosition).equals(this.context.getString(R.string.settings))) {
            Glide.with(this.context).load(Integer.valueOf(R.drawable.settings_header)).into(holder.imageView);
        } else if (this.groups.get(groupPosition).equals(this.context.getString(R.string.log_out))) {
            Glide.with(this.context).load(Integer.valueOf(R.drawable.logout_header)).into(holder.imageView);
        }
        List<String> childrenList = this.children.get(this.groups.get(groupPosition));
        // Visibility comes straight from the children map: a missing or empty list hides the
        // arrow, and INVISIBLE keeps its layout space.
        if (childrenList == null || childrenList.size() <= 0) {
            holder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(headerTitle);
        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions (see getGroupId and getChildId), so they are not stable across changes
        // to the lists.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }
}
