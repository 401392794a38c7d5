/*
 * Wraps a pull-to-refresh WebView and a thin progress bar inflated from a layout. Construction
 * sets up JavaScript, zoom, the app user agent, the page and chrome clients and a download
 * handler, then copies saved cookies into the WebView cookie store. setUrl, reload, in-page
 * navigation and page start each re-check the host first, so the JavaScript bridge named galrotor
 * stays attached only for the site's own host. The chrome client drives the progress bar, and the
 * page client ends the pull-to-refresh state.
 */
package com.galrotor.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.galrotor.ApplicationManager;
import com.galrotor.ui.JavaScriptInterface;
import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;

import java.util.Map;
import java.util.Map.Entry;

public class ExploreView extends LinearLayout {

	private PullToRefreshWebView webView;
	private ProgressBar progressBar;
	private Context context;
	private WebSettings ws;

	private String url = "";

	private JavaScriptInterface javaScriptInterface;

	public ExploreView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater li = LayoutInflater.from(context);
		View mview = li.inflate(R.layout.view_explore, null);
		this.addView(mview);
		init();
	}

	public PullToRefreshWebView getWebView() {
		return webView;
	}

	public ExploreView(Context context) {
		this(context, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {

		webView = (PullToRefreshWebView) findViewById(R.id.webView);
		webView.setVerticalScrollBarEnabled(false);
		webView.setBackgroundColor(context.getResources().getColor(R.color.background));
		ws = webView.getRefreshableView().getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		ws.setUserAgentString(ApplicationManager.getInstance().getUseragent());
		webView.getRefreshableView()
				.setWebViewClient(new ExtendWebViewClient());
		webView.getRefreshableView().setWebChromeClient(
				new MyWebChromeClient());
		// The bridge is registered here for the first page and is then narrowed per host by
		// updateJavascriptInterface on each load.
		javaScriptInterface = new JavaScriptInterface(context);
		webView.getRefreshableView().addJavascriptInterface(
				javaScriptInterface, "galrotor");
		webView.getRefreshableView().setDownloadListener(
				new MyWebViewDownLoadListener());
		webView.setOnRefreshListener(new OnRefreshListener<WebView>() {

			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				doRefresh();
			}

		});
		webView.getRefreshableView().setBackgroundColor(0); // 设置背景色

		// Session cookies are cleared, then each RESTCOOKIE preference whose key lacks _mobile
		// becomes a cookie for the site's domain and subdomains, with path / and a Max-Age of 60 *
		// 60 = 3600 seconds. The sync at the end pushes the changes out.
		CookieSyncManager.createInstance(context);
		CookieManager cookie = CookieManager.getInstance();
		cookie.setAcceptCookie(true);
		cookie.removeSessionCookie();// 移除
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"RESTCOOKIE", Context.MODE_PRIVATE);
		Map<String, ?> map = sharedPreferences.getAll();
		for (Entry<String, ?> entry : map.entrySet()) {
			if (entry.getKey().indexOf("_mobile") == -1)
				cookie.setCookie(
						"estate.example",
						String.format(
								"%s=%s;%s",
								entry.getKey(),
								entry.getValue().toString(),
								"Max-Age=" + 60 * 60 + ";domain=.estate.example;path=/"));
		}
		CookieSyncManager.getInstance().sync();

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	/**
	 * 加载URL
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
		// The URL is stored even when empty, so reload() later uses it, but an empty or null URL
		// is not loaded.
		if (!StringUtils.isEmptyOrNull(url)) {
			updateJavascriptInterface(webView.getRefreshableView(), url);
			webView.getRefreshableView().loadUrl(url);
		}
	}

	private void updateJavascriptInterface(WebView view, String pageUrl) {
		// The bridge is added only when the parsed host equals the site host or ends with a dot
		// plus it, compared case-insensitively. Any other host, a null URL or a URL with no host
		// removes it, so leaving the site drops the bridge.
		String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
		if (host != null
				&& (host.equalsIgnoreCase("estate.example") || host
						.toLowerCase().endsWith(".estate.example"))) {
			view.addJavascriptInterface(javaScriptInterface, "galrotor");
		} else {
			view.removeJavascriptInterface("galrotor");
		}
	}

	/**
	 * 设置进度条margint-top
	 * 
	 * @param marginTopPx
	 */
	public void setProgressBarMarginTop(int marginTopPx) {
		// Builds RelativeLayout parameters, full width and 3 dp tall, with the given top margin in
		// pixels, which suit a bar whose parent is a RelativeLayout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				DisplayUtils.dip2px(context, 3));
		lp.setMargins(0, marginTopPx, 0, 0);
		progressBar.setLayoutParams(lp);
	}

	/**
	 * 重新加载一次url
	 */
	public void reload() {
		// Loads the stored URL again, unlike doRefresh, which reloads whatever page the WebView
		// currently shows.
		updateJavascriptInterface(webView.getRefreshableView(), url);
		webView.getRefreshableView().loadUrl(url);
	}

	/**
	 * 刷新
	 */
	private void doRefresh() {
		webView.getRefreshableView().reload();
	}

	// webViewPreviousState: 1 page started, 2 redirected
	private class ExtendWebViewClient extends WebViewClient {
		/**
		 * Records whether the last event was a page start or a redirect issued from
		 * shouldOverrideUrlLoading. onPageFinished reads it to decide whether to end the
		 * pull-to-refresh state.
		 */
		private int webViewPreviousState;
		private final int PAGE_STARTED = 0x1;
		private final int PAGE_REDIRECTED = 0x2;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links containing the site's www address go to Utils.openUrlInWebview, and its result
			// decides whether the WebView skips them. Every other link is loaded here after the
			// bridge check, and returning true stops the WebView's own load.
			if (url.indexOf("http://www.estate.example") != -1) {

				return Utils.openUrlInWebview(context, url);
			} else {
				webViewPreviousState = PAGE_REDIRECTED;
				updateJavascriptInterface(webView.getRefreshableView(), url);
				webView.getRefreshableView().loadUrl(url);
				return true;
			}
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
			// The spinner is closed only when a page start came last, so a finish reported right
			// after a redirect mark leaves it open until the next start and finish.
			if (webViewPreviousState == PAGE_STARTED) {
				webView.onRefreshComplete();
			}
		}

	}

	public class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 percent the bar is hidden one second later through a Handler on the current
			// thread. Any lower value makes a hidden bar visible again before its progress is set.
			if (newProgress == 100) {
				Handler handler = new Handler();

				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				};

				handler.postDelayed(runnable, 1000);
			} else if (progressBar.getVisibility() == GONE)
				progressBar.setVisibility(View.VISIBLE);

			progressBar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

	}

	/**
	 * 处理自定义下载类
	 * 
	 */

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not handled in the view; the URL goes to an ACTION_VIEW intent started
			// from the stored context, for whatever activity handles it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}
}
