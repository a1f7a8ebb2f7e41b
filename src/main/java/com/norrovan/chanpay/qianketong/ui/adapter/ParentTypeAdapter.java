package com.norrovan.chanpay.qianketong.ui.adapter;

import android.content.Context;

/** The older screens' list of type groups: OrderTypeAdapter, the selected one marked. */
public class ParentTypeAdapter extends OrderTypeAdapter {
    public ParentTypeAdapter(Context context, String[] labels, int selectedIndex) {
        super(context, labels, selectedIndex);
    }

    public void setSelectedPosition(int index) {
        setSelectedIndex(index);
    }
}
