/*
 * A plain container that gathers many optional data sections in one object: user identity, three
 * paging counters, several arrays of ads, news, houses, comments, questions, rentals, favourites,
 * sales, keywords and cases, and single detail objects beside them. Each field is read and written
 * only through its own getter and setter, which do no checks, so a field never set stays null, or
 * 0 for the int fields. toString joins every field into one line for logging, printing arrays
 * element by element.
 */
package com.galrotor.model;

import java.util.Arrays;

public class Variables {

	/**
	 * Stays 0 until setUserid is called, so 0 cannot be told apart from an unset id.
	 */
	private int userid;
	private String username;

	/**
	 * The three paging counters are stored independently; nothing here checks that page, pagesize
	 * and totalcount agree with each other or with the length of any array field.
	 */
	private int totalcount;
	private int pagesize;
	private int page;
	/**
	 * Like every array field, this holds whatever array reference the setter received, possibly
	 * null or empty.
	 */
	private MenuNav[] menunav;

	/**
	 * Five Ad arrays plus the single adresource share one type but are kept in separate slots, so
	 * which setter fills an array decides which getter returns it.
	 */
	private Ad[] ad1;
	private Ad[] ad2;
	private Ad[] ad3;

	private Ad[] adlist;
	private Ad[] ad5;

	/**
	 * hotnews and newslist hold the same element type in separate fields, and newsdetail holds one
	 * more; any of them can be set at the same time.
	 */
	private NewsInfo[] hotnews;

	private Ad adresource;

	private NewsInfo[] newslist;
	private NewsInfo newsdetail;

	/**
	 * The list form of HouseInfo; houseinfo below holds a single one, and the two are not linked.
	 */
	private HouseInfo[] houselist;

	private CommentListData[] commentlist;

	private UserInfo userinfo;

	private HouseInfo houseinfo;

	private AskHouseInfo[] questionlist;

	private HireHouse[] hirelist;

	private FavInfo[] favlist;
	
	/**
	 * A single rental beside the hirelist array of the same type; setting one does not touch the
	 * other.
	 */
	private HireHouse hirehouse;
	
	private SaleInfo[] salelist;
	
	private SearchKeyword[] keyword;
	
	private DealData dealdata;
	
	private HouseCase[] housecase;
	
	private String source;
	
	/**
	 * Held as a bare String array, so the tags carry no type beyond their text.
	 */
	private String [] hottags;
	
	private WXInfo wxinfo;
	
	
	

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public MenuNav[] getMenunav() {
		return menunav;
	}

	/**
	 * Stores the caller's array reference itself and does not copy it, as every array setter here
	 * does, so later edits to that array show through getMenunav and toString.
	 */
	public void setMenunav(MenuNav[] menunav) {
		this.menunav = menunav;
	}

	public Ad[] getAd1() {
		return ad1;
	}

	public void setAd1(Ad[] ad1) {
		this.ad1 = ad1;
	}

	public Ad[] getAd2() {
		return ad2;
	}

	public void setAd2(Ad[] ad2) {
		this.ad2 = ad2;
	}

	public Ad[] getAd3() {
		return ad3;
	}

	public void setAd3(Ad[] ad3) {
		this.ad3 = ad3;
	}

	public NewsInfo[] getHotnews() {
		return hotnews;
	}

	public void setHotnews(NewsInfo[] hotnews) {
		this.hotnews = hotnews;
	}

	public Ad[] getAdlist() {
		return adlist;
	}

	public void setAdlist(Ad[] adlist) {
		this.adlist = adlist;
	}

	public Ad[] getAd5() {
		return ad5;
	}

	public void setAd5(Ad[] ad5) {
		this.ad5 = ad5;
	}

	public Ad getAdresource() {
		return adresource;
	}

	public void setAdresource(Ad adresource) {
		this.adresource = adresource;
	}

	public NewsInfo[] getNewslist() {
		return newslist;
	}

	public void setNewslist(NewsInfo[] newslist) {
		this.newslist = newslist;
	}

	public NewsInfo getNewsdetail() {
		return newsdetail;
	}

	public void setNewsdetail(NewsInfo newsdetail) {
		this.newsdetail = newsdetail;
	}

	public HouseInfo[] getHouselist() {
		return houselist;
	}

	public void setHouselist(HouseInfo[] houselist) {
		this.houselist = houselist;
	}

	public CommentListData[] getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(CommentListData[] commentlist) {
		this.commentlist = commentlist;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public HouseInfo getHouseinfo() {
		return houseinfo;
	}

	public void setHouseinfo(HouseInfo houseinfo) {
		this.houseinfo = houseinfo;
	}

	public AskHouseInfo[] getQuestionlist() {
		return questionlist;
	}

	public void setQuestionlist(AskHouseInfo[] questionlist) {
		this.questionlist = questionlist;
	}

	public HireHouse[] getHirelist() {
		return hirelist;
	}

	public void setHirelist(HireHouse[] hirelist) {
		this.hirelist = hirelist;
	}

	public FavInfo[] getFavlist() {
		return favlist;
	}

	public void setFavlist(FavInfo[] favlist) {
		this.favlist = favlist;
	}

	public HireHouse getHirehouse() {
		return hirehouse;
	}

	public void setHirehouse(HireHouse hirehouse) {
		this.hirehouse = hirehouse;
	}

	public SaleInfo[] getSalelist() {
		return salelist;
	}

	public void setSalelist(SaleInfo[] salelist) {
		this.salelist = salelist;
	}

	public SearchKeyword[] getKeyword() {
		return keyword;
	}

	public void setKeyword(SearchKeyword[] keyword) {
		this.keyword = keyword;
	}

	public DealData getDealdata() {
		return dealdata;
	}

	public void setDealdata(DealData dealdata) {
		this.dealdata = dealdata;
	}

	public HouseCase[] getHousecase() {
		return housecase;
	}

	public void setHousecase(HouseCase[] housecase) {
		this.housecase = housecase;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String[] getHottags() {
		return hottags;
	}

	public void setHottags(String[] hottags) {
		this.hottags = hottags;
	}

	public WXInfo getWxinfo() {
		return wxinfo;
	}

	public void setWxinfo(WXInfo wxinfo) {
		this.wxinfo = wxinfo;
	}

	/**
	 * Arrays.toString prints each element through its own toString, and prints a null array as
	 * "null"; single objects concatenated with + also print as "null" when unset. The two String
	 * fields are wrapped in single quotes, so an unset username prints as 'null' and an empty one
	 * as ''.
	 */
	@Override
	public String toString() {
		return "Variables{" +
				"userid=" + userid +
				", username='" + username + '\'' +
				", totalcount=" + totalcount +
				", pagesize=" + pagesize +
				", page=" + page +
				", menunav=" + Arrays.toString(menunav) +
				", ad1=" + Arrays.toString(ad1) +
				", ad2=" + Arrays.toString(ad2) +
				", ad3=" + Arrays.toString(ad3) +
				", adlist=" + Arrays.toString(adlist) +
				", ad5=" + Arrays.toString(ad5) +
				", hotnews=" + Arrays.toString(hotnews) +
				", adresource=" + adresource +
				", newslist=" + Arrays.toString(newslist) +
				", newsdetail=" + newsdetail +
				", houselist=" + Arrays.toString(houselist) +
				", commentlist=" + Arrays.toString(commentlist) +
				", userinfo=" + userinfo +
				", houseinfo=" + houseinfo +
				", questionlist=" + Arrays.toString(questionlist) +
				", hirelist=" + Arrays.toString(hirelist) +
				", favlist=" + Arrays.toString(favlist) +
				", hirehouse=" + hirehouse +
				", salelist=" + Arrays.toString(salelist) +
				", keyword=" + Arrays.toString(keyword) +
				", dealdata=" + dealdata +
				", housecase=" + Arrays.toString(housecase) +
				", source='" + source + '\'' +
				", hottags=" + Arrays.toString(hottags) +
				", wxinfo=" + wxinfo +
				'}';
	}
}
