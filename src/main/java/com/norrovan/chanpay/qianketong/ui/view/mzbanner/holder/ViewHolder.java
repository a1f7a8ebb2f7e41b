package com.norrovan.chanpay.qianketong.ui.view.mzbanner.holder;

import android.content.Context;
import android.view.View;

/** One banner page: createView makes its view, bindView shows the page's item in it. */
public interface ViewHolder<T> {
    View createView(Context context);

    void bindView(Context context, int position, T data);
}
