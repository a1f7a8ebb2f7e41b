/*
 * Feeds an Android list with SubBank entries, one type_son_view row per entry showing its bank
 * name. The row at selectedIndex gets main_color text and every other row gets c424242.
 * setSelectedIndex moves the highlight, and setSubBanks swaps list and highlight together; both
 * then ask the list to redraw. getView recycles rows through a holder stored in the row tag.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.SubBank;

import java.util.List;

public class SubBankAdapter extends BaseAdapter {
    private Context context = null;
    private List<SubBank> subBanks;
    /**
     * Position of the highlighted row; values such as -1 that match no row highlight nothing.
     */
    private int selectedIndex;

    public SubBankAdapter(Context context, List<SubBank> subBanks,int selectedIndex) {
        this.context = context;
        this.subBanks = subBanks;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * The list is stored as given and must not be null, because getCount calls size on it.
     */
    public void setSubBanks(List<SubBank> subBanks,int selectedIndex) {
        this.subBanks = subBanks;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return subBanks.size();
    }

    @Override
    public Object getItem(int position) {
        return subBanks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a different SubBank after setSubBanks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubBankViewHolder holder;
        View rowView;
        if (convertView == null) {
            holder = new SubBankViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.type_son_view, null);
            holder.text = (TextView) rowView.findViewById(R.id.text_content);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (SubBankViewHolder) rowView.getTag();
        }
        // Both branches set the color because a reused row keeps its previous color. For example,
        // a row selected at position 1 and recycled for position 10 is reset to c424242 here.
        if(selectedIndex == position) {
            holder.text.setTextColor(context.getResources().getColor(R.color.main_color));

        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.c424242));
        }

        holder.text.setText(subBanks.get(position).getBankName());

        return rowView;
    }

    private class SubBankViewHolder {
        TextView text;
    }
}
