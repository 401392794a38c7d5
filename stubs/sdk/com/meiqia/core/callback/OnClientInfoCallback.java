package com.meiqia.core.callback;

/** Stand-in for the Meiqia chat SDK's client-info callback. */
public interface OnClientInfoCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
