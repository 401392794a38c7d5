/*
 * Builds and submits a form for asking a question about housing. Every field goes into one
 * multi-value map: qtype (starts as "1"), childId (from the arguments or the house chooser), and
 * truename, subject and memo (copied from the text fields just before sending). The type dropdown
 * sets qtype and shows the house chooser only for type "1", and the chooser dialog sets the house
 * label and childId. Pressing post validates the form, asks for confirmation, validates again and
 * sends the map as a POST form. The response either closes the fragment or re-enables the button.
 * Users whose login ID is 0 are shown a login dialog.
 */
package com.galrotor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragment;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.PopDropDown;
import com.galrotor.common.widget.dialog.AskHouseSortDialog;
import com.galrotor.common.widget.dialog.CharSortItemDialog;
import com.galrotor.common.widget.quick.QuickDialog;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.config.ArrayConfig;
import com.galrotor.model.DropDownItem;
import com.galrotor.model.GlobalData;
import com.galrotor.model.HouseInfo;
import com.galrotor.util.RestUtils;
import com.galrotor.util.Utils;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class IWantAskHouseFragment extends BaseFragment implements
		View.OnClickListener {

	PopDropDown dropdownType;

	View ask_type;
	TextView type;
	
	View choose_houses;
	
	HouseInfo[] houseListInfo;
	
	EditText ask_name,ask_title,ask_content;
	
	Button postask;

	private final String LOGTAG = getClass().getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.iwantaskhouse_fragment,
				null);
		mainActivity = getActivity();
		setContentView(contentView);
		
		// Must exist before init(), which writes qtype into it.
		multiValueMap = new LinkedMultiValueMap<>();
		
		Bundle bundle = getArguments();
		issetbtn = bundle.getBoolean("issetbtn");
		askHouseName = bundle.getString("askhousename");
		// A missing key gives 0, so childId is sent as "0" until a house is chosen.
		childid = bundle.getInt("newhousechildid");
		
		multiValueMap.set("childId", childid+"");
		
		// init() assigns set_house, so the label for a preset house can only be set after it.
		init();
		
		if(issetbtn){
			set_house.setText(askHouseName);
		}
		
		dialog = new AskHouseSortDialog(mainActivity, R.style.Dialog_Fullscreen);
		// This listener is what moves the chosen house into set_house and childId.
		dialog.setListener(new OnCustomCharSortDialogListener());
		
		//如果用户没有登录，则强制提醒用户登录
				int userid = ApplicationManager.getInstance().getLoginID();
				// A login ID of 0 means no one is logged in; the dialog appears, but the form is
				// still built and returned.
				if(userid==0){
					Utils.showLoginDialog(getActivity());
				}		
		
		return mainView;
	}

	private void init() {
		
		multiValueMap.set("qtype", "1");
		
		navBar.setBarTitle("我要问房");
		navBar.addBackButton();
		initDropdown();
		
		ask_type = contentView.findViewById(R.id.ask_type);
		ask_type.setOnClickListener(this);
		type = (TextView) contentView.findViewById(R.id.type);
		
		choose_houses = contentView.findViewById(R.id.choose_houses);
		choose_houses.setOnClickListener(this);
		
		set_house = (Button) contentView.findViewById(R.id.set_house);
		ask_name = (EditText) contentView.findViewById(R.id.ask_name);
		ask_title = (EditText) contentView.findViewById(R.id.ask_title);
		// Hides the hint while the field has focus. The hint is saved in the view's tag when focus
		// is gained and restored from it when focus is lost, so a focus gain must come first, or
		// getTag() is null.
		ask_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				if(!hasFocus){//失去焦点时恢复提示
					et.setHint(et.getTag().toString());
				}else{//获得焦点时隐藏提示
					et.setTag(et.getHint().toString());
					et.setHint("");
				}
				
			}
		});
		
		
		ask_content = (EditText) contentView.findViewById(R.id.ask_content);
		ask_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				if(!hasFocus){//失去焦点时恢复提示
					et.setHint(et.getTag().toString());
				}else{//获得焦点时隐藏提示
					et.setTag(et.getHint().toString());
					et.setHint("");
				}
				
			}
		});
		
		postask = (Button) contentView.findViewById(R.id.postask);
		postask.setOnClickListener(this);
		
	}

	
	private void setValueFromDialog(View view, String valueKey, DropDownItem item) {
		type.setText(item.getLabel());
		// Only type value "1" keeps the house chooser visible; check() also requires a house only
		// when qtype is "1".
		if(!"1".equals(item.getValue())){
			choose_houses.setVisibility(View.GONE);
		}else{
			choose_houses.setVisibility(View.VISIBLE);
		}
		
		// set replaces any earlier value, so the key always holds a single value.
		multiValueMap.set(valueKey, item.getValue());
	}
	
	private void initDropdown() {
		dropdownType = new PopDropDown(getActivity(),
				ArrayConfig.ASKHOUSE_TYPE);
		dropdownType.setOnSelectListener(new PopDropDown.OnSelectListener() {
			@Override
			public void getValue(DropDownItem item) {
				setValueFromDialog(IWantAskHouseFragment.this.type,
						"qtype", item);
			}
		});
	}

	
	CharSortItemDialog dialog = null;
	
    @Override
    public void onClick(View v) {
        if (choose_houses == v) {
        	if(dialog==null){
        		dialog = new AskHouseSortDialog(mainActivity, R.style.Dialog_Fullscreen);
        	}
			dialog.show();
        } else if(ask_type==v){
        	dropdownType.show();
        } else if(postask==v){
        	if(check()){
        		QuickDialog qdialog = new QuickDialog(getActivity(),"发布后不能再修改此信息，确定要提交吗？");
        		qdialog.setOnDialogClickListener(new QuickDialog.OnDialogClickListener() {
					
					@Override
					public void setOnDialogClickListener() {
						doPost();
					}
				});
        		
        		qdialog.show();
        		   	
        	}
        }
    }
	
	private boolean check(){
		// Fields are checked in order and only the first failure is reported, in a toast. For
		// example, a type other than "1" with no house chosen passes the house check.
		if("".equals(type.getText().toString())){
			QuickToast.getInstance(getActivity()).show("请选择提问类型");
		} else if("".equals(set_house.getText().toString()) && "1".equals(multiValueMap.getFirst("qtype"))){
			QuickToast.getInstance(getActivity()).show("请选择楼盘");
		} else if("".equals(ask_name.getText().toString())){
			QuickToast.getInstance(getActivity()).show("请填写您的姓名");
		} else if("".equals(ask_title.getText().toString())){
			QuickToast.getInstance(getActivity()).show("请填写提问标题");
		} else if("".equals(ask_content.getText().toString())){
			QuickToast.getInstance(getActivity()).show("请填写您的问题内容");
		} else return true;
		
		return false;
	}
	
	
	/**
	 * true restores the "立即发布" (publish now) label and enables the button; false disables it and
	 * shows a please-wait message.
	 */
	private void enablePostask(boolean enable) {
		if (enable) {
			postask.setEnabled(true);
			postask.setText("立即发布");
		} else {
			postask.setEnabled(false);
			postask.setText("正在发布，请稍等……");
		}
	}
	
	
	private void doPost(){
		
		// Validates again because the user confirms in a separate dialog before this runs.
		if(check()){
			
			multiValueMap.set("truename", ask_name.getText().toString());
			multiValueMap.set("subject", ask_title.getText().toString());
			multiValueMap.set("memo", ask_content.getText().toString());
			
			postForm();
			
		}
	}
	
	
	Button set_house = null;
	boolean issetbtn = false;
	String askHouseName = null;
	int childid = 0;
	MultiValueMap<String, String> multiValueMap = null;
	
	
	/**
	 * Receives the HouseInfo chosen in the house dialog.
	 */
	class OnCustomCharSortDialogListener implements CharSortItemDialog.CharSortDialogListener {

			@Override
			public void itemSelect(Object object) {

				HouseInfo unitHouse = (HouseInfo) object;
				set_house.setText(unitHouse.getUnitname());
				
				// Both branches end with childId holding the chosen house's ID; set replaces any
				// earlier value.
				if(childid==0){//如果页面上的childid为0，则可以更新
					childid = unitHouse.getChildid();
					multiValueMap.set("childId", childid+"");
				}else{//用户改变了选择楼盘，则重新设置childid
					childid = unitHouse.getChildid();
					multiValueMap.remove("childId");
					multiValueMap.set("childId", childid+"");
				}

			}
		}
	
private void postForm() {
		
		// Only reached through doPost(), so truename, subject and memo are already in the map.
		RestUtils<GlobalData> restUtils = new RestUtils<GlobalData>(
				getActivity(), GlobalData.class);
		restUtils
				.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {

					@Override
					public void cancelled() {

					}

					@Override
					public void complete(GlobalData data) {
						// The exact message "post_success" closes the fragment; any other message
						// re-enables the post button. The server's message text is shown in both
						// cases. A failed request shows nothing.
						if (data == null)
							return;
						if (data.getMessage().getMessageval()
								.equals("post_success")) {
							((BaseFragmentActivity)mainActivity).removeFragment(null);
						} else {
							enablePostask(true);
						}
						
						QuickToast.getInstance(getActivity()).show(data.getMessage().getMessagestr());
					}

					@Override
					public void backgroundRun(GlobalData data) {
					}

					@Override
					public void beforeLoad() {
					}

					@Override
					public void progress(Object... args) {
					}
				});
		// Sends every field gathered in multiValueMap as a POST form.
		restUtils.callUrl("http://mobile.app.example/mobile/server/server20141219.ashx?action=postquestion", HttpMethod.POST,
				multiValueMap);
	}


}
