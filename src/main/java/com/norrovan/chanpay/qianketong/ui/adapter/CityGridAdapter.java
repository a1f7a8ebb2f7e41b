package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.CityBean;

import java.util.List;

/**
 * The grid of the cities the life-circle tab can switch to; the selected city is drawn in the
 * main colour.
 */
public class CityGridAdapter extends BaseAdapter {
    private Context context;
    private List<CityBean> cities;
    private int selectedPosition;

    public CityGridAdapter(Context context, List<CityBean> cities) {
        this.context = context;
        this.cities = cities;
    }

    public void setData(List<CityBean> cities, int selectedPosition) {
        this.cities = cities;
        this.selectedPosition = selectedPosition;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cityText;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.type_life_area, parent, false);
            cityText = (TextView) convertView.findViewById(R.id.text_content);
            convertView.setTag(cityText);
        } else {
            cityText = (TextView) convertView.getTag();
        }
        // A recycled cell keeps its old colour, so both cases set one.
        cityText.setTextColor(context.getResources().getColor(
                selectedPosition == position ? R.color.main_color : R.color.c424242));
        cityText.setText(cities.get(position).getCityName());
        return convertView;
    }
}
