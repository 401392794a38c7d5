/*
 * Holds one general news article as a mutable bean, each field exposed through a getter and setter
 * with no checks. Unlike HouseNews it is not Serializable and defines no toString, so printing it
 * shows only the default class name and hash. Flags are ints, dates and URLs are strings, and the
 * id is a long.
 */
package com.galrotor.model;

/**
 * 资讯信息
 */
public class NewsInfo {
	/**
	 * A long, unlike HouseNews.id which is an int, so copying an article into a HouseNews would
	 * need a narrowing cast.
	 */
	private long id;                 // long            编号
	private int classid;             // int             栏目编号
	/**
	 * htmlpath and htmldeep are stored as given; nothing in this class joins, checks or derives
	 * one from the other.
	 */
	private String htmlpath;         // String        首页路径
	private int htmldeep;            // int             首页区域
	private String redirecturl;      // String        重定向地址
	private String title;            // String        标题
	private String childtitle;       // String        子标题
	/**
	 * The colour is kept as raw text with no format check; null when never set.
	 */
	private String titlecolor;       // String        标题颜色
	private String tags;             // String        标签
	private String refersite;        // String        来源
	private String referurl;         // String        来源地址
	private String photourl;         // String        首页图片
	private String editor;           // String        编辑
	/**
	 * maincontent and content are separate fields; neither setter fills the other, so each must be
	 * set on its own.
	 */
	private String maincontent;      // String        简单内容
	private String content;          // String        内容
	private int hits;                // int             点击数
	/**
	 * Every is* field is an unchecked int; an unset flag reads 0, which callers cannot tell apart
	 * from an explicit 0.
	 */
	private int ishot;               // int             全站热点
	private int isrecom;             // int             推荐
	private int isvideo;             // int             视频
	private int isphoto;             // int             图片
	private int iscomment;           // int             可评论
	private int istop;               // int             栏目置顶
	private int isfocus;             // int             首页焦点
	private int isredirect;          // int             重定向
	private int istopic;             // int             专题文章
	private int issign;              // int             标题图片
	private int isrec;               // int             信息筛选
	/**
	 * Both dates stay strings, so ordering articles by time needs them parsed first.
	 */
	private String createdate;       // String        发布日期
	private String updatedate;       // String        修改日期
	private String author;           // String        作者
	/**
	 * Any int is accepted, not only the values named in its comment, and an unset field reads as
	 * the default 0.
	 */
	private int picmode;             // int             附加图片模式(1:表示Flash,2:表示Flv)
	/**
	 * Unchecked int that reads 0 until setIsexpire runs; its accessors sit at the end of the
	 * class, after those for regend.
	 */
	private int isexpire;             // int             是否到期
	/**
	 * Raw string with no format stated or checked; null until set.
	 */
	private String regend;             // String
	
	public String getMaincontent() {
		return maincontent;
	}

	public void setMaincontent(String maincontent) {
		this.maincontent = maincontent;
	}


	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public String getHtmlpath() {
		return htmlpath;
	}

	public void setHtmlpath(String htmlpath) {
		this.htmlpath = htmlpath;
	}

	public int getHtmldeep() {
		return htmldeep;
	}

	public void setHtmldeep(int htmldeep) {
		this.htmldeep = htmldeep;
	}

	public String getRedirecturl() {
		return redirecturl;
	}

	public void setRedirecturl(String redirecturl) {
		this.redirecturl = redirecturl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getChildtitle() {
		return childtitle;
	}

	public void setChildtitle(String childtitle) {
		this.childtitle = childtitle;
	}

	public String getTitlecolor() {
		return titlecolor;
	}

	public void setTitlecolor(String titlecolor) {
		this.titlecolor = titlecolor;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getRefersite() {
		return refersite;
	}

	public void setRefersite(String refersite) {
		this.refersite = refersite;
	}

	public String getReferurl() {
		return referurl;
	}

	public void setReferurl(String referurl) {
		this.referurl = referurl;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public int getIshot() {
		return ishot;
	}

	public void setIshot(int ishot) {
		this.ishot = ishot;
	}

	public int getIsrecom() {
		return isrecom;
	}

	public void setIsrecom(int isrecom) {
		this.isrecom = isrecom;
	}

	public int getIsvideo() {
		return isvideo;
	}

	public void setIsvideo(int isvideo) {
		this.isvideo = isvideo;
	}

	public int getIsphoto() {
		return isphoto;
	}

	public void setIsphoto(int isphoto) {
		this.isphoto = isphoto;
	}

	public int getIscomment() {
		return iscomment;
	}

	public void setIscomment(int iscomment) {
		this.iscomment = iscomment;
	}

	public int getIstop() {
		return istop;
	}

	public void setIstop(int istop) {
		this.istop = istop;
	}

	public int getIsfocus() {
		return isfocus;
	}

	public void setIsfocus(int isfocus) {
		this.isfocus = isfocus;
	}

	public int getIsredirect() {
		return isredirect;
	}

	public void setIsredirect(int isredirect) {
		this.isredirect = isredirect;
	}

	public int getIstopic() {
		return istopic;
	}

	public void setIstopic(int istopic) {
		this.istopic = istopic;
	}

	public int getIssign() {
		return issign;
	}

	public void setIssign(int issign) {
		this.issign = issign;
	}

	public int getIsrec() {
		return isrec;
	}

	public void setIsrec(int isrec) {
		this.isrec = isrec;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getUpdatedate() {
		return updatedate;
	}

	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getPicmode() {
		return picmode;
	}

	public void setPicmode(int picmode) {
		this.picmode = picmode;
	}

	public String getRegend() {
		return regend;
	}

	public void setRegend(String regend) {
		this.regend = regend;
	}

	public int getIsexpire() {
		return isexpire;
	}

	public void setIsexpire(int isexpire) {
		this.isexpire = isexpire;
	}

}
