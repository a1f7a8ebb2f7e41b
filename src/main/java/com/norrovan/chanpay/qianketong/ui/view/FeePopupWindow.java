package com.norrovan.chanpay.qianketong.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.bean.WithdrawalFeeCalculation;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;

/**
 * The fee of a withdrawal before it is made: the amount, the fee and what reaches the card. Its
 * confirm button (id jixu_withdrawals) goes to the caller's listener, which makes the withdrawal;
 * the close button only dismisses it.
 */
public class FeePopupWindow extends PopupWindow {

    public FeePopupWindow(Activity activity, View.OnClickListener listener, WithdrawalFeeCalculation fee) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_fee, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        ((TextView) content.findViewById(R.id.fee_amount)).setText(StringUtils.formatMoney(fee.getAmount()) + "元");
        ((TextView) content.findViewById(R.id.fee_fee)).setText(StringUtils.formatMoney(fee.getFee()) + "元");
        ((TextView) content.findViewById(R.id.fee_receive)).setText(StringUtils.formatMoney(fee.getReceiveAmount()) + "元");
        content.findViewById(R.id.jixu_withdrawals).setOnClickListener(listener);
        content.findViewById(R.id.fee_close).setOnClickListener(v -> dismiss());
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
        setOutsideTouchable(true);
    }
}
