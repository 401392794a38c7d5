package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Frontia push receiver base. The push service is not rebuilt; whoever
 * delivers a push (a test, or the app) sends one of these broadcasts, which this base turns into
 * the callbacks its subclass overrides:
 * <ul>
 * <li>{@link #ACTION_MESSAGE}: onMessage, extras {@link #EXTRA_MESSAGE}, {@link #EXTRA_CUSTOM_CONTENT};</li>
 * <li>{@link #ACTION_NOTIFICATION_CLICK}: onNotificationClicked, extras {@link #EXTRA_TITLE},
 * {@link #EXTRA_DESCRIPTION}, {@link #EXTRA_CUSTOM_CONTENT};</li>
 * <li>{@link #ACTION_RECEIVE}: the answer to a call, extra {@link #EXTRA_METHOD} one of
 * "bind", "unbind", "set_tags", "del_tags", "list_tags", with {@link #EXTRA_ERROR_CODE},
 * {@link #EXTRA_REQUEST_ID}, and for bind appid/user_id/channel_id, for tags the string array
 * lists success_tags/fail_tags or tags.</li>
 * </ul>
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_REQUEST_ID = "request_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_RECEIVE.equals(action)) {
            String method = intent.getStringExtra(EXTRA_METHOD);
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
            if ("bind".equals(method)) {
                onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("user_id"),
                        intent.getStringExtra("channel_id"), requestId);
            } else if ("unbind".equals(method)) {
                onUnbind(context, errorCode, requestId);
            } else if ("set_tags".equals(method)) {
                onSetTags(context, errorCode, list(intent, "success_tags"), list(intent, "fail_tags"), requestId);
            } else if ("del_tags".equals(method)) {
                onDelTags(context, errorCode, list(intent, "success_tags"), list(intent, "fail_tags"), requestId);
            } else if ("list_tags".equals(method)) {
                onListTags(context, errorCode, list(intent, "tags"), requestId);
            }
        }
    }

    private static List<String> list(Intent intent, String name) {
        ArrayList<String> values = intent.getStringArrayListExtra(name);
        return values != null ? values : new ArrayList<String>();
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
                                String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List sucessTags, List failTags,
                                   String requestId);

    public abstract void onDelTags(Context context, int errorCode, List sucessTags, List failTags,
                                   String requestId);

    public abstract void onListTags(Context context, int errorCode, List tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
                                               String customContentString);
}
