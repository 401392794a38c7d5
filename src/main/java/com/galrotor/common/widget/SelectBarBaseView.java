/*
 * A drop-down panel for SelectBar: a FrameLayout holding a ListView of DropDownItem rows backed by
 * a SelectBarAdapter. Each constructor stores the context and, where given, the item list and
 * background id, then calls init. init inflates view_distance, sets the background and wires two
 * click paths. A row click records the row's label in showText and passes the item to the
 * OnSelectListener. A click on the panel itself goes to the OnBgClickListener, which SelectBar
 * uses to close its popup.
 */
package com.galrotor.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galrotor.adpt.SelectBarAdapter;
import com.galrotor.interfaces.ViewBaseAction;
import com.galrotor.model.DropDownItem;
import com.galrotor.ui.R;

import java.util.List;

public class SelectBarBaseView extends FrameLayout implements ViewBaseAction,
		View.OnClickListener {

	private int bgResourceID;
	private ListView mListView;
	private Context mContext;
	private List<DropDownItem> mListData;
	private SelectBarAdapter adapter = null;
	private String showText = ""; // 展示的内容
	private OnSelectListener mOnSelectListener;
	private OnBgClickListener onBgClickListener;

	/**
	 * This and the next two constructors leave mListData null and bgResourceID zero when init
	 * runs.
	 */
	public SelectBarBaseView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SelectBarBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public SelectBarBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public SelectBarBaseView(Context context, AttributeSet attrs, int defStyle,
			List<DropDownItem> listData, int bgID) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mListData = listData;
		bgResourceID = bgID;
		init();
	}

	/**
	 * Only updates the stored id; it does not call setBackgroundResource itself.
	 */
	public final void sendbgResourceID(int id) {
		bgResourceID = id;
	}

	public SelectBarBaseView(Context context, AttributeSet attrs,
			List<DropDownItem> listData, int bgID) {
		super(context, attrs);
		this.mContext = context;
		this.mListData = listData;
		bgResourceID = bgID;
		init();
	}

	public SelectBarBaseView(Context context, List<DropDownItem> listData,
			int bgID) {
		super(context);
		this.mContext = context;
		this.mListData = listData;
		bgResourceID = bgID;
		init();
	}

	/**
	 * SelectBar calls hide and show as its popup closes and opens; this panel does nothing on
	 * either.
	 */
	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Replaces the background set in init with black at alpha 150 of 255, dimming what lies behind
	 * the panel.
	 */
	public void setbg() {
		setBackgroundColor(Color.argb(150, 0, 0, 0));
	}

	private void init() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.view_distance, this, true);
		// A zero id, as from the constructors without bgID, removes the background.
		this.setBackgroundResource(bgResourceID);
		mListView = (ListView) findViewById(R.id.itemView);
		mListView
				.setOverScrollMode(ListView.OVER_SCROLL_ALWAYS);
		adapter = new SelectBarAdapter(mContext, mListData, R.drawable.choose_item_selected, R.drawable.choose_item);
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new SelectBarAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Without a select listener a row click changes nothing, not even showText.
				if (mOnSelectListener != null) {
					showText = mListData.get(position).getLabel();
					mOnSelectListener.getValue(mListData.get(position));
				}
			}
		});

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onBgClickListener != null) {
					onBgClickListener.onBgClick();
				}
			}
		});
	}

	public SelectBarAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Replaces only the field; the ListView keeps the adapter set in init.
	 */
	public void setAdapter(SelectBarAdapter mAdapter) {
		this.adapter = mAdapter;
	}

	public String getShowText() {
		return showText;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(DropDownItem mItem);
	}

	public OnBgClickListener getOnBgClickListener() {
		return onBgClickListener;
	}

	public void setOnBgClickListener(OnBgClickListener onBgClickListener) {
		this.onBgClickListener = onBgClickListener;
	}

	public interface OnBgClickListener {
		void onBgClick();
	}

}
