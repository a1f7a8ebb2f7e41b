/*
 * Feeds an Android list with BankType entries, one type_father_view row each, labelled with the
 * type name. The selected row gets tabs_text_selector text over a drop_date_bg background, with
 * the same color on its line view. Other rows get life_search_ed for the line and the text and a
 * transparent text background. The two setters update the index or the whole list and then redraw.
 * getView inflates a row only when no recycled view is offered, and otherwise takes the cached
 * holder from the view's tag.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.BankType;

import java.util.List;

public class BankTypeAdapter extends BaseAdapter {
    private Context context = null;
    private List<BankType> bankTypes;
    /**
     * The -1 default is always overwritten in the constructor. A position that never occurs, such
     * as -1, leaves every row unhighlighted.
     */
    private int selectedIndex = -1;

    public BankTypeAdapter(Context context, List<BankType> bankTypes,int selectedIndex) {
        this.context = context;
        this.bankTypes = bankTypes;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Replaces the data and the highlight together, then notifies once. A null list would fail at
     * the next getCount.
     */
    public void setBankTypes (List<BankType> bankTypes,int selectedIndex) {
        this.bankTypes = bankTypes;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bankTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return bankTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different BankType once the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankTypeViewHolder holder;
        View rowView;
        if (convertView == null) {
            holder = new BankTypeViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.type_father_view, null);
            holder.text = (TextView) rowView.findViewById(R.id.text_content);
            holder.line = rowView.findViewById(R.id.line);


            // Storing the holder on the row lets the else branch recover both child views without
            // calling findViewById again.
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (BankTypeViewHolder) rowView.getTag();
        }
        // Both branches write the line color, text color and text background because a reused row
        // may still show another row's highlight. For example, a row first drawn selected at
        // position 0 and reused for position 5 gets the life_search_ed and transparent values
        // here.
        if(selectedIndex == position) {
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.drop_date_bg));
            holder.text.setTextColor(context.getResources().getColor(R.color.tabs_text_selector));
            holder.text.setBackgroundColor(context.getResources().getColor(R.color.drop_date_bg));
        } else {
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.life_search_ed));
            holder.text.setTextColor(context.getResources().getColor(R.color.life_search_ed));
            holder.text.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        holder.text.setText(bankTypes.get(position).getTypeName());

        return rowView;
    }

    private class BankTypeViewHolder {
        TextView text;
        View line;
    }
}
