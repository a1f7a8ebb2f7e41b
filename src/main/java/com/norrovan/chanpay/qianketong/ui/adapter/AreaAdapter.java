/*
 * Feeds an Android list with Area entries, one type_son_view row per entry showing its city name.
 * The row at selectedIndex gets main_color text and every other row gets c424242. Callers either
 * move the highlight with setSelectedIndex or swap the list and highlight together with setAreas,
 * and both ask the list to redraw. getView reuses recycled rows through a holder kept in the row's
 * tag, so each view is looked up only once.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.Area;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private Context context;
    private List<Area> areas;
    /**
     * Position of the highlighted row; any value outside 0..size-1, such as -1, highlights
     * nothing.
     */
    private int selectedIndex;

    public AreaAdapter(Context context, List<Area> areas, int selectedIndex) {
        this.context = context;
        this.areas = areas;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Sets list and highlight in one call so a single redraw shows both. The list must not be
     * null, because getCount calls size on it.
     */
    public void setAreas(List<Area> areas,int selectedIndex) {
        this.areas = areas;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id names a different Area after setAreas loads
        // another list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaViewHolder holder;
        View rowView;
        if (convertView == null) {
            holder = new AreaViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.type_son_view, null);
            holder.text = (TextView) rowView.findViewById(R.id.text_content);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (AreaViewHolder) rowView.getTag();
        }
        // Both branches set a color because a recycled row keeps its last color. For example, a
        // row highlighted at position 2 and reused for position 9 is turned back to c424242 here.
        if(selectedIndex == position) {
            holder.text.setTextColor(context.getResources().getColor(R.color.main_color));

        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.c424242));
        }

        holder.text.setText(areas.get(position).getCityName());

        return rowView;
    }

    private class AreaViewHolder {
        TextView text;
    }
}
