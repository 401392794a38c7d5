package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

/**
 * Stand-in for the Meiqia chat SDK's set-up. The chat service is not rebuilt; set-up needs nothing
 * from it, so it answers success on the main thread with a client id made for this run.
 */
public class MQConfig {
    static String clientId;

    public static void init(Context context, String appKey, final OnInitCallback callback) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(clientId);
            }
        });
    }
}
