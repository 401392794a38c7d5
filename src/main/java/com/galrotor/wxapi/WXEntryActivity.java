/*
 * Checks WeChat callback intents for a login response before handing them to Frontia's share
 * handler: an error string is shown as a toast, and on success only whether a token arrived is
 * logged.
 */
package com.galrotor.wxapi;

import android.os.Bundle;
import android.util.Log;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.util.StringUtils;

public class WXEntryActivity extends FrontiaWeixinShareActivity {
    private final String TAG = this.getClass().getSimpleName();

    @Override
    protected boolean handleIntent() {
        Bundle extrass = getIntent().getExtras();
        String status = extrass.getString("_wxapi_sendauth_resp_state");
        Log.d(TAG, "state:" + status);
        if (!StringUtils.isEmptyOrNull(status)) {
            // Only the "wechat_tologin" state is inspected; other states go straight to the base
            // handler.
            if (status.equals("wechat_tologin")) {
                String errorCode = extrass.getString("_wxapi_baseresp_errcode");
                String errorStr = extrass.getString("_wxapi_baseresp_errstr");
                Log.d(TAG, "error code:" + errorCode);
                Log.d(TAG, "error str:" + errorStr);
                // An empty or missing error code counts as success.
                if (StringUtils.isEmptyOrNull(errorCode)) {
                    String accessToken = extrass
                            .getString("_wxapi_sendauth_resp_token");
                    // the token itself is kept out of the log
                    Log.d(TAG, "access_token:" + (accessToken != null ? "<redacted>" : "null"));
                } else {
                    if (errorStr != null) {
                    	QuickToast.getInstance(this).show(errorStr);
                    }
                }
            }
        }
        // Reached on every path, so the base class still processes each intent.
        return super.handleIntent();
    }
}
