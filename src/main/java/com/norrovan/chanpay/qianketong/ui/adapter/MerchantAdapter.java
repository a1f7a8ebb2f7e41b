/*
 * Backs the merchant list with MerchantInfoBean entries. getView inflates item_life_merchant once
 * for each new row and caches the image, name and introduction in a MerchantViewHolder. Each bind
 * fills the two texts and either loads the store photo with Picasso or sets the failure image
 * directly. setData replaces the list and notifies. getCount calls size() directly, so the list
 * passed in either place must be non-null.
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
import com.norrovan.chanpay.qianketong.common.bean.MerchantInfoBean;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The life circle's merchants: the store's photo, its name and its introduction.
 */
public class MerchantAdapter extends BaseAdapter {
    private Context context;
    private List<MerchantInfoBean> merchants;

    public MerchantAdapter(Context context, List<MerchantInfoBean> merchants) {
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
            holder = new MerchantViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_life_merchant, null);
            holder.image = (ImageView) view.findViewById(R.id.merchant_img);
            holder.name = (TextView) view.findViewById(R.id.merchant_title);
            holder.introduction = (TextView) view.findViewById(R.id.merchant_intro);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MerchantViewHolder) view.getTag();
        }
        MerchantInfoBean merchant = merchants.get(position);
        holder.name.setText(merchant.getStoreName());
        holder.introduction.setText(merchant.getIntroduction());
        // As on the details screen: no photo shows the failure image without a request.
        if (StringUtils.isEmpty(merchant.getImg())) {
            // A recycled ImageView may still have a Picasso load pending for its previous
            // merchant. Cancelling it keeps that photo from arriving after the failure image is
            // set.
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageResource(R.mipmap.loading_failed);
        } else {
            // Picasso replaces any earlier request for the same ImageView, so a recycled row shows
            // loading until this photo arrives. The photo is decoded resized to 150 by 150 pixels,
            // and a failed download shows loading_failed.
            Picasso.with(context).load(merchant.getImg()).placeholder(R.mipmap.loading).error(R.mipmap.loading_failed).resize(150, 150).into(holder.image);
        }
        return view;
    }

    private class MerchantViewHolder {
        ImageView image;
        TextView name;
        TextView introduction;
    }
}
