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
 * The merchant categories of the life circle: an icon and a name each; the tab reads the chosen
 * category's typeId.
 */
public class CategoryGridAdapter extends BaseAdapter {
    private Context context;
    private List<Category> categories;

    public CategoryGridAdapter(Context context, List<Category> categories) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_life_category, parent, false);
            holder = new CategoryViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.category_icon);
            holder.name = (TextView) view.findViewById(R.id.category_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CategoryViewHolder) view.getTag();
        }
        Category category = categories.get(position);
        holder.icon.setImageResource(category.iconRes);
        holder.name.setText(category.name);
        return view;
    }

    private class CategoryViewHolder {
        ImageView icon;
        TextView name;
    }

    /** One category: its icon, its name and the typeId the merchant query sends. */
    public static class Category {
        private final int iconRes;
        private final String name;
        private final String typeId;

        public Category(int iconRes, String name, String typeId) {
            this.iconRes = iconRes;
            this.name = name;
            this.typeId = typeId;
        }

        public String getTypeId() {
            return typeId;
        }
    }
}
