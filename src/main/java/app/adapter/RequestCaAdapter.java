/*
 * Shows a list of CA requests, one request_ca_item row each, with alternating white and gray
 * backgrounds, the service type name, the name and an approval status text. An options button on
 * each row reports clicks to the ViewEventListener with the row position. Whether that button is
 * shown depends on the customer type, the request's status fields, its equipment type, the
 * allowedActions list and an access flag computed once from UserInfo in the constructor. Rows are
 * recycled through a RequestViewHolder stored as the view tag.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.einvoice.model.UserInfo;
import app.ui.callback.ViewEventListener;
import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.ca.request.VRequestCustSubCa;

import java.util.ArrayList;

public class RequestCaAdapter extends BaseAdapter {
    public ArrayList<String> allowedActions;
    public Context context;
    public String customerType;
    public boolean hasAccess;
    public LayoutInflater inflater;
    public ViewEventListener listener;
    public ArrayList<VRequestCustSubCa> requests;

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; it looks up the
     * six views once per inflated row.
     */
    public class RequestViewHolder {
        public View nameDivider;
        public TextView nameText;
        public ImageView optionsButton;
        public TextView statusText;
        public TextView typeText;
        public View typeDivider;

        public RequestViewHolder(View rowView) {
            this.typeText = (TextView) rowView.findViewById(R.id.tv_request_type);
            this.nameText = (TextView) rowView.findViewById(R.id.tv_name);
            this.statusText = (TextView) rowView.findViewById(R.id.tv_status);
            this.optionsButton = (ImageView) rowView.findViewById(R.id.btn_options);
            this.nameDivider = rowView.findViewById(R.id.divider_name);
            this.typeDivider = rowView.findViewById(R.id.divider_type);
        }
    }

    public RequestCaAdapter(Context context, ArrayList<VRequestCustSubCa> requests, ViewEventListener listener, String customerType, ArrayList<String> allowedActions, UserInfo userInfo) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.requests = requests;
        this.listener = listener;
        this.customerType = customerType;
        this.allowedActions = allowedActions;
        // Computed once here, so a later change to the user's status is not seen until a new
        // adapter is built.
        this.hasAccess = AppUtils.isStatusApproved(userInfo);
    }

    @Override
    public int getCount() {
        return this.requests.size();
    }

    @Override
    public Object getItem(int position) {
        return this.requests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        RequestViewHolder holder;
        View rowView;
        if (view == null) {
            LayoutInflater layoutInflater = this.inflater;
            View newRowView = layoutInflater.inflate(R.layout.request_ca_item, parent, false);
            RequestViewHolder newHolder = new RequestViewHolder(newRowView);
            newRowView.setTag(newHolder);
            rowView = newRowView;
            holder = newHolder;
        } else {
            holder = (RequestViewHolder) view.getTag();
            rowView = view;
        }
        // Even positions get the white block and odd positions the gray one; on API 21 and up the
        // two-argument getDrawable is called with a null theme.
        if (Build.VERSION.SDK_INT >= 21) {
            if (position % 2 == 0) {
                rowView.setBackground(this.context.getResources().getDrawable(R.drawable.bg_rect_block_white, null));
            } else {
                rowView.setBackground(this.context.getResources().getDrawable(R.drawable.bg_rect_block_gray, null));
                // On gray rows both dividers are set to white_background, through ContextCompat on
                // API 23 and up and through Resources.getColor otherwise.
                if (Build.VERSION.SDK_INT >= 23) {
                    holder.nameDivider.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white_background));
                    holder.typeDivider.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white_background));
                } else {
                    holder.nameDivider.setBackgroundColor(this.context.getResources().getColor(R.color.white_background));
                    holder.typeDivider.setBackgroundColor(this.context.getResources().getColor(R.color.white_background));
                }
            }
        } else if (position % 2 == 0) {
            rowView.setBackground(this.context.getResources().getDrawable(R.drawable.bg_rect_block_white));
        } else {
            rowView.setBackground(this.context.getResources().getDrawable(R.drawable.bg_rect_block_gray));
        }
        VRequestCustSubCa request = (VRequestCustSubCa) getItem(position);
        holder.typeText.setText(AppUtils.getServiceTypeName(request.getRequestType()));
        holder.nameText.setText(request.getName());
        // When customerType is "khdn" the status text comes from reqStatus, otherwise from status;
        // the same split drives the options button below.
        if ("khdn".equals(this.customerType)) {
            holder.statusText.setText(AppUtils.getApprovalStatusText(request.getReqStatus()));
        } else {
            holder.statusText.setText(AppUtils.getApprovalStatusText(request.getStatus()));
        }
        // A new listener is set on every bind and captures the final position, so a recycled row
        // reports the position it now shows, not the one it was inflated for.
        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestCaAdapter.this.listener != null) {
                    RequestCaAdapter.this.listener.onViewEvent(v, position);
                }
            }
        });
        // Parsed for every row. A null or non-numeric equipment type is treated as -1.
        int equipmentType;
        try {
            equipmentType = Integer.parseInt(request.getEquipmentType());
        } catch (NumberFormatException e) {
            equipmentType = -1;
        }
        if (!"khdn".equals(this.customerType)) {
            // Status 1 or 3 shows the button, status 4 depends on equipment type, and any other
            // status hides it. Every branch sets visibility explicitly because rows are recycled.
            int status = Integer.parseInt(request.getStatus());
            // Example: status "4" with equipment type "5" shows the button, while equipment type
            // "abc" parses to -1 and hides it. A null or non-numeric status makes the parse above
            // throw NumberFormatException, because it has no fallback.
            if (status != 1 && status != 3 && status != 4) {
                holder.optionsButton.setVisibility(View.GONE);
            } else if (status != 1 && status != 3) {
                // status 4: options only for equipment types 4 and 5
                if (equipmentType != 4 && equipmentType != 5) {
                    holder.optionsButton.setVisibility(View.GONE);
                } else {
                    holder.optionsButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.optionsButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Same parse rule as for status, with no fallback for a non-numeric reqStatus.
            // Statuses 5, 6 and 8 hide the button, 2 is checked against permissions, and any other
            // value shows it.
            int reqStatus = Integer.parseInt(request.getReqStatus());
            if (reqStatus != 5 && reqStatus != 6 && reqStatus != 8) {
                // The status 2 check reads allowedActions before hasAccess, so allowedActions must
                // be non-null whenever a row has reqStatus 2. Example: with only "CA_REJECT_REQ"
                // in the list the button shows, and with an empty list it shows only if hasAccess
                // is true.
                if (reqStatus != 2) {
                    holder.optionsButton.setVisibility(View.VISIBLE);
                } else if (this.allowedActions.contains("CA_APPROVAL_REQ") || this.allowedActions.contains("CA_REJECT_REQ") || this.allowedActions.contains("CA_CANCEL_REQ") || this.allowedActions.contains("CA_CANCEL_REQ_CSKH") || this.hasAccess) {
                    // status 2 needs one of the request actions or approved access
                    holder.optionsButton.setVisibility(View.VISIBLE);
                } else {
                    holder.optionsButton.setVisibility(View.GONE);
                }
            } else {
                holder.optionsButton.setVisibility(View.GONE);
            }
        }
        return rowView;
    }
}
