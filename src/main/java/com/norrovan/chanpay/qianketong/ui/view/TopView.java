package com.norrovan.chanpay.qianketong.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;

/**
 * The title bar of the screens: a back button (id back), the title (set in the layout with
 * app:titleText, or by setTitleText) and an optional action button on the right (id ok_submit),
 * shown by setOkSubmitImage or by app:okSubmitImage in the layout.
 */
public class TopView extends RelativeLayout {
    private final ImageView back;
    private final TextView title;
    private final ImageView okSubmit;

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_top, this, true);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title_text);
        okSubmit = (ImageView) findViewById(R.id.ok_submit);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopView);
        title.setText(a.getString(R.styleable.TopView_titleText));
        if (a.hasValue(R.styleable.TopView_okSubmitImage)) {
            setOkSubmitImage(a.getResourceId(R.styleable.TopView_okSubmitImage, 0));
        }
        a.recycle();
        if (getBackground() == null) {
            setBackgroundResource(R.color.main_color);
        }
    }

    /** The listener of both buttons. */
    public void setOnclick(View.OnClickListener listener) {
        back.setOnClickListener(listener);
        okSubmit.setOnClickListener(listener);
    }

    public void setOkSubmitOnclick(View.OnClickListener listener) {
        okSubmit.setOnClickListener(listener);
    }

    public void setOkSubmitImage(int resId) {
        okSubmit.setImageResource(resId);
        okSubmit.setVisibility(VISIBLE);
    }

    public void setOk_submit_isvisible(boolean visible) {
        okSubmit.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBack_isvisble(boolean visible) {
        back.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }
}
