/*
 * Rebuilds a TextView's text as a Spannable, adds colour or size spans, and sets it back on the
 * view.
 */
package com.norrovan.chanpay.qianketong.common.uitls;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanUtils {


    /**
     * Colours every run of digits, commas and periods. For "Total 1,200.50" the span covers
     * "1,200.50". A lone comma or period elsewhere in the text is coloured too. The pattern also
     * yields zero-length matches between other characters, and these get empty spans.
     */
    public static void highlightNumbers(TextView text, int color){
        String str = text.getText().toString();
        Spannable span = new SpannableString(text.getText());
        Pattern p = Pattern.compile("[0-9,.]*");
        Matcher m = p.matcher(str);
        while(m.find()){
            span.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setText(span);
    }

    /**
     * The start and end offsets must lie within the current text, or setSpan throws
     * IndexOutOfBoundsException. Spans already on a Spanned text are copied into the new string.
     */
    public static void applySpan(TextView textView, int start, int end, AbsoluteSizeSpan sizeSpan){
        Spannable span = new SpannableString(textView.getText());
        span.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

}
