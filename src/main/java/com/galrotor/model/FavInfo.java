/*
 * One saved favourite: its own id, the id and title of the saved object, and fields for saved
 * news, a listing or a building.
 */
package com.galrotor.model;

/**
 * 收藏信息
 */
public class FavInfo {
	private int id;// 编号
	/**
	 * The saved object's id is a long, while the entry's own id is an int.
	 */
	private long favid;// 收藏对象编号
	private String favtitle;// 收藏标题
	/**
	 * No default is set for these three object fields, so each stays null unless its setter is
	 * called.
	 */
	private NewsInfo news;// 收藏的资讯
	private HireHouse hirehouse;// 收藏的房源
	private HouseInfo houseinfo;// 收藏的楼盘

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getFavid() {
		return favid;
	}

	public void setFavid(long favid) {
		this.favid = favid;
	}

	public String getFavtitle() {
		return favtitle;
	}

	public void setFavtitle(String favtitle) {
		this.favtitle = favtitle;
	}

	public NewsInfo getNews() {
		return news;
	}

	public void setNews(NewsInfo news) {
		this.news = news;
	}

	public HireHouse getHirehouse() {
		return hirehouse;
	}

	public void setHirehouse(HireHouse hirehouse) {
		this.hirehouse = hirehouse;
	}

	public HouseInfo getHouseinfo() {
		return houseinfo;
	}

	public void setHouseinfo(HouseInfo houseinfo) {
		this.houseinfo = houseinfo;
	}
}
