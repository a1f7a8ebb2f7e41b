/*
 * Backs a city list or grid from any City subtype and remembers one selected position. getView
 * inflates the layout from rowLayout() once for each new row, caches text_content in a
 * CityViewHolder, and recolours the text on every bind: main_color at selectedPosition, c424242
 * elsewhere. setSelectedPosition and setData store the new state and call notifyDataSetChanged, so
 * the highlight moves at once. Subclasses change only rowLayout, as CityAdapter2 does with
 * type_life_area.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.City;

import java.util.List;

/**
 * Lists the life-circle cities by name and colours the selected row with the main colour, as
 * CityListAdapter does for CityCodeSel.
 */
public class CityAdapter extends BaseAdapter {
    private Context context;
    /**
     * The wildcard accepts a list of any City subclass. The adapter only reads from it.
     */
    private List<? extends City> cities;
    /**
     * An index into cities; any value outside 0 to size-1 colours no row.
     */
    private int selectedPosition;

    public CityAdapter(Context context, List<? extends City> cities, int selectedPosition) {
        this.context = context;
        this.cities = cities;
        this.selectedPosition = selectedPosition;
    }

    /**
     * -1 highlights nothing.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setData(List<? extends City> cities, int selectedPosition) {
        this.cities = cities;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        View rowView;
        if (convertView == null) {
            holder = new CityViewHolder();
            rowView = LayoutInflater.from(context).inflate(rowLayout(), null);
            holder.text = (TextView) rowView.findViewById(R.id.text_content);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (CityViewHolder) rowView.getTag();
        }
        // Both branches set a colour because recycled rows keep their old one. For example, with
        // selection 2, the row reused from position 2 for position 9 would otherwise stay
        // main_color.
        if (selectedPosition == position) {
            holder.text.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.c424242));
        }
        holder.text.setText(cities.get(position).getCityName());
        return rowView;
    }

    /** The layout of a row, with its name in text_content. */
    protected int rowLayout() {
        return R.layout.type_son_view;
    }

    private class CityViewHolder {
        TextView text;
    }
}
