package com.meiqia.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.callback.OnClientInfoCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Meiqia chat SDK's client manager. The chat service is not rebuilt: the client
 * information is kept here (the chat screen stand-in shows the nickname) and the update answers
 * success on the main thread; going offline forgets it.
 */
public class MQManager {
    private static MQManager instance;
    private final Map<String, String> clientInfo = new HashMap<String, String>();

    private MQManager() {
    }

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    public void updateClientInfo(Map<String, String> info, final OnClientInfoCallback callback) {
        clientInfo.clear();
        clientInfo.putAll(info);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void setClientOffline() {
        clientInfo.clear();
    }

    /** Read by the chat screen stand-in. */
    public String getClientInfo(String key) {
        return clientInfo.get(key);
    }
}
