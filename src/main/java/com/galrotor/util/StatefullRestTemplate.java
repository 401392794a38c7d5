/*
 * A Spring RestTemplate whose requests go through one Apache HttpClient and one HttpContext built
 * in the constructor. The context holds a single cookie store, and the same store can be read back
 * through getCookieStore.
 */
package com.galrotor.util;

import java.net.ProxySelector;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.springframework.web.client.RestTemplate;

/**
 * 带状态信息(Cookie)的RestTemplate
 */
public class StatefullRestTemplate extends RestTemplate {
    private final CookieStore cookieStore;

    public StatefullRestTemplate() {
        super();
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // 按系统代理设置(http.proxyHost/http.proxyPort)选择路由
        httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(
                httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        cookieStore = new BasicCookieStore();
        HttpContext httpContext = new BasicHttpContext();
        // The store is placed in the context under HttpClient's cookie-store attribute, where the
        // client looks for cookies during a request.
        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        // Passes the client and this context to the request factory that the template uses for all
        // its requests.
        setRequestFactory(new StatefullHttpComponentsClientHttpRequestFactory(httpClient, httpContext));
    }

    /**
     * 本次请求收到的Cookie
     */
    public CookieStore getCookieStore() {
        // Returns the one store created in the constructor, the same object on every call.
        return cookieStore;
    }
}
