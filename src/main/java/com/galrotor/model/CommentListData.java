/*
 * Serializable record of one user comment on a building, with a getter and setter per field. It
 * holds the comment id, the building id, the user, the text, counts of agreeing and opposing
 * votes, and a text timestamp.
 */
package com.galrotor.model;

import java.io.Serializable;

/**
 * 网友点评
 */
public class CommentListData implements Serializable {
	/**
	 * With the version number fixed at 1, serialized copies stay readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private int id;// 编号
	private int houseid;// 楼盘ID
	private String commentuser;// 点评用户
	private String content;// 点评内容
	/**
	 * good and bed are stored as separate counts; no net score is derived here.
	 */
	private int good;// 赞同数
	private int bed;// 反对数
	/**
	 * The time is kept as text and not parsed.
	 */
	private String addtime;// 点评时间

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHouseid() {
		return houseid;
	}

	public void setHouseid(int houseid) {
		this.houseid = houseid;
	}

	public String getCommentuser() {
		return commentuser;
	}

	public void setCommentuser(String commentuser) {
		this.commentuser = commentuser;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public int getBed() {
		return bed;
	}

	public void setBed(int bed) {
		this.bed = bed;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
