/*
 * Single callback carrying the typed result of one finished network request.
 */
package com.galrotor.interfaces;

/**
 * 网络请求完成的回调
 */
public interface NetworkInterface<T> {
	public void onNetworkComplete(T result);
}
