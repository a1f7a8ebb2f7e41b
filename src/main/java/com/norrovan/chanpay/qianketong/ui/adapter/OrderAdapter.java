/*
 * Renders transaction records as list rows showing an icon, order number, an amount with a smaller
 * yuan sign, the debit card, the date and the result text. getView inflates item_order once per
 * recycled row and keeps the ButterKnife-bound holder in its tag. bindItem then writes each
 * displayed field from the record. setTransactions replaces the list and redraws at once.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.TransInfoRecordBean;
import com.norrovan.chanpay.qianketong.common.uitls.BankIconMapper;
import com.norrovan.chanpay.qianketong.common.uitls.DateUtils;
import com.norrovan.chanpay.qianketong.common.uitls.SpanUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;

import java.util.List;

public class OrderAdapter extends BaseAdapter{

	private Context context;

	/**
	 * Must be non-null, because getCount and getItem read it directly.
	 */
	private List<TransInfoRecordBean> transactions;

	private LayoutInflater inflater;

	public OrderAdapter(Context context, List<TransInfoRecordBean> transactions) {
		this.context = context;
		this.transactions = transactions;
		inflater = LayoutInflater.from(context);
	}

	public void setTransactions(List<TransInfoRecordBean> transactions) {
		this.transactions = transactions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return transactions.size();
	}

	@Override
	public Object getItem(int position) {
		return transactions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_order, null);
			convertView.setTag(new ViewHolder(convertView));
		}

		TransInfoRecordBean transaction = (TransInfoRecordBean) getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		bindItem(transaction, holder);
		return convertView;
	}

	private void bindItem(TransInfoRecordBean order, ViewHolder holder) {
		// "pos" and "qrCode" rows use the fixed custom icon and show the transaction name. Any
		// other flag looks up a bank icon by the transaction name and leaves the description empty.
		if("pos".equals(order.getTransFlag())){
			holder.orderTypeIcon.setImageResource(R.mipmap.ic_new_custom);
			// This visibility is later overridden by the card-number check, which decides the
			// final state for every flag.
			holder.orderCard.setVisibility(View.VISIBLE);
			holder.orderDesc.setText(order.getTransName());
		}else if("qrCode".equals(order.getTransFlag())) {
			holder.orderTypeIcon.setImageResource(R.mipmap.ic_new_custom);
			holder.orderDesc.setText(order.getTransName());
		}else{
			holder.orderTypeIcon.setImageResource(BankIconMapper.getBankIcon(order.getTransName()));
			holder.orderDesc.setText("");
		}
		
		holder.orderNoValue.setText("订单号："+ order.getRrn());
		// The amount is concatenated as given, e.g. 12.50 becomes "12.50元" of length 6. The span
		// then covers the range 5..6, just the trailing 元, and AbsoluteSizeSpan(12, true) sizes it
		// in dip.
		holder.orderMany.setText(order.getAmount() + "元");
        /* 元字缩小 */
        SpanUtils.applySpan(holder.orderMany, 
        		holder.orderMany.getText().toString().length() - 1,
        		holder.orderMany.getText().toString().length(), 
        		new AbsoluteSizeSpan(12,true)); 
		
		// Hidden when there is no card number, so a recycled row does not show a previous card.
		if(StringUtils.isEmpty(order.getCardNo())) {
			holder.orderCard.setVisibility(View.GONE);
		} else {
			holder.orderCard.setVisibility(View.VISIBLE);
			holder.orderCardNo.setText("扣款卡号：" + order.getCardNo());
		}
		
		// Converts the date from yyyyMMdd to yy.MM.dd, so the year loses its first two digits.
		holder.orderDate.setText(DateUtils.formatDate(order.getTransDate(),"yyyyMMdd","yy.MM.dd"));

		// The result line is hidden rather than left blank when the record has no response
		// description.
		if(StringUtils.isEmpty(order.getRespDesc())) {
			holder.orderResult.setVisibility(View.GONE);
		} else {
			holder.orderResult.setVisibility(View.VISIBLE);
			holder.orderResult.setText(order.getRespDesc());
		}
	}

	/**
	 * These fields are filled and cleared by name in OrderAdapter$ViewHolder_ViewBinding, so the
	 * two must stay in step.
	 */
	static class ViewHolder {
		@BindView(R.id.order_type_icon)
		ImageView orderTypeIcon; // 图标
		@BindView(R.id.order_no_value)
		TextView orderNoValue; // 订单号
		@BindView(R.id.order_many)
		TextView orderMany; // 金额
		@BindView(R.id.order_card_no)
		TextView orderCardNo;// 扣款卡号
		@BindView(R.id.order_card)
		LinearLayout orderCard; // 扣款卡号布局
		@BindView(R.id.order_type)
		TextView orderType; // 交易类型
		@BindView(R.id.order_desc)
		TextView orderDesc; // 描述
		@BindView(R.id.order_date)
		TextView orderDate; // 日期
		@BindView(R.id.order_result)
		TextView orderResult; // 交易结果
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
