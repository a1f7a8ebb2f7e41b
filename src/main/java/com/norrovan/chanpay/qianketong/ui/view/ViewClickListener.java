package com.norrovan.chanpay.qianketong.ui.view;

import android.view.View;

/**
 * A click listener whose screens write their handling in onViewClick or doClick.
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public void onViewClick(View v) {
        doClick(v);
    }

    public void doClick(View v) {
    }
}
