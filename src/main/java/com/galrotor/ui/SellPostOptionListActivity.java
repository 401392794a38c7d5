/*
 * Shows one option list, picked by the "listtype" intent extra, and hands the user's choice back
 * to the caller through setResult. For every type except 5, tapping a row returns that row's
 * DropDownItem under "result" and closes the screen. Type 5 is multi-select: each tap adds or
 * removes the row position in mChecked, and the navigation bar's confirm button (id 1001) joins
 * the chosen labels and values with commas into "result" and "resultvalues". mChecked is created
 * by the adapter's constructor and shared by the confirm handler and every row holder.
 */
package com.galrotor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrotor.R;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.config.ArrayConfig;
import com.galrotor.model.Buttons;
import com.galrotor.model.DropDownItem;
import com.galrotor.util.AnimUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SellPostOptionListActivity extends Activity {

	private ListView option_listview;

	private int listtype;
	private String title;
	private SellPostOptionListAdpt adpt;
	private NavigationBar navBar;
	/**
	 * Positions of the rows selected in type-5 mode; it is replaced with an empty set each time an
	 * adapter is constructed.
	 */
	private HashSet<Integer> mChecked;
	/**
	 * These two start empty and are built up only by the confirm handler.
	 */
	private String resultLabel="";
	private String resultValue="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		this.title = intent.getStringExtra("navtitle");
		// When the extra is missing, -1 matches no case in buildList, so adpt stays null.
		this.listtype = intent.getIntExtra("listtype", -1);
		setContentView(R.layout.activity_sellpost_option_list);
		this.navBar = (NavigationBar) findViewById(R.id.navBar);
		this.navBar.setBarTitle(this.title);
		this.navBar.addBackButton();
		// Only the multi-select list needs a confirm button, because single-choice rows finish the
		// screen as soon as they are tapped.
		if (listtype == 5){
			Buttons okButton = new Buttons(
					0, 1001, "确定  ",
					0);
			List<Buttons> btns = new ArrayList<Buttons>();
			btns.add(okButton);
			this.navBar.setRightButtons(btns);
			this.navBar.setNavigationBarListener( new NavigationBar.NavigationBarListener() {
				@Override
				public void OnNavigationButtonClick(int whichButton) {
					if (whichButton == 1001 && listtype == 5) {

						// Each checked position indexes HOUSE_CONFIGURATION, the same list the
						// adapter shows for type 5. The order follows HashSet iteration, not
						// screen order. For example, positions {0, 2} with labels A and C give
						// "A,C," here and "A,C" after the trim below.
						for(Iterator<Integer> it = mChecked.iterator(); it.hasNext(); ){
							int f = it.next();
							resultLabel += ArrayConfig.HOUSE_CONFIGURATION.get(f).getLabel()+",";
							resultValue += ArrayConfig.HOUSE_CONFIGURATION.get(f).getValue()+",";
						}
						// strip the trailing separator, if anything was selected
						if (resultLabel.length() > 0) {
							resultLabel = resultLabel.substring(0, resultLabel.length()-1);
						}
						if (resultValue.length() > 0) {
							resultValue = resultValue.substring(0, resultValue.length()-1);
						}
						// The caller receives the labels and values as two parallel
						// comma-separated strings.
						Intent data = new Intent();
						data.putExtra("result", resultLabel);
						data.putExtra("resultvalues", resultValue);
						setResult(RESULT_OK, data);
						finish();
						AnimUtil.startActivityWithAnimation(SellPostOptionListActivity.this, 1);
					}
				}
			});
		}

		option_listview = (ListView) findViewById(R.id.option_listview);
		buildList();
	}

	private void buildList() {

		// Maps listtype 0–6 to the ArrayConfig list the adapter displays.
		switch (this.listtype) {
		case 0:
			adpt = new SellPostOptionListAdpt(this, ArrayConfig.AREALIST);
			break;
		case 1:
			adpt = new SellPostOptionListAdpt(this, ArrayConfig.RENT_OUT_TYPE);
			break;
		case 2:
			adpt = new SellPostOptionListAdpt(this, ArrayConfig.TYPELIST);
			break;
		case 3:
			adpt = new SellPostOptionListAdpt(this,
					ArrayConfig.HOUSE_DECORATION);
			break;
		case 4:
			adpt = new SellPostOptionListAdpt(this, ArrayConfig.PAYMENT_TYPE);
			break;
		case 5:
			adpt = new SellPostOptionListAdpt(this, ArrayConfig.HOUSE_CONFIGURATION);
			// Only type 5 switches the ListView to multiple choice, matching the toggle branch in
			// the row click listener.
			option_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			break;
		case 6:
			adpt = new SellPostOptionListAdpt(this, ArrayConfig.HOUSE_PROPERTY);
			break;
		}

		option_listview.setAdapter(adpt);
	}

	class SellPostOptionListAdpt extends BaseAdapter {
		Context context;
		List<DropDownItem> dataList;
		LayoutInflater mLInflater;

		/**
		 * Creating the adapter also resets the shared selection set, so a rebuilt list starts with
		 * nothing checked.
		 */
		public SellPostOptionListAdpt(Context context,
				List<DropDownItem> dataList) {
			super();
			this.context = context;
			this.dataList = dataList;
			mLInflater = LayoutInflater.from(context);
			mChecked = new HashSet<Integer>();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view to reuse; otherwise the
			// holder stored in the tag is reused.
			if (convertView == null) {
				convertView = mLInflater.inflate(
						R.layout.cell_sellpost_option_list, null);
				holder = new ViewHolder(convertView);
				// This replaces the text view the holder constructor looked up, so labels go to
				// sellpost_option_tv.
				holder.textView = (TextView) convertView
						.findViewById(R.id.sellpost_option_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rebinding on every call makes a reused row show its new position's label, colors and
			// click behavior.
			holder.databind(position, dataList.get(position));
			return convertView;
		}


		private class ViewHolder {
			View contentView;
			TextView textView;
			DropDownItem item;

			public void databind(final Integer position, final DropDownItem item) {
				this.item = item;
				textView.setText(item.getLabel());
				// a recycled row shows its own row's selection
				contentView.setBackgroundColor(mChecked.contains(position) ? 0xff818181 : Color.WHITE);
				textView.setTextColor(mChecked.contains(position) ? Color.WHITE : 0xff666666);
				// A fresh listener is set on each bind, so it captures the current position and
				// item rather than those of an earlier row.
				contentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listtype!=5){
							// The tapped DropDownItem itself is placed in the result Intent.
							Intent data = new Intent();
							data.putExtra("result", item);
							setResult(RESULT_OK, data);
							finish();
							AnimUtil.startActivityWithAnimation(SellPostOptionListActivity.this, 1);
						}else{
							// Toggles membership, and the colors change the same way databind
							// would draw them: grey background with white text when selected,
							// white with grey text when not.
							if(mChecked.contains(position)){
								contentView.setBackgroundColor(Color.WHITE);
								textView.setTextColor(0xff666666);
								mChecked.remove(position);
							}else{
								contentView.setBackgroundColor(0xff818181);
								textView.setTextColor(Color.WHITE);
								mChecked.add(position); 
							}
						}

					}
				});
			}

			/**
			 * Keeps the row view so databind can recolor it and attach the click listener.
			 */
			public ViewHolder(View contentView) {
				super();
				this.textView = (TextView) contentView
						.findViewById(R.id.unitname);
				this.contentView = contentView;
			}
		}
	}
}
