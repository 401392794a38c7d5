/*
 * Deal counts for yesterday, this week and this month, each paired with a URL for that period.
 * Every field has a getter and setter.
 */
package com.galrotor.model;

/**
 * 成交数据
 */
public class DealData {
	private int yesterday;// 昨日成交
	private int weekcount;// 本周成交
	private int monthcount;// 本月成交
	/**
	 * dayurl belongs with the yesterday count, weekurl with weekcount and monthurl with
	 * monthcount.
	 */
	private String dayurl;// 昨日成交地址
	private String weekurl;// 本周成交地址
	private String monthurl;// 本月成交地址

	public int getYesterday() {
		return yesterday;
	}

	public void setYesterday(int yesterday) {
		this.yesterday = yesterday;
	}

	public int getWeekcount() {
		return weekcount;
	}

	public void setWeekcount(int weekcount) {
		this.weekcount = weekcount;
	}

	public int getMonthcount() {
		return monthcount;
	}

	public void setMonthcount(int monthcount) {
		this.monthcount = monthcount;
	}

	public String getDayurl() {
		return dayurl;
	}

	public void setDayurl(String dayurl) {
		this.dayurl = dayurl;
	}

	public String getWeekurl() {
		return weekurl;
	}

	public void setWeekurl(String weekurl) {
		this.weekurl = weekurl;
	}

	public String getMonthurl() {
		return monthurl;
	}

	public void setMonthurl(String monthurl) {
		this.monthurl = monthurl;
	}
}
