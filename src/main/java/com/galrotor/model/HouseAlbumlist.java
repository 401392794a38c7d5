/*
 * Serializable bean for one photo of a property album, holding its path, name and creation date as
 * plain strings.
 */
package com.galrotor.model;

import java.io.Serializable;

/**
 * 楼盘相册
 */
public class HouseAlbumlist implements Serializable {
	/**
	 * Pinned so the serialized form does not depend on a computed class hash.
	 */
	private static final long serialVersionUID = 1L;

	private String photopath;// 图片地址
	private String photoname;// 图片名称
	private String createdate;// 创建日期

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public String getPhotoname() {
		return photoname;
	}

	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
}
