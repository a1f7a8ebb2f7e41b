// Stand-in for the scan screen of Linkface's card OCR SDK (not served; a camera is not rebuilt):
// instead of recognising a card, it lets the user enter the card's fields, then hands them and a
// plain card image over as the SDK does: the result object under "com.linkface.card.scanResult"
// and the JPEG bytes under "com.linkface.card.image" (LFIntentTransportData), result code 1.
// Back gives 4 (cancelled); a start without a token gives 5 with "code" -100 and "userMsg".
package com.linkface.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.linkface.utils.LFIntentTransportData;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CardScanForm extends Activity {
    private final Map<String, EditText> fields = new LinkedHashMap<>();

    /** The fields to enter: key (also the view's id name, res/values/scanner_ids.xml), label. */
    protected abstract String[][] fields();

    /** The SDK's result object from the entered values. */
    protected abstract Object result(Map<String, String> values);

    /** The colour of the plain card image. */
    protected abstract int imageColor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(32, 32, 32, 32);
        addText(form, getIntent().getStringExtra("com.linkface.card.title"), 20);
        addText(form, getIntent().getStringExtra("com.linkface.card.scanTips"), 14);
        for (String[] field : fields()) {
            addText(form, field[1], 14);
            EditText edit = new EditText(this);
            edit.setId(id(field[0]));
            form.addView(edit);
            fields.put(field[0], edit);
        }
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setId(id("ok"));
        ok.setOnClickListener(v -> finishScan());
        form.addView(ok);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        setContentView(scroll);
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    private void addText(LinearLayout form, String text, int size) {
        if (text != null) {
            TextView view = new TextView(this);
            view.setText(text);
            view.setTextSize(size);
            view.setTextColor(Color.BLACK);
            form.addView(view);
        }
    }

    private void finishScan() {
        String token = getIntent().getStringExtra("com.linkface.card.token");
        if (token == null || token.isEmpty()) {
            setResult(5, new Intent().putExtra("code", "-100").putExtra("userMsg", "授权失败，请重试"));
            finish();
            return;
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<String, EditText> e : fields.entrySet()) {
            values.put(e.getKey(), e.getValue().getText().toString().trim());
        }
        LFIntentTransportData.getInstance().putData("com.linkface.card.scanResult", result(values));
        if (getIntent().getBooleanExtra("com.linkface.card.image", false)) {
            Bitmap image = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
            image.eraseColor(imageColor());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            LFIntentTransportData.getInstance().putData("com.linkface.card.image", out.toByteArray());
        }
        setResult(1);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(4);
        finish();
    }
}
