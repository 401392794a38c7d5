/*
 * Shows a web page in a pull-to-refresh web view under a navigation bar with back and share
 * buttons. The page comes from the "url" argument. When the view is created, init sets up the
 * WebView, copies saved cookies into its cookie store and loads that URL. Before each load, and
 * whenever a page starts, updateJavascriptInterface decides by host whether the "galrotor" bridge
 * is attached. The WebViewClient sends tel, mailto and geo links to other apps and keeps other
 * links in this view. The chrome client drives the progress bar and records the page title, which
 * the share button reads.
 */
package com.galrotor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.galrotor.ApplicationManager;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.NavigationBar.LeftButtonListener;
import com.galrotor.common.widget.NavigationBar.NavigationBarListener;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;

import org.json.JSONObject;

import java.util.Map;
import java.util.Map.Entry;

public class ExploreFragment extends Fragment {

    private final String LOGTAG = getClass().getSimpleName();
    /**
     * Page address from the "url" argument; while it is empty, init and onResume load nothing, and
     * reload and the share button also use this value.
     */
    protected String url = "";
    Activity mainActivity;

    protected View mainView;

    PullToRefreshWebView webView;
    ProgressBar progressBar;
    WebSettings ws;
    NavigationBar navBar;
    JavaScriptInterface javaScriptInterface;
    /**
     * Full, untruncated page title written by onReceivedTitle and read by the share button; the
     * bar shows only a shortened copy.
     */
    String title = "";
    /**
     * onResume reloads url only when this is true and url is non-empty; it starts false.
     */
    boolean needReload = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainActivity = getActivity();
        mainView = inflater.inflate(R.layout.explore, null);
        init();
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtils.isEmptyOrNull(url) && needReload) {
            updateJavascriptInterface(webView.getRefreshableView(), url);
            webView.getRefreshableView().loadUrl(url);
        }
    }

    private void init() {
        webView = (PullToRefreshWebView) mainView.findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(mainActivity.getResources().getColor(R.color.background));
        ws = webView.getRefreshableView().getSettings();
        // JavaScript must be on for the page to reach the bridge and for outputAppUserInfo to run
        // its javascript: URL.
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(true);
        String ua = ApplicationManager.getInstance().getUseragent();
        ws.setUserAgentString(ua);

        webView.getRefreshableView().setWebViewClient(new ExtendWebViewClient());
        webView.getRefreshableView().setWebChromeClient(new MyWebChromeClient());
        javaScriptInterface = new JavaScriptInterface(mainActivity);
        webView.getRefreshableView().addJavascriptInterface(javaScriptInterface, "galrotor");
        webView.getRefreshableView().setDownloadListener(new MyWebViewDownLoadListener());

        // 下拉刷新
        webView.setOnRefreshListener(new OnRefreshListener<WebView>() {

            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                doRefresh();
            }
        });

        // The inner WebView is made transparent so the background colour set on the wrapper shows
        // through.
        webView.getRefreshableView().setBackgroundColor(Color.TRANSPARENT);

        navBar = (NavigationBar) mainView.findViewById(R.id.navBar);
        navBar.setLeftButtonListener(new LeftButtonListener() {

            @Override
            public void OnLeftButtonListener() {
                // Back walks only the web history; on the first page the tap does nothing.
                if (webView.getRefreshableView().canGoBack()) {
                    webView.getRefreshableView().goBack();
                }
            }
        });

        // 同步cookie
        CookieSyncManager.createInstance(mainActivity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared before the saved entries are copied in.
        cookieManager.removeSessionCookie();

        SharedPreferences preferences = mainActivity.getSharedPreferences("RESTCOOKIE",
                Context.MODE_PRIVATE);
        Map<String, ?> mapCookie = preferences.getAll();
        for (Entry<String, ?> entry : mapCookie.entrySet()) {
            // Keys containing "_mobile" are skipped; each other entry becomes name=value with
            // Max-Age=3600, so the copied cookie lasts one hour.
            if (entry.getKey().indexOf("_mobile") == -1) {
                // 添加cookie操作
                String content = String.format("%s=%s;%s", entry.getKey(), entry.getValue().toString(),
                        "Max-Age=3600;domain=.househub.example;path=/");
                cookieManager.setCookie("househub.example", content);
            }
        }
        // Pushes the cookie changes through the legacy sync manager created above.
        CookieSyncManager.getInstance().sync();

        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        if (!StringUtils.isEmptyOrNull(url)) {
            updateJavascriptInterface(webView.getRefreshableView(), url);
            webView.getRefreshableView().loadUrl(url);

        }

        navBar.setRightBarButton("", R.drawable.share);
        navBar.setNavigationBarListener(new NavigationBarListener() {

            @Override
            public void OnNavigationButtonClick(int buttonId) {
                switch (buttonId) {
                    case NavigationBar.NAVIGATION_BUTTON_RIGHT:
                        // Shares the last full title as both title and text, with the fragment's
                        // url field, not the address of the page now shown.
                        Utils.showShare(mainActivity, title, title, url,
                                "http://mobile.househub.example/mobile/images/v3.0/ic_launcher.png");
                        break;

                    default:
                        break;
                }
            }
        });

        progressBar = (ProgressBar) mainView.findViewById(R.id.progressBar);
    }

    /**
     * Reloads the url field, not the current page, and updates the bridge first so it matches that
     * host.
     */
    public void reload() {
        updateJavascriptInterface(webView.getRefreshableView(), url);
        webView.getRefreshableView().loadUrl(url);
    }

    /**
     * 只有本站页面可以调用 galrotor 接口，其他网站的页面拿不到
     */
    private void updateJavascriptInterface(WebView view, String pageUrl) {
        // A host equal to the domain, or ending in a dot plus the domain (any subdomain), keeps
        // the bridge; a null URL or one with no host, such as about:blank, removes it.
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        if (host != null && (host.equalsIgnoreCase("estate.example")
                || host.toLowerCase().endsWith(".estate.example"))) {
            view.addJavascriptInterface(javaScriptInterface, "galrotor");
        } else {
            view.removeJavascriptInterface("galrotor");
        }
    }

    public void needBackBtn() {
        navBar.addBackButton();
    }

    /**
     * 调用js方法返回用户信息
     */
    public void outputAppUserInfo(final String userInfo) {
        // post runs the load on the view's UI thread; JSONObject.quote wraps userInfo in double
        // quotes and escapes it, so it reaches the page as one string literal.
        webView.getRefreshableView().post(new Runnable() {

            @Override
            public void run() {
                Log.i("JS", "run");
                webView.getRefreshableView()
                        .loadUrl("javascript:outputAppUserInfo(" + JSONObject.quote(userInfo) + ")");
            }
        });
    }

    /**
     * Pull-to-refresh reloads whatever page is shown, which after navigation may differ from url.
     */
    private void doRefresh() {
        webView.getRefreshableView().reload();

    }

    /**
     * Hides the pull-to-refresh spinner only when a finish directly follows a page start, and
     * sends some URL schemes to other apps.
     */
    private class ExtendWebViewClient extends WebViewClient {
        private final int PAGE_STARTED = 1;
        private final int PAGE_REDIRECTED = 2;
        /**
         * Set to PAGE_STARTED by onPageStarted and to PAGE_REDIRECTED when a navigation is taken
         * over; it defaults to 0.
         */
        private int webViewPreviousState;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("shouldOverrideUrlLoading:" + url);
            // Returning true stops the WebView from handling the scheme itself; the dialer opens
            // with the number filled in but not dialed.
            if (url.startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                // 本应用处理电话呼叫
                return true;
            }
            if (url.startsWith("mailto:")) {
                String mailto = url.replaceFirst("mailto:", "").trim();

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text").putExtra(Intent.EXTRA_EMAIL, new String[]{mailto});
                startActivity(intent);
                // 本应用处理mailto
                return true;

            }

            if (url.startsWith("geo:")) {
                // 查看地图
                Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(map);
                return true;
            }

            // URLs containing this prefix go to Utils.openUrlInWebview, whose return value decides
            // whether this WebView still loads them.
            if (url.indexOf("http://www.househub.example") != -1) {
                return Utils.openUrlInWebview(mainActivity, url);
            }
            // Any other URL is loaded here again after the bridge is updated; the new load's
            // onPageStarted sets PAGE_STARTED, so the spinner ends on that load's finish.
            webViewPreviousState = PAGE_REDIRECTED;
            updateJavascriptInterface(webView.getRefreshableView(), url);
            webView.getRefreshableView().loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            updateJavascriptInterface(view, url);
            webViewPreviousState = PAGE_STARTED;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // A finish seen after PAGE_REDIRECTED leaves the spinner running.
            if (webViewPreviousState == PAGE_STARTED) {
                webView.onRefreshComplete();
            }
        }

    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden one second later via a Handler on the calling thread; any
            // lower value shows it again if it was hidden.
            if (newProgress == 100) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 1000);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
            }

            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (StringUtils.isEmptyOrNull(title)) {
                // An empty or null title is replaced by a fixed default before it is stored and
                // shown.
                title = "安居网";
            }
            int length = title.length();
            ExploreFragment.this.title = title;
            // Only the bar text is cut: a 10-character title shows its first 8 characters plus
            // "...", while one of 8 or fewer is shown whole.
            title = length > 8 ? title.substring(0, 8) + "..." : title;
            navBar.setBarTitle(title);
        }

    }

    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {

            // The download is not saved here; its URL goes to whichever app handles ACTION_VIEW.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }
}
