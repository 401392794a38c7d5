/*
 * Adds a radio-button bar to the paged fragment, one button per tab, and keeps the checked button
 * and the visible page in step in both directions. When the checked button changes, the group is
 * scanned for the checked child and the pager moves to that index. When a page is selected, the
 * button at the same index is checked.
 */
package com.galrotor.common;

import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrotor.common.widget.TabFragmentPage;

public abstract class TabRadioPageFragment extends TabPageFragment {


	private final String LOGTAG = this.getClass().getSimpleName();

	private String tagTitle;
	private int tagTitleColor = 0xff991313;
	private TextView titleView;
	private int titleTextSize = 20;
	public void onCreate(Bundle savedInstanceState) {
		Log.i(LOGTAG, "onCreate");
		super.onCreate(savedInstanceState);
	}
	public abstract RadioGroup getRadioGroup();

	/**
	 * 增加标签页
	 * 
	 * @param tab
	 *            标签页
	 */
	public void addTabPage(TabFragmentPage tab) {
		super.addTabPage(tab);
		RadioButton radiobtn = new RadioButton(this.getActivity());
		// Subclass styling runs first; the text size it sets is then replaced by titleTextSize.
		setRadioButtonStyle(radiobtn);
		radiobtn.setText(tab.getName());
		radiobtn.setTextSize(titleTextSize);
		getRadioGroup().addView(radiobtn);
		// The first button is checked before initTabPage installs the checked-change listener, so
		// this does not move the pager.
		if (getRadioGroup().getChildCount() == 1)
			getRadioGroup().check(radiobtn.getId());
	}
	public void setRadioButtonStyle(RadioButton radiobtn)
	{
		
	}
	/**
	 * 初始化标签页
	 */
	public void initTabPage() {
		getRadioGroup()
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// A button's index equals its tab's index because each button is added
						// together with its tab. Every child must be a RadioButton, or the cast
						// throws.
						for (int i = 0; i < getRadioGroup().getChildCount(); i++) {
							if (((RadioButton) getRadioGroup().getChildAt(i))
									.isChecked()) {
								setPage(i);
								break;
							}
						}
					}
				});
		super.initTabPage();
	}


	public String getTagTitle() {
		return tagTitle;
	}

	public void setTagTitle(String tagTitle) {
		this.tagTitle = tagTitle;
		// The value is stored either way; titleView is updated only when it is non-null.
		if (titleView != null)
			titleView.setText(tagTitle);
	}

	public int getTagTitleColor() {
		return tagTitleColor;
	}

	public void setTagTitleColor(int tagTitleColor) {
		this.tagTitleColor = tagTitleColor;
		if (titleView != null)
			titleView.setTextColor(tagTitleColor);
	}

	/**
	 * 获取导航标签标题的字体大小
	 */
	public int getTitleTextSize() {
		return titleTextSize;
	}

	/**
	 * 设置导航标签标题的字体大小
	 */
	public void setTitleTextSize(int titleTextSize) {
		// addTabPage reads this value as each button is created, so a change affects only buttons
		// added afterwards.
		this.titleTextSize = titleTextSize;
	}

	@Override
	protected void onPageSelected(int position) {
		super.onPageSelected(position);
		// position must be below the button count, e.g. 3 tabs allow positions 0 to 2.
		setSelectButton(position);
	}

	/**
	 * 把当前页的按钮修改为选中状态
	 */
	private void setSelectButton(int position) {
		((RadioButton) getRadioGroup().getChildAt(position)).setChecked(true);
	}
}
