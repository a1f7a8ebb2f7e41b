/*
 * Lists strings, each in a row with a text and a delete button, and reports taps on the row or the
 * button by position to two caller-supplied listeners. getView binds the text and attaches lambdas
 * that capture the position and route through onItemClicked and onDelClicked to the listeners. The
 * list is kept by reference with no setter, so a caller that changes it must call
 * notifyDataSetChanged itself.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {
	/**
	 * Obtained once from the context's layout inflater service in the constructor and reused for
	 * every row.
	 */
	private LayoutInflater inflater = null;
	private ArrayList<String> items;
	private ItemClickListener itemClickListener;
	private DelBtnClickListener delBtnClickListener;

	public StringListAdapter(Context context, 
			ArrayList<String> items) {
		
		inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

    private static class SelectItemViewHolder {
    	RelativeLayout itemLayout;
    	TextView accountText;
		ImageButton deleteButton;
    }
	
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	SelectItemViewHolder viewHolder;
		View view = null;
		if (convertView == null) {
			viewHolder = new SelectItemViewHolder();
			view = inflater.inflate(R.layout.input_selectitem, null);
			viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.input_selectitem_item);
			viewHolder.accountText = (TextView) view.findViewById(R.id.input_selectitem_account);
			viewHolder.deleteButton = (ImageButton) view.findViewById(R.id.input_selectitem_delete);

			view.setTag(viewHolder);
		}
		else {
			viewHolder = (SelectItemViewHolder)convertView.getTag();
			view = convertView;
		}

		// Concatenating with an empty string turns a null entry into the text "null".
		viewHolder.accountText.setText("" + items.get(position));
		
		//为item以及删除按钮添加事件监听。
		viewHolder.itemLayout.setOnClickListener(v -> onItemClicked(position, v));
		// Both row and delete listeners are reassigned on every bind so a recycled row reports its
		// new position.
		viewHolder.deleteButton.setOnClickListener(v -> onDelClicked(position, v));
		
		return view;
	}
    
	//item的点击事件
  	private void onItemClicked(int position, View view) {
  		// Called without a null check, so setOnItemClickListener must run before the user can tap
  		// a row.
  		itemClickListener.onItemClick(position);
  	}
  	//删除按钮的点击事件
  	private void onDelClicked(int position, View view) {
  		// Called without a null check, so setOnDelBtnClickListener must run before the user can
  		// tap a delete button.
  		delBtnClickListener.onDelete(position);
  	}
  	//item的点击事件
	public void setOnItemClickListener(ItemClickListener handler) {
		itemClickListener = handler;
	}
	//删除按钮的点击事件
	public void setOnDelBtnClickListener(DelBtnClickListener delBtnClickListener){
		this.delBtnClickListener = delBtnClickListener;
	}
	//定义接口，在此适配器中设置Item点击
	public interface ItemClickListener{
		public void onItemClick(int position);
	}
	//定义接口，在此适配器中设置删除按钮的点击
	public interface DelBtnClickListener{
		public void onDelete(int position);
	}

}
