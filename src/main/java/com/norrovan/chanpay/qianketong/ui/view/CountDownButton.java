package com.norrovan.chanpay.qianketong.ui.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/**
 * Drives the "send code" button: after startCountDown the button is disabled and shows the
 * seconds left (format, e.g. "%sS") in the counting colour, once a second; at zero, or on
 * stopCountDown, it shows its text again in its own colour and can be pressed.
 */
public class CountDownButton {
    private final int seconds;
    private final String format;
    private final String text;
    private final int idleColor;
    private final int countingColor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Button button;
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left <= 0) {
                stopCountDown();
                return;
            }
            button.setText(String.format(format, left));
            left--;
            handler.postDelayed(this, 1000);
        }
    };

    public CountDownButton(int seconds, String format, String text, String idleColor, String countingColor) {
        this.seconds = seconds;
        this.format = format;
        this.text = text;
        this.idleColor = Color.parseColor(idleColor);
        this.countingColor = Color.parseColor(countingColor);
    }

    public void bind(Button button) {
        this.button = button;
        button.setText(text);
        button.setTextColor(idleColor);
    }

    public void attachTo(Button button) {
        bind(button);
    }

    public void attach(Button button) {
        bind(button);
    }

    public void bindButton(Button button) {
        bind(button);
    }

    public void startCountDown() {
        handler.removeCallbacks(tick);
        left = seconds;
        button.setEnabled(false);
        button.setTextColor(countingColor);
        tick.run();
    }

    public void start() {
        startCountDown();
    }

    public void stopCountDown() {
        handler.removeCallbacks(tick);
        if (button != null) {
            button.setEnabled(true);
            button.setText(text);
            button.setTextColor(idleColor);
        }
    }

    public void cancel() {
        stopCountDown();
    }

    public void release() {
        stopCountDown();
    }
}
