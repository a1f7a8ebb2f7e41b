/*
 * Backs the policy list with BxList items, one item_insurance_list row each, showing only the
 * labelled policy number. getView looks up polic_no on every bind rather than caching it. setData
 * replaces the list and notifies, so the list redraws at once.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.anxin.BxList;

import java.util.List;

/** The rows of InsuranceListActivity: one Anxin policy each, shown by its policy number. */
public class BxListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BxList> items;

	public BxListAdapter(Context context, List<BxList> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/** Shows the given list in place of the one before. */
	public void setData(List<BxList> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflating against parent with attachToRoot false keeps the row's XML layout params
			// and leaves adding the row to the list itself.
			view = inflater.inflate(R.layout.item_insurance_list, parent, false);
		}
		TextView policNoText = (TextView) view.findViewById(R.id.polic_no);
		policNoText.setText("保单号：" + items.get(position).getPolicNo());
		return view;
	}
}
