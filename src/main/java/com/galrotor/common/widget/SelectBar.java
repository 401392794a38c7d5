/*
 * A horizontal bar of toggle buttons, each opening its own drop-down panel in one shared
 * PopupWindow below the bar. initData stores the titles and panels, reads the screen size and
 * builds the buttons, wrapping each panel in a RelativeLayout at the same index as its button. A
 * click records the index in selectPosition and calls startAnimation, which shows, closes or
 * switches the popup. onPressBack and background taps close the popup and uncheck the button.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.galrotor.interfaces.ViewBaseAction;
import com.galrotor.ui.R;
import com.galrotor.util.DisplayUtils;

import java.util.ArrayList;

public class SelectBar extends LinearLayout implements PopupWindow.OnDismissListener,
		SelectBarBaseView.OnBgClickListener {

	private Context mContext = null;
	/**
	 * Holds the button clicked most recently; after initSelectBtn it is the last button built,
	 * until the first click.
	 */
	private ToggleButton selectedButton = null; // 选择栏按钮
	private LayoutParams selectedBtnParams; // 控件参数
	private String[] SelectBtnDefStr = null; // 选择栏按钮名称
	private ArrayList<ToggleButton> mToggleButton = new ArrayList<ToggleButton>(); // 选择栏按钮列表
	private ArrayList<View> mViewArray = new ArrayList<View>(); // 下拉菜单中控件列表
	private ArrayList<RelativeLayout> mLayoutArray = new ArrayList<RelativeLayout>(); // 选择栏按钮点击对应布局状态
	private int displayWidth, displayHeight; // 屏幕分辨率
	private int selectPosition; // 选择的位置
	private final int SMALL = 0; // 缩小
	private PopupWindow popupWindow; // 全屏
	private OnButtonClickListener mOnButtonClickListener;

	public SelectBar(Context context) {
		super(context);
		mContext = context;
	}

	public SelectBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SelectBar(Context context, String[] btnTitles,
			ArrayList<View> listData) {
		super(context);
		initData(context, btnTitles, listData);
	}

	/**
	 * listData needs a view at every index of btnTitles, because initSelectBtn reads
	 * mViewArray.get(i) for each title.
	 */
	public void initData(Context context, String[] btnTitles,
			ArrayList<View> listData) {
		mContext = context;
		SelectBtnDefStr = btnTitles;
		mViewArray = listData;
		displayWidth = DisplayUtils.getDisplayPixelsWidth(mContext);
		displayHeight = DisplayUtils.getDisplayPixelsHeight(mContext);

		this.setOrientation(HORIZONTAL);
		initSelectBtn();
	}

	public void initSelectBtn() {
		if (mContext == null) {
			return;
		}

		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < SelectBtnDefStr.length; i++) {
			// 选择栏下拉效果
			RelativeLayout layout = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					displayHeight * 1);
			layout.addView(mViewArray.get(i), layoutParams);

			// Panels of this type get a dimmed background and report background taps to onBgClick,
			// which closes the popup.
			if (mViewArray.get(i) instanceof SelectBarBaseView) {
				((SelectBarBaseView) mViewArray.get(i))
						.setOnBgClickListener(this);
				((SelectBarBaseView) mViewArray.get(i)).setbg();
			}

			mLayoutArray.add(layout);
			layout.setTag(SMALL);
			// 选择栏按钮
			selectedButton = (ToggleButton) mLayoutInflater.inflate(
					R.layout.toggle_button, SelectBar.this, false);
			selectedButton.setText(SelectBtnDefStr[i]);
			selectedButton.setTag(i);
			// 计算选择栏中按钮的长度
			int width = displayWidth / SelectBtnDefStr.length;
			selectedBtnParams = new LayoutParams(width,
					DisplayUtils.dip2px(mContext, 40));
			this.addView(selectedButton, selectedBtnParams);
			// 分隔线
			View lineView = new View(mContext);
			lineView.setBackgroundColor(0xffcbcbcb);
			// Separators go only between buttons, so 3 titles add 2 lines.
			if (i < SelectBtnDefStr.length - 1) {
				this.addView(
						lineView,
						new LayoutParams(DisplayUtils.dip2px(mContext, 0.5f),
								LayoutParams.MATCH_PARENT));
			}
			mToggleButton.add(selectedButton);

			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onPressBack();
				}
			});
			selectedButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// ToggleButton flips its checked state before this listener runs, so isChecked
					// here is the new state.
					ToggleButton mSelectedButton = (ToggleButton) v;
					// Unchecks the previous button when a different one is chosen, so only one
					// stays checked.
					if (selectedButton != null
							&& selectedButton != mSelectedButton) {
						selectedButton.setChecked(false);
					}
					selectedButton = mSelectedButton;

					selectPosition = (Integer) selectedButton.getTag();
					startAnimation();
					
					// The outside listener is told only when a button becomes checked, not when it
					// closes its panel.
					if (mOnButtonClickListener != null && mSelectedButton.isChecked() ) {
						mOnButtonClickListener.onClick(selectPosition);
					}
				}
			});
		}

	}

	public void setTitle(String str, int index) {
		if (index < mToggleButton.size()) {
			mToggleButton.get(index).setText(str);
		}
	}

	public String getTitle(int index) {
		if (index < mToggleButton.size()) {
			if (mToggleButton.get(index).getText() != null) {
				return mToggleButton.get(index).getText().toString();
			}
		}
		return "";
	}

	private void startAnimation() {
		// Created once, on the first click, with that panel; showPopup swaps the content view for
		// later positions.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(mLayoutArray.get(selectPosition),
					displayWidth, displayHeight);
			popupWindow
					.setAnimationStyle(R.style.PopupWindowAnimation);
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(true);

		}
		if (selectedButton.isChecked()) {
			if (!popupWindow.isShowing()) {
				showPopup(selectPosition);
			} else {
				// Checked while the popup is already showing means another button was chosen.
				// onDismiss then reopens the popup with the newly selected panel and removes
				// itself.
				popupWindow.setOnDismissListener(this);
				popupWindow.dismiss();
				hideView();
			}
		} else {
			// Unchecked means the same button was clicked again, so its open panel is closed.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				hideView();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void showPopup(int position) {
		RelativeLayout rLayout = mLayoutArray.get(selectPosition);
		View mView = rLayout.getChildAt(0);
		if (mView instanceof ViewBaseAction) {
			ViewBaseAction mAction = (ViewBaseAction) mView;
			mAction.show();
		}

		if (popupWindow.getContentView() != mLayoutArray.get(position)) {
			popupWindow.setContentView(mLayoutArray.get(position));
		}

		popupWindow.showAsDropDown(this, 0, 0);
	}

	private void hideView() {
		RelativeLayout rLayout = mLayoutArray.get(selectPosition);

		View mView = rLayout.getChildAt(0);
		if (mView instanceof ViewBaseAction) {
			ViewBaseAction mAction = (ViewBaseAction) mView;
			mAction.hide();
		}
	}

	/**
	 * Returns true only when it closed an open popup, so a caller handling the back key can tell
	 * whether the press was used.
	 */
	public boolean onPressBack() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			hideView();
			if (selectedButton != null) {
				selectedButton.setChecked(false);
			}
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onDismiss() {
		showPopup(selectPosition);
		// Clearing the listener keeps later dismissals from reopening the popup.
		popupWindow.setOnDismissListener(null);
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		mOnButtonClickListener = l;
	}
	public interface OnButtonClickListener{
		void onClick(int position);
	}

	@Override
	public void onBgClick() {
		onPressBack();
	}
}
