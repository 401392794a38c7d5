/*
 * Shows a house's details: price, delivery date, sales address, latest sales news and a static map
 * of its location. onCreateView reads the HouseInfo under "newhouseinfo", inflates the layout and
 * lets initpage fill every view and attach listeners. Tapping the sales line pushes a
 * SaleInfoFragment with the house id. Tapping the map or the periphery link opens HouseMap with
 * the coordinates and name.
 */
package com.galrotor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.ViewPagerScrollView;
import com.galrotor.model.HouseInfo;
import com.galrotor.util.DisplayUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 详情fragment
 * 
 *
 */
public class SalesDeptFragment extends Fragment implements View.OnClickListener{

	private final String LOGTAG = this.getClass().getSimpleName();

	private View salesDeptFragment = null;
	private TextView price_tv = null;
	private TextView opentime_tv = null;
	private TextView address_tv = null;
	private TextView trend_tv = null;
	private TextView mapbarTitle_tv = null;
	private TextView mapbarPeriphery = null;
	private FetchableImageView mapImage = null;
	private HouseInfo houseInfo = null;
	private ViewPagerScrollView mScrollView = null;
	private BaseFragmentActivity mainActivity;
	private static final int CONTENTFONTSIZE = 16;
	private static final int TITLEFONTSIZE = 22;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.houseInfo = (HouseInfo) getArguments().getSerializable(
				"newhouseinfo");
		salesDeptFragment = inflater.inflate(R.layout.salesdept_fragment,
				container, false);
		initpage();
		// Assigned after initpage; only onClick reads it, and clicks arrive after this method
		// returns.
		mainActivity = (BaseFragmentActivity) getActivity();
		return salesDeptFragment;
	}
	
	/**
	 * Returns null until onCreateView has run.
	 */
	public ScrollView getScrollView(){
		return mScrollView;
	}

	private void initpage() {
		mScrollView = (ViewPagerScrollView) salesDeptFragment.findViewById(R.id.mScrollView);
		price_tv = (TextView) salesDeptFragment.findViewById(R.id.price_tv);
		opentime_tv = (TextView) salesDeptFragment.findViewById(R.id.optentime_tv);
		address_tv = (TextView) salesDeptFragment.findViewById(R.id.address_tv);
		trend_tv = (TextView) salesDeptFragment.findViewById(R.id.trend_tv);
		mapbarTitle_tv = (TextView) salesDeptFragment.findViewById(R.id.mapbar_title);
		mapbarPeriphery = (TextView) salesDeptFragment.findViewById(R.id.mapbar_periphery);
		mapImage = (FetchableImageView) salesDeptFragment.findViewById(R.id.mapImage);

		// Html.fromHtml renders a grey label followed by the raw value, so any markup inside the
		// value is interpreted too.
		price_tv.setText(Html.fromHtml("<font color=\"#9d9d9d\">楼盘价格：</font>"
				+ houseInfo.getPrice()));
		price_tv.setTextSize(CONTENTFONTSIZE);
		
		opentime_tv.setText(Html.fromHtml("<font color=\"#9d9d9d\">交房时间：</font>"
				+ houseInfo.getUseingdate()));
		opentime_tv.setTextSize(CONTENTFONTSIZE);
		
		address_tv.setText(Html.fromHtml("<font color=\"#9d9d9d\">售楼地址："
				+ "</font>" + houseInfo.getSalesaddress()));
		address_tv.setTextSize(CONTENTFONTSIZE);
		
		// Without sale info only the label is shown and no listener is set, so the row does
		// nothing when tapped.
		if(houseInfo.getSaleinfo()!=null){
		trend_tv.setText(Html.fromHtml("<font color=\"#9d9d9d\">销售动态："
				+ "</font>" + houseInfo.getSaleinfo().getSellinfo().toString()
				+ "<font color=\"#FF0000\"> 【更多】 </font>" ));
		//跳转到销售动态，将id通过bundle以参数的形式传过去
		trend_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SaleInfoFragment saleInfoFragment = new SaleInfoFragment() ;
				Bundle bundle = new Bundle();
				// This key must match the one SaleInfoFragment reads; the id sent is getId, not
				// getChildid.
				bundle.putLong("houseid4saleinfo", houseInfo.getId());
				saleInfoFragment.setArguments(bundle);
				((BaseFragmentActivity)getActivity()).addFragment(saleInfoFragment) ;
			}
		});
		}else {
			trend_tv.setText(Html.fromHtml("<font color=\"#9d9d9d\">销售动态："
					+ "</font>" ));
		}
		trend_tv.setTextSize(CONTENTFONTSIZE);
		
		mapbarTitle_tv.setText("位置及周边配套");
		mapbarTitle_tv.setTextSize(TITLEFONTSIZE);
		
		mapbarPeriphery.setText("查看更多周边配套");
		mapbarPeriphery.setTextSize(CONTENTFONTSIZE);
		
		// Map width is the screen width minus 20 dp; the URL sends a third of that width and a
		// third of 180 dp, with scale=2. With a 1080-px screen and 60 px for 20 dp, width = 1020 /
		// 3 = 340, and integer division drops any remainder.
		int mapWidth = getActivity().getResources().getDisplayMetrics().widthPixels- DisplayUtils.dip2px(getActivity(), 20);
		try {
			String unitname = houseInfo.getUnitname().replace("·", "-");//不能在其中使用”·“
			// Coordinates go in longitude,latitude order for both the label and the center; the
			// name is GBK-encoded before it is inserted.
			String url = "http://api.map.baidu.com/staticimage?width="+mapWidth/3+
					"&height="+DisplayUtils.dip2px(getActivity(), 180)/3+"&zoom=15&" +
					"scale=2&labels="+houseInfo.getMaplng()+","+houseInfo.getMaplat()+
					"&labelStyles="+URLEncoder.encode(unitname, "GBK")+",1,24,0xffffff,0x777777,1" +
					"&center="+houseInfo.getMaplng()+","+houseInfo.getMaplat();
			Log.d(LOGTAG,url);
			
			// If encoding throws, no image is requested, but both click listeners below are still
			// attached.
			mapImage.setImage(url);
		} catch (UnsupportedEncodingException e) {
			System.out.println("地图挂了！！！");
			e.printStackTrace();
		}
		
		mapImage.setOnClickListener(this);
		mapbarPeriphery.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mainActivity,HouseMap.class);
		Bundle b = new Bundle();
		// Double.valueOf throws if a stored coordinate is not numeric.
		b.putDouble("lng", Double.valueOf(houseInfo.getMaplng()));
		b.putDouble("lat", Double.valueOf(houseInfo.getMaplat()));
		b.putString("title",houseInfo.getUnitname());
		intent.putExtras(b);
		startActivity(intent);
	}
}
