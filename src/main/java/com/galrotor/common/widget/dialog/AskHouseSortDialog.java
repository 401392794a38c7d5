/*
 * Supplies the three hooks the lettered selection dialog needs: the list endpoint from XMResource,
 * the "houselist" key in the response, and the dialog title.
 */
package com.galrotor.common.widget.dialog;

import android.content.Context;

import com.galrotor.config.XMResource;

/**
 * 楼盘选择  弹出框
 *
 */
public class AskHouseSortDialog extends CharSortItemDialog {

	public AskHouseSortDialog(Context context) {
		super(context);
	}

	public AskHouseSortDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected String getDataUrl() {
		return XMResource.REST_UNITNAMELIST;
	}

	@Override
	protected String getDataProperty() {
		return "houselist";
	}

	@Override
	protected String getTitle() {
		return "楼盘列表";
	}

}
