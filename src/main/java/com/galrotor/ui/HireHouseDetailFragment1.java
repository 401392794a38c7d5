/*
 * Shows the detail page of one rental listing whose id arrives in the "hireid" argument.
 * onCreateView reads that id, wires the views and click listeners in findView, then getData
 * requests the listing. Only when the request returns a listing does the callback store it in
 * hirehouse and call bindData, so the call, share and map handlers check hirehouse for null first.
 * Clicks all route through onClick; favouriting and the share link use only dataid, and tapping an
 * image in the player opens a preview with the list that bindData built.
 */
package com.galrotor.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.jaeger.library.StatusBarUtil;
import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.ImagePlayer;
import com.galrotor.common.widget.ImagePlayerItem;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.interfaces.NetworkInterface;
import com.galrotor.interfaces.ShowListenerFragment;
import com.galrotor.model.GlobalData;
import com.galrotor.model.HireHouse;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.RestUtils;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class HireHouseDetailFragment1 extends Fragment implements View.OnClickListener, ImagePlayer.OnSelectListener, ShowListenerFragment {

	private View mainView;
	private LinearLayout imageBox;
	private FetchableImageView pic;
	private TextView title,housePrice,houseType,houseArea,houseTypeName,houseSize,houseFixtrueName;
	private TextView houseAreaName,houseFloor,houseDir,houseConfig,houseIntro,addTime,district,userinfo;
	private LinearLayout houseTag;
	/**
	 * Filled by bindData from the split picture string and handed whole to the preview screen in
	 * onSelected.
	 */
	private List<ImagePlayerItem> imageList;
	/**
	 * Listing id from the arguments; the favourite request and share link use it directly, so they
	 * do not depend on hirehouse having loaded.
	 */
	private int dataid=0;
	/**
	 * Stays null until getData's callback receives a response that contains a listing.
	 */
	private HireHouse hirehouse=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A missing "hireid" key yields 0, which is then sent as the id.
		dataid=getArguments().getInt("hireid");
		mainView = inflater.inflate(R.layout.hirehouse_detail1, null);
		findView();
		// getData runs after findView because its callback writes into the views found there.
		getData();
		return mainView;
	}
	private void findView(){
		// onShow repeats this same status bar call when the fragment is shown again.
		StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, mainView.findViewById(R.id.navbar));
		
		//设置按钮监听
		mainView.findViewById(R.id.goback).setOnClickListener(this);
		mainView.findViewById(R.id.share).setOnClickListener(this);
		mainView.findViewById(R.id.fav).setOnClickListener(this);
		
		pic=(FetchableImageView) mainView.findViewById(R.id.pic);
		imageBox=(LinearLayout) mainView.findViewById(R.id.imageBox);
		title=(TextView) mainView.findViewById(R.id.title);
		housePrice=(TextView) mainView.findViewById(R.id.housePrice);
		houseType=(TextView) mainView.findViewById(R.id.houseType);
		houseArea=(TextView) mainView.findViewById(R.id.houseArea);
		houseTag=(LinearLayout) mainView.findViewById(R.id.houseTag);
		mainView.findViewById(R.id.calculator).setOnClickListener(this);
		houseTypeName=(TextView) mainView.findViewById(R.id.houseTypeName);
		houseSize=(TextView) mainView.findViewById(R.id.houseSize);
		houseFixtrueName=(TextView) mainView.findViewById(R.id.houseFixtrueName);
		houseAreaName=(TextView) mainView.findViewById(R.id.houseAreaName);
		houseFloor=(TextView) mainView.findViewById(R.id.houseFloor);
		houseDir=(TextView) mainView.findViewById(R.id.houseDir);
		houseConfig=(TextView) mainView.findViewById(R.id.houseConfig);
		houseIntro=(TextView) mainView.findViewById(R.id.houseIntro);
		addTime=(TextView) mainView.findViewById(R.id.addTime);
		district=(TextView) mainView.findViewById(R.id.district);
		district.setOnClickListener(this);
		userinfo=(TextView) mainView.findViewById(R.id.userinfo);
		mainView.findViewById(R.id.callPhone).setOnClickListener(this);
	}
	private void bindData(){
		// Any picture value other than the placeholder path is treated as one or more image paths
		// joined by "$"; the else branch shows only the placeholder in the single image view.
		if(!hirehouse.getPic().equals("/mobile/hirehouse/nopic.png")){
			pic.setVisibility(View.GONE);
			imageBox.setVisibility(View.VISIBLE);
			ImagePlayer im = new ImagePlayer(getActivity());
			// The player is screen-wide and 4.7/7 of that high, e.g. a 1080-pixel width gives
			// (int)(1080*4.7/7) = 725 pixels; the placeholder view below uses the same size.
			im.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.getDisplayPixelsWidth(getActivity()),(int) (DisplayUtils.getDisplayPixelsWidth(getActivity())*4.7/7)));
			im.setAutoplay(true);//自动播放
			im.setOnSelectListener(this);//item点击监听
			im.setShowTitle(false);
			imageBox.addView(im);
			// split takes a regex, so "$" is escaped; "a.jpg$b.jpg" yields two items and a value
			// with no "$" yields one.
			String[] aryStr=hirehouse.getPic().split("\\$");
			imageList=new ArrayList<ImagePlayerItem>();
			for(int i=0;i<aryStr.length;i++){
				// Each item gets an empty title, consistent with setShowTitle(false) above.
				ImagePlayerItem img =new ImagePlayerItem("", aryStr[i]);
				imageList.add(img);
			}
			im.setDatasource(imageList);
		}else{
			pic.setVisibility(View.VISIBLE);
			imageBox.setVisibility(View.GONE);
			ViewGroup.LayoutParams cover=pic.getLayoutParams();
			cover.width=DisplayUtils.getDisplayPixelsWidth(getActivity());
			cover.height=(int) (DisplayUtils.getDisplayPixelsWidth(getActivity())*4.7/7);
			pic.setLayoutParams(cover);
			pic.setImage("http://www.house-portal.example"+hirehouse.getPic());//设置网络链接
		}
		
		title.setText(hirehouse.getAreaname()+" "+hirehouse.getDistrict()+" "+hirehouse.getHousesize()+" "+hirehouse.getHousearea()+"㎡ "+hirehouse.getHousefixtruename());
		housePrice.setText(hirehouse.getPrice()+" "+hirehouse.getUnit());
		houseType.setText(hirehouse.getHousesize());
		houseArea.setText(hirehouse.getHousearea()+"㎡");
		
		// Clearing first leaves the box holding only the one tag added below.
		houseTag.removeAllViews();
		TextView tag1=new TextView(getActivity());
		tag1.setTextSize(12);
		// A positive agent id selects the agency style and label; zero or negative gets the
		// personal-listing style and label.
		if(hirehouse.getAgenid()>0){
			tag1.setBackgroundResource(R.drawable.round_rect_e65052);
			tag1.setTextColor(0xfffa5741);
			tag1.setText("中介房源");
		}else{
			tag1.setBackgroundResource(R.drawable.round_rect_0ba296);
			tag1.setTextColor(0xff4cc846);
			tag1.setText("个人房源");
		}
		houseTag.addView(tag1);
		
		houseTypeName.setText(hirehouse.getHousetypename());
		houseSize.setText(hirehouse.getHousesize());
		houseFixtrueName.setText(hirehouse.getHousefixtruename());
		houseAreaName.setText(hirehouse.getAreaname());
		houseFloor.setText(hirehouse.getHousefloorname());
		houseDir.setText(hirehouse.getHousedir()==null?"":hirehouse.getHousedir());
		// The value is inserted as is, so any markup it carries is parsed by Html.fromHtml along
		// with the font tags.
		houseConfig.setText(Html.fromHtml("<font color='#a1a3a5'>配置：</font><font color='#535353'>" +hirehouse.getHouseconfigname()+ "</font>"));
		houseIntro.setText(Html.fromHtml("<font color='#a1a3a5'>备注：</font><font color='#535353'>" +hirehouse.getHouseintro()+ "</font>"));
		addTime.setText(hirehouse.getAddtime());
		district.setText(hirehouse.getDistrict());
		//判断是否缺少经纬度信息，如果缺少，地图选项不显示
		if(StringUtils.isEmptyOrNull(hirehouse.getMaplat())
				|| Float.parseFloat(hirehouse.getMaplat())==0.0f
				|| Float.parseFloat(hirehouse.getMaplng())==0.0f
				){
			mainView.findViewById(R.id.areaLayout).setVisibility(View.GONE);
		}
		// Name and phone number are shown on two lines.
		userinfo.setText(hirehouse.getContactname()+"\n"+hirehouse.getContacttel());
	}

	@Override
	public void onClick(View v) {
		// Every listener registered in findView lands here and is told apart by view id.
		switch (v.getId()) {
		case R.id.goback://返回
			((BaseFragmentActivity)ApplicationManager.getInstance().getMainActivity()).removeFragment(this);
			break;
		case R.id.calculator://贷款计算器
			CalculatorFragment calculator=new CalculatorFragment();
			Bundle cmb=new Bundle();
			// The calculator is opened with "type" set to 0 and added on top of the current
			// activity.
			cmb.putInt("type", 0);
			calculator.setArguments(cmb);
			((BaseFragmentActivity) getActivity()).addFragment(calculator);
			break;
		case R.id.callPhone://打电话
			// Before the listing has loaded there is no number to show or call, so the click is
			// ignored.
			if(hirehouse==null){
				break;
			}
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
	        alertDialog.setTitle("是否联系房源发布者？");
	        alertDialog.setMessage(hirehouse.getContactname()+":"+hirehouse.getContacttel());
	        alertDialog.setNegativeButton("取消", null);
	        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL places the call without showing the dialer, so this dialog is
					// the only confirmation; Android requires the CALL_PHONE permission for it.
					Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+hirehouse.getContacttel()));
                    startActivity(i);
				}
			});
	        alertDialog.show();
			break;
		case R.id.share://分享
			doShare();
			break;
		case R.id.fav://收藏
			loadFavoriteData();
			break;
		case R.id.district://查看位置
			if(hirehouse==null){
				break;
			}
			// The row sits in areaLayout, which bindData hides when a coordinate is missing or 0.
			Intent intent=new Intent(getContext(),HouseMap.class);
			Bundle bundle=new Bundle();
			// Coordinates are held as strings and passed to the map screen as doubles under "lng"
			// and "lat".
			bundle.putDouble("lng", Double.valueOf(hirehouse.getMaplng()));
			bundle.putDouble("lat", Double.valueOf(hirehouse.getMaplat()));
			bundle.putString("title",hirehouse.getDistrict()+" "+hirehouse.getHousesize()+" "+hirehouse.getHousearea()+"㎡");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private void loadFavoriteData(){
		MultiValueMap<String,String> requestBody = new LinkedMultiValueMap<String,String>();
		// Sends appid 1 and the listing id as form fields; set replaces any earlier value for the
		// same key.
		requestBody.set("appid", "1");
		requestBody.set("id", dataid+"");
		Utils.doNetwork(this.getContext(), GlobalData.class, false, true,
				new NetworkInterface<GlobalData>(){

					@Override
					public void onNetworkComplete(GlobalData globalData) {
						// A null result is treated as a load failure with a generic error toast;
						// otherwise the message text from the response is shown as returned.
						if(globalData == null){
							QuickToast.getInstance(getContext()).show("数据加载出错，请刷新重试！");
						}else{
							QuickToast.getInstance(getContext()).show(globalData.getMessage().getMessagestr());
						}
					}
			
				}, XMResource.REST_FAVOURITE, HttpMethod.POST, requestBody);
	}
	//分享
	private void doShare(){
		if(hirehouse==null){
			return;
		}
		// Same title format as the detail title built in bindData.
		String title=hirehouse.getAreaname()+" "+hirehouse.getDistrict()+" "+hirehouse.getHousesize()+" "+hirehouse.getHousearea()+"㎡ "+hirehouse.getHousefixtruename();
		String imageUrl="";
		// The placeholder path is shared as is; otherwise only the first image is used, e.g.
		// "a.jpg$b.jpg" gives "a.jpg".
		if(hirehouse.getPic().equals("/mobile/hirehouse/nopic.png")){
			imageUrl="http://www.house-portal.example"+hirehouse.getPic();
		}else{
			int ends=hirehouse.getPic().indexOf("$");
			//单张图片时没有分隔符
			imageUrl="http://www.house-portal.example"+(ends>=0?hirehouse.getPic().substring(0,ends):hirehouse.getPic());
		}
		String url="http://www.house-portal.example/3g/house/hirehouseinfo.aspx?id="+dataid;
		
		// The description is the intro with HTML removed, passed through StringUtils.subStr with 0
		// and 200.
		Utils.showShare(getActivity(), title, StringUtils.subStr(StringUtils.removeHtml(hirehouse.getHouseintro()), 0,200), url, imageUrl);
	}
	//加载数据
	private void getData(){
		RestUtils<GlobalData> restUtils = new RestUtils<GlobalData>(getActivity(),GlobalData.class);
		restUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
			@Override
			public void progress(Object... values) {	}
			@Override
			public void beforeLoad() {}
			@Override
			public void complete(GlobalData globalData) {
				// A failed request or a response without a listing binds nothing.
				if(globalData==null || globalData.getVariables().getHirehouse()==null){
					return;
				}
				// The field is stored before bindData because bindData and the click handlers all
				// read it.
				hirehouse=globalData.getVariables().getHirehouse();
				bindData();
			}
			@Override
			public void cancelled() {}
			@Override
			public void backgroundRun(GlobalData globalData) {}
		});
		// The id is appended with "&", so REST_HIREDETAIL must already carry a query string for
		// the URL to stay well formed.
		restUtils.callUrl(XMResource.REST_HIREDETAIL+"&id="+dataid);
	}
	
	@Override
	public void onSelected(int index) {
		// The tapped index and the whole list go to the preview together; the Serializable cast
		// succeeds because imageList is an ArrayList.
		Intent intent=new Intent(getActivity(),ImagePreviewActivity.class);
		Bundle b=new Bundle();
		intent.putExtra("currentIndex", index);
		b.putSerializable("imageArr", (Serializable)imageList);
		intent.putExtras(b);
		getActivity().startActivity(intent);
	}
	@Override
	public void onShow() {//如果父容器显示，重新刷新状态栏
		StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, mainView.findViewById(R.id.navbar));
	}

	@Override
	public void onHid() {}
}
