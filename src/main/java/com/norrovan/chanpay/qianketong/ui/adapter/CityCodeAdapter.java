/*
 * Feeds an Android list with CityCodeSel entries, one type_son_view row per entry showing the city
 * name. The row at selectedIndex gets main_color text and the rest get c424242. setSelectedIndex
 * moves only the highlight, while setCities swaps list and highlight together, and both trigger a
 * redraw. Rows are recycled through a holder stored in each view's tag.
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

public class CityCodeAdapter extends BaseAdapter {
    private Context context = null;
    private List<CityCodeSel> cities;
    /**
     * Index of the highlighted row. A value matching no position, such as -1, highlights none.
     */
    private int selectedIndex;

    public CityCodeAdapter(Context context, List<CityCodeSel> cities,int selectedIndex) {
        this.context = context;
        this.cities = cities;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * The new list is kept by reference and must not be null, because getCount reads its size.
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
        // Ids equal positions, so they change whenever setCities loads another list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityCodeViewHolder holder;
        View rowView;
        if (convertView == null) {
            holder = new CityCodeViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.type_son_view, null);
            holder.text = (TextView) rowView.findViewById(R.id.text_content);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (CityCodeViewHolder) rowView.getTag();
        }
        // The color is set in both branches because a recycled row keeps its old color. For
        // example, a row highlighted at position 3 and reused for position 7 is reset to c424242
        // here.
        if(selectedIndex == position) {
            holder.text.setTextColor(context.getResources().getColor(R.color.main_color));

        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.c424242));
        }

        holder.text.setText(cities.get(position).getCityName());

        return rowView;
    }

    private class CityCodeViewHolder {
        TextView text;
    }
}
