package com.norrovan.chanpay.qianketong.ui.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog at the bottom of the screen that must be answered: its text is a link (onLinkClick),
 * text1 the left button (onCancel), text2 the right one (onConfirm).
 */
public class BottomDialog extends ChoiceDialog {

    public interface ConfirmDialogListener {
        void onCancel();

        void onConfirm();

        void onLinkClick();
    }

    public BottomDialog(Context context, String title, String content, String text1, String text2) {
        super(context, title, content, text1, "", text2);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnClickListener(final ConfirmDialogListener listener) {
        onButton(leftButton, listener::onCancel);
        onButton(rightButton, listener::onConfirm);
        contentView.setOnClickListener(v -> listener.onLinkClick());
    }
}
