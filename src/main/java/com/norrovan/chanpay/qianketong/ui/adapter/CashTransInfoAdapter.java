/*
 * Backs the D0 cash-out list with D0CashTransInfoBean rows. getView inflates withdrawals_item once
 * for each new row and caches its four TextViews in a CashViewHolder on the view's tag. Each bind
 * fills the amount, terminal and reference with fixed labels and takes the status label from
 * getStatusText. setData only replaces the list reference, without notifying.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.D0CashTransInfoBean;

import java.util.List;

/**
 * The card payments that can be cashed out at once (D0): amount, terminal and reference, and
 * whether each is cashed out or needs a slip photo first.
 */
public class CashTransInfoAdapter extends BaseAdapter {

	private Context context;
	private List<D0CashTransInfoBean> cashTransInfos;

	public CashTransInfoAdapter(Context context, List<D0CashTransInfoBean> cashTransInfos) {
		this.context = context;
		this.cashTransInfos = cashTransInfos;
	}

	public void setData(List<D0CashTransInfoBean> cashTransInfos) {
		this.cashTransInfos = cashTransInfos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return cashTransInfos == null ? 0 : cashTransInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return cashTransInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CashViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new CashViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.withdrawals_item, null);
			holder.amountText = (TextView) view.findViewById(R.id.cash_amount);
			holder.termText = (TextView) view.findViewById(R.id.cash_term);
			holder.rrnText = (TextView) view.findViewById(R.id.cash_rrn);
			holder.statusText = (TextView) view.findViewById(R.id.cash_status);
			view.setTag(holder);
		} else {
			holder = (CashViewHolder) convertView.getTag();
			view = convertView;
		}
		D0CashTransInfoBean item = cashTransInfos.get(position);
		// The amount is shown as the bean returns it, with 元 appended and no formatting.
		holder.amountText.setText(item.getTransMoney() + "元");
		holder.termText.setText("终端号：" + item.getTermId());
		holder.rrnText.setText("参考号：" + item.getRrn());
		holder.statusText.setText(getStatusText(item));
		return view;
	}

	/** status "1": cashed out; otherwise isCheck "1" asks for a slip photo first. */
	private String getStatusText(D0CashTransInfoBean item) {
		// status is tested before isCheck. For example, status "1" with isCheck "1" gives 已提现,
		// status "0" with isCheck "1" gives 拍照提现, and anything else gives 可提现. Comparing against
		// the literal means a null field just falls through to the next case.
		if ("1".equals(item.getStatus())) {
			return "已提现";
		} else if ("1".equals(item.getIsCheck())) {
			return "拍照提现";
		}
		return "可提现";
	}

	class CashViewHolder {
		TextView amountText;
		TextView termText;
		TextView rrnText;
		TextView statusText;
	}
}
