/*
 * Builds Spring HTTP requests on a supplied Apache HttpClient while handing every request the
 * single HttpContext given to the constructor, so whatever state that context holds carries over
 * between requests.
 */
package com.galrotor.util;

import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.protocol.HttpContext;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

/**
 * 带状态信息的RequestFactory
 */
public class StatefullHttpComponentsClientHttpRequestFactory extends HttpComponentsClientHttpRequestFactory {
    private final HttpContext httpContext;

    public StatefullHttpComponentsClientHttpRequestFactory(HttpClient httpClient, HttpContext httpContext) {
        super(httpClient);
        this.httpContext = httpContext;
        // 设置超时1分钟
        this.setConnectTimeout(60000);
    }

    @Override
    protected HttpContext createHttpContext(HttpMethod httpMethod, URI uri) {
        // Returning the shared instance instead of a new context per request is what links the
        // requests.
        return this.httpContext;
    }
}
