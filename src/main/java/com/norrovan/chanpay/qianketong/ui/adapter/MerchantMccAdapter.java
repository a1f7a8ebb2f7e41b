/*
 * Feeds an Android list with MerchantMCC entries, one type_mcc_view row per entry showing its MCC
 * name. The row at selectedIndex gets tabs_text_selector text on a drop_date_bg background, and
 * the others get life_search_ed text on a transparent background. setSelectedIndex and setMccs
 * update the state and then trigger a redraw. getView reuses recycled rows through a holder stored
 * in the row's tag.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.MerchantMCC;

import java.util.List;

public class MerchantMccAdapter extends BaseAdapter {
    private Context context = null;
    private List<MerchantMCC> mccs;
    /**
     * Index of the highlighted row; a value matching no position, such as -1, leaves every row
     * plain.
     */
    private int selectedIndex;

    public MerchantMccAdapter(Context context, List<MerchantMCC> mccs, int selectedIndex) {
        this.context = context;
        this.mccs = mccs;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Replaces the entries and the highlight together so one notification covers both. The list is
     * kept by reference and must not be null, since getCount reads its size.
     */
    public void setMccs(List<MerchantMCC> types,int selectedIndex) {
        this.mccs = types;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mccs.size();
    }

    @Override
    public Object getItem(int position) {
        return mccs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not identify an MCC across calls to setMccs.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MerchantMccViewHolder holder;
        View rowView;
        if (convertView == null) {
            holder = new MerchantMccViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.type_mcc_view, null);
            holder.text = (TextView) rowView.findViewById(R.id.text_content);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (MerchantMccViewHolder) rowView.getTag();
        }
        // Both text color and background are set in each branch because a recycled row keeps the
        // look of the row it last showed. For example, a row selected at position 2 and reused for
        // position 8 has its drop_date_bg cleared here.
        if(selectedIndex == position) {
            holder.text.setTextColor(context.getResources().getColor(R.color.tabs_text_selector));
            holder.text.setBackgroundColor(context.getResources().getColor(R.color.drop_date_bg));
        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.life_search_ed));
            holder.text.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        holder.text.setText(mccs.get(position).getMccName());

        return rowView;
    }

    private class MerchantMccViewHolder {
        TextView text;
    }
}
