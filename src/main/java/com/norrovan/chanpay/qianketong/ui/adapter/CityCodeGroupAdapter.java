/*
 * Feeds an Android list with CityCodeSel entries as type_father_view rows, each showing the city
 * name. The row at selectedIndex gets tabs_text_selector text on a drop_date_bg background and a
 * drop_date_bg line view. All other rows get life_search_ed for text and line and a transparent
 * text background. setSelectedIndex and setCities change the state and then request a redraw.
 * getView reuses recycled rows by reading the holder kept in each view's tag.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.CityCodeSel;

import java.util.List;

public class CityCodeGroupAdapter extends BaseAdapter {
    private Context context = null;
    private List<CityCodeSel> cities;
    /**
     * The -1 initializer never survives construction, since the constructor always assigns the
     * caller's index. Out-of-range values simply highlight no row.
     */
    private int selectedIndex = -1;

    public CityCodeGroupAdapter(Context context, List<CityCodeSel> cities,int selectedIndex) {
        this.context = context;
        this.cities = cities;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Swaps data and highlight in one step so one notification redraws both. The list is stored as
     * given and must not be null.
     */
    public void setCities(List<CityCodeSel> cities,int selectedIndex) {
        this.cities = cities;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves and do not follow an entry after setCities.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityCodeGroupViewHolder holder;
        View rowView;
        if (convertView == null) {
            holder = new CityCodeGroupViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.type_father_view, null);
            holder.text = (TextView) rowView.findViewById(R.id.text_content);
            // The line view is kept untyped because the code changes only its background.
            holder.line = rowView.findViewById(R.id.line);


            // With the holder on the tag, the reuse branch finds the text and line views without
            // searching the layout again.
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (CityCodeGroupViewHolder) rowView.getTag();
        }
        // Each branch writes all three colors because recycled rows keep earlier settings. Without
        // this, a row reused from position 1 (selected) for position 4 would still look selected.
        if(selectedIndex == position) {
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.drop_date_bg));
            holder.text.setTextColor(context.getResources().getColor(R.color.tabs_text_selector));
            holder.text.setBackgroundColor(context.getResources().getColor(R.color.drop_date_bg));
        } else {
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.life_search_ed));
            holder.text.setTextColor(context.getResources().getColor(R.color.life_search_ed));
            holder.text.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        holder.text.setText(cities.get(position).getCityName());

        return rowView;
    }

    private class CityCodeGroupViewHolder {
        TextView text;
        View line;
    }
}
