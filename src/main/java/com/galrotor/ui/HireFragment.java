/*
 * Collects a rental listing through a form and submits it to a server. Dropdowns and the map
 * picker write their choices into the shared multiValueMap as soon as the user makes them, while
 * typed text is copied in only at submit time. Photos come back through onResult from the camera,
 * a folder picker or a preview screen; each one is copied into the temp folder, compressed, shown
 * as an ImageBox and tracked in listBox. On submit, doPost runs check, fills the map and uploads
 * any photos that have no upload path yet. It then stores the returned remote paths under
 * "filelist" and posts the form, with enablePostBtn locking the button until success or
 * re-enabling it on any failure or cancellation.
 */
package com.galrotor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baoyz.actionsheet.ActionSheet;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.gson.Gson;
import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.ImageBox;
import com.galrotor.common.widget.ImagePlayerItem;
import com.galrotor.common.widget.LineBreakLayout;
import com.galrotor.common.widget.PopDropDown;
import com.galrotor.common.widget.quick.QuickDialog;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.ArrayConfig;
import com.galrotor.model.DropDownItem;
import com.galrotor.model.ReturnValue;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.FileUtils;
import com.galrotor.util.ImageThumbnail;
import com.galrotor.util.RestUtils;
import com.galrotor.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Listens for clicks on its row layouts and the release button, and handles the photo-source
 * action sheet itself. Activity results arrive through onResult because every picture, folder and
 * preview screen is started on the host activity rather than on the fragment.
 */
public class HireFragment extends Fragment implements View.OnClickListener,
		BaseFragmentActivity.OnActivityResultFragment,ActionSheet.ActionSheetListener {
	
	public static final String RESULTKEY = "RESULTKEY";
	
	/**
	 * Taken from the runtime class, so a subclass would log under its own name.
	 */
	private final String LOGTAG=getClass().getSimpleName();
	
    protected View mainView;
    /**
     * Typed inputs. check validates them and doPost copies them into multiValueMap; nothing is
     * copied while the user types.
     */
    EditText ershou_village_name;

    EditText ershou_area;

    EditText ershou_house_price;

    EditText ershou_address;

    EditText ershou_linkman_tel;

    EditText ershou_linkman;

    EditText ershou_room;

    EditText ershou_parlour;

    EditText ershou_rest_room;

    EditText ershou_index_floor;

    EditText ershou_all_floor;

    /**
     * Row containers registered in findViewById. A tap on a row either focuses that row's EditText
     * or opens its dropdown, as decided in onClick.
     */
    LinearLayout ershou_village_name_l;

    LinearLayout ershou_place_l;

    LinearLayout ershou_rent_out_type_l;

    LinearLayout ershou_house_type_l;

    LinearLayout ershou_area_l;

    LinearLayout ershou_floor_l;

    LinearLayout ershou_house_state_l;

    LinearLayout ershou_house_price_l;

    LinearLayout ershou_payment_type_l;

    LinearLayout ershou_address_l;

    LinearLayout ershou_linkman_tel_l;

    LinearLayout ershou_linkman_l;

    LinearLayout ershou_house_configuration_l;

    LinearLayout ershou_house_decoration_l;

    LinearLayout ershou_house_orientations_l;

    LinearLayout ershou_house_describe_l;

    LinearLayout ershou_house_map_l;

    /**
     * Labels filled by dropdown selections. check treats an empty label as "not chosen", so the
     * label text is the only selection state the form checks.
     */
    TextView ershou_house_configuration;

    EditText ershou_house_describe;

    TextView ershou_place;

    TextView ershou_rent_out_type;

    TextView ershou_payment_type;

    TextView ershou_house_state;

    TextView ershou_house_decoration;

    TextView ershou_house_orientations;

    TextView ershou_house_price_units;

    /**
     * Shows a marked text once a map point is picked; the coordinates themselves go only into
     * multiValueMap.
     */
    TextView ershou_house_map;

    ImageView ershou_house_back;

    TextView erhsou_title;
    
    /**
     * onClick identifies this button by reference, and enablePostBtn toggles its enabled state and
     * text around each submission.
     */
    BootstrapButton ershou_release=null;
    
    /**
     * One dropdown per choice field, all built once in initDropdown. Each selection writes a
     * visible label and a form key.
     */
    PopDropDown dropdownPlace;
    
    PopDropDown dropdownType;
    
    PopDropDown dropdownState;
    
    PopDropDown dropdownDecoration;
    
    PopDropDown dropdownOrientations;
    
    PopDropDown dropdownPayment;
    
    PopDropDown dropdownHouseConfig;
    
	/**
	 * The framework re-creates fragments through a public no-argument constructor, so this
	 * constructor must stay.
	 */
	public HireFragment() {
		
	}
	
	/**
	 * Inflates the form with no parent and builds it in init before returning it. Making the root
	 * clickable consumes taps on its empty areas, so they do not pass to views lying underneath.
	 */
	@Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.d(LOGTAG, "onCreateView");
    	mainView = inflater.inflate(R.layout.hirepost,null);
    	mainView.setClickable(true);
    	// init must run after inflation because findViewById and the photo strip both read
    	// mainView.
    	init();
    	return mainView;
    }
	
	/**
	 * Wires the views, builds the dropdowns, creates the form map and sets up the photo strip. The
	 * map can be created after the dropdowns because their listeners fire only on later user taps.
	 */
	private void init(){
	    findViewById();
	    initDropdown();
	    multiValueMap=new LinkedMultiValueMap<String,String>();
	    //图片选择设置
        photoBox=(LineBreakLayout) mainView.findViewById(R.id.photoBox);
        ImageView img=new ImageView(getActivity());
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setImageResource(R.drawable.selectpic);
        // A 90dp square converted to pixels for the current screen density; addUpImage uses the
        // same size for the photo boxes.
        img.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dip2px(getActivity(), 90), DisplayUtils.dip2px(getActivity(), 90)));
        photoBox.addView(img);
        // The action sheet reports back to this fragment: index 0 starts the camera and index 1
        // opens the folder picker, as handled in onOtherButtonClick.
        img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "相册")
				.setCancelableOnTouchOutside(true).setListener(HireFragment.this).show();
			}
		});
	}
	
	/**
	 * Makes sure the image lives in the app temp folder, compresses that copy and adds a tappable
	 * thumbnail before the picker tile. For example, /sdcard/DCIM/a.jpg is copied to the temp
	 * folder as a.jpg, while a camera shot already written there keeps its path and skips the
	 * copy.
	 */
	private void addUpImage(String path){
		// 图片不在临时目录时先复制到临时目录
		String savePath=ApplicationManager.getInstance().getTempFolder().getPath();
		if(path.indexOf(savePath)==-1){
			String filePath=savePath+"/"+new File(path).getName();
			Log.d(LOGTAG,filePath);
			FileUtils.copyFileCover(path, filePath, true);
			path=filePath;
		}
		//图片压缩
		ImageThumbnail.compressPicture(path, 500, 400);
		ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(DisplayUtils.dip2px(getActivity(), 90), DisplayUtils.dip2px(getActivity(), 90));
		ImageBox box = new ImageBox(getActivity());
		box.setParentBox(photoBox);
		// The thumbnail is decoded from the file after compression, so it shows the compressed
		// image that will later be uploaded.
		box.getImageView().setImageBitmap(ImageThumbnail.getCompressBitmapFromFile(getActivity(), path, 86));
		box.setFilePath(path);
		box.setLayoutParams(lp);
		// Opens the preview with every tracked photo marked selected, starting at the tapped one.
		// For example, with three boxes and a tap on the second, currentIndex is 1; the loop does
		// not break, so with duplicate paths the last match wins.
		box.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageBox box=(ImageBox)v;
				Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
				Bundle bundle = new Bundle();
				List<ImagePlayerItem> arr = new ArrayList<ImagePlayerItem>();
				int currentIndex = -1;
				for (int i = 0; i < listBox.size(); i++) {
					if (box.getFilePath().equals(listBox.get(i).getFilePath())) {
						currentIndex = i;
					}
					ImagePlayerItem item = new ImagePlayerItem("",listBox.get(i).getFilePath());
					item.setSelected(true);
					arr.add(item);
				}
				intent.putExtra("currentIndex", currentIndex);
				intent.putExtra("isedited", true);
				bundle.putSerializable("imageArr", (Serializable) arr);
				intent.putExtras(bundle);
				// Started on the activity with TAKE_PREVIEW, so onResult receives the user's
				// deselections.
				getActivity().startActivityForResult(intent, TAKE_PREVIEW);
			}
		});
		// Inserts at childCount-1, just before the picker tile. With the tile alone the count is
		// 1, so the photo goes to index 0; with two photos plus the tile it goes to index 2.
		photoBox.addView(box,photoBox.getChildCount()-1);
		// listBox keeps display order, and that order also drives the preview, the upload and the
		// filelist value.
		listBox.add(box);
	}
	
	/**
	 * Binds every view and registers this fragment on each row and on the release button. The
	 * label views get no listener; taps on them reach their row.
	 */
	public void findViewById() {
	    ershou_village_name=(EditText)mainView.findViewById( R.id.ershou_village_name);
	    	    
	    ershou_area=(EditText)mainView.findViewById( R.id.ershou_area);
	    
	    ershou_house_price=(EditText)mainView.findViewById( R.id.ershou_house_price);
	    
	    ershou_address=(EditText)mainView.findViewById( R.id.ershou_address);
	    
	    ershou_linkman_tel=(EditText)mainView.findViewById( R.id.ershou_linkman_tel);
	    
	    ershou_linkman=(EditText)mainView.findViewById( R.id.ershou_linkman);
	    
	    ershou_room=(EditText)mainView.findViewById( R.id.ershou_room);
	    
	    ershou_parlour=(EditText)mainView.findViewById( R.id.ershou_parlour);
	    
	    ershou_rest_room=(EditText)mainView.findViewById( R.id.ershou_rest_room);
	    
	    ershou_index_floor=(EditText)mainView.findViewById( R.id.ershou_index_floor);
	    
	    ershou_all_floor=(EditText)mainView.findViewById( R.id.ershou_all_floor);
	    
	    ershou_village_name_l=(LinearLayout)mainView.findViewById( R.id.ershou_village_name_l);
	    ershou_village_name_l.setOnClickListener( this);
	    
	    ershou_place_l=(LinearLayout)mainView.findViewById( R.id.ershou_place_l);
	    ershou_place_l.setOnClickListener( this);
	    
	    ershou_rent_out_type_l=(LinearLayout)mainView.findViewById( R.id.ershou_rent_out_type_l);
	    ershou_rent_out_type_l.setOnClickListener( this);
	    
	    ershou_house_type_l=(LinearLayout)mainView.findViewById( R.id.ershou_house_type_l);
	    ershou_house_type_l.setOnClickListener( this);
	    
	    ershou_area_l=(LinearLayout)mainView.findViewById( R.id.ershou_area_l);
	    ershou_area_l.setOnClickListener( this);
	    
	    ershou_floor_l=(LinearLayout)mainView.findViewById( R.id.ershou_floor_l);
	    ershou_floor_l.setOnClickListener( this);
	    
	    ershou_house_state_l=(LinearLayout)mainView.findViewById( R.id.ershou_house_state_l);
	    ershou_house_state_l.setOnClickListener( this);
	    
	    ershou_house_price_l=(LinearLayout)mainView.findViewById( R.id.ershou_house_price_l);
	    ershou_house_price_l.setOnClickListener( this);
	    
	    ershou_payment_type_l=(LinearLayout)mainView.findViewById( R.id.ershou_payment_type_l);
	    ershou_payment_type_l.setOnClickListener( this);
	    
	    ershou_address_l=(LinearLayout)mainView.findViewById( R.id.ershou_address_l);
	    ershou_address_l.setOnClickListener( this);
	    
	    ershou_linkman_tel_l=(LinearLayout)mainView.findViewById( R.id.ershou_linkman_tel_l);
	    ershou_linkman_tel_l.setOnClickListener( this);
	    
	    ershou_linkman_l=(LinearLayout)mainView.findViewById( R.id.ershou_linkman_l);
	    ershou_linkman_l.setOnClickListener( this);
	    
	    ershou_house_configuration_l=(LinearLayout)mainView.findViewById( R.id.ershou_house_configuration_l);
	    ershou_house_configuration_l.setOnClickListener( this);
	    
	    ershou_house_decoration_l=(LinearLayout)mainView.findViewById( R.id.ershou_house_decoration_l);
	    ershou_house_decoration_l.setOnClickListener( this);
	    
	    ershou_house_orientations_l=(LinearLayout)mainView.findViewById( R.id.ershou_house_orientations_l);
	    ershou_house_orientations_l.setOnClickListener( this);
	    
	    ershou_house_describe_l=(LinearLayout)mainView.findViewById( R.id.ershou_house_describe_l);
	    ershou_house_describe_l.setOnClickListener( this);
	    
	    ershou_house_map_l=(LinearLayout)mainView.findViewById( R.id.ershou_house_map_l);
	    ershou_house_map_l.setOnClickListener( this);
	    
	    ershou_house_configuration=(TextView)mainView.findViewById( R.id.ershou_house_configuration);
	    
	    ershou_house_describe=(EditText)mainView.findViewById( R.id.ershou_house_describe);
	    
	    ershou_place=(TextView)mainView.findViewById( R.id.ershou_place);
	    
	    ershou_rent_out_type=(TextView)mainView.findViewById( R.id.ershou_rent_out_type);
	    
	    ershou_payment_type=(TextView)mainView.findViewById( R.id.ershou_payment_type);
	    	    
	    ershou_house_state=(TextView)mainView.findViewById( R.id.ershou_house_state);
	    
	    ershou_house_decoration=(TextView)mainView.findViewById( R.id.ershou_house_decoration);
	    
	    ershou_house_orientations=(TextView)mainView.findViewById( R.id.ershou_house_orientations);
	    
	    ershou_house_price_units=(TextView)mainView.findViewById( R.id.ershou_house_price_units);
	    
	    ershou_house_map=(TextView)mainView.findViewById( R.id.ershou_house_map);
	    
	    ershou_release=(BootstrapButton)mainView.findViewById( R.id.ershou_release);
	    ershou_release.setOnClickListener( this);
  }
	
	/**
	 * Shows the chosen label and stores its value under key. MultiValueMap.set replaces any
	 * earlier value, so choosing again does not add a second entry.
	 */
	private void setValueFromDialog(TextView tvTitle,String key,DropDownItem item){
		tvTitle.setText(item.getLabel());
		multiValueMap.set(key, item.getValue());
	}
	
	/**
	 * Links each dropdown to its label and form key, for example the area list to ershou_place and
	 * "unitarea".
	 */
	private void initDropdown(){
		dropdownPlace=new PopDropDown(getActivity(),ArrayConfig.AREALIST);
		dropdownPlace.setOnSelectListener(new PopDropDown.OnSelectListener() {
			
			@Override
			public void getValue(DropDownItem item) {
				setValueFromDialog(ershou_place,"unitarea",item);
			}
		});
		dropdownType=new PopDropDown(getActivity(),ArrayConfig.RENT_OUT_TYPE);
		dropdownType.setOnSelectListener(new PopDropDown.OnSelectListener() {

			@Override
			public void getValue(DropDownItem item) {
				setValueFromDialog(ershou_rent_out_type,"hiretype",item);
			}
		});
		dropdownState=new PopDropDown(getActivity(),ArrayConfig.TYPELIST);
		dropdownState.setOnSelectListener(new PopDropDown.OnSelectListener() {

			@Override
			public void getValue(DropDownItem item) {
				setValueFromDialog(ershou_house_state,"housetype",item);
			}
		});
		dropdownDecoration=new PopDropDown(getActivity(),ArrayConfig.HOUSE_DECORATION);
		dropdownDecoration.setOnSelectListener(new PopDropDown.OnSelectListener() {

			@Override
			public void getValue(DropDownItem item) {
				setValueFromDialog(ershou_house_decoration,"housefixtures",item);
			}
		});
		
		dropdownOrientations=new PopDropDown(getActivity(),ArrayConfig.HOUSE_ORIENTATIONS);
		dropdownOrientations.setOnSelectListener(new PopDropDown.OnSelectListener() {

			@Override
			public void getValue(DropDownItem item) {
				setValueFromDialog(ershou_house_orientations,"housedir",item);
			}
		});
		dropdownPayment=new PopDropDown(getActivity(),ArrayConfig.PAYMENT_TYPE);
		dropdownPayment.setOnSelectListener(new PopDropDown.OnSelectListener() {

			@Override
			public void getValue(DropDownItem item) {
				setValueFromDialog(ershou_payment_type,"housepaytype",item);
			}
		});
		// Created in multi-select mode. Its listener receives the whole chosen list at once and
		// replaces both the label and the "houseconfig[]" value.
		dropdownHouseConfig=new PopDropDown(getActivity(),ArrayConfig.HOUSE_CONFIGURATION,true);
		dropdownHouseConfig.setOnMutiSelectListener(new PopDropDown.OnMutiSelectListener() {
			
			@Override
			public void getValue(List<DropDownItem> val) {
				// Labels are joined with a full-width comma for display and values with an ASCII
				// comma for the form. For example, items A(1) and B(3) give "A，B" and "1,3".
				String hvals="";
				String hVal="";
				for(DropDownItem item:val){
					hvals+=item.getLabel()+"，";
					hVal+=item.getValue()+",";
				}
				// Each separator is a single char, so cutting the last char removes exactly the
				// trailing separator.
				hvals=hvals.substring(0,hvals.length()-1);
				hVal=hVal.substring(0,hVal.length()-1);
				ershou_house_configuration.setText(hvals);
				multiValueMap.set("houseconfig[]", hVal);
			}
		});
	}
	/**
	 * Focusable flags are set before requestFocus, because Android ignores a focus request on a
	 * view that cannot take focus.
	 */
	private void setFocus(EditText editText){
		if (editText.isFocused() == false) { 
	        //若EditText没有获取焦点，则使EditText获取焦点。
			editText.setFocusable(true); 
			editText.setFocusableInTouchMode(true); 
			editText.requestFocus(); 
	    } 
	}
	
	/**
	 * Works in two stages. The switch focuses the text field behind a tapped row, then the
	 * reference checks handle the button, the dropdown rows and the map row. The two sets of rows
	 * do not overlap, so a tap triggers at most one action.
	 */
	@Override
	public void onClick( View v) {
		switch( v.getId()){
			case R.id.ershou_village_name_l:
				setFocus(ershou_village_name);
				break;
			case R.id.ershou_area_l:
				setFocus(ershou_area);
				break;
			case R.id.ershou_house_type_l:
				// The house-type row covers three counts; focus goes to the room count, the first
				// of them.
				setFocus(ershou_room);
				break;
			case R.id.ershou_floor_l:
				// The floor row focuses the current-floor field, which comes before the
				// total-floor field.
				setFocus(ershou_index_floor);
				break;
			case R.id.ershou_house_price_l:
				setFocus(ershou_house_price);
				break;
			case R.id.ershou_address_l:
				setFocus(ershou_address);
				break;
			case R.id.ershou_linkman_tel_l:
				setFocus(ershou_linkman_tel);
				break;
			case R.id.ershou_linkman_l:
				setFocus(ershou_linkman);
				break;
			case R.id.ershou_house_describe_l:
				setFocus(ershou_house_describe);
				break;
			default:
				break;
		}
		// doPost runs only after the user confirms the warning dialog; dismissing it leaves the
		// form unchanged.
		if( ershou_release == v){
			QuickDialog dialog=new QuickDialog(getActivity(), "发布后不能再修改此信息，确定要提交吗？");
			dialog.setOnDialogClickListener(new QuickDialog.OnDialogClickListener() {
				
				@Override
				public void setOnDialogClickListener() {
					doPost();
				}
			
			});
			dialog.show();
        } else if(ershou_place_l == v){
        	dropdownPlace.show();
        } else if( ershou_rent_out_type_l== v){
        	dropdownType.show();
        } else if( ershou_house_state_l== v){
        	dropdownState.show();
        } else if( ershou_house_decoration_l== v){
        	dropdownDecoration.show();
        } else if( ershou_house_orientations_l== v){
        	dropdownOrientations.show();
        } else if( ershou_payment_type_l== v){
        	dropdownPayment.show();
        } else if( ershou_house_configuration_l== v){
        	dropdownHouseConfig.show();
        } else if( ershou_house_map_l== v){
        	// Pushes a fresh map fragment onto the host on each tap. A null result leaves any
        	// earlier coordinates and label in place, and check never requires coordinates.
        	MarkerMapFragment map=new MarkerMapFragment();
        	map.setOnMarkerMapListener(new MarkerMapFragment.OnMarkerMapListener() {
				
				@Override
				public void returnMarket(LatLng latlng) {
					if(latlng!=null){
						multiValueMap.set("Map_lat", latlng.latitude+"");
						multiValueMap.set("Map_lng", latlng.longitude+"");
						ershou_house_map.setText("已标注");
					}
				}
			});
        	((BaseFragmentActivity) getActivity()).addFragment(map);
        }
    }
	
	@Override
	public void onDestroy() {

        super .onDestroy();
	  }
	
	/**
	 * Request codes passed to the host activity's startActivityForResult and matched in onResult.
	 */
	private final int TAKE_PICTURE = 1;
	
	private final int TAKE_PHOTO = 2;
	
	private final int TAKE_MAP = 3;
	
	private final int TAKE_PREVIEW = 4;
	
	/**
	 * The camera's output path, stored before the camera starts because onResult reads it back
	 * when the shot succeeds.
	 */
	String filePath;
	
	Uri fileUri;
	
	/**
	 * Photos currently shown, in display order; preview removals also take boxes out of this list.
	 */
	List<ImageBox> listBox = new ArrayList<ImageBox>();
	
	LineBreakLayout photoBox = null;
	
	/**
	 * Boxes sent in the current upload, in the same order as the LinkedHashMap of files. This
	 * order lets the server's returned paths be matched by index.
	 */
	List<ImageBox> uploadList=null;
	
	int code=0;
	
	/**
	 * Ignores any result other than RESULT_OK. A camera result uses the stored filePath, a folder
	 * result reads its "selectedpics" list, and a preview result drops deselected photos.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		Log.d(LOGTAG, "resultCode:" + resultCode);
		if (requestCode == this.TAKE_PICTURE) {
			if (resultCode == Activity.RESULT_OK) {
				Log.d(LOGTAG, "TAKE_PICTURE:" + filePath);
				addUpImage(filePath);
			}
		}else if(requestCode == this.TAKE_PHOTO){
			if(resultCode==Activity.RESULT_OK){
				ArrayList<String> selectedImgList=data.getStringArrayListExtra("selectedpics");
				Iterator<String> iter = selectedImgList.iterator();
				while (iter.hasNext()) {
					String filePath = iter.next();
					this.addUpImage(filePath);
				}
			}
		}else if(requestCode==this.TAKE_PREVIEW)
		{
			if(resultCode==Activity.RESULT_OK){
				// Matching boxes are collected first and taken out of listBox only after the scan,
				// so the inner loop never walks a list that is shrinking. For example, with
				// [a,b,c] and b deselected, b leaves the strip and listBox becomes [a,c].
				List<ImagePlayerItem> userInputs=(List<ImagePlayerItem>) data.getSerializableExtra("imageArr");
				List<ImageBox> selectedBox=new ArrayList<ImageBox>();
				for (int i = 0; i < userInputs.size(); i++) {

					ImagePlayerItem entity = userInputs.get(i);

					// 预览中取消选中的图片从列表中移除
					if (!entity.getSelected()) {
						for (int j = 0; j < listBox.size(); j++) {
							if (listBox.get(j).getFilePath().equals(entity.getImgUrl())) {
								photoBox.removeView(listBox.get(j));
								selectedBox.add(listBox.get(j));
							}
						}

					}
				}
				for(int i=0;i<selectedBox.size();i++){
					listBox.remove(selectedBox.get(i));
				}
			}
		}
	}
	
	/**
	 * Runs only after check passes, and disables the button before any network work. Photos go
	 * first when any are tracked, because their remote paths must reach the form before it is
	 * posted.
	 */
	private void doPost() {
		if (check()) {
			enablePostBtn(false);
			multiValueMap.set("unitname", ershou_village_name.getText().toString());
			multiValueMap.set("rooms", ershou_room.getText().toString());
			multiValueMap.set("halls", ershou_parlour.getText().toString());
			multiValueMap.set("sanitations", ershou_rest_room.getText().toString());
			multiValueMap.set("housearea", ershou_area.getText().toString());
			multiValueMap.set("floor", ershou_index_floor.getText().toString());
			multiValueMap.set("totalfloor", ershou_all_floor.getText().toString());
			multiValueMap.set("houseprice", ershou_house_price.getText().toString());
			multiValueMap.set("housetitle", ershou_address.getText().toString());
			multiValueMap.set("contacttel", ershou_linkman_tel.getText().toString());
			multiValueMap.set("contactname", ershou_linkman.getText().toString());
			multiValueMap.set("intro", ershou_house_describe.getText().toString());
			multiValueMap.set("getType", "0");
				
			if (listBox.size() > 0) {
				uploadImages();
			} else {
				postForm();
			}
		}
	}
	
	/**
	 * Posts multiValueMap and reads a ReturnValue. Only status 1 counts as success, which leaves
	 * the button disabled with a success text so the listing cannot be posted twice; a null
	 * result, any other status or a cancellation re-enables it for a retry.
	 */
	private void postForm() {
		RestUtils restOpen = new RestUtils(getActivity(),
				ReturnValue.class);
		restOpen.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<ReturnValue>() {

			@Override
			public void backgroundRun(ReturnValue result) {

			}

			@Override
			public void cancelled() {
				enablePostBtn(true);
			}

			@Override
			public void complete(ReturnValue result) {
				if (result == null){
					QuickToast.getInstance(getActivity()).show("发布失败，请重新发布");
					enablePostBtn(true);
					return;
				}
				if (result.getStatus() == 1) {
					QuickToast.getInstance(getActivity()).show("发布成功，我们会尽快审核您的信息!");
					ershou_release.setText("发布成功！");
				} else {
					QuickToast.getInstance(getActivity())
							.show("发布失败，请重新发布");
					enablePostBtn(true);
				}

			}

			@Override
			public void beforeLoad() {

			}

			@Override
			public void progress(Object... progress) {
				
			}

		});
		// Sends the whole form map as a POST, including any filelist and coordinates set earlier.
		restOpen.callUrl("http://mobile.house-portal.example/mobile/server/server2.ashx?action=posthire",
				HttpMethod.POST, multiValueMap);
	}
	
	/**
	 * Returns false at the first failed rule after showing its message, so the order of rules
	 * decides which message the user sees. Area and price must be above zero, so "0" fails. The
	 * current floor must not exceed the total, so 5 of 3 fails and 3 of 3 passes. The phone must
	 * be exactly 11 characters long, and more than 9 photos fails.
	 */
	private boolean check() {
        if( "".equals( ershou_village_name.getText().toString())){
                QuickToast.getInstance(getActivity()).show("请填写小区名称");
                return false ;
        } else if( "".equals( ershou_place.getText().toString())){
                QuickToast.getInstance(getActivity()).show("请选择区域");
                return false ;
        } else if( "".equals( ershou_rent_out_type.getText().toString())){
                QuickToast.getInstance(getActivity()).show("请选择出租方式");
                return false ;
        } else if( "".equals( ershou_room.getText().toString())||"".equals( ershou_parlour.getText().toString())
        	||"".equals( ershou_rest_room.getText().toString()))
        {
                QuickToast.getInstance(getActivity()).show("填写整套户型信息");
                return false ;
        } else if( ("".equals( ershou_area.getText().toString()))
                        || Double.parseDouble( ershou_area.getText().toString()) <= 0){
                QuickToast.getInstance(getActivity()).show("请填写正确房屋面积");
                return false ;
        } else if( "".equals( ershou_index_floor.getText().toString()) || 
        		"".equals( ershou_all_floor.getText().toString()) ||
                Integer.parseInt( ershou_index_floor.getText().toString()) > Integer.parseInt( ershou_all_floor.getText()
                                .toString())){
                QuickToast.getInstance(getActivity()).show("请填写正确楼层信息");
                return false ;
        } else if( "".equals( ershou_house_state.getText().toString())){
                QuickToast.getInstance(getActivity()).show("请选择楼盘类型");
                return false ;
        } 
        else if( "".equals( ershou_house_decoration.getText().toString())){
                QuickToast.getInstance(getActivity()).show("请选择装修情况");
                return false ;
        } else if( "".equals( ershou_house_orientations.getText().toString())){
                QuickToast.getInstance(getActivity()).show("请选择朝向");
                return false ;
        } else if( ("".equals( ershou_house_price.getText().toString()))
                        || Double.parseDouble( ershou_house_price.getText().toString()) <= 0){
                QuickToast.getInstance(getActivity()).show("请填写正确价格");
                return false ;
        } else if( "".equals( ershou_payment_type.getText().toString())){
                QuickToast.getInstance(getActivity()).show("请选择押付方式");
                return false ;
        } else if( "".equals( ershou_house_configuration.getText().toString())){
                QuickToast.getInstance(getActivity()).show("请选择房屋配置");
                return false ;
        } else if( "".equals( ershou_address.getText().toString())){
                QuickToast.getInstance(getActivity()).show("请填写地址");
                return false ;
        } else if( "".equals( ershou_linkman_tel.getText().toString())
                        || ershou_linkman_tel.getText().toString().length() != 11){
                QuickToast.getInstance(getActivity()).show("请填写正确联系电话");
                return false ;
        } else if( "".equals( ershou_linkman.getText().toString())){
                QuickToast.getInstance(getActivity()).show("请填写联系人");
                return false ;
        } else if(listBox.size()>9){
            QuickToast.getInstance(getActivity()).show("最多只能上传9张图片");
            return false ; 
        }
		return true;
	}

	/**
	 * Index 0 starts the camera only when external storage is mounted, writing to a temp file
	 * named by the current time in milliseconds so each shot gets a new file. Index 1 opens the
	 * folder picker, whose result carries "selectedpics".
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				
				// Stored in fields because the camera result is read through this saved path.
				filePath = ApplicationManager.getInstance().getTempFolder().getPath()+"/"+new Date().getTime()+".jpg";
				fileUri = Uri.fromFile(new File(filePath));
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				takePictureIntent
						.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				getActivity().startActivityForResult(takePictureIntent,
						this.TAKE_PICTURE);
			} else {
				QuickToast.getInstance(getActivity()).show(
						"sd卡不存在,请插入sd卡");
			}
			break;
		case 1:
			Intent intent = new Intent(getActivity(),
					PhotoFolderActivity.class);
			getActivity().startActivityForResult(intent, TAKE_PHOTO);
			break;
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
		
	}

	/**
	 * Pairs a box with a whole percent so one progress call can tell which thumbnail to update.
	 */
	public class ProgressValue
	{
		public ProgressValue(ImageBox imageBox,int progress)
		{
			this.imageBox=imageBox;
			this.progress=progress;
		}
		public ImageBox imageBox;
		public int progress;
	}
	
	/**
	 * Uploads only the boxes with an empty upload path. After a failed form post, a retry re-sends
	 * no photos and goes straight to postForm. The file map is keyed by path and keeps insertion
	 * order, matching uploadList.
	 */
	private void uploadImages() {
		final RestUtils restImage = new RestUtils(getActivity(),String.class);
		restImage.setOnFileUploadListener(new RestUtils.OnFileUploadListener() {
			
			// Shared by the two callbacks below: onStart finds the box for the file path, and
			// onProgress reports on that box.
			ImageBox currentUpload =null;
			@Override
			public void onComplate(String path) {
			}
			
			@Override
			public void onStart(String path) {				
				for (int i = 0; i < listBox.size(); i++) {
					if (listBox.get(i).getFilePath().equals(path)) {
						currentUpload = listBox.get(i);
						break;
					}
				}
			}
			
			@Override
			public void onProgress(String path,float progress) {
				// Converts a fraction to a whole percent, for example 0.425 to 42, and passes it
				// to progress() below.
				restImage.publishProgress(new ProgressValue(currentUpload,(int)(progress*100)));
			}
		});
		restImage.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<String>() {

			@Override
			public void backgroundRun(String result) {
			}

			@Override
			public void cancelled() {
				enablePostBtn(true);
			}

			@Override
			public void progress(Object... progress) {
				ProgressValue value=(ProgressValue)progress[0];
				value.imageBox.setText(value.progress+"%");
			}
			
			@Override
			public void complete(String result) {
				// The response is JSON. Status 0 shows the server's message and stops; otherwise
				// the data field holds the paths, assigned by index, so "a|b" gives uploadList[0]
				// path a and uploadList[1] path b.
				Log.d(LOGTAG, "" + result);
				ReturnValue returnVal = new Gson().fromJson(result,ReturnValue.class);
				if(returnVal!=null){
					if(returnVal.getStatus()==0){
						QuickToast.getInstance(getActivity()).show(returnVal.getInfo());
						enablePostBtn(true);
						return;
					}else{
						// 服务器返回的上传路径以 | 分隔，顺序与 uploadList 对应
						String[] pathArr = returnVal.getData().split("\\|");
						for(int i =0;i<pathArr.length;i++){
							Log.i(LOGTAG, "reset:"+pathArr[i]);
							uploadList.get(i).setUploadPath(pathArr[i]);
						}
					}
				}else{
					QuickToast.getInstance(getActivity()).show("发布失败，请重新发布");
					enablePostBtn(true);
					return;
				}
	          	// Joins the upload paths of every tracked box, both new and earlier uploaded, with
	          	// '$'. For example, paths p1, p2 and p3 give "p1$p2$p3"; the emptiness check keeps
	          	// a leading '$' out.
	          	String remotes = "";
	          	for (int i=0;i<listBox.size();i++)
				{
					if(!StringUtils.isEmptyOrNull(remotes)){
						remotes+="$";
					}
					remotes += listBox.get(i).getUploadPath();
				}
                multiValueMap.set("filelist", remotes);
                postForm();
			}

			@Override
			public void beforeLoad() {
				
			}

		});
		uploadList=new ArrayList<ImageBox>();
		Map<String, File> uploadFileList=new LinkedHashMap<String, File>();
		for (ImageBox item : listBox) {
			if (StringUtils.isEmptyOrNull(item.getUploadPath())) {
				uploadFileList.put(item.getFilePath(),new File(item.getFilePath()));
				uploadList.add(item);
			}
		}
		if (uploadFileList.size() > 0)
		{
			restImage.uploadFiles("http://www.house-portal.example/Sell/saveUpload.aspx", uploadFileList, null);
		}
		else
		{
			// 图片均已上传过（重新发布时），直接提交表单
			postForm();
		}
	}
	
	/**
	 * Form state shared by the dropdowns, the map picker, doPost and the upload callback. It is
	 * created in init, and set keeps one value per key.
	 */
	MultiValueMap<String,String> multiValueMap=null;
	
	Button mapBtn=null;
	
	/**
	 * Every failure and cancellation path calls this with true, while doPost calls it with false
	 * before any request, so the button is locked only while a submission is in flight.
	 */
	private void enablePostBtn(boolean enabled){
		if(enabled){
			ershou_release.setEnabled(true);
			ershou_release.setText("立即发布");
		}else{
			ershou_release.setEnabled(false);
			ershou_release.setText("正在发布，请稍等……");
		}
	}
}
