/*
 * Lists bank names from BankCodeSel entries and marks one position as selected by drawing it in
 * main_color, while every other row uses c424242. setSelectedPosition and setBanks change the
 * highlighted row or the whole list and redraw through notifyDataSetChanged. Each row's TextView
 * is found once on inflation and cached in the view tag.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.BankCodeSel;

import java.util.List;

public class BankCodeSelAdapter extends BaseAdapter {
	private List<BankCodeSel> banks;

	private Context context = null;
	
	/**
	 * This index is compared against each row position. A value outside 0..count-1, such as -1,
	 * highlights no row.
	 */
	private int selectedPosition;
	public BankCodeSelAdapter(Context context, List<BankCodeSel> banks, int selectedPosition) {
		this.context = context;
		this.banks = banks;
		this.selectedPosition = selectedPosition;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public void setBanks(List<BankCodeSel> banks, int selectedPosition) {
		this.banks = banks;
		this.selectedPosition = selectedPosition;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.type_son_view, null);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.text_content);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

			// Both branches set the color, so a recycled row that was highlighted loses the
			// highlight when it shows another bank.
			if(selectedPosition == position){
				viewHolder.textView.setTextColor(context.getResources().getColor(
						R.color.main_color));
			}else{
				viewHolder.textView.setTextColor(context.getResources().getColor(
						R.color.c424242));
			}
			viewHolder.textView.setText(banks.get(position).getBankName());

		return convertView;
	}

	private class ViewHolder {
		TextView textView;
	}
}
