/*
 * A RecyclerView adapter that shows a list of FieldEntry objects, one row per entry. Each row has
 * a label view and a value view. onCreateViewHolder inflates item_field and caches both TextViews
 * in a FieldViewHolder. onBindViewHolder copies the entry's label and value into them for each
 * visible position.
 */
package bellatia.bravomobile.services;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bellatia.bravomobile.R;
import bellatia.bravomobile.model.FieldEntry;

import java.util.List;

public class FieldListAdapter extends RecyclerView.Adapter <FieldListAdapter.FieldViewHolder> {

    /**
     * The caller's list is stored by reference. Later changes to it show only after the adapter is
     * notified, and getItemCount must stay in step with it.
     */
    private List<FieldEntry> items;

    public FieldListAdapter(Context context, List<FieldEntry> fieldItems){

        items = fieldItems;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(FieldListAdapter.FieldViewHolder holder, final int position) {
        // position always lies in 0..getItemCount()-1, so get() stays within the list as long as
        // the list is not changed between notifications.
        FieldEntry item = items.get(position);
                holder.labelView.setText(item.getIstFieldLabel());
                holder.valueView.setText(item.getIstFieldValue());
    }

    @Override
    public int getItemCount() {
        return  items.size();
    }

    @Override
    public FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. Passing parent
        // still lets the row's layout params be applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field, parent, false);
        return new FieldViewHolder( view );
    }

    public class FieldViewHolder extends RecyclerView.ViewHolder{

        TextView labelView, valueView;

        public FieldViewHolder(View fieldView) {
            super(fieldView);

            // R.layout.item_field must contain both of these ids, or the bind calls fail on null views.
            labelView = (TextView) fieldView.findViewById(R.id.istTextViewFieldLabel);
            valueView = (TextView) fieldView.findViewById(R.id.istTextViewFieldValue);
        }
    }

}
