/*
 * Result of a submission: an int status, a message text and a data string, each behind a plain
 * getter and setter.
 */
package com.galrotor.model;

/**
 * 提交结果
 */
public class ReturnValue {
	private int status;// 状态
	private String info;// 提示信息
	private String data;// 返回数据

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
