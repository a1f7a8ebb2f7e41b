package com.sobot.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sobot.chat.api.model.Information;

/**
 * Stand-in for the Sobot SDK's chat screen (the SDK and its service are not served): shows the
 * skill group and the merchant the chat was opened for; no agent answers.
 */
public class SobotChatActivity extends Activity {
    public static final String INFO = "sobot_information";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Information info = (Information) getIntent().getSerializableExtra(INFO);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("在线客服");
        TextView who = new TextView(this);
        who.setText("客服组：" + info.getSkillSetId() + "\n商户：" + info.getUname() + "（" + info.getUid() + "）");
        root.addView(title);
        root.addView(who);
        setContentView(root);
    }
}
