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
 * The grid of the province's cities in the life circle; the selected city is drawn in the main
 * colour.
 */
public class CityAdapter2 extends BaseAdapter {
    private Context context;
    private List<? extends City> cities;
    private int selectedPosition;

    public CityAdapter2(Context context, List<? extends City> cities) {
        this.context = context;
        this.cities = cities;
    }

    public void setData(List<? extends City> cities, int selectedPosition) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.type_life_area, null);
            cityText = (TextView) convertView.findViewById(R.id.text_content);
            convertView.setTag(cityText);
        } else {
            cityText = (TextView) convertView.getTag();
        }
        // A recycled cell keeps its old colour, so both cases set one.
        if (selectedPosition == position) {
            cityText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            cityText.setTextColor(context.getResources().getColor(R.color.c424242));
        }
        cityText.setText(cities.get(position).getCityName());
        return convertView;
    }
}
