/*
 * Immutable label/value pair for one drop-down choice: the label is shown and the value is
 * submitted.
 */
package com.galrotor.model;

import java.io.Serializable;

/**
 * 下拉选项
 */
public class DropDownItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String label;// 显示文字
	private String value;// 提交的值

	public DropDownItem(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		// Widgets that draw items through toString, such as ArrayAdapter, therefore show the label
		// rather than the value.
		return label;
	}
}
