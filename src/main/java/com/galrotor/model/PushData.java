/*
 * Extra content of a push message; only the url to open is exposed, read-only.
 */
package com.galrotor.model;

/**
 * 推送消息的附加内容
 */
public class PushData {
	private String url;// 打开的地址

	public String getUrl() {
		return url;
	}
}
