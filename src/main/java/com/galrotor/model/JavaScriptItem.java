/*
 * Read-only bean for data a web page sends over the JS bridge: share fields, a pull-to-refresh
 * flag, an image preview list with its current index, and a property name and id. It has no
 * setters or constructor, so its fields keep their defaults of null, false and 0 unless they are
 * filled by reflection.
 */
package com.galrotor.model;

/**
 * 网页通过JS桥传来的数据
 */
public class JavaScriptItem {
	private String title;// 分享标题
	private String desc;// 分享描述
	private String link;// 分享链接
	private String imgUrl;// 分享图片
	private boolean enable;// 是否下拉刷新
	private String picurls;// 预览图片(地址$$$说明|...)
	private int currentIndex;// 当前图片
	private String housename;// 楼盘名称
	private long rootid;// 楼盘编号

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getLink() {
		return link;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public boolean isEnable() {
		return enable;
	}

	public String getPicurls() {
		return picurls;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public String getHousename() {
		return housename;
	}

	public long getRootid() {
		return rootid;
	}

	/**
	 * 网页发来的指令
	 */
	public static class ShowCommandItem {
	}
}
