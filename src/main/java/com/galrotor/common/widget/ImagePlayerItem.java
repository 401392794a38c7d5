/*
 * A serializable value holder for one image entry: a title, an image URL, an optional link URL, a
 * numeric id, a free string and a selection flag. Each constructor fills a different subset and
 * leaves the rest at Java defaults (null, 0, false). selected is set only through its setter.
 */
package com.galrotor.common.widget;

import java.io.Serializable;

public class ImagePlayerItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	private String imgUrl;
	private String title;
	private long id;
	private boolean selected;
	private String str;
	public ImagePlayerItem(Long id, String title, String imgUrl) {
		super();
		this.imgUrl = imgUrl;
		this.title = title;
		// id is a primitive long, so passing a null Long throws NullPointerException when it is
		// unboxed.
		this.id = id;
	}
	public ImagePlayerItem(String str, Long id, String title, String imgUrl) {
		super();
		this.imgUrl = imgUrl;
		this.title = title;
		this.id = id;
		this.str=str;
	}
	public ImagePlayerItem(String title, String imgUrl) {
		// Delegates with a null link URL; id stays 0.
		this(title, imgUrl, null);
	}
	public ImagePlayerItem(String title, String imgUrl, String url) {
		super();
		this.imgUrl = imgUrl;
		this.title = title;
		this.url = url;
	}
	public ImagePlayerItem(String title, String imgUrl, String url,Long id) {
		this.imgUrl = imgUrl;
		this.title = title;
		this.url = url;
		// Unlike the other constructors, this one skips the explicit super() call, which Java
		// inserts anyway.
		this.id = id;
	}
	public long getId() {
		return id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public boolean getSelected() {
		return selected;
	}
	public String getStr() {
		return str;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setStr(String str) {
		this.str = str;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
