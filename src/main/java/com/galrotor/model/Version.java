/*
 * Information about an app release: the version string, the description of changes and the
 * installer package address, each stored as a string with plain accessors.
 */
package com.galrotor.model;

/**
 * 版本信息
 */
public class Version {
	private String version;// 版本号
	private String updatecontent;// 更新内容
	private String apppath;// 安装包地址

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpdatecontent() {
		return updatecontent;
	}

	public void setUpdatecontent(String updatecontent) {
		this.updatecontent = updatecontent;
	}

	public String getApppath() {
		return apppath;
	}

	public void setApppath(String apppath) {
		this.apppath = apppath;
	}
}
