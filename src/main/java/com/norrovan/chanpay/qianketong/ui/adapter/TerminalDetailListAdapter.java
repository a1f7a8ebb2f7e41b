/*
 * Shows merchant terminal records as rows of terminal id, device SN, contact, phone, install
 * address, user code and an apply status. Rows are inflated once and reused through a ButterKnife
 * holder kept in the view tag. bindItem overwrites every text field on each bind. setTerminals
 * swaps the list and redraws.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.MerchantsTerminalQuery;

import java.util.List;

public class TerminalDetailListAdapter extends BaseAdapter{

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Read directly by getCount and getItem, so it must not be null.
	 */
	private List<MerchantsTerminalQuery> terminals;

	public TerminalDetailListAdapter(Context context, List<MerchantsTerminalQuery> terminals) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.terminals = terminals;
	}

	@Override
	public int getCount() {
		return terminals.size();
	}

	@Override
	public Object getItem(int position) {
		return terminals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.terminal_detail_list_item , null);
			convertView.setTag(new ViewHolder(convertView));
		}

		MerchantsTerminalQuery order = (MerchantsTerminalQuery) getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		bindItem(order, holder);
		return convertView;
	}

	/**
	 * All seven fields are set on every call, so a reused row never shows another terminal's
	 * values.
	 */
	private void bindItem(MerchantsTerminalQuery terminal, ViewHolder holder) {
		holder.termId.setText(terminal.getTermId());
		holder.sn.setText(terminal.getSn());
		holder.contacts.setText(terminal.getContacts());
		holder.tel.setText(terminal.getTel());
		holder.addr.setText(terminal.getAddr());
		holder.applyStatus.setText(getApplyStatusText(terminal.getAuditOperation()));
		holder.userCode.setText(terminal.getUserCode());
	}

	/**
	 * Maps audit codes to status labels: "0" gives adding (新增中), "8" gives removing (撤机中) and "9"
	 * gives installed (已装机). Any other value, including null, gives an empty string, because
	 * equals is called on the literal.
	 */
	private String getApplyStatusText(String auditOperations) {
		if("0".equals(auditOperations)) {
			return "新增中";
		} else if("8".equals(auditOperations)) {
			return "撤机中";
		} else if("9".equals(auditOperations)) {
			return "已装机";
		} else {
			return "";
		}
	}
	public void setTerminals(List<MerchantsTerminalQuery> orders) {
		this.terminals = orders;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		@BindView(R.id.userCode)
		TextView userCode;
		@BindView(R.id.termId)
		TextView termId; // 终端号
		@BindView(R.id.sn)
		TextView sn;// 设备SN
		@BindView(R.id.contacts)
		TextView contacts; // 联系人
		@BindView(R.id.tel)
		TextView tel;// 联系电话
		@BindView(R.id.addr)
		TextView addr; // 装机地址
		@BindView(R.id.applyStatus)
		TextView applyStatus; // 申请状态
		
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
