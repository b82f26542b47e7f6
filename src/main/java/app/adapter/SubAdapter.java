/*
 * Lists subscriptions in either insurance or e-invoice mode, chosen in the constructor by whether
 * the insurance list is non-null. getView binds a recycled row through a holder, stripes the row
 * backgrounds by position and shows or hides the parent id line. It then hands the status label
 * and the options button visibility to a bind method for the current mode. Those bind methods
 * decide the button from the status code, the permission codes and the all-permissions flag given
 * at construction, and a tap on the options button goes to the listener with the row position.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.callback.ViewEventListener;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.addnew.SubEinvoice;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.addnew.SubInsurrance;

import java.util.ArrayList;

public class SubAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<SubInsurrance> insurrances;
    public ArrayList<SubEinvoice> einvoices;
    public ViewEventListener listener;
    /**
     * Permission codes held by the user. The bind methods check them by exact string with
     * contains, so this list must not be null whenever an active row, or an expired insurance row,
     * is bound.
     */
    public ArrayList<String> permissions;
    /**
     * When true, the options button shows on every active row, and on expired insurance rows that
     * have no parent id.
     */
    public boolean hasAllPermissions;
    public boolean insurranceMode;

    public SubAdapter(Context context, ArrayList<SubInsurrance> insurrances,
                      ArrayList<SubEinvoice> einvoices, ViewEventListener listener,
                      ArrayList<String> permissions, boolean hasAllPermissions) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.insurrances = insurrances;
        this.einvoices = einvoices;
        this.permissions = permissions;
        this.hasAllPermissions = hasAllPermissions;
        this.listener = listener;
        // getCount and getItem test the insurance list for null directly, which gives the same
        // choice as this flag.
        if (insurrances != null) insurranceMode = true;
    }

    @Override
    public int getCount() {
        ArrayList list;
        list = (insurrances == null ? einvoices : insurrances);
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        ArrayList list;
        list = (insurrances == null) ? einvoices : insurrances;
        // The element is cast to Parcelable, so both list types must implement it or this cast
        // throws ClassCastException.
        return (Parcelable) list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        SubViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.sub_insurance_item, parent, false);
            holder = new SubViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SubViewHolder) view.getTag();
        }

        // From Lollipop on, the two-argument getDrawable is used with a null theme; older versions
        // take the one-argument form. Even positions get the white block and odd positions the
        // gray one: position 0 is white, 1 gray, 2 white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (position % 2 == 0) {
                view.setBackground(context.getResources().getDrawable(R.drawable.bg_rect_block_white, null));
            } else {
                view.setBackground(context.getResources().getDrawable(R.drawable.bg_rect_block_gray, null));
            }
        } else {
            if (position % 2 == 0) {
                view.setBackground(context.getResources().getDrawable(R.drawable.bg_rect_block_white));
            } else {
                view.setBackground(context.getResources().getDrawable(R.drawable.bg_rect_block_gray));
            }
        }

        if (insurranceMode) {
            SubInsurrance subInsurrance = (SubInsurrance) getItem(position);
            holder.accountText.setText(subInsurrance.getAcount());
            holder.subIdText.setText(subInsurrance.getSubId());

            String parentId = subInsurrance.getSubParentId();
            // A null or empty parent id hides the parent id value, its title and the divider.
            // Because views are recycled, the other branch must set all three visible again.
            if (parentId == null || "".equals(parentId)) {
                holder.parentIdText.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
                holder.parentIdTitleText.setVisibility(View.GONE);
            } else {
                holder.parentIdText.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.parentIdTitleText.setVisibility(View.VISIBLE);
                holder.parentIdText.setText(parentId);
            }

            // Integer.parseInt throws on a null or non-numeric status, so the status must be a
            // decimal code.
            int status = Integer.parseInt(subInsurrance.getStatus());
            bindInsurranceStatus(holder.optionsButton, holder.statusText, subInsurrance, status);
        } else {
            SubEinvoice subEinvoice = (SubEinvoice) getItem(position);
            holder.accountText.setText(subEinvoice.getAccount());
            holder.subIdText.setText(subEinvoice.getSubId());

            String parentId = subEinvoice.getSubParentId();
            if (parentId == null || "".equals(parentId)) {
                holder.parentIdText.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
                holder.parentIdTitleText.setVisibility(View.GONE);
            } else {
                holder.parentIdText.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.parentIdTitleText.setVisibility(View.VISIBLE);
                holder.parentIdText.setText(parentId);
            }
            holder.parentIdText.setText(subEinvoice.getSubParentId());
            int status = Integer.parseInt(subEinvoice.getStatus());
            bindEinvoiceStatus(holder.optionsButton, holder.statusText, subEinvoice, status);
        }

        // A new listener is set on each bind so that the captured position matches the row now
        // shown in this recycled view.
        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onViewEvent(view, position);
            }
        });
        return view;
    }

    /**
     * Each case first hides the options button and then may reveal it. For status 2 (active) the
     * button shows when there is no parent id and the user may extend or reset the password, or
     * when the user may revoke, or has all permissions. Example: a sub with a parent id and only
     * EINVOICE_EXTEND keeps the button hidden. Statuses 0 and 1 read not activated, and 3 reads
     * revoked.
     */
    public final void bindEinvoiceStatus(final ImageView buttonOption, TextView textStatus, SubEinvoice sub, int status) {
        switch (status) {
            case 0:
            case 1:
                buttonOption.setVisibility(View.GONE);
                textStatus.setText(context.getString(R.string.not_activated));
                break;
            case 2:
                buttonOption.setVisibility(View.GONE);
                // Only null counts as having no parent here, whereas getView also treats an empty
                // id as no parent.
                if (sub.getSubParentId() == null) {
                    if (permissions.contains("EINVOICE_EXTEND") ||
                            permissions.contains("EINVOICE_RESET_PASS") || hasAllPermissions) {
                        buttonOption.setVisibility(View.VISIBLE);
                    }
                }
                if (permissions.contains("EINVOICE_REVOKE") || hasAllPermissions) {
                    buttonOption.setVisibility(View.VISIBLE);
                }
                textStatus.setText(context.getString(R.string.active));
                break;
            case 3:
                buttonOption.setVisibility(View.GONE);
                textStatus.setText(context.getString(R.string.revoke));
                break;
        }
    }

    /**
     * Insurance statuses 1 (not activated), 3 (revoked) and 5 (extended) never show the button.
     * Status 2 (active) shows it for a sub without a parent that has after-sale or extend rights,
     * or for revoke, reset-password, change-customer or change-sub rights, or for all permissions.
     * Status 4 (expired) shows it for a sub without a parent that has extend rights or all
     * permissions, or for change-customer or change-sub rights.
     */
    public final void bindInsurranceStatus(final ImageView buttonOption, TextView textStatus, SubInsurrance sub, int status) {
        switch (status) {
            case 1:
                buttonOption.setVisibility(View.GONE);
                textStatus.setText(context.getString(R.string.not_activated));
                break;
            case 2:
                buttonOption.setVisibility(View.GONE);
                if (sub.getSubParentId() == null) {
                    if (permissions.contains("INSURRANCE_AFTER_SALE")
                            || permissions.contains("INSURRANCE_EXTENDS_SUB")
                            || hasAllPermissions) {
                        buttonOption.setVisibility(View.VISIBLE);
                    }
                }
                if (permissions.contains("INSURRANCE_REVOKE_SUB") ||
                        permissions.contains("INSURRANCE_RESET_PASS") ||
                        permissions.contains("INSURRANCE_CHANGE_CUST") ||
                        permissions.contains("INSURRANCE_CHANGE_SUB") ||
                        hasAllPermissions) {
                    buttonOption.setVisibility(View.VISIBLE);
                }
                textStatus.setText(context.getString(R.string.active));
                break;
            case 3:
                buttonOption.setVisibility(View.GONE);
                textStatus.setText(context.getString(R.string.revoke));
                break;
            case 4:
                buttonOption.setVisibility(View.GONE);
                if (sub.getSubParentId() == null) {
                    if (permissions.contains("INSURRANCE_EXTENDS_SUB") || hasAllPermissions){
                        buttonOption.setVisibility(View.VISIBLE);
                    }
                }
                if (permissions.contains("INSURRANCE_CHANGE_CUST") ||
                        permissions.contains("INSURRANCE_CHANGE_SUB")) {
                    buttonOption.setVisibility(View.VISIBLE);
                }
                textStatus.setText(context.getString(R.string.expire));
                break;
            case 5:
                buttonOption.setVisibility(View.GONE);
                textStatus.setText(context.getString(R.string.extended));
                break;
        }
    }

    /**
     * Holds the row's views; dividerView and parentIdTitleText are toggled together with
     * parentIdText.
     */
    public class SubViewHolder {
        public TextView accountText;
        public TextView statusText;
        public TextView subIdText;
        public TextView parentIdText;
        public ImageView optionsButton;
        public View dividerView;
        public TextView parentIdTitleText;

        public SubViewHolder(View view) {
            accountText = (TextView) view.findViewById(R.id.tv_account);
            statusText = (TextView) view.findViewById(R.id.tv_status);
            subIdText = (TextView) view.findViewById(R.id.tv_subId);
            parentIdText = (TextView) view.findViewById(R.id.tv_parentId);
            optionsButton = (ImageView) view.findViewById(R.id.btn_options);
            dividerView = view.findViewById(R.id.divider_subId);
            parentIdTitleText = (TextView) view.findViewById(R.id.tv_parentId_title);
        }
    }
}
