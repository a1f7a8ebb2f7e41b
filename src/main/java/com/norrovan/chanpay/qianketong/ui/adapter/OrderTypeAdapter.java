/*
 * Shows a fixed array of label strings as item_order_type_view rows. A marker image is visible
 * only on the row at selectedIndex. setSelectedIndex moves the marker and triggers a redraw.
 * getView recycles rows through a holder stored in the view tag.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;

public class OrderTypeAdapter extends BaseAdapter {
    private Context context;
    private String[] labels;
    /**
     * The -1 default is always replaced by the constructor's argument. Any index outside the array
     * shows no marker.
     */
    private int selectedIndex = -1;

    public OrderTypeAdapter(Context context, String[] labels,int selectedIndex) {
        this.context = context;
        this.labels = labels;
        this.selectedIndex = selectedIndex;
    }

    /** Shows other labels (not null). */
    protected void setLabels(String[] labels) {
        // The array is swapped without notifying the list, so the new labels appear only after a
        // later notifyDataSetChanged or redraw.
        this.labels = labels;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count is the array length; a zero-length array gives an empty list.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change meaning when setLabels installs another array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderTypeViewHolder holder;
        View rowView = null;

        if (convertView == null) {
            holder = new OrderTypeViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.item_order_type_view, null);
            holder.label = (TextView) rowView.findViewById(R.id.text_content);
            holder.marker = (ImageView) rowView.findViewById(R.id.line);


            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (OrderTypeViewHolder) rowView.getTag();
        }
        // GONE rather than INVISIBLE removes the marker's space on unselected rows. The marker is
        // set in both branches because a recycled row may still show a marker from its earlier
        // position.
        if(selectedIndex == position) {
            holder.marker.setVisibility(View.VISIBLE);
        } else {
            holder.marker.setVisibility(View.GONE);
        }
        holder.label.setText(labels[position]);

        return rowView;
    }

    private class OrderTypeViewHolder {
        TextView label;
        ImageView marker;
    }
}
