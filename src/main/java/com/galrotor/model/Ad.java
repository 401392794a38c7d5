/*
 * Mutable holder for one ad record, with a getter and setter per field. It holds text for the
 * title, picture, link, content and start date, and an int display time.
 */
package com.galrotor.model;

/**
 * 广告信息
 */
public class Ad {
	private String title;// 广告标题
	private String adpic;// 广告图片
	private String adurl;// 广告链接
	private String adcontent;// 广告内容(标签|内容)
	/**
	 * The start date is kept as text; nothing here parses or checks it.
	 */
	private String startdate;// 开始日期
	/**
	 * Like any int field, showtime is 0 until a value is set.
	 */
	private int showtime;// 显示时长

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdpic() {
		return adpic;
	}

	public void setAdpic(String adpic) {
		this.adpic = adpic;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

	public String getAdcontent() {
		return adcontent;
	}

	public void setAdcontent(String adcontent) {
		this.adcontent = adcontent;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public int getShowtime() {
		return showtime;
	}

	public void setShowtime(int showtime) {
		this.showtime = showtime;
	}
}
