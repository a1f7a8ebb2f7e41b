/*
 * Backs the category grid with CategoryItem entries. getView inflates item_life_category once for
 * each new cell, caches the icon and name in a CategoryViewHolder on the view's tag, and sets them
 * on every bind. The list is fixed at construction, since there is no setData, and getCount calls
 * size() on it directly, so it must be non-null. typeId is never shown and can only be reached
 * through getItem and getTypeId.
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

import java.util.List;

/**
 * The grid of merchant categories of the life circle: an icon over the category's name.
 */
public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryItem> categories;

    public CategoryAdapter(Context context, List<CategoryItem> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new CategoryViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_life_category, null);
            holder.icon = (ImageView) view.findViewById(R.id.category_icon);
            holder.name = (TextView) view.findViewById(R.id.category_name);
            view.setTag(holder);
        } else {
            view = convertView;
            // The tag is only ever set in the branch above, so every recycled cell carries a
            // CategoryViewHolder.
            holder = (CategoryViewHolder) view.getTag();
        }
        CategoryItem item = categories.get(position);
        // iconRes is used as a drawable resource id, so it must name one that exists.
        holder.icon.setImageResource(item.getIconRes());
        holder.name.setText(item.getName());
        return view;
    }

    private class CategoryViewHolder {
        ImageView icon;
        TextView name;
    }

    /** A category: its icon, its name and the typeId the merchant query sends for it. */
    public static class CategoryItem {
        /**
         * A drawable resource id, given straight to setImageResource.
         */
        private int iconRes;
        private String name;
        private String typeId;

        public CategoryItem(int iconRes, String name, String typeId) {
            this.iconRes = iconRes;
            this.name = name;
            this.typeId = typeId;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getName() {
            return name;
        }

        public String getTypeId() {
            return typeId;
        }
    }
}
