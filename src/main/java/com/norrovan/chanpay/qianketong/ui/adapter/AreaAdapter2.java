/*
 * Backs a list of areas, showing each area's city name in one row and coloring the row at the
 * selected position with the main color while every other row uses the c424242 color. The list and
 * the selected index live in fields, and replacing either through its setter calls
 * notifyDataSetChanged so the attached view rebinds its visible rows.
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

public class AreaAdapter2 extends BaseAdapter {
	private Context context = null;
	private List<Area> areas;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectedPosition is called; a value
	 * outside the list range highlights no row.
	 */
	private int selectedPosition;

	public AreaAdapter2(Context context, List<Area> areas) {
		this.context = context;
		this.areas = areas;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public void setAreas(List<Area> areas) {
		this.areas = areas;
		notifyDataSetChanged();
	}

	public int getCount() {
		return areas.size();
	}

	public Object getItem(int arg0) {
		return areas.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AreaViewHolder viewHolder;
		View view = null;
		// A row is inflated only when no recycled view is offered; the holder caches the text view
		// so later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new AreaViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.type_life_area, null);
			viewHolder.cityText = (TextView)view.findViewById(R.id.text_content);

			view.setTag(viewHolder);
		}
		else {
			viewHolder = (AreaViewHolder)convertView.getTag();
			view = convertView;
		}

		// Both branches set a color because a recycled row keeps the color of whatever position it
		// last showed.
		if(selectedPosition == position){ //设置选择状态下的颜色
			viewHolder.cityText.setTextColor(context.getResources().getColor(R.color.main_color));
		}else{
			viewHolder.cityText.setTextColor(context.getResources().getColor(R.color.c424242));
		}
		viewHolder.cityText.setText(areas.get(position).getCityName());

		return view;
	}

	private class AreaViewHolder {
		TextView cityText;
	}

}
