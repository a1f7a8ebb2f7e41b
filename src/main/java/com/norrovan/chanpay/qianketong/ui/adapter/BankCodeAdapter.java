/*
 * Feeds an Android list with HqBankCodeSel entries, one type_father_view row per entry showing its
 * type name. The row at selectedIndex gets a drop_date_bg background on both its text and its line
 * view, plus tabs_text_selector text. Every other row gets life_search_ed for the line and the
 * text color, and a transparent text background. setSelectedIndex and setBanks change the state
 * and then ask the list to redraw. getView recycles rows through a holder stored in the view tag.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.HqBankCodeSel;

import java.util.List;

public class BankCodeAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * The -1 initializer is always replaced by the constructor argument. Any index outside the
     * list highlights no row.
     */
    private int selectedIndex = -1;
    private List<HqBankCodeSel> banks;

    public BankCodeAdapter(Context context,List<HqBankCodeSel> banks,int selectedIndex) {
        this.context = context;
        this.banks = banks;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * The list is stored by reference, not copied, so later changes to it appear at the next
     * redraw. It must not be null, since getCount calls size on it.
     */
    public void setBanks(List<HqBankCodeSel> banks,int selectedIndex) {
        this.banks = banks;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public Object getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they carry no meaning across calls to setBanks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankCodeViewHolder holder;
        View rowView;
        if (convertView == null) {
            holder = new BankCodeViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.type_father_view, null);
            holder.text = (TextView) rowView.findViewById(R.id.text_content);
            // The line is held as a plain View because only its background color is changed.
            holder.line = rowView.findViewById(R.id.line);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (BankCodeViewHolder) rowView.getTag();
        }
        // All three properties are set in both branches because a recycled row still carries the
        // previous row's colors. Setting only some of them would let a stale highlight show on an
        // unselected row.
        if(selectedIndex == position) {
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.drop_date_bg));
            holder.text.setTextColor(context.getResources().getColor(R.color.tabs_text_selector));
            holder.text.setBackgroundColor(context.getResources().getColor(R.color.drop_date_bg));
        } else {
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.life_search_ed));
            holder.text.setTextColor(context.getResources().getColor(R.color.life_search_ed));
            holder.text.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        holder.text.setText(banks.get(position).getTypeName());

        return rowView;
    }

    private class BankCodeViewHolder {
        TextView text;
        View line;
    }
}
