/*
 * A bottom dialog for typing a six-digit SMS code on its own digit keys: onCreateView builds the
 * hint, the code display, the resend button and a four-row key grid, and every key press goes
 * through press, which edits the shared code buffer and hands a full code to the listener.
 * startCountdown may be called before or after the view exists. It tells the two apart by whether
 * codeView is null, and the countdownPending flag carries an early call over to onCreateView.
 * onDismiss cancels the countdown and clears codeView, so a later startCountdown waits for the
 * next view.
 */
package com.norrovan.chanpay.qianketong.ui.view.msgkeypad;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.CountDownButton;

/**
 * The SMS code keypad: a dialog at the bottom naming the mobile the code goes to, the digits typed
 * so far, a resend button (a CountDownButton, counting once startCountdown is called) and the
 * digit keys. When six digits are typed the listener gets them and the entry starts over.
 */
public class MsgCodeKeypad extends DialogFragment {
    private static final int CODE_LENGTH = 6;
    private static final String DELETE = "删除";
    /**
     * The key grid, row by row. The empty string is the blank bottom-left slot, made as a disabled
     * button, and press matches DELETE by the key's text, so the label and the check must stay the
     * same string.
     */
    private static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", DELETE}};

    private KeypadListener listener;
    private String mobile = "";
    /**
     * It is cleared on each onCreateView so a re-shown dialog starts empty, and press keeps it at
     * no more than CODE_LENGTH characters.
     */
    private final StringBuilder code = new StringBuilder();
    private final CountDownButton countDown = new CountDownButton(60, "%sS", "重新发送", "#E60012", "#222222");
    private TextView codeView;
    /** startCountdown came before the dialog was made. */
    private boolean countdownPending;

    public void setListener(KeypadListener listener) {
        this.listener = listener;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile == null ? "" : mobile;
    }

    /** Starts the resend button's countdown (the code has been sent). */
    public void startCountdown() {
        // codeView is set in onCreateView and nulled in onDismiss, so null here means no live view
        // yet and the start is deferred rather than run on an unattached button.
        if (codeView == null) {
            countdownPending = true;
        } else {
            countDown.start();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog1);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the entry so a re-created view never shows digits left from an earlier showing.
        code.setLength(0);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(24, 24, 24, 0);

        TextView hint = new TextView(getActivity());
        hint.setText("请输入发送至" + mobile + "的短信验证码");
        root.addView(hint);
        LinearLayout codeRow = new LinearLayout(getActivity());
        codeView = new TextView(getActivity());
        codeView.setTextSize(24);
        codeView.setGravity(Gravity.CENTER);
        codeRow.addView(codeView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button resend = new Button(getActivity());
        countDown.attachTo(resend);
        resend.setOnClickListener(v -> listener.onResendClick(countDown));
        codeRow.addView(resend);
        root.addView(codeRow);

        for (String[] keys : KEYS) {
            LinearLayout row = new LinearLayout(getActivity());
            for (String key : keys) {
                Button button = new Button(getActivity());
                button.setText(key);
                // The blank slot still gets a button so each row keeps three columns, which the
                // weight-1 width params split evenly.
                button.setEnabled(!key.isEmpty());
                button.setOnClickListener(v -> press(key));
                row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(row);
        }
        // Runs a countdown asked for before this view existed, now that the resend button is
        // attached.
        if (countdownPending) {
            countdownPending = false;
            countDown.start();
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void press(String key) {
        if (DELETE.equals(key)) {
            // Delete on an empty code is ignored.
            if (code.length() > 0) {
                code.setLength(code.length() - 1);
            }
        } else if (code.length() < CODE_LENGTH) {
            code.append(key);
        }
        codeView.setText(code);
        // Example: after presses 1 to 6 the buffer reaches length 6; it is copied, cleared and the
        // display blanked before the listener runs, so the listener gets "123456" and the keypad
        // is already empty for a fresh entry if it stays open.
        if (code.length() == CODE_LENGTH) {
            String entered = code.toString();
            code.setLength(0);
            codeView.setText("");
            listener.onCodeEntered(entered);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With codeView cleared, a startCountdown after dismissal is deferred instead of starting
        // a countdown on a view that is gone.
        countDown.cancel();
        codeView = null;
        super.onDismiss(dialog);
    }
}
