/*
 * A compound view that inflates newhouse_baseinfo_layout into itself and fills its rows from a
 * HouseInfo. Each constructor stores the context, and the house info where given, before calling
 * init, because init reads both. init finds the text views, writes one label-and-value row per
 * field when house info is present, then sets the fixed section titles and font sizes.
 */
package com.galrotor.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotor.model.HouseInfo;

public class NewHouseBaseInfoLayout extends LinearLayout {

	/**
	 * Passed to setTextSize(float), so they are read as scaled pixels (sp).
	 */
	private static final int TITLEFONTSIZE = 22;
	private static final int CONTENTFONTSIZE = 16;
	private LayoutInflater inflater=null;
	private LinearLayout baseinfoLayout=null;
	private TextView baseinfotitle;
	private TextView devecomp;
	private TextView propertycomp;
	private TextView projectstyle;
	private TextView propertystyle;
	private TextView decorat;
	private TextView volumerate;
	private TextView greenrate;
	private TextView parkinfo;
	private TextView propertyyear;
	private TextView propertycost;
	private TextView support;
	private TextView projcettitle;
	/**
	 * Null for views built from XML attributes or a context alone.
	 */
	private HouseInfo houseInfo;
	private Context mContext;

	public NewHouseBaseInfoLayout(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	/**
	 * Takes attributes plus house info; houseInfo is assigned before init so the rows are filled.
	 */
	public NewHouseBaseInfoLayout(Context context, AttributeSet attrs,
			HouseInfo houseInfo) {
		super(context, attrs);
		this.mContext = context;
		this.houseInfo = houseInfo;
		init();
	}

	public NewHouseBaseInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		init();
	}

	public NewHouseBaseInfoLayout(Context context, HouseInfo houseInfo) {
		super(context);
		this.mContext=context;
		this.houseInfo=houseInfo;
		init();
	}
	
	private void init(){
		inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns this view, so baseinfoLayout is this layout and
		// the lookups below search the inflated children.
		baseinfoLayout=(LinearLayout) inflater.inflate(R.layout.newhouse_baseinfo_layout,this,true);
		
		baseinfotitle=(TextView) baseinfoLayout.findViewById(R.id.baseinfotitle);
		devecomp=(TextView) baseinfoLayout.findViewById(R.id.devecomp_tv);
		propertycomp=(TextView) baseinfoLayout.findViewById(R.id.propertycomp_tv);
		projectstyle=(TextView) baseinfoLayout.findViewById(R.id.projectstyle_tv);
		propertystyle=(TextView) baseinfoLayout.findViewById(R.id.propertystyle_tv);
		decorat=(TextView) baseinfoLayout.findViewById(R.id.decorat_tv);
		volumerate=(TextView) baseinfoLayout.findViewById(R.id.volumerate_tv);
		greenrate=(TextView) baseinfoLayout.findViewById(R.id.greenrate_tv);
		parkinfo=(TextView) baseinfoLayout.findViewById(R.id.parkinfo_tv);
		propertyyear=(TextView) baseinfoLayout.findViewById(R.id.propertyyear_tv);
		propertycost=(TextView) baseinfoLayout.findViewById(R.id.propertycost_tv);
		support=(TextView) baseinfoLayout.findViewById(R.id.support_tv);
		// Heading for the news section; it gets only text and size below.
		projcettitle=(TextView) baseinfoLayout.findViewById(R.id.projcettitle);
		
		// Each row is a grey HTML font label followed by its value. When the value is empty, only
		// the label is shown.
		// Without houseInfo (a view built from XML or with only a context) the rows stay empty.
		if(houseInfo != null){
			// Example: developer "A" gives the grey label 开发公司： followed by A in default colour.
			// Values are joined into the markup, so any HTML tags inside a value are rendered too.
			if(!houseInfo.getDeveloper().equals("")){
				devecomp.setText(Html.fromHtml("<font color=\"#9d9d9d\">开发公司："+"</font>"
								+houseInfo.getDeveloper()));			
			}
			else {
				devecomp.setText(Html.fromHtml("<font color=\"#9d9d9d\">开发公司："+"</font>"));
			}
			if(!houseInfo.getWycompany().equals("")){
				propertycomp.setText(Html.fromHtml("<font color=\"#9d9d9d\">物业公司："+"</font>"
								+ houseInfo.getWycompany()));
			}else {
				propertycomp.setText(Html.fromHtml("<font color=\"#9d9d9d\">物业公司："+"</font>"));
			}
			// The 项目类型 row takes its value from getUnittypes().
			if(!houseInfo.getUnittypes().equals("")){
				projectstyle.setText(Html.fromHtml("<font color=\"#9d9d9d\">项目类型："+"</font>"
						+ houseInfo.getUnittypes()));
			}else {
				projectstyle.setText(Html.fromHtml("<font color=\"#9d9d9d\">项目类型："+"</font>"));
			}
			if(!houseInfo.getRealtytype().equals("")){
				propertystyle.setText(Html.fromHtml("<font color=\"#9d9d9d\">物业类型："+"</font>"
						+ houseInfo.getRealtytype()));
			}else {
				propertystyle.setText(Html.fromHtml("<font color=\"#9d9d9d\">物业类型："+"</font>"));
			}
			if(!houseInfo.getFixturestatus().equals("")){
				decorat.setText(Html.fromHtml("<font color=\"#9d9d9d\">装修情况："+"</font>"
						+ houseInfo.getFixturestatus()));
			}else {
				decorat.setText(Html.fromHtml("<font color=\"#9d9d9d\">装修情况："+"</font>"));
			}
			if(!houseInfo.getVolumerate().equals("")){
				volumerate.setText(Html.fromHtml("<font color=\"#9d9d9d\">容积率："+"</font>"
						+ houseInfo.getVolumerate()));
			}else {
				volumerate.setText(Html.fromHtml("<font color=\"#9d9d9d\">容积率："+"</font>"));
			}
			if(!houseInfo.getGreenrate().equals("")){
				greenrate.setText(Html.fromHtml("<font color=\"#9d9d9d\">绿化率："+"</font>"
						+houseInfo.getGreenrate()));
			}else {
				greenrate.setText(Html.fromHtml("<font color=\"#9d9d9d\">绿化率："+"</font>"));
			}
			if(!houseInfo.getDparking().equals("")){
				parkinfo.setText(Html.fromHtml("<font color=\"#9d9d9d\">车位信息："+"</font>"
						+houseInfo.getDparking()));
			}else {
				parkinfo.setText(Html.fromHtml("<font color=\"#9d9d9d\">车位信息："+"</font>"));
			}
			if(!houseInfo.getUparking().equals("")){
				// The 产权年数 row takes its value from getUparking().
				propertyyear.setText(Html.fromHtml("<font color=\"#9d9d9d\">产权年数："+"</font>"
						+ houseInfo.getUparking()));
			}else {
				propertyyear.setText(Html.fromHtml("<font color=\"#9d9d9d\">产权年数："+"</font>"));
			}
			if(!houseInfo.getWyprice().equals("")){
				propertycost.setText(Html.fromHtml("<font color=\"#9d9d9d\">物业费："+"</font>" + houseInfo.getWyprice()));
			}else {
				propertycost.setText(Html.fromHtml("<font color=\"#9d9d9d\">物业费："+"</font>"));
			}
			if(!houseInfo.getUnitsite().equals("")){
				support.setText(Html.fromHtml("<font color=\"#9d9d9d\">自带配套："+"</font>"
						+ houseInfo.getUnitsite()));
			}else {
				support.setText(Html.fromHtml("<font color=\"#9d9d9d\">自带配套："+"</font>"));
			}
		}
		
		
		
		// Titles and sizes are set whether or not house info was given.
		baseinfotitle.setText("基本信息");
		baseinfotitle.setTextSize(TITLEFONTSIZE);
		devecomp.setTextSize(CONTENTFONTSIZE);
		propertycomp.setTextSize(CONTENTFONTSIZE);
		projectstyle.setTextSize(CONTENTFONTSIZE);
		propertystyle.setTextSize(CONTENTFONTSIZE);
		decorat.setTextSize(CONTENTFONTSIZE);
		volumerate.setTextSize(CONTENTFONTSIZE);
		greenrate.setTextSize(CONTENTFONTSIZE);
		parkinfo.setTextSize(CONTENTFONTSIZE);
		propertyyear.setTextSize(CONTENTFONTSIZE);
		propertycost.setTextSize(CONTENTFONTSIZE);
		support.setTextSize(CONTENTFONTSIZE);
		projcettitle.setText("楼盘新闻");
		projcettitle.setTextSize(TITLEFONTSIZE);
		
		
		
	}
}
