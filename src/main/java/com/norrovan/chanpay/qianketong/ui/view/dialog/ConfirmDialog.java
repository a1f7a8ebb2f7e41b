package com.norrovan.chanpay.qianketong.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A question with a cancel button on the left and a confirm button on the right (or the right
 * one alone, setSingleButton).
 */
public class ConfirmDialog extends ChoiceDialog {

    public interface OnConfirmClickListener {
        void onClick();
    }

    public interface ConfirmAction {
        void onCancel();

        void onConfirm();
    }

    public ConfirmDialog(Context context, String title, String content, String cancel, String ok) {
        super(context, title, content, cancel, "", ok);
        setCancelable(false);
        onButton(leftButton, null);
        onButton(rightButton, null);
    }

    public void setOnRightClickListener(final OnConfirmClickListener listener) {
        onButton(rightButton, listener == null ? null : listener::onClick);
    }

    public void setOnClickListener(final ConfirmAction action) {
        onButton(leftButton, action::onCancel);
        onButton(rightButton, action::onConfirm);
    }

    /** Only the right button, with this text. */
    public void setSingleButton(String text) {
        leftButton.setVisibility(View.GONE);
        rightButton.setText(text);
    }

    public void setOndismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void setCancelTextColor(int color) {
        leftButton.setTextColor(color);
    }
}
