/*
 * Rows are built from the caller's list, and taps go out by position through two optional
 * listeners. The caller maps the index back to the same list and tells the last row apart by its
 * index, size minus one. Listeners may be set at any time, because each click checks for one when
 * it fires.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.UndersignCardPack;
import com.norrovan.chanpay.qianketong.common.uitls.BankIconMapper;

import java.util.List;

/**
 * The signed quick-pay cards to pay with. The list's last entry is the empty card the caller adds
 * for the "add a card" row, which has no delete button.
 */
public class BankListAdapter extends BaseAdapter {

	private Context context;
	private List<UndersignCardPack> cards;
	private OnBankDeleteListener onBankDeleteListener;
	private OnBankItemClickListener onBankItemClickListener;

	public BankListAdapter(Context context, List<UndersignCardPack> cards) {
		this.context = context;
		this.cards = cards;
	}

	public void setOnDelBtnClickListener(OnBankDeleteListener listener) {
		this.onBankDeleteListener = listener;
	}

	public void setOnItemClickListener(OnBankItemClickListener listener) {
		this.onBankItemClickListener = listener;
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list gives no rows.
		return cards.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		BankViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new BankViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.receivables_bank_item, null);
			holder.bankIcon = (ImageView) view.findViewById(R.id.bank_icon);
			holder.bankText = (TextView) view.findViewById(R.id.bank_name);
			holder.deleteText = (TextView) view.findViewById(R.id.bank_delete);
			view.setTag(holder);
		} else {
			holder = (BankViewHolder) convertView.getTag();
			view = convertView;
		}
		UndersignCardPack card = cards.get(position);
		// Only the last position becomes the add row, whatever card object sits there; with a
		// single entry, that entry is the add row.
		if (position == cards.size() - 1) {
			holder.bankIcon.setImageResource(R.mipmap.icon_card);
			holder.bankText.setText("添加银行卡");
			holder.deleteText.setVisibility(View.GONE);
		} else {
			String cardNo = card.getCardNo();
			holder.bankIcon.setImageResource(BankIconMapper.getBankIcon(card.getBankName()));
			// Example: bank name "X" with a card number ending 5678 gives "X(5678)". The number
			// needs at least four characters, or substring throws.
			holder.bankText.setText(card.getBankName() + "(" + cardNo.substring(cardNo.length() - 4) + ")");
			holder.deleteText.setVisibility(View.VISIBLE);
		}
		// Listeners are rebuilt on every bind, so the captured position is the one this recycled
		// row now shows, not the one it was first inflated for.
		holder.deleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBankDeleteListener != null) {
					// Fires only when a listener is set; the add row's button is GONE, so only
					// card rows reach it.
					onBankDeleteListener.isLightColor(position);
				}
			}
		});
		// The whole row is the click target, including the add row, whose index is size minus one.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBankItemClickListener != null) {
					onBankItemClickListener.onBankCardSelected(position);
				}
			}
		});
		return view;
	}

	class BankViewHolder {
		ImageView bankIcon;
		TextView bankText;
		TextView deleteText;
	}

	/** The delete button of a card's row was tapped. */
	public interface OnBankDeleteListener {
		void isLightColor(int index);
	}

	/** A row was tapped: a card, or the last row to add one. */
	public interface OnBankItemClickListener {
		void onBankCardSelected(int index);
	}
}
