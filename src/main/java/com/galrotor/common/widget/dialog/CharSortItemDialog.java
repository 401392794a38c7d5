/*
 * Shows a server-loaded list in a dialog, sorted by each item's charIndex and grouped under letter
 * headers, with a side letter bar that jumps to sections. onCreate inflates the layout, and
 * findView then takes the list's URL and response key from the subclass hooks. It sorts each
 * loaded array in the background with PinyinComparator and hands the rows to ContactAdapter. The
 * side bar asks the adapter for the first row of a letter. Tapping a row passes its item to the
 * listener and closes the dialog.
 */
package com.galrotor.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galrotor.adpt.CommonAdpt;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.list.PageCommonList;
import com.galrotor.ui.R;
import com.galrotor.util.StringUtils;

import java.util.Arrays;

/**
 * 通用下拉框，显示列表,  带A-Z字母顺序排序,可滑动查找
 * 所有要在列表里面显示的子类型对象，都必须实现CharSortDomain ，因为要对列表字母缩引排序，所以需要传过去排序字段
 * 使用charIndex作为排序关键字，然后在name字段上显示
 *
 */
public abstract class CharSortItemDialog extends Dialog implements View.OnClickListener {
	Context context;

	private SideBar indexBar;
	private TextView mDialogText;

	NavigationBar navbar;
	ContactAdapter adpt;

	// 数据源
	private PageCommonList<CharSortDomain> lvContact;

	protected FrameLayout common_dialog_box;

	/** * 下拉框的item监听 */
	private CharSortDialogListener selectItemlistener;//dialog选择item的监听

	public CharSortDialogListener getListener() {
		return selectItemlistener;
	}

	public void setListener(CharSortDialogListener listener) {
		this.selectItemlistener = listener;
	}

	public CharSortItemDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CharSortItemDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charsortitem_dialog);
		findView();
	}

	/**
	 * 初始化视图
	 */
	private void findView() {
		// Load-more is switched off for this list.
		lvContact = (PageCommonList<CharSortDomain>) findViewById(R.id.lvContact);
		lvContact.setMoreLoadEnable(false);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		indexBar.setListView(lvContact.getRefreshableView());

		// 当按住字母的提示框
		mDialogText = (TextView) findViewById(R.id.dialog_text);
		indexBar.setTextView(mDialogText);

		navbar = (NavigationBar) findViewById(R.id.navBar);
		navbar.addBackButton();
		navbar.setLeftButtonListener(new NavigationBar.LeftButtonListener() {

			@Override
			public void OnLeftButtonListener() {
				dismiss();
			}
		});

		// 设置获取列表方法和查询参数
		lvContact.setDataUrl(getDataUrl());
		lvContact.setListProperty(getDataProperty());
		navbar.setBarTitle(getTitle());

		// 设置后台处理 排序监听器
		lvContact.setOnBackgroundRunListener(new PageCommonList.OnBackgroundRunListener<CharSortDomain>() {

			@Override
			public void onBackgroundRun(CharSortDomain[] data) {
				// Sorting before rows reach the adapter is what lets getItemView compare
				// neighbouring rows to place headers, and lets getPositionForSection return the
				// first row of a letter.
				Arrays.sort(data, new PinyinComparator());

			}

		});

		adpt = new ContactAdapter(context);
		indexBar.setSectionIndexter(adpt); // 使缩引的修改能控制到列表item的显示
		lvContact.setAdapter(adpt);
	}

	/**
	 * 这里是需要子类实现的内容:
	 *  1.返回数据的url
	 *  2.返回数据的key属性
	 *  3.返回标题
	 */
	protected abstract String getDataUrl();

	protected abstract String getDataProperty();

	protected abstract String getTitle();




	@Override
	public void onClick(View v) {

		// Any view that has this dialog as its click listener closes it.
		dismiss();

	}

	public class ContactAdapter extends CommonAdpt<CharSortDomain> implements SectionIndexer {
		/** * 用于加载item布局的上下文 */
		private Context mContext;

		public ContactAdapter(Context context) {
			super(context);
			this.mContext = context;
		}

		@Override
		public int getPositionForSection(int section) {
			// Scans in order for the first row whose key, uppercased, starts with the section's
			// char code. For example, section 'B' (66) matches the first row keyed "bei". Rows
			// with an empty or null key are skipped, and -1 means no row matched.
			for (int i = 0; i < getDataSource().size(); i++) {
				String sortStr = getDataSource().get(i).charIndex();
				if (!StringUtils.isEmptyOrNull(sortStr))
					if (sortStr.toUpperCase().charAt(0) == section) {

						return i;
					}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Only the letter-to-row lookup is implemented; this returns 0 and getSections returns
			// null.
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public View getItemView(final int position, View itemView, ViewGroup parent) {
			ViewHolder viewHolder;

			String name = getDataSource().get(position).getName();
			if (itemView == null) {
				itemView = LayoutInflater.from(mContext).inflate(R.layout.choosehouse_dialog_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvCatalog = (TextView) itemView.findViewById(R.id.contactitem_catalog);
				viewHolder.buildname = (TextView) itemView.findViewById(R.id.buildname);
				itemView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) itemView.getTag();
			}
			
			String curstr = getDataSource().get(position).charIndex();

			// A header shows when a row's key differs from the previous row's key. For keys A, A,
			// B, headers appear at rows 0 and 2 only. Whole keys are compared, not first letters,
			// so "an" followed by "ai" shows two headers.
			if (position == 0) {

				viewHolder.tvCatalog.setVisibility(View.VISIBLE);
				viewHolder.tvCatalog.setText(curstr);

			} else {
				String prestr = getDataSource().get(position - 1).charIndex();
				// 判断上一个和当前的值是不是一样，不一样的时候才需要显示
				if (!curstr.equals(prestr)) {

					viewHolder.tvCatalog.setVisibility(View.VISIBLE);
					viewHolder.tvCatalog.setText(curstr);
				} else {
					viewHolder.tvCatalog.setVisibility(View.GONE);
				}

			}
			viewHolder.buildname.setText(name);
			// 点击内容时回馈
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (selectItemlistener != null) {
						// The listener gets the item at this row, and the dialog closes whether or
						// not a listener is set.
						selectItemlistener.itemSelect(ContactAdapter.this.getItem(position));
					}
					dismiss();
				}

			});
			return itemView;
		}

		class ViewHolder {
			TextView tvCatalog;
			TextView buildname;

		}
	}

	/**
	 * * 对话框监听
	 * 
	 */
	public interface CharSortDialogListener {
		/**
		 * Called with the tapped item just before the dialog is dismissed.
		 */
		void itemSelect(Object obj);
	}
}
