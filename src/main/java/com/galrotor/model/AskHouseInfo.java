/*
 * Mutable holder for one question about a building, with a getter and setter per field. It holds
 * the building name, the title, the question, the reply text and the reply status.
 */
package com.galrotor.model;

/**
 * 问房信息
 */
public class AskHouseInfo {
	private String unitname;// 楼盘名称
	private String subject;// 标题
	private String memo;// 问题
	private String reply;// 回复
	/**
	 * An int field starts at 0, so by the comment's meaning a new object reads as unreplied until
	 * flag is set.
	 */
	private int flag;// 回复状态(0:未回复)

	public String getUnitname() {
		return unitname;
	}

	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
