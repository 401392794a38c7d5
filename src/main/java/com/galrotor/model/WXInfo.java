/*
 * Holds a WeChat AppSecret string behind a plain getter and setter.
 */
package com.galrotor.model;

/**
 * 微信信息
 */
public class WXInfo {
	private String appsecret;// 微信AppSecret

	public String getAppsecret() {
		return appsecret;
	}

	public void setAppsecret(String appsecret) {
		this.appsecret = appsecret;
	}
}
