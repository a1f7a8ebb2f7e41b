package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.common.bean.MerchantInfoBean;

import java.util.List;

/**
 * The merchants of the life-circle tab: each row the store's name over its introduction.
 */
public class MerchantListAdapter extends BaseAdapter {
    private Context context;
    private List<MerchantInfoBean> merchants;

    public MerchantListAdapter(Context context, List<MerchantInfoBean> merchants) {
        this.context = context;
        this.merchants = merchants;
    }

    public void setData(List<MerchantInfoBean> merchants) {
        this.merchants = merchants;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return merchants.size();
    }

    @Override
    public Object getItem(int position) {
        return merchants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MerchantViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            holder = new MerchantViewHolder();
            holder.name = (TextView) view.findViewById(android.R.id.text1);
            holder.introduction = (TextView) view.findViewById(android.R.id.text2);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MerchantViewHolder) view.getTag();
        }
        MerchantInfoBean merchant = merchants.get(position);
        holder.name.setText(merchant.getStoreName());
        holder.introduction.setText(merchant.getIntroduction());
        return view;
    }

    private class MerchantViewHolder {
        TextView name;
        TextView introduction;
    }
}
