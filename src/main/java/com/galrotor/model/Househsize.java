/*
 * Describes one floor-plan entry of a listing, the element type of HouseInfo.househsize. Fields
 * are set and read through plain accessors with no validation, and sizes and dates stay strings.
 * It is Serializable so it can be written along with the enclosing HouseInfo.
 */
package com.galrotor.model;

import java.io.Serializable;

public class Househsize implements Serializable {
	private static final long serialVersionUID = 1L;

	private int childid;//栏目ID 
	private String createdate;//创建日期 
	/**
	 * An int, whereas HouseInfo.id is long, so matching a plan to its listing compares across
	 * types.
	 */
	private int houseid;//楼盘ID 
	private int id;//编号
	/**
	 * isdisplay and isrecom are ints without range checks; an unset one reads 0.
	 */
	private int isdisplay;//是否显示
	private int isrecom;//是否推荐
	/**
	 * The only long field besides serialVersionUID; reads 0 until set.
	 */
	private long rootid;//四级区域ID
	/**
	 * Area is text, so sorting or summing plans needs it parsed first.
	 */
	private String sizearea;//户型面积 
	private String sizememo;//描述 
	private String sizename;//户型名称 
	private String sizephoto;//户型缩略图 
	private String sizetype;//户型类别 
	public int getChildid() {
		return childid;
	}
	public void setChildid(int childid) {
		this.childid = childid;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public int getHouseid() {
		return houseid;
	}
	public void setHouseid(int houseid) {
		this.houseid = houseid;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIsdisplay() {
		return isdisplay;
	}
	public void setIsdisplay(int isdisplay) {
		this.isdisplay = isdisplay;
	}
	public int getIsrecom() {
		return isrecom;
	}
	public void setIsrecom(int isrecom) {
		this.isrecom = isrecom;
	}
	public long getRootid() {
		return rootid;
	}
	public void setRootid(long rootid) {
		this.rootid = rootid;
	}
	public String getSizearea() {
		return sizearea;
	}
	public void setSizearea(String sizearea) {
		this.sizearea = sizearea;
	}
	public String getSizememo() {
		return sizememo;
	}
	public void setSizememo(String sizememo) {
		this.sizememo = sizememo;
	}
	public String getSizename() {
		return sizename;
	}
	public void setSizename(String sizename) {
		this.sizename = sizename;
	}
	public String getSizephoto() {
		return sizephoto;
	}
	public void setSizephoto(String sizephoto) {
		this.sizephoto = sizephoto;
	}
	public String getSizetype() {
		return sizetype;
	}
	public void setSizetype(String sizetype) {
		this.sizetype = sizetype;
	}
	/**
	 * Prints every field in declaration order; HouseInfo.toString calls this for each array
	 * element.
	 */
	@Override
	public String toString() {
		return "Househsize [childid=" + childid + ", createdate=" + createdate
				+ ", houseid=" + houseid + ", id=" + id + ", isdisplay="
				+ isdisplay + ", isrecom=" + isrecom + ", rootid=" + rootid
				+ ", sizearea=" + sizearea + ", sizememo=" + sizememo
				+ ", sizename=" + sizename + ", sizephoto=" + sizephoto
				+ ", sizetype=" + sizetype + "]";
	}
	
}
