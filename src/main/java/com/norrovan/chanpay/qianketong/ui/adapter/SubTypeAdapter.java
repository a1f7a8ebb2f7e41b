package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;

/** The older screens' list of the types in the selected group; setData swaps the group. */
public class SubTypeAdapter extends ParentTypeAdapter {
    public SubTypeAdapter(Context context, String[] labels, int selectedIndex) {
        super(context, labels, selectedIndex);
    }

    public void setData(String[] labels, int selectedIndex) {
        setLabels(labels);
        setSelectedIndex(selectedIndex);
    }
}
