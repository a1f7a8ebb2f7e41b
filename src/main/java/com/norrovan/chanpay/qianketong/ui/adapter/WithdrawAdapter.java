/*
 * Shows withdrawal records, one row per record with bank name and account tail, creation time,
 * amount and a status label. getView reuses or inflates a row, fills it from the record at that
 * position, shrinks the currency suffix with a size span and maps the status code through
 * getStatusText. setRemits swaps the list and triggers a rebind.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.RemitFlowList;
import com.norrovan.chanpay.qianketong.common.uitls.SpanUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;

import java.util.List;

public class WithdrawAdapter extends BaseAdapter {

	private Context context;
	private List<RemitFlowList> remits;

	public WithdrawAdapter(Context context, List<RemitFlowList> remits) {
		this.context = context;
		this.remits = remits;
	}

	@Override
	public int getCount() {
		return remits.size();
	}

	@Override
	public Object getItem(int position) {
		return remits.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WithdrawViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new WithdrawViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.wallet_withdraw_item, null);
			holder.bankText = (TextView) view.findViewById(R.id.type_);
			holder.timeText = (TextView) view.findViewById(R.id.time_);
			holder.amountText = (TextView) view.findViewById(R.id.mon_);
			holder.statusText = (TextView) view.findViewById(R.id.status_);
			view.setTag(holder);
		} else {
			holder = (WithdrawViewHolder) convertView.getTag();
			view = convertView;
		}
		RemitFlowList item = remits.get(position);
		// createTime must be a numeric string, or Long.parseLong throws NumberFormatException.
		holder.timeText.setText(StringUtils.formatTime(Long.parseLong(item.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
		// Shows the last four characters of the account number, so 6222001234 becomes 尾号1234; the
		// account number must hold at least four characters or substring throws.
		holder.bankText.setText(item.getBankName() + "(尾号"+item.getAccountNo().substring(item.getAccountNo().length()-4, item.getAccountNo().length())+")");
		holder.amountText.setText(item.getRemitAmount() + "元");
		// The span covers only the final character, the 元 suffix, sized to 12 density-independent
		// pixels; for 100.00元 the text length is 7 and the range is 6 to 7.
		SpanUtils.applySpan(holder.amountText, holder.amountText.length() - 1, holder.amountText.length(),
				new AbsoluteSizeSpan(12, true));
		//清算成功、清算中、清算失败等文字显示状态
		holder.statusText.setText(getStatusText(item.getRemitStatus()));
		return view;
	}

	public void setRemits(List<RemitFlowList> remits) {
		this.remits = remits;
		notifyDataSetChanged();
	}

	class WithdrawViewHolder {
		TextView bankText;
		TextView timeText;
		TextView amountText;
		TextView statusText;
	}
	
	
	/**
	 * Maps status "1", "2" and "3" to the success, in-progress and failure texts and anything else
	 * to "--"; a null status throws because equals is called on it.
	 */
	private String getStatusText(String status){
		String text;
		if(status.equals("1")){
			text = "清算成功";
		} else if(status.equals("2")){
			text = "清算中";
		}else if(status.equals("3")){
			text = "清算失败";
		}else{
			text ="--";
		}
		return text;
	}
}
