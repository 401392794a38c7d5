/*
 * Carries one news item tied to a property listing, the element type of HouseInfo.housenews. Each
 * field has a getter and setter that store the value exactly as given; flags are int fields and
 * dates are strings, so no range or format is enforced. It implements Serializable so it can be
 * written inside a serialized HouseInfo.
 */
package com.galrotor.model;

import java.io.Serializable;

public class HouseNews implements Serializable {
	/**
	 * Must stay fixed for serialized HouseInfo data holding these items to read back; changing it
	 * raises InvalidClassException on deserialization.
	 */
	private static final long serialVersionUID = 1L;
	private String author;//作者 
	private int classid;//栏目ID 
	private String content;//描述 
	private String createdate;//创建时间 
	private int hits;//点击数 
	/**
	 * An int here, while HouseInfo and NewsInfo use long ids, so carrying a large id into this
	 * field would need a narrowing cast.
	 */
	private int id;//编号
	/**
	 * Each is* field is a plain int with no check, so any value the source sends is kept, and an
	 * unset flag reads as 0.
	 */
	private int iscomment;//是否允许评论
	private int ishot;//是否全站热点
	private int isphoto;//是否全站图片
	private int isrecom;//是否推荐
	private int isredirect;//是否转向连接
	private int isreg;//是否时间段内
	private int issign;//是否标题图
	private int istop;//是否置顶
	private int isvideo;//是否视频(标记是否显示播放按钮)
	private String maincontent;// 内容
 	private String photourl;//标题图片的URL地址
	private String redirecturl;//转向地址
	/**
	 * regbegin and regend carry no format rules here; they are stored and returned as raw strings
	 * and are null by default.
	 */
	private String regbegin;
	private String regend;
	private String title;//资讯标题
	
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public int getClassid() {
		return classid;
	}
	public void setClassid(int classid) {
		this.classid = classid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public int getHits() {
		return hits;
	}
	public void setHits(int hits) {
		this.hits = hits;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIscomment() {
		return iscomment;
	}
	public void setIscomment(int iscomment) {
		this.iscomment = iscomment;
	}
	public int getIshot() {
		return ishot;
	}
	public void setIshot(int ishot) {
		this.ishot = ishot;
	}
	public int getIsphoto() {
		return isphoto;
	}
	public void setIsphoto(int isphoto) {
		this.isphoto = isphoto;
	}
	public int getIsrecom() {
		return isrecom;
	}
	public void setIsrecom(int isrecom) {
		this.isrecom = isrecom;
	}
	public int getIsredirect() {
		return isredirect;
	}
	public void setIsredirect(int isredirect) {
		this.isredirect = isredirect;
	}
	public int getIsreg() {
		return isreg;
	}
	public void setIsreg(int isreg) {
		this.isreg = isreg;
	}
	public int getIssign() {
		return issign;
	}
	public void setIssign(int issign) {
		this.issign = issign;
	}
	public int getIstop() {
		return istop;
	}
	public void setIstop(int istop) {
		this.istop = istop;
	}
	public int getIsvideo() {
		return isvideo;
	}
	public void setIsvideo(int isvideo) {
		this.isvideo = isvideo;
	}
	public String getMaincontent() {
		return maincontent;
	}
	public void setMaincontent(String maincontent) {
		this.maincontent = maincontent;
	}
	public String getPhotourl() {
		return photourl;
	}
	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}
	public String getRedirecturl() {
		return redirecturl;
	}
	public void setRedirecturl(String redirecturl) {
		this.redirecturl = redirecturl;
	}
	public String getRegbegin() {
		return regbegin;
	}
	public void setRegbegin(String regbegin) {
		this.regbegin = regbegin;
	}
	public String getRegend() {
		return regend;
	}
	public void setRegend(String regend) {
		this.regend = regend;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	 
	/**
	 * Prints every field, including both content and maincontent in full, so output for a long
	 * article can be large; title comes last.
	 */
	@Override
	public String toString() {
		return "HouseNews [author=" + author + ", classid=" + classid
				+ ", content=" + content + ", createdate=" + createdate
				+ ", hits=" + hits + ", id=" + id + ", iscomment=" + iscomment
				+ ", ishot=" + ishot + ", isphoto=" + isphoto + ", isrecom="
				+ isrecom + ", isredirect=" + isredirect + ", isreg=" + isreg
				+ ", issign=" + issign + ", istop=" + istop + ", isvideo="
				+ isvideo + ", maincontent=" + maincontent + ", photourl="
				+ photourl + ", redirecturl=" + redirecturl + ", regbegin="
				+ regbegin + ", regend=" + regend + ", title=" + title + "]";
	}
}
