/*
 * Pairs a JSON string with the Date it was added; both stay mutable.
 */
package com.galrotor.model;

import java.util.Date;

/**
 * 缓存JSON添加时间
 */
public class RestStore {

	private Date addtime;

	private String saveJson;

	/**
	 * Keeps the given Date reference without copying it, so later changes to that Date show here.
	 */
	public RestStore(String saveJson, Date addtime) {

		setSaveJson(saveJson);

		this.addtime = addtime;

	}

	public Date getAddtime() {

		return addtime;

	}

	public void setAddtime(Date addtime) {

		this.addtime = addtime;

	}

	public String getSaveJson() {

		return saveJson;

	}

	public void setSaveJson(String saveJson) {

		this.saveJson = saveJson;

	}

}
