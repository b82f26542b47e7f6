/*
 * Binds a list of DocumentAttachCa entries to rows of document_attach_item, each showing the
 * entry's getStt value and two names from getRecordName and getFileName. getView reuses a recycled
 * row and its ViewHolder tag when one is passed in, and only inflates and looks up the three
 * TextViews for a new row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.bccs.vbhxh_ca.R;
import com.jalrolix.bccs.vbhxh_ca.model.ca.addnew.DocumentAttachCa;

import java.util.ArrayList;

public class DocumentAttachAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<DocumentAttachCa> documents;

    /**
     * Caches the row's three TextViews so recycled rows skip findViewById; it is stored as the
     * row's tag.
     */
    public static class ViewHolder {
        public TextView fileName1Text;
        public TextView fileName2Text;
        public TextView numberText;
    }

    public DocumentAttachAdapter(Context context, ArrayList<DocumentAttachCa> listDocuments) {
        this.context = context;
        this.documents = listDocuments;
    }

    @Override
    public int getCount() {
        return this.documents.size();
    }

    @Override
    public Object getItem(int position) {
        return this.documents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever the list is reordered.
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        View rowView;
        // Fetched on every call, though only the new-row branch uses it.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        if (view == null) {
            View newRowView = inflater.inflate(R.layout.document_attach_item, parent, false);
            holder = new ViewHolder();
            holder.numberText = (TextView) newRowView.findViewById(R.id.number_doc);
            holder.fileName1Text = (TextView) newRowView.findViewById(R.id.name_file1);
            holder.fileName2Text = (TextView) newRowView.findViewById(R.id.name_file2);
            // The tag is what the else branch reads back when this row is recycled.
            newRowView.setTag(holder);
            rowView = newRowView;
        } else {
            rowView = view;
            holder = (ViewHolder) view.getTag();
        }
        DocumentAttachCa document = this.documents.get(position);
        if (document != null) {
            holder.numberText.setText(document.getStt());
            holder.fileName1Text.setText(document.getRecordName());
            holder.fileName2Text.setText(document.getFileName());
        }
        return rowView;
    }
}
