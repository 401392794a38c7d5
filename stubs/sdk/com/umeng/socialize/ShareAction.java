package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for Umeng's share action. There is no share board and no WeChat/QQ/Weibo app: open()
 * answers, on the main thread, for the first platform of the display list, through onError (app
 * not installed), or through onResult when a test has set the apps as installed (UMShareAPI).
 */
public class ShareAction {
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        if (listener == null || displayList.length == 0) {
            return;
        }
        final SHARE_MEDIA platform = displayList[0];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (UMShareAPI.appInstalled) {
                    listener.onResult(platform);
                } else {
                    listener.onError(platform, new Throwable(platform + " app is not installed"));
                }
            }
        });
    }
}
