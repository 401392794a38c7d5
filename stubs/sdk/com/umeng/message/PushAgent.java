package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Umeng push agent. The push service is not rebuilt, so registration answers,
 * on the main thread, through onFailure that it cannot be reached. Tags given to it are kept.
 */
public class PushAgent {
    private static PushAgent instance;
    private final Set<String> tags = new LinkedHashSet<String>();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** No notification is ever shown, so the sound setting has no effect. */
    public void setNotificationPlaySound(int mode) {
    }

    public synchronized void addTag(String tag) {
        tags.add(tag);
    }

    public synchronized Set<String> getTags() {
        return new LinkedHashSet<String>(tags);
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "push service not available");
            }
        });
    }
}
