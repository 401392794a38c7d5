/*
 * Header row for the floor-plan list that inflates apartment_list_title into itself and sets a
 * fixed title text at size 22. Both constructors run the same init.
 */
package com.galrotor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ApartmentListTitle extends LinearLayout {

	private TextView title = null;
	private LayoutInflater inflater = null;
	private LinearLayout TitleLayout = null;
	private Context mContext = null;

	private static final int TITLEFONTSIZE = 22;

	public ApartmentListTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ApartmentListTitle(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, inflate adds the layout to this view and returns this
		// view, so TitleLayout refers to this object itself.
		TitleLayout = (LinearLayout) inflater.inflate(R.layout.apartment_list_title, this, true);
		title = (TextView) TitleLayout.findViewById(R.id.apartmenttitle);
		title.setText("主力户型");
		// The int is taken as scaled pixels (sp), so the size follows the user's font-size
		// setting.
		title.setTextSize(TITLEFONTSIZE);
	}

}
