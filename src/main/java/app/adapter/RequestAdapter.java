/*
 * Lists service requests in a ListView and filters them by text: e-invoice requests when
 * requestType is 1, insurance requests otherwise. The constructor keeps the caller's list as the
 * displayed list and copies its contents into a second, full list. filter then rebuilds the
 * displayed list in place from that copy and notifies the view. getCount, getItem and getView
 * branch on requestType the same way, and each row shows a one-based order number, the customer
 * name, a creation date and a status label chosen from the numeric status.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.hddt.request.EinvoiceRequestItem;
import com.jalrolix.bccs.vbhxh_ca.model.vbhxh.request.RequestInsurrance;

import java.util.ArrayList;
import java.util.Locale;

public class RequestAdapter extends BaseAdapter {
    /**
     * 1 selects the e-invoice lists; any other value is read as insurance by filter, getCount,
     * getItem and getView, but the constructor fills the insurance lists only for 2.
     */
    public int requestType;
    public ArrayList<EinvoiceRequestItem> invoiceItems;
    public ArrayList<RequestInsurrance> insurranceItems;
    /**
     * Full copies of the lists taken at construction; filter reads from these and writes matches
     * into the displayed lists, so clearing a displayed list never loses items.
     */
    public ArrayList<EinvoiceRequestItem> filteredInvoiceItems;
    public ArrayList<RequestInsurrance> filteredInsurranceItems;
    public LayoutInflater inflater;
    public Context context;

    public RequestAdapter(Context context, ArrayList<EinvoiceRequestItem> items, ArrayList<RequestInsurrance> insurranceItems, int requestType) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.requestType = requestType;
        if (requestType == 1) {
            this.invoiceItems = items;
            filteredInvoiceItems = new ArrayList<>();
            filteredInvoiceItems.addAll(invoiceItems);
        } else if (requestType == 2) {
            this.insurranceItems = insurranceItems;
            filteredInsurranceItems = new ArrayList<>();
            filteredInsurranceItems.addAll(this.insurranceItems);
        }
    }

    /**
     * Matching is a substring test of the query against each item's name or status after
     * lowercasing and AppUtils.removeAccents; the query itself is only lowercased with the default
     * locale. An empty query restores every item from the full copy. Because the displayed list is
     * the one the caller passed in, the caller's list changes as well. Example: with names north,
     * south and east, the query "TH" keeps north and south.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        String name = "";
        String status = "";
        if (requestType == 1) {
            invoiceItems.clear();
            if (text.length() == 0) {
                invoiceItems.addAll(filteredInvoiceItems);
            } else {
                for (EinvoiceRequestItem item : filteredInvoiceItems) {
                    // Reset for each item so that a null name or status matches as an empty string
                    // rather than keeping the previous item's value.
                    name = "";
                    status = "";
                    if (item.getName() != null) {
                        name = AppUtils.removeAccents(item.getName().toLowerCase());
                    }
                    if (item.getStatus() != null) {
                        status = AppUtils.removeAccents(item.getStatus().toLowerCase());
                    }
                    if (name.contains(text) || status.contains(text)) {
                        invoiceItems.add(item);
                    }
                }
            }
        } else {
            insurranceItems.clear();
            if (text.length() == 0) {
                insurranceItems.addAll(filteredInsurranceItems);
            } else {
                for (RequestInsurrance item : filteredInsurranceItems) {
                    name = "";
                    status = "";
                    if (item.getName() != null) {
                        name = AppUtils.removeAccents(item.getName().toLowerCase());
                    }
                    // Insurance items are matched on their status name text, whereas e-invoice
                    // items are matched on the raw status field.
                    if (item.getStatusName() != null) {
                        status = AppUtils.removeAccents(item.getStatusName().toLowerCase());
                    }
                    if (name.contains(text) || status.contains(text)) {
                        insurranceItems.add(item);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (requestType == 1) {
            return invoiceItems.size();
        }
        return insurranceItems.size();
    }

    @Override
    public Object getItem(int position) {
        if (requestType == 1) {
            return invoiceItems.get(position);
        }
        return insurranceItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RequestViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_request, parent, false);
            holder = new RequestViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RequestViewHolder) convertView.getTag();
        }
        // Order numbers count from 1 and follow the current, possibly filtered, position.
        holder.orderText.setText(String.valueOf(position + 1));

        if (requestType == 1) {
            EinvoiceRequestItem item = (EinvoiceRequestItem) getItem(position);

            holder.customerText.setText(item.getName());
            // A creation date containing a "T" (a date-time with a time separator) is reformatted
            // through AppUtils.formatDateTimeString; any other non-null value is shown unchanged.
            if (item.getCreateDate() != null) {
                if (item.getCreateDate().contains("T")) {
                    holder.dateText.setText(AppUtils.formatDateTimeString(item.getCreateDate()));
                } else {
                    holder.dateText.setText(item.getCreateDate());
                }

            }
            // The status string must parse as a decimal integer, since Integer.parseInt throws on
            // null or non-numeric text. E-invoice codes map 1 to just_create, 4 to not_activated,
            // 5 to cancel, 6 to closed, and 7, 8 and 9 to error_invoice, error_profile and
            // error_invoice_profile.
            int status = Integer.parseInt(item.getStatus());
            if (status == 6) {
                holder.statusText.setText(context.getString(R.string.closed));
            } else if (status == 7) {
                holder.statusText.setText(context.getString(R.string.error_invoice));
            } else if (status == 8) {
                holder.statusText.setText(context.getString(R.string.error_profile));
            } else if (status == 9) {
                holder.statusText.setText(context.getString(R.string.error_invoice_profile));
            } else if (status == 5) {
                holder.statusText.setText(context.getString(R.string.cancel));
            } else if (status == 4) {
                holder.statusText.setText(context.getString(R.string.not_activated));
            } else if (status == 1) {
                holder.statusText.setText(context.getString(R.string.just_create));
            }
        } else {
            RequestInsurrance item = (RequestInsurrance) getItem(position);
            holder.customerText.setText(item.getName());
            if (item.getCreateDate() != null) {
                if (item.getCreateDate().contains("T")) {
                    holder.dateText.setText(AppUtils.formatDateTimeString(item.getCreateDate()));
                } else {
                    holder.dateText.setText(item.getCreateDate());
                }
            }

            // Insurance codes reuse the labels for 1, 5 and 6, but 4 means wait_process, 7 is
            // on_error and 8 is processing.
            int status = Integer.parseInt(item.getStatus());
            if (status == 6) {
                holder.statusText.setText(context.getString(R.string.closed));
            } else if (status == 7) {
                holder.statusText.setText(context.getString(R.string.on_error));
            } else if (status == 5) {
                holder.statusText.setText(context.getString(R.string.cancel));
            } else if (status == 4) {
                holder.statusText.setText(context.getString(R.string.wait_process));
            } else if (status == 8) {
                holder.statusText.setText(context.getString(R.string.processing));
            } else if (status == 1) {
                holder.statusText.setText(context.getString(R.string.just_create));
            }
        }
        return convertView;
    }


    /**
     * Caches the four text views of a request row so that recycled rows are rebound without new
     * lookups.
     */
    public class RequestViewHolder {
        public TextView orderText;
        public TextView customerText;
        public TextView dateText;
        public TextView statusText;

        public RequestViewHolder(View convertView) {
            orderText = (TextView) convertView.findViewById(R.id.order);
            customerText = (TextView) convertView.findViewById(R.id.customer_create);
            dateText = (TextView) convertView.findViewById(R.id.date_create);
            statusText = (TextView) convertView.findViewById(R.id.request_status);
        }
    }
}
