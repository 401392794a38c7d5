/*
 * Orders items with plain String.compareTo on charIndex, so char codes and case decide the order.
 */
package com.galrotor.common.widget.dialog;

import java.util.Comparator;

/**
 * 按charIndex排序字段比较，用于列表按首字母排序
 *
 */
public class PinyinComparator implements Comparator<CharSortDomain> {
	@Override
	public int compare(CharSortDomain o1, CharSortDomain o2) {
		return o1.charIndex().compareTo(o2.charIndex());
	}
}
