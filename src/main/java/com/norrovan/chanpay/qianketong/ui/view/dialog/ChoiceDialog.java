package com.norrovan.chanpay.qianketong.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;

/**
 * The dialogs' common part (layout dialog_choice): a title and a text above up to three buttons,
 * left, middle and right. A part with empty text is hidden; a button closes the dialog before
 * its action runs.
 */
abstract class ChoiceDialog extends Dialog {
    protected final TextView titleView, contentView, leftButton, middleButton, rightButton;

    ChoiceDialog(Context context, String title, String content, String left, String middle, String right) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_choice);
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        leftButton = (TextView) findViewById(R.id.dialog_left);
        middleButton = (TextView) findViewById(R.id.dialog_middle);
        rightButton = (TextView) findViewById(R.id.dialog_right);
        show(titleView, title);
        show(contentView, content);
        show(leftButton, left);
        show(middleButton, middle);
        show(rightButton, right);
        setCanceledOnTouchOutside(false);
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** The button's action, after the dialog is closed. */
    protected void onButton(View button, final Runnable action) {
        button.setOnClickListener(v -> {
            dismiss();
            if (action != null) {
                action.run();
            }
        });
    }

    public void showDialog() {
        show();
    }
}
