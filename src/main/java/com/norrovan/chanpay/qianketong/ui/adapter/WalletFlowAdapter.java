/*
 * Shows wallet ledger entries, one row per entry with a type label, creation time and signed
 * amount. getView reuses or inflates a row and fills it from the entry at that position, turning
 * the numeric post type into a label through getPostTypeText and the debit type into a sign
 * through getSignPrefix. setFlows swaps the list and triggers a rebind.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.QueryWalletFlowList;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;

import java.util.List;

public class WalletFlowAdapter extends BaseAdapter {
	
	private Context context;
	private List<QueryWalletFlowList> flows;
	
	public WalletFlowAdapter(Context context, List<QueryWalletFlowList> flows) {
		this.context = context;
		this.flows = flows;
	}

	@Override
	public int getCount() {
		return flows.size();
	}

	@Override
	public Object getItem(int position) {
		return flows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WalletFlowViewHolder holder;
		View view;
		if(convertView == null) {
			holder = new WalletFlowViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.wallet_details_item, null);
			holder.typeText = (TextView) view.findViewById(R.id.type_);
			holder.timeText = (TextView) view.findViewById(R.id.time_);
			holder.amountText = (TextView) view.findViewById(R.id.mon_);
			view.setTag(holder);
		}else {
			holder = (WalletFlowViewHolder) convertView.getTag();
			view = convertView;
		}
		QueryWalletFlowList item = flows.get(position);
		// createTime must be a numeric string; Long.parseLong throws NumberFormatException
		// otherwise, and that is not caught here.
		holder.timeText.setText(StringUtils.formatTime(Long.parseLong(item.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
		holder.typeText.setText(getPostTypeText(item.getPostType())); 
		// Only the amount line is guarded; if building it throws, the trace is printed and the row
		// keeps whatever amount text the recycled view last had.
		try {
			holder.amountText.setText(getSignPrefix(item.getDebitType()) + item.getFlowAmount()+"元");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return view;
	}

	class WalletFlowViewHolder {
		TextView typeText;
		TextView timeText;
		TextView amountText;
	}
	
	public void setFlows(List<QueryWalletFlowList> flows) {
		this.flows = flows;
		notifyDataSetChanged();
	}
	
	/**
     * 获取交易符号
     */
    private String getSignPrefix(int debitType) {
        if ((debitType) == 1) {
            return "+ ";
        } else if ((debitType) == 2) {
            return "- ";
        } else {
            return " ";
        }
    }
    
    /**
     * Translates a post type code into its display label by exact match; any code not listed,
     * including 0, falls back to the generic other-entry label.
     */
    private String getPostTypeText(int postType) {
		String text;
		switch (postType) {
		case 1000:
			text = "POS消费入账";
			break;
		case 1001:
			text = "POS撤销冲正入账";
			break;
		case 1002:
			text = "POS退货冲正入账";
			break;
		case 1010:
			text = "POS预授权完成入账";
			break;
		case 1011:
			text = "预授权完成撤销冲正入账";
			break;
		case 1020:
			text = "POS差错款加款";
			break;
		case 1100:
			text = "清算失败退回";
			break;
		case 1101:
			text = "清算差错退回";
			break;
		case 1200:
			text = "二维码消费入账";
			break;
		case 1210:
			text = "二维码差错款加款";
			break;
		case 1502:
			text = "POS积分兑换通知";
			break;
		case 1801:
			text = "积分兑换差错加款";
			break;
		case 2000:
			text = "POS撤销入账";
			break;
		case 2001:
			text = "POS冲正入账";
			break;
		case 2002:
			text = "POS退货入账";
			break;
		case 2010:
			text = "POS预授权完成撤销入账";
			break;
		case 2011:
			text = "POS预授权完成冲正入账";
			break;
		case 2021:
			text = "POS差错款减款";
			break;
		case 2100:
			text = "清算成功扣减";
			break;
		case 2101:
			text = "清算差错扣减";
			break;
		case 2102:
			text = "清算失败扣减";
			break;
		case 2200:
			text = "二维码退货";
			break;
		case 2210:
			text = "二维码差错款减款";
			break;
		case 2300:
			text = "提现入账";
			break;
		case 2301:
			text = "自动提现入账";
			break;
		case 2801:
			text = "积分兑换差错减款";
			break;
		default:
			text = "其他入账类型";
			break;
		}
		return text;
    }
}
