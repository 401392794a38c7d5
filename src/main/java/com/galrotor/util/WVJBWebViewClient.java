/*
 * Java side of a message bridge between a WebView page and the app. Outgoing calls become JSON
 * objects that dispatchMessage runs as a script call on the main thread. Incoming text arrives on
 * the interface object, is posted to the main thread and parsed by processMessage, which either
 * completes a pending callback or runs a handler. The bridge script is read from assets once and
 * injected again after every page load.
 */
package com.galrotor.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 网页与App之间的JS桥。
 * 页面加载完成后注入 assets/WebViewJavascriptBridge.js;页面通过
 * WebViewJavascriptBridge.callHandler(name, data, callback) 调用 registerHandler 注册的处理器,
 * App 通过 callHandler 调用页面中 WebViewJavascriptBridge.registerHandler 注册的处理器。
 * 消息是JSON文本:{handlerName, data, callbackId} 或 {responseId, responseData};
 * 页面发来的消息经 @JavascriptInterface 对象 WVJBInterface 到达,在主线程处理。
 */
public class WVJBWebViewClient extends WebViewClient {
    private static final String TAG = "WVJBWebViewClient";
    private static final String INTERFACE_NAME = "WVJBInterface";
    private static final String BRIDGE_ASSET = "WebViewJavascriptBridge.js";

    /**
     * The WebView the client was built with; scripts always run on it, whichever WebView the
     * callbacks report.
     */
    private WebView webView;
    /**
     * Fallback for messages whose handlerName is missing or not registered; may be null.
     */
    private WVJBHandler messageHandler;
    private Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
    /**
     * Pending callbacks by callbackId, removed when the page answers, so each one runs at most
     * once. A callback whose answer never comes stays in the map.
     */
    private Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();
    /**
     * Incremented before use, so the ids are java_cb_1, java_cb_2 and so on within this instance.
     */
    private long uniqueId = 0;
    private boolean logging = false;
    /**
     * Bound to the main looper; it posts page messages there and moves script execution off
     * background threads.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String bridgeScript;

    public interface WVJBResponseCallback {
        public void callback(Object data);
    }

    public interface WVJBHandler {
        public void request(Object data, WVJBResponseCallback callback);
    }

    /**
     * @param messageHandler 页面调用未注册的处理器时使用
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        // JavaScript must be on for the injected script and the interface object to work.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.addJavascriptInterface(new JavascriptInterfaceObject(), INTERFACE_NAME);
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        if (handlerName == null || handler == null)
            return;
        // A later registration under the same name replaces the earlier handler.
        messageHandlers.put(handlerName, handler);
    }

    /**
     * 调用页面中注册的处理器
     */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            // A NaN or infinite number makes put throw JSONException, and the call is then logged
            // and dropped.
            if (data != null)
                message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + handlerName + ":" + e.getMessage());
            return;
        }
        dispatchMessage(message);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Injected after every finished load, because a new page starts without the bridge object.
        injectBridge();
        super.onPageFinished(view, url);
    }

    private void injectBridge() {
        // The asset is read once and its text cached. If reading fails, nothing is injected, and
        // the next page load tries again.
        if (bridgeScript == null) {
            try {
                InputStream in = webView.getContext().getAssets().open(BRIDGE_ASSET);
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    bridgeScript = out.toString("UTF-8");
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "read " + BRIDGE_ASSET + ":" + e.getMessage());
                return;
            }
        }
        executeJavascript(bridgeScript);
    }

    private void dispatchMessage(JSONObject message) {
        String messageJSON = message.toString();
        log("SEND", messageJSON);
        // quote turns the JSON text into a JavaScript string literal, so quotes or line breaks
        // inside the data cannot break the script.
        executeJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(messageJSON) + ");");
    }

    private void executeJavascript(final String script) {
        // WebView calls must run on the main thread, so calls from other threads re-post
        // themselves and run later, in posting order.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    executeJavascript(script);
                }
            });
            return;
        }
        // evaluateJavascript exists from API 19; older versions run the script through a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    /**
     * 处理页面发来的消息
     */
    private void processMessage(String messageJSON) {
        log("RCVD", messageJSON);
        JSONObject message;
        try {
            message = new JSONObject(messageJSON);
        } catch (JSONException e) {
            Log.e(TAG, "bad message:" + messageJSON);
            return;
        }

        // A responseId marks an answer to an earlier callHandler; answers with an unknown or
        // already used id are ignored.
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            WVJBResponseCallback responseCallback = responseCallbacks.remove(responseId);
            if (responseCallback != null)
                responseCallback.callback(valueOf(message.opt("responseData")));
            return;
        }

        WVJBResponseCallback responseCallback;
        final String callbackId = message.optString("callbackId", null);
        // The callback captures callbackId and sends responseId and responseData back. Without an
        // id, a do-nothing callback is passed, so handlers may always call it.
        if (callbackId != null) {
            responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        if (data != null)
                            response.put("responseData", data);
                    } catch (JSONException e) {
                        Log.e(TAG, "response " + callbackId + ":" + e.getMessage());
                        return;
                    }
                    dispatchMessage(response);
                }
            };
        } else {
            responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                }
            };
        }

        String handlerName = message.optString("handlerName", null);
        // A registered name wins; otherwise, including when the name is missing, the constructor's
        // default handler is used.
        WVJBHandler handler = handlerName != null && messageHandlers.containsKey(handlerName)
                ? messageHandlers.get(handlerName) : messageHandler;
        if (handler == null) {
            Log.e(TAG, "no handler for " + handlerName);
            return;
        }
        handler.request(valueOf(message.opt("data")), responseCallback);
    }

    /**
     * JSON 中的 null 作为 Java 的 null;对象为 JSONObject,文本为 String
     */
    private Object valueOf(Object value) {
        // Other values pass through as org.json parsed them, for example a JSONArray, Number or
        // Boolean.
        return value == JSONObject.NULL ? null : value;
    }

    private void log(String action, String message) {
        if (logging)
            Log.i(TAG, action + ": " + message);
    }

    private class JavascriptInterfaceObject {
        /**
         * 页面发来的消息,在主线程处理
         */
        @JavascriptInterface
        public void send(final String messageJSON) {
            // JavaScript interface methods run on a WebView background thread, so the work is
            // moved to the main thread, where the maps and the WebView are used.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processMessage(messageJSON);
                }
            });
        }
    }
}
