// Stand-in for the zxing QR scanner library com.xys.libzxing (CaptureActivity), which is not
// served; a camera is not rebuilt: the user enters the code's text, which comes back as the scanner
// gives it, RESULT_OK with the extra "result". Its views' ids are named in res/values/scanner_ids.xml.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(32, 32, 32, 32);
        EditText text = new EditText(this);
        text.setHint("二维码/条码内容");
        text.setId(getResources().getIdentifier("result", "id", getPackageName()));
        form.addView(text);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setId(getResources().getIdentifier("ok", "id", getPackageName()));
        ok.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("result", text.getText().toString().trim());
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            finish();
        });
        form.addView(ok);
        setContentView(form);
    }
}
