/*
 * Builds the keyboard once in the constructor as a vertical LinearLayout of button rows, then
 * shows or hides it by adding it to or removing it from container, so isShowing just checks for a
 * parent. Every button sends its current label to press, which toggles letter case on shift,
 * deletes from or appends to the SelfEditText, or hides on done. Because every helper's keyboard
 * shares the id self_keyboard, show can find another helper's keyboard in the same container and
 * remove it before adding this one.
 */
package com.norrovan.chanpay.qianketong.ui.view.DefineKeyboard;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrovan.chanpay.qianketong.R;

/**
 * The in-app keyboard of a SelfEditText: digits and letters, a shift key, delete and done, shown
 * at the bottom of the screen (of parent, or the activity's window when parent is null). Only one
 * keyboard shows at a time.
 */
public class KeyboardHelper {
    private static final String[] ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String SHIFT = "⇧", DELETE = "删除", DONE = "完成";

    private final Activity activity;
    private final ViewGroup container;
    private final SelfEditText editText;
    private final LinearLayout keyboard;
    private boolean upper;

    public KeyboardHelper(Activity activity, View parent, SelfEditText editText) {
        this.activity = activity;
        // A parent that is not a ViewGroup, null included, falls back to the decor view. The
        // BOTTOM gravity used in show only takes effect in a FrameLayout, such as the decor view.
        this.container = (ViewGroup) (parent instanceof ViewGroup ? parent : activity.getWindow().getDecorView());
        this.editText = editText;
        keyboard = new LinearLayout(activity);
        keyboard.setId(R.id.self_keyboard);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundColor(Color.parseColor("#D1D5DB"));
        keyboard.setClickable(true);
        // Only the last row gets extra keys: ⇧ before z and 删除 after m, so it reads ⇧ z x c v b n
        // m 删除.
        for (int i = 0; i < ROWS.length; i++) {
            LinearLayout row = new LinearLayout(activity);
            if (i == ROWS.length - 1) {
                addKey(row, SHIFT);
            }
            for (char c : ROWS[i].toCharArray()) {
                addKey(row, String.valueOf(c));
            }
            if (i == ROWS.length - 1) {
                addKey(row, DELETE);
            }
            keyboard.addView(row);
        }
        // Done sits on a fifth row of its own, which is why press walks rows 1 to 3 as the letter
        // rows.
        LinearLayout last = new LinearLayout(activity);
        addKey(last, DONE);
        keyboard.addView(last);
    }

    private void addKey(LinearLayout row, final String key) {
        Button button = new Button(activity);
        button.setText(key);
        button.setAllCaps(false);
        // The listener reads the button's current text, not key, so after shift a letter key sends
        // its upper-case form.
        button.setOnClickListener(v -> press(((Button) v).getText().toString()));
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private void press(String key) {
        if (SHIFT.equals(key)) {
            upper = !upper;
            // Starting at 1 skips the digit row. The single-letter test leaves ⇧ and 删除 on the
            // last row unchanged.
            for (int i = 1; i < ROWS.length; i++) {
                ViewGroup row = (ViewGroup) keyboard.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    Button button = (Button) row.getChildAt(j);
                    String text = button.getText().toString();
                    if (text.length() == 1 && Character.isLetter(text.charAt(0))) {
                        button.setText(upper ? text.toUpperCase() : text.toLowerCase());
                    }
                }
            }
        } else if (DELETE.equals(key)) {
            editText.delete();
        } else if (DONE.equals(key)) {
            hide();
        } else {
            editText.input(key);
        }
    }

    public boolean isShowing() {
        return keyboard.getParent() != null;
    }

    public void show() {
        View old = container.findViewById(R.id.self_keyboard);
        // Only a different keyboard with the same id is removed. This helper's own keyboard stays,
        // and the add below is skipped.
        if (old != null && old != keyboard) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        if (!isShowing()) {
            container.addView(keyboard, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void hide() {
        if (isShowing()) {
            ((ViewGroup) keyboard.getParent()).removeView(keyboard);
        }
    }

    public void showKeyboard() {
        show();
    }

    public void hideKeyboard() {
        hide();
    }

    public void dismiss() {
        hide();
    }
}
