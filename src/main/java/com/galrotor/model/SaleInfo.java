/*
 * Serializable bean for one sales update of a property: its posting time and its text, both kept
 * as strings.
 */
package com.galrotor.model;

import java.io.Serializable;

/**
 * 销售动态
 */
public class SaleInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String addtime;// 发布时间
	private String sellinfo;// 动态内容

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getSellinfo() {
		return sellinfo;
	}

	public void setSellinfo(String sellinfo) {
		this.sellinfo = sellinfo;
	}
}
