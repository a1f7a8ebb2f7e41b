/*
 * Feeds a list widget with one row per UndersignCardPack, showing bank name, card number, card
 * type and a bank icon, plus a sign button only for cards whose status is "1". getView inflates a
 * row once, caches a ButterKnife-bound ViewHolder in its tag, and hands it to bindItem for each
 * position. bindItem sets every field, visibility and listener, so a recycled row keeps nothing
 * from its last card. Taps on the row and on the sign button reach two optional listeners set by
 * the caller, along with the row position.
 */
package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.UndersignCardPack;
import com.norrovan.chanpay.qianketong.common.uitls.BankIconMapper;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;

import java.util.List;

public class BankCardMangerAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; getCount and getItem read it directly, so it must not be null.
     */
    private List<UndersignCardPack> cards;

    public BankCardMangerAdapter(Context context, List<UndersignCardPack> cards) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cards = cards;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The holder binds its views once here and is reused each time this row is recycled.
            convertView = inflater.inflate(R.layout.bank_card_manger_items, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        UndersignCardPack card = (UndersignCardPack) getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        bindItem(card, holder, position);
        return convertView;
    }

    private void bindItem(UndersignCardPack card, ViewHolder holder, final int position) {
        // The sign view shows only when the status equals "1"; null, empty or any other value such
        // as "0" sets it to GONE. Both branches set visibility so a recycled row cannot keep the
        // last card's state.
        if (StringUtils.isEmpty(card.getCardStatus()) || !card.getCardStatus().equals("1")) {
            holder.bankSign.setVisibility(View.GONE);
        } else {
            holder.bankSign.setVisibility(View.VISIBLE);
        }
        holder.blankName.setText(card.getBankName());
        holder.cardName.setText(card.getCardNo());
        holder.cardType.setText(getCardTypeName(card.getCardType()));
        holder.rankIcon.setImageResource(BankIconMapper.getBankIcon(card.getBankName()));
        // Listeners are replaced on every bind, so a recycled row reports the position it
        // currently shows rather than the one it was created for.
        holder.rlRootView.setOnClickListener(v -> notifyItemClick(position, v));
        holder.bankSign.setOnClickListener(v -> notifyItemSignClick(position, v));
    }

    private void notifyItemClick(int position, View v) {
        // With no listener set, the tap is dropped.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    private void notifyItemSignClick(int position, View v) {
        if (itemSignClickListener != null) {
            itemSignClickListener.onSignClick(position);
        }
    }

    /**
     * Swaps the list reference without calling notifyDataSetChanged, so the caller has to trigger
     * a refresh before the list redraws.
     */
    public void setCards(List<UndersignCardPack> cards) {
        this.cards = cards;
    }

    static class ViewHolder {
        @BindView(R.id.root_view)
        RelativeLayout rlRootView;
        @BindView(R.id.rank_icon)
        ImageView rankIcon;
        @BindView(R.id.blank_name)
        TextView blankName;
        @BindView(R.id.card_type)
        TextView cardType;
        @BindView(R.id.card_name)
        TextView cardName;
        @BindView(R.id.bank_sign)
        TextView bankSign;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemSignClickListener itemSignClickListener;

    public void setOnItemSignClickListener(OnItemSignClickListener listener) {
        this.itemSignClickListener = listener;
    }

    public interface OnItemSignClickListener {
        void onSignClick(int position);
    }

    /**
     * Maps "1" to credit card (信用卡) and "0" to debit card (储蓄卡). A null, empty or any other code
     * yields an empty label.
     */
    private String getCardTypeName(String typeCode) {
        if (StringUtils.isEmpty(typeCode)) return "";
        if (typeCode.equals("1")) {
            return "信用卡";
        } else if (typeCode.equals("0")) {
            return "储蓄卡";
        } else {
            return "";
        }
    }
}
