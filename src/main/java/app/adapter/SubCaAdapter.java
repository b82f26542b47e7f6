/*
 * Binds CA subscriptions to a RecyclerView with expandable rows. onBindViewHolder chooses the
 * identifier shown, the status text and which action buttons appear. It also restores each row's
 * expanded state from the enabled flag kept on its SubCa, so the state follows the item rather
 * than the recycled view. Each holder listens to clicks on its buttons and its row and forwards
 * them to the ItemEventListener with the adapter position; the option button alone is handled
 * locally, toggling that flag and the extra buttons.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.callback.ItemEventListener;
import app.util.AppUtils;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.SubCa;

import java.util.ArrayList;

public class SubCaAdapter extends RecyclerView.Adapter<SubCaAdapter.SubCaViewHolder> {
    /**
     * Read by position both when binding and on clicks; the option button writes the enabled flag
     * back into these items.
     */
    public ArrayList<SubCa> subCas;
    public LayoutInflater inflater;
    public ItemEventListener listener;

    public SubCaAdapter(Context context, ArrayList<SubCa> subCas, ItemEventListener listener) {
        inflater = LayoutInflater.from(context);
        this.subCas = subCas;
        this.listener = listener;
    }

    @Override
    public SubCaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_sub_ca, parent, false);
        return new SubCaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SubCaViewHolder holder, int position) {
        SubCa sub = subCas.get(position);

        String serial;
        // Shows the serial if it is non-empty, else the getIsdn value if non-empty, else the sub
        // id. For example, an empty serial with a set getIsdn value displays that value.
        if (sub.getSerial() != null && !sub.getSerial().isEmpty()) {
            serial = sub.getSerial();
        } else if (sub.getIsdn() != null && !sub.getIsdn().isEmpty()) {
            serial = sub.getIsdn();
        } else {
            serial = sub.getSubId();
        }
        holder.serialText.setText(serial);
        holder.nameText.setText(sub.getSubName());

        String statusText = AppUtils.getSubscriptionStatusText(sub.getStatus(), sub.getActStatus());
        holder.statusText.setText(statusText);

        // Expansion is redone on every bind because a recycled holder may still show the previous
        // item's state.
        if (sub.isEnabled()) {
            holder.expand();
        } else {
            holder.collapse();
        }

        String status = sub.getStatus();
        String actStatus = sub.getActStatus();

        // The option, extend and change-info buttons appear only for status "2" with action status
        // "00" or "04". Every other combination, nulls included, hides all three, since equals is
        // called on the literal.
        if ("2".equals(status)) {
            if ("00".equals(actStatus) || "04".equals(actStatus)) {
                holder.optionButton.setVisibility(View.VISIBLE);
                holder.extendButton.setVisibility(View.VISIBLE);
                holder.changeInfoButton.setVisibility(View.VISIBLE);
            } else {
                holder.optionButton.setVisibility(View.GONE);
                holder.extendButton.setVisibility(View.GONE);
                holder.changeInfoButton.setVisibility(View.GONE);
            }
        } else {
            holder.optionButton.setVisibility(View.GONE);
            holder.extendButton.setVisibility(View.GONE);
            holder.changeInfoButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return subCas.size();
    }

    /**
     * One holder acts as click listener for all seven of its clickable views and tells them apart
     * by view id in onClick.
     */
    public class SubCaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView serialText;
        public TextView nameText;
        public TextView statusText;

        public ImageButton optionButton;
        public Button extendButton;
        public Button changeInfoButton;
        public Button unchangeInfoButton;
        public ImageButton detailButton;
        public Button revokeButton;

        public ConstraintLayout itemLayout;

        /**
         * Set only by the option-button click, to the item being toggled.
         */
        public SubCa selectedSubCa;

        public SubCaViewHolder(View itemView) {
            super(itemView);
            serialText = (TextView) itemView.findViewById(R.id.txtSerialUsbIdValue);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            statusText = (TextView) itemView.findViewById(R.id.txtStatusValue);
            optionButton = (ImageButton) itemView.findViewById(R.id.btnOption);
            extendButton = (Button) itemView.findViewById(R.id.btnExtend);
            changeInfoButton = (Button) itemView.findViewById(R.id.btnChangeInfo);
            unchangeInfoButton = (Button) itemView.findViewById(R.id.btnUnChangeInfo);
            detailButton = (ImageButton) itemView.findViewById(R.id.btnDetail);
            revokeButton = (Button) itemView.findViewById(R.id.btnRevoke);
            itemLayout = (ConstraintLayout) itemView.findViewById(R.id.itemSubCa);

            extendButton.setOnClickListener(this);
            revokeButton.setOnClickListener(this);
            changeInfoButton.setOnClickListener(this);
            unchangeInfoButton.setOnClickListener(this);
            itemLayout.setOnClickListener(this);
            detailButton.setOnClickListener(this);
            optionButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Revoke, undo-change, extend and change-info clicks pass their own id as the event
            // code, so the listener can tell them apart without inspecting the view.
            switch (view.getId()) {
                case R.id.btnRevoke:
                    listener.onItemEvent(view, getAdapterPosition(), R.id.btnRevoke);
                    break;
                case R.id.btnUnChangeInfo:
                    listener.onItemEvent(view, getAdapterPosition(), R.id.btnUnChangeInfo);
                    break;
                case R.id.btnExtend:
                    listener.onItemEvent(view, getAdapterPosition(), R.id.btnExtend);
                    break;
                // the detail button selects the item like a tap on the row
                case R.id.btnDetail:
                case R.id.itemSubCa:
                    listener.onItemSelected(view, getAdapterPosition());
                    break;
                case R.id.btnChangeInfo:
                    listener.onItemEvent(view, getAdapterPosition(), R.id.btnChangeInfo);
                    break;
                case R.id.btnOption:
                    // The toggle changes the model flag and the views directly without notifying
                    // the adapter, so the next bind of this item keeps the same state.
                    selectedSubCa = subCas.get(getAdapterPosition());
                    if (selectedSubCa.isEnabled()) {
                        selectedSubCa.setEnabled(false);
                        collapse();
                    } else {
                        selectedSubCa.setEnabled(true);
                        expand();
                    }
                    break;
                default:

            }
        }

        /**
         * Collapsed rows show the drop-down arrow and hide the revoke and undo-change buttons;
         * expand reverses both.
         */
        public void collapse() {
            optionButton.setImageResource(R.mipmap.drop_down);
            unchangeInfoButton.setVisibility(View.GONE);
            revokeButton.setVisibility(View.GONE);
        }

        public void expand() {
            optionButton.setImageResource(R.mipmap.drop_up);
            unchangeInfoButton.setVisibility(View.VISIBLE);
            revokeButton.setVisibility(View.VISIBLE);
        }
    }
}
