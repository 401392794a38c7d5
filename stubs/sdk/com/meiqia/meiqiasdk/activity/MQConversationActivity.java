package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.meiqia.core.MQManager;

/**
 * Stand-in for the Meiqia chat screen. No chat service is reached, so the screen only says that
 * online service cannot be reached now, naming the signed-in client when there is one.
 */
public class MQConversationActivity extends Activity {
    public static final String EXTRA_CUSTOMIZED_ID = "customizedId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String nickname = MQManager.getInstance(this).getClientInfo("nickname");
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText((nickname != null ? nickname + "，" : "") + "在线客服暂时无法连接");
        setContentView(text);
    }
}
