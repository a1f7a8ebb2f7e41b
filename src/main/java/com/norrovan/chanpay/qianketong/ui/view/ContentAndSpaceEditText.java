package com.norrovan.chanpay.qianketong.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.norrovan.chanpay.qianketong.common.uitls.ToastUtil;

/**
 * A bank card number field: digits only, shown in groups of four separated by spaces (callers
 * remove the spaces before sending). isValid() tells the user itself what is wrong.
 */
public class ContentAndSpaceEditText extends EditText {
    private boolean formatting;

    public ContentAndSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String digits = s.toString().replaceAll("\\D", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                if (!grouped.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }

    /** A card number has 12 to 19 digits; otherwise a toast says so and this is false. */
    public boolean isValid() {
        int length = getText().toString().replaceAll(" ", "").length();
        if (length == 0) {
            ToastUtil.show(getContext(), "请输入银行卡号");
            return false;
        }
        if (length < 12 || length > 19) {
            ToastUtil.show(getContext(), "请输入正确的银行卡号");
            return false;
        }
        return true;
    }
}
