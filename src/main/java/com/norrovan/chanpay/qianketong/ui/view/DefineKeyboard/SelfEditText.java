package com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A password field typed on the in-app keyboard (KeyboardHelper): it shows a dot for each
 * character and keeps the characters themselves, which getPasses returns.
 */
public class SelfEditText extends EditText {
    private final StringBuilder passes = new StringBuilder();

    public SelfEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getPasses() {
        return passes.toString();
    }

    public void reset() {
        passes.setLength(0);
        setText("");
    }

    void input(String key) {
        passes.append(key);
        showDots();
    }

    void delete() {
        if (passes.length() > 0) {
            passes.setLength(passes.length() - 1);
            showDots();
        }
    }

    private void showDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < passes.length(); i++) {
            dots.append('●');
        }
        setText(dots);
        setSelection(dots.length());
    }
}
