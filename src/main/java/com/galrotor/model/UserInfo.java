/*
 * Bean that carries only a user name, with a plain getter and setter.
 */
package com.galrotor.model;

/**
 * 用户信息
 */
public class UserInfo {
	private String username;// 用户名

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
