package com.norrovan.chanpay.qianketong.ui.view.dialog;

import android.content.Context;

/**
 * A choice of up to three buttons: left (onCancel), middle (onLinkClick) and right (onConfirm).
 */
public class OptionDialog extends ChoiceDialog {

    /** The three options' actions; a listener of BottomDialog's kind too. */
    public interface OnOptionClickListener extends BottomDialog.ConfirmDialogListener {
    }

    public OptionDialog(Context context, String title, String content, String left, String middle, String right) {
        super(context, title, content, left, middle, right);
    }

    public void setOnClickListener(final OnOptionClickListener listener) {
        onButton(leftButton, listener::onCancel);
        onButton(middleButton, listener::onLinkClick);
        onButton(rightButton, listener::onConfirm);
    }
}
