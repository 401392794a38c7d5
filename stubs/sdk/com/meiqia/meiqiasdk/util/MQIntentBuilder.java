package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

/**
 * Stand-in for the Meiqia chat SDK's intent builder. The chat service is not rebuilt, so the
 * intent opens nothing outside the app: it names the stand-in chat screen
 * {@link MQConversationActivity} (which the app's manifest must declare).
 */
public class MQIntentBuilder {
    private final Context context;
    private String customizedId;

    public MQIntentBuilder(Context context) {
        this.context = context;
    }

    public MQIntentBuilder setCustomizedId(String customizedId) {
        this.customizedId = customizedId;
        return this;
    }

    public Intent build() {
        Intent intent = new Intent(context, MQConversationActivity.class);
        if (customizedId != null) {
            intent.putExtra(MQConversationActivity.EXTRA_CUSTOMIZED_ID, customizedId);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
