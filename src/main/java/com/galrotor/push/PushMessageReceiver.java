/*
 * Handles callbacks from the Baidu Frontia push service. The bind, unbind and tag callbacks only
 * build a text summary of the result and write it to the debug log under TAG, and onMessage logs
 * the message text. A tapped notification opens MainFragmentActivity, carrying a url taken from
 * the notification's JSON custom content when there is any. No state is kept between callbacks.
 */
package com.galrotor.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.google.gson.Gson;
import com.galrotor.model.PushData;
import com.galrotor.ui.MainFragmentActivity;
import com.galrotor.util.StringUtils;

import java.util.List;

public class PushMessageReceiver extends FrontiaPushMessageReceiver {
    /** TAG to Log */
    public static final String TAG = PushMessageReceiver.class.getSimpleName();

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId) {
        // A fixed header comes first, then the error code and the ids the service returned for
        // this binding, all concatenated into one log entry.
        String responseString = "\u7ed1\u5b9a\u6210\u529f\n";
        responseString += "errCode:" + errorCode;
        responseString += "appid:" + appid + "\n";
        responseString += "userId:" + userId + "\n";
        responseString += "channelId:" + channelId + "\n";
        responseString += "requestId" + requestId + "\n";
        Log.d(TAG, responseString);
    }

    @Override
    public void onDelTags(Context context, int errCode, List sucessTags,
            List failTags, String requestId) {
        // Header and error code, then every tag that was removed and every tag that failed, one
        // per line, then the request id; the raw lists are read as List<String>.
        StringBuffer responseString = new StringBuffer();
        responseString.append("\u5220\u9664tag\u6210\u529f\n");
        responseString.append("errCode:" + errCode);
        responseString.append("success tags:");
        for (String tag : (List<String>) sucessTags) {
            responseString.append(tag + "\n");
        }
        responseString.append("fail tags:");
        for (String tag : (List<String>) failTags) {
            responseString.append(tag + "\n");
        }
        responseString.append("requestId" + requestId + "\n");
        Log.d(TAG, responseString.toString());
    }

    @Override
    public void onListTags(Context context, int errCode, List tags, String requestId) {
        // Same layout as the delete summary, but with the single returned tag list.
        StringBuffer responseString = new StringBuffer();
        responseString.append("list tag\u6210\u529f\n");
        responseString.append("errCode:" + errCode);
        responseString.append("tags:");
        for (String tag : (List<String>) tags) {
            responseString.append(tag + "\n");
        }
        responseString.append("requestId" + requestId + "\n");
        Log.d(TAG, responseString.toString());
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
    	// customContentString is not used for pass-through messages.
    	Log.d(TAG, "message:"+message);
    }
    @Override
    public void onNotificationClicked(Context context, String title, String description,
            String customContentString) {
    	Intent mIntent = new Intent(context, MainFragmentActivity.class);
    	if(!StringUtils.isEmptyOrNull(customContentString)){
			Gson gson = new Gson();
			// The custom content is parsed as JSON into PushData, and its url travels to the
			// activity as the "url" extra.
			PushData mPushdata = gson.fromJson(customContentString, PushData.class);
			mIntent.putExtra("url", mPushdata.getUrl());
		}
    	// A receiver's Context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK to
    	// start an activity from it.
    	mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
    }

    @Override
    public void onSetTags(Context context, int errCode, List sucessTags,
            List failTags, String requestId) {
        // Same layout as onDelTags, listing the tags that were set and the tags that failed.
        StringBuffer responseString = new StringBuffer();
        responseString.append("\u8bbe\u7f6etag\u6210\u529f\n");
        responseString.append("errCode:" + errCode);
        responseString.append("success tags:");
        for (String tag : (List<String>) sucessTags) {
            responseString.append(tag + "\n");
        }
        responseString.append("fail tags:");
        for (String tag : (List<String>) failTags) {
            responseString.append(tag + "\n");
        }
        responseString.append("requestId" + requestId + "\n");
        Log.d(TAG, responseString.toString());
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "\u89e3\u7ed1\u6210\u529f\n";
        responseString += "errCode:" + errorCode;
        responseString += "requestId" + requestId + "\n";
        Log.d(TAG, responseString);

    }
}
