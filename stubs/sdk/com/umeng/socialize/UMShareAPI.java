package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's share/sign-in API. No WeChat, QQ or Weibo app is installed here: isInstall
 * answers false, and sign-in (and ShareAction) answer through the error callback. Only a test may
 * call {@link #setPlatformAppForTest} to make them answer as if the app were there.
 */
public class UMShareAPI {
    private static final int ACTION_GET_INFO = 2;
    private static UMShareAPI instance;

    static boolean appInstalled;
    private static Map<String, String> authData;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** For tests only: whether the platform apps count as installed, and the user data sign-in returns. */
    public static void setPlatformAppForTest(boolean installed, Map<String, String> data) {
        appInstalled = installed;
        authData = data;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return appInstalled;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (appInstalled) {
                    listener.onComplete(platform, ACTION_GET_INFO, authData != null ? new HashMap<String, String>(authData) : new HashMap<String, String>());
                } else {
                    listener.onError(platform, ACTION_GET_INFO, new Throwable(platform + " app is not installed"));
                }
            }
        });
    }

    /** The platform apps never answer through activity results here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
