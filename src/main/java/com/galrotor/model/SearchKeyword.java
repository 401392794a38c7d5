/*
 * Holds one search-option entry: an id, an option key, an option value and a sort position, each
 * with a plain getter and setter.
 */
package com.galrotor.model;

public class SearchKeyword {

	private int id; //编号
	private String optionkey; //选项关键字
	/**
	 * A plain int; this class does no ordering itself, so any sort by this position must be done
	 * by its callers.
	 */
	private int optionsort; //排列
	private String optionvalue; //选项名称
	public String getOptionkey() {
		return optionkey;
	}
	public void setOptionkey(String optionkey) {
		this.optionkey = optionkey;
	}
	public int getOptionsort() {
		return optionsort;
	}
	public void setOptionsort(int optionsort) {
		this.optionsort = optionsort;
	}
	public String getOptionvalue() {
		return optionvalue;
	}
	public void setOptionvalue(String optionvalue) {
		this.optionvalue = optionvalue;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Lists id last, after the three option fields.
	 */
	@Override
	public String toString() {
		return "SearchKeyword [optionkey=" + optionkey + ", optionsort="
				+ optionsort + ", optionvalue=" + optionvalue + ", id=" + id
				+ "]";
	}
	
	
}
