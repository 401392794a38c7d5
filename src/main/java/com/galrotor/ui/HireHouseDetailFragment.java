/*
 * Shows the detail page of one rental house listing. onCreateView reads the listing id and name
 * from the fragment arguments, builds the views and navigation buttons in init, and then starts
 * the detail request in getRequest. When the response arrives, BindData fills the text fields, the
 * picture carousel and the map preview. The fetched listing is kept in hirehouse, and the share
 * button, map click and call button all read it later. The favourite button posts the id after a
 * login check, and tapping a carousel picture opens a full preview at that index.
 */
package com.galrotor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.common.BaseDetailFragment;
import com.galrotor.common.widget.ImagePlayer;
import com.galrotor.common.widget.ImagePlayerItem;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.XMResource;
import com.galrotor.model.Buttons;
import com.galrotor.model.GlobalData;
import com.galrotor.model.HireHouse;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.RestUtils;
import com.galrotor.util.StringUtils;
import com.galrotor.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class HireHouseDetailFragment extends BaseDetailFragment implements ImagePlayer.OnSelectListener
{
	private View view;
	/**
	 * Listing id from the "hireid" argument; it is 0 until onCreateView runs, and it is used in
	 * the detail URL, the favourite post, the share link and the analytics key.
	 */
	int dataid = 0;
	HireHouse hirehouse = null;
	private RestUtils<GlobalData> restUtil;
	TextView title, price, housesize, housearea, housetypename, housefloor, housesize2, areaname, housefixtruename, housedir, houseconfigname, houseintro, contactuser, contacttel, contacttel2, expiredate; 
	LinearLayout imageBox, mapBox;
	/**
	 * Built only in BindData and only when the listing has real pictures, which is also the only
	 * case where the player is added to the screen; onSelected hands this same list to the
	 * preview.
	 */
	List<ImagePlayerItem> imageList;
	ImagePlayer imagePlayer;
	FetchableImageView mapImage;
	private String hireName;

	public HireHouseDetailFragment()
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		// The arguments must be read before init and getRequest run, because getRequest puts
		// dataid into the request URL.
		view = inflater.inflate(R.layout.hirehouse_detail, null);	
		dataid = getArguments().getInt("hireid");
		hireName = getArguments().getString("hirename");
		this.setContentView(view);
		init();
		getRequest();
		
		// The inflated layout was passed to setContentView, and the fragment returns mainView from
		// the base class rather than view.
		return mainView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The page key joins name and id, for example "Loft(42)"; onPause builds the same string,
		// so each start is paired with a matching end.
		MobclickAgent.onPageStart(hireName + "(" + dataid + ")");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd(hireName + "(" + dataid + ")");
	}

	private void init()
	{
		imageBox = (LinearLayout)view.findViewById(R.id.imageBox);
		imagePlayer = new ImagePlayer(mainActivity);
		// The carousel fills the width and is 150dp tall, converted to pixels for the current
		// screen density.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DisplayUtils.dip2px(mainActivity, 150.0F));
		imagePlayer.setLayoutParams(layoutParams);
		imagePlayer.setAutoplay(true);
		imagePlayer.setOnSelectListener(this);
		imagePlayer.setShowTitle(false);

		title = (TextView)view.findViewById(R.id.title);
		price = (TextView)view.findViewById(R.id.price);
		housesize = (TextView)view.findViewById(R.id.housesize);
		housearea = (TextView)view.findViewById(R.id.housearea);
		housetypename = (TextView)view.findViewById(R.id.housetypename);
		housefloor = (TextView)view.findViewById(R.id.housefloor);
		housesize2 = (TextView)view.findViewById(R.id.housesize2);
		areaname = (TextView)view.findViewById(R.id.areaname);
		housefixtruename = (TextView)view.findViewById(R.id.housefixtruename);
		housedir = (TextView)view.findViewById(R.id.housedir);
		houseconfigname = (TextView)view.findViewById(R.id.houseconfigname);
		houseintro = (TextView)view.findViewById(R.id.houseintro);
		contactuser = (TextView)view.findViewById(R.id.contactuser);
		contacttel = (TextView)view.findViewById(R.id.contacttel);
		contacttel2 = (TextView)view.findViewById(R.id.contacttel2);
		expiredate = (TextView)view.findViewById(R.id.expiredate);
		mapBox = (LinearLayout)view.findViewById(R.id.mapBox);
		mapImage = (FetchableImageView)view.findViewById(R.id.mapImage);	
		// The ids 1001 and 1002 are the values the listener switch below matches on; share is
		// added to the list before favourite.
		Buttons favorite = new Buttons(R.drawable.collect, 1001,  "", 0);
		Buttons share = new Buttons(R.drawable.share, 1002,  "", 0);
		List<Buttons> btns = new ArrayList<Buttons>();
		btns.add(share);
		btns.add(favorite);
		navBar.setRightButtons(btns);
		
		navBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {  
            @Override  
            public void OnNavigationButtonClick(int which) {  
                switch(which){  
                case 1001:
                	// The favourite request is sent only when the login check passes.
                	if(Utils.checkUserLogin(mainActivity))
                		loadFavoriteData(); 
                    break;  
                case 1002:  
                	if(hirehouse == null)
                		break;
                	// Built the same way as the title line in BindData.
                	String msg = hirehouse.getAreaname() + " " + hirehouse.getDistrict() + " " + hirehouse.getHousesize() + " " + hirehouse.getHousearea() + "㎡ " + hirehouse.getHousefixtruename();
					String img;
					// The placeholder picture path is shared whole; any other value is treated as
					// a list, and only its first entry is shared.
					if(hirehouse.getPic().equals("/mobile/hirehouse/nopic.png")){
						img = "http://www.portal.example" + hirehouse.getPic();
					}else{
						// first picture of the "$"-separated list
						int idx = hirehouse.getPic().indexOf("$");
						// With no "$", the whole string is used; with "a.jpg$b.jpg", idx is 5 and
						// "a.jpg" is shared.
						if(idx < 0){
							idx = hirehouse.getPic().length();
						}
						img = "http://www.portal.example" + hirehouse.getPic().substring(0, idx);
					}
					// The share text is the intro with HTML removed, cut to its first 200
					// characters, and the link points to this listing's id.
					Utils.showShare(mainActivity, msg, StringUtils.subStr(StringUtils.removeHtml(hirehouse.getHouseintro()), 0, 200), "http://www.portal.example/3g/house/hirehouseinfo.aspx?id=" + dataid, img);
                    break;  
                }  
            }  
        });
	}
	
	/**
	 * 收藏
	 * **/
	private void loadFavoriteData() {
		// This local instance shadows the field, so the favourite call leaves the detail request's
		// RestUtils untouched.
		final RestUtils<GlobalData> restUtil = new RestUtils<GlobalData>(mainActivity, GlobalData.class);
    	restUtil.setCacheable(false);
    	restUtil.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {
			@Override
			public void progress(Object... values) {}
			@Override
			public void backgroundRun(GlobalData data) {}
			@Override
			public void beforeLoad() {}
			@Override
			public void cancelled() {}
			@Override
			public void complete(GlobalData data) {
				if(null != data){
					// A non-null response shows the server's own message, whether the favourite
					// was added or refused.
					QuickToast.getInstance(mainActivity).show(data.getMessage().getMessagestr());
				}else{
					QuickToast.getInstance(mainActivity).show("数据加载出错，请刷新重试！");
				}
			}
		});
	    	
    	// Posted as form values: appid is fixed at "1", and id is the listing id as text.
    	MultiValueMap<String, String> postValue = new LinkedMultiValueMap<String, String>();
	    	postValue.set("appid", "1");
	    	postValue.set("id", dataid + "");
    	restUtil.callUrl(XMResource.REST_FAVOURITE, HttpMethod.POST, postValue);
    }
	
	private void getRequest()
	{
		restUtil = new RestUtils<GlobalData>(mainActivity, GlobalData.class);
		restUtil.setCacheable(false);
		// The listing id is added as an extra query parameter on the detail URL.
		restUtil.callUrl(XMResource.REST_HIREDETAIL + "&id=" + dataid);
		restUtil.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>()
		{
			@Override
			public void progress(Object... values){}
			
			@Override
			public void backgroundRun(GlobalData data){}
			
			@Override
			public void beforeLoad(){}
			
			@Override
			public void cancelled(){}
			
			@Override
			public void complete(GlobalData data){
				// On a null response, or one without the listing, nothing is bound, so the title and
				// fields keep their layout defaults.
				if(data == null || data.getVariables().getHirehouse() == null){
					return;
				}
				// hirehouse stays null until this point; the share button (1002) does nothing
				// before then.
				hirehouse = data.getVariables().getHirehouse();
				BindData();
			}
		});
	}
	
	private void BindData(){
		//初始化详细项
		setTitle(hirehouse.getTitle());
		String pic = hirehouse.getPic();
		// Real pictures are split on "$", and each one becomes an untitled carousel item, since
		// titles are hidden in init.
		if(!pic.equals("/mobile/hirehouse/nopic.png")){
			imageBox.addView(imagePlayer);
			String[] arr = pic.split("\\$"); 
			imageList = new ArrayList<ImagePlayerItem>();
			for(int i=0;i<arr.length;i++){ 
				ImagePlayerItem item = new ImagePlayerItem("", arr[i]);
				imageList.add(item);
			}
			imagePlayer.setDatasource(imageList);
		}
		title.setText(hirehouse.getAreaname() + " " + hirehouse.getDistrict() + " " + hirehouse.getHousesize() + " " + hirehouse.getHousearea() + "㎡ " + hirehouse.getHousefixtruename());
		price.setText(hirehouse.getPrice() + " " + hirehouse.getUnit());
		housesize.setText(hirehouse.getHousesize());
		housearea.setText(hirehouse.getHousearea() + "㎡");
		housetypename.setText(hirehouse.getHousetypename());
		// Shown as floor over total floors, for example "3/12".
		housefloor.setText(hirehouse.getHousefloor() + "/" + hirehouse.getTotalfloor());
		// The house size text is followed by the bathroom count and the 卫 suffix.
		housesize2.setText(hirehouse.getHousesize() + hirehouse.getSanitations() + "卫");
		areaname.setText(hirehouse.getAreaname());
		housefixtruename.setText(hirehouse.getHousefixtruename());
		housedir.setText(hirehouse.getHousedir());
		houseconfigname.setText(hirehouse.getHouseconfigname());
		houseintro.setText(hirehouse.getHouseintro());
		contactuser.setText(hirehouse.getContactname());
		contacttel.setText(hirehouse.getContacttel());
		// Only the first 17 characters of the expiry text are shown.
		expiredate.setText(hirehouse.getExpiredate().substring(0, 17));
		contacttel2.setText("拨打:" + hirehouse.getContacttel());
		
		// The map preview is set up only when a latitude is present; otherwise mapBox keeps its
		// layout visibility.
		if(!hirehouse.getMaplat().equals("")){
			mapBox.setVisibility(View.VISIBLE);
			// The width is a third of the screen minus 20dp. On a 1080px screen at density 3, that
			// is (1080 - 60) / 3 = 340; the height there is 750 / 3 = 250.
			int wd = (mainActivity.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dip2px(mainActivity, 20.0F)) / 3;
			int hg = DisplayUtils.dip2px(mainActivity, 250.0F) / 3;
			// The marker is written longitude first, then latitude.
			String imgUrl = "http://api.map.baidu.com/staticimage?width=" + wd + "&height=" + hg + "&zoom=15&scale=2&markers=" + hirehouse.getMaplng() + "," + hirehouse.getMaplat();
			mapImage.setImage(imgUrl);
			mapImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(mainActivity, HouseMap.class);
				     Bundle bundle = new Bundle();
				     // The coordinate strings are parsed into doubles for the map screen, along
				     // with a short title.
				     bundle.putDouble("lng", Double.valueOf(hirehouse.getMaplng()));
				     bundle.putDouble("lat", Double.valueOf(hirehouse.getMaplat()));
				     bundle.putString("title", hirehouse.getDistrict() + " " + hirehouse.getHousesize() + " " + hirehouse.getHousearea() + "㎡");
				     intent.putExtras(bundle);
				     startActivity(intent);
				}
			});
		}

		contacttel2.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	// ACTION_CALL dials the contact number straight away instead of opening the dialer
            	// first.
            	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + hirehouse.getContacttel()));
				startActivity(intent);  
            }  
        });
	}

	@Override
	public void onSelected(int index) {
		// The tapped index and the whole picture list go to the preview; imageList is an
		// ArrayList, so the Serializable cast holds for the list itself.
		Intent myIntent = new Intent(getActivity(), ImagePreviewActivity.class);
		Bundle mBundle = new Bundle();
		myIntent.putExtra("currentIndex", index);
		mBundle.putSerializable("imageArr", (Serializable) imageList);
		myIntent.putExtras(mBundle);
		getActivity().startActivity(myIntent);
	}

}
