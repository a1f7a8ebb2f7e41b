/*
 * Feeds a list of bound cards from BindCardResultBean items. getView inflates real_name_card_item
 * once for each new row and keeps its three TextViews in a CardViewHolder stored as the view's
 * tag, so a recycled row is refilled without another lookup. setData only replaces the list
 * reference and calls no notifyDataSetChanged, so the rows change only when the list is next told
 * to redraw.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.BindCardResultBean;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;

import java.util.List;

/** The cards bound with a real-name check: holder, masked card number and the check's result. */
public class BindCardAdapter extends BaseAdapter {

	private Context context;
	private List<BindCardResultBean> cards;

	public BindCardAdapter(Context context, List<BindCardResultBean> cards) {
		this.context = context;
		this.cards = cards;
	}

	public void setData(List<BindCardResultBean> cards) {
		this.cards = cards;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return cards == null ? 0 : cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new CardViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.real_name_card_item, null);
			holder.nameText = (TextView) view.findViewById(R.id.card_holder);
			holder.cardText = (TextView) view.findViewById(R.id.card_number);
			holder.resultText = (TextView) view.findViewById(R.id.card_result);
			// Recycled rows come back as convertView with this holder as their tag, which is how
			// the else branch finds the TextViews.
			view.setTag(holder);
		} else {
			holder = (CardViewHolder) convertView.getTag();
			view = convertView;
		}
		BindCardResultBean card = cards.get(position);
		holder.nameText.setText(card.getAccountName());
		// The full account number is passed to maskAccount, and only its result is shown.
		holder.cardText.setText(StringUtils.maskAccount(card.getAccountNo()));
		// "00": the check passed; otherwise the server's message says why not
		holder.resultText.setText("00".equals(card.getRespCode()) ? "认证成功" : card.getRespDesc());
		return view;
	}

	class CardViewHolder {
		TextView nameText;
		TextView cardText;
		TextView resultText;
	}
}
