/*
 * Contract for list items: a sort key that drives the letter sections, and a display name.
 */
package com.galrotor.common.widget.dialog;

/**
 * 列表按首字母排序时使用：charIndex返回排序字段，getName返回显示名称
 *
 */
public interface CharSortDomain {
	String charIndex();
	String getName();
}
