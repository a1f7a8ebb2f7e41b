package com.sobot.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sobot.chat.api.model.Information;

/**
 * Stand-in for the Sobot SDK's chat screen (the SDK and its service are not served): shows the
 * skill group and the merchant the chat was opened for, and the messages the user sends; no agent
 * answers.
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
        final TextView messages = new TextView(this);
        final EditText input = new EditText(this);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input.getText().length() > 0) {
                    messages.append("我：" + input.getText() + "\n");
                    input.setText("");
                }
            }
        });
        root.addView(title);
        root.addView(who);
        root.addView(messages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(input);
        root.addView(send);
        setContentView(root);
    }
}
