/*
 * Adds no behaviour to ListView and declares only the two-argument constructor used when inflating
 * from XML.
 */
package com.galrotor.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 多级筛选用的列表（主列表和滑出的子列表）
 */
public class MultiListView extends ListView {

	public MultiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
