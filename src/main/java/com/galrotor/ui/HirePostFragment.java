/*
 * Shows a form for publishing a house listing, either a rental (type 0) or a sale (type 1), and
 * sends it to the server as one form-encoded POST. onCreateView inflates the layout, binds every
 * view and hides or shows rows by type. Taps on rows either move focus into a text field or open a
 * picker (option list, camera, photo album, map). Picker results come back through onResult and
 * are written both into label TextViews and into the shared multiValueMap. The release button asks
 * for confirmation, then doPost validates with check(), copies the typed fields into the same map
 * and postForm submits it; onResume separately fetches a count text for numtext.
 */
package com.galrotor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.baidu.mapapi.model.LatLng;
import com.baoyz.actionsheet.ActionSheet;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragmentActivity;
import com.galrotor.common.widget.ImagePlayerItem;
import com.galrotor.common.widget.quick.QuickDialog;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.model.DropDownItem;
import com.galrotor.model.GlobalData;
import com.galrotor.model.ReturnValue;
import com.galrotor.util.AnimUtil;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.RestUtils;
import com.galrotor.util.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Implements OnActivityResultFragment because every picker is launched with
 * getActivity().startActivityForResult; results for those request codes are handled in onResult
 * rather than in Fragment.onActivityResult.
 */
public class HirePostFragment extends Fragment implements View.OnClickListener,
		BaseFragmentActivity.OnActivityResultFragment {
    private LinearLayout ershou_village_name_l;// 小区名字
	private LinearLayout ershou_place_l; // 区域
	private LinearLayout ershou_rent_out_type_l;// 出租方式
	private LinearLayout ershou_house_type_l;// 户型
	private LinearLayout ershou_area_l;// 面积
	private LinearLayout ershou_floor_l;// 楼层
	private LinearLayout ershou_house_state_l;// 楼盘类型
	private LinearLayout ershou_house_price_l;// 租金价格
	private LinearLayout ershou_payment_type_l;// 押付方式
	private LinearLayout ershou_linkman_tel_l;// 联系电话
    private LinearLayout ershou_linkman_l;// 联系人
	private LinearLayout ershou_house_decoration_l;// 装修情况及家私
	private LinearLayout ershou_house_describe_l;// 房源描述
    private LinearLayout ershou_house_twoyear_l;// 两年以上
    private LinearLayout ershou_house_configuration_l;// 配套设施
    private LinearLayout ershou_house_map_l;// 地图点位
    private LinearLayout ershou_house_property_l;// 产权

    private RelativeLayout iconlayout; // 上传图片container
    private FetchableImageView houseimg;// 房屋图片
    private EditText ershou_village_name;//小区名字
	private EditText ershou_area;// 房屋面积
	private EditText ershou_house_price;// 房屋价格
	private EditText ershou_linkman_tel;// 联系人电话
    private EditText ershou_linkman;// 联系人姓名
	private EditText ershou_house_describe;// 房源描述
	private EditText ershou_room, ershou_parlour, ershou_rest_room;// 房厅卫
	private EditText ershou_index_floor, ershou_all_floor;// 楼层
    private CheckBox ershou_house_twoyear;// 两年以上
    private TextView numtext;
	private TextView ershou_place;// 区域
	private TextView ershou_rent_out_type;// 出租方式
	private TextView ershou_payment_type;// 押付方式
	private TextView ershou_house_state;// 楼盘类型
    private TextView ershou_house_decoration;// 装修情况及家私
	private TextView ershou_house_map;// 地图点位
	private TextView ershou_house_configuration;// 配套设施
    private TextView ershou_house_property; // 选择产权
	private TextView ershou_house_price_units; //价格单位
    private int type = 0;// 0表示整租，1表示二手房出售

	private BootstrapButton ershou_release = null;

	/**
	 * Request codes for the pickers started from this fragment. onResult switches on them, so each
	 * value must stay distinct, including the picture codes 1005 to 1007 that sit between the
	 * option-list codes.
	 */
	private final int ERSHOU_PLACE_REQUESTCODE = 1000;
	private final int ERSHOU_RENTTYPE_REQUESTCODE = 1001;
	private final int ERSHOU_HOUSESTATE_REQUESTCODE = 1002;
	private final int ERSHOU_HOUSEDECORATION_REQUESTCODE = 1003;
	private final int ERSHOU_PAYMENT_REQUESTCODE = 1004;
	private final int ERSHOU_HOUSE_CONFIGURATION = 1008;
    private final int ERSHOU_HOUSE_PROPERTY = 1009;
    private final int TAKE_PICTURE = 1005;//拍照
    private final int TAKE_PHOTO = 1006;//选择相片
    private final int SELLPOSTSHOWPICS = 1007;//确认选择图片
    /**
     * Filled only after the picture confirmation screen returns. Once non-null and non-empty,
     * tapping the house image opens the preview instead of the camera/album choice.
     */
    String[] picspaths; // 上传的所有图片数组
    /**
     * Set just before the camera is launched and read again in onResult for TAKE_PICTURE, so it
     * must still hold the same path when that result arrives.
     */
    String filePath = null;// 拍照图片路径
    /**
     * Evaluated once, when the fragment object is constructed, not on each photo.
     */
    String tempPath = ApplicationManager.getInstance().getTempFolder().getPath();
    Uri fileUri = null; // 拍照图片

	/**
	 * Single form body shared by the checkbox listener, the map callback, onResult and doPost.
	 * Each of them writes its own keys, and postForm sends the whole map as it stands.
	 */
	MultiValueMap<String, String> multiValueMap = null;

    protected View mainView;

    public HirePostFragment() {

	}

	/**
	 * Stores type in the argument bundle as well as in the field, so onCreateView can read it back
	 * from there.
	 */
	public HirePostFragment(int type) {
		this.type = type;
		// 系统重建Fragment时只调用无参构造，类型从参数中恢复
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With the no-argument constructor and no arguments set, type keeps its default of 0 and
		// the form behaves as a rental.
		if (getArguments() != null) {
			type = getArguments().getInt("type");
		}
		mainView = inflater
				.inflate(R.layout.fragment_hirepost, null);

        mainView.setClickable(true);

		init();

		return mainView;

	}
	
	@Override
	public void onResume() {
		super.onResume();

        // Runs on every resume, not only on first display, so the count text is refreshed each
        // time the fragment comes back to the front.
        getPostNum();
	}

	private void init() {
        // Recreated with each view inflation, so selections stored by an earlier view are not
        // carried into a new one.
        multiValueMap = new LinkedMultiValueMap<String, String>();
        findViewById();
    }

    /**
     * Binds all views and wires the row listeners. It must run after mainView is inflated and
     * after type is known, because several rows are shown or hidden here depending on type.
     */
    private void findViewById() {

        numtext = (TextView) mainView.findViewById(R.id.numtext);

        ershou_village_name = (EditText) mainView.findViewById(R.id.ershou_village_name);
		ershou_area = (EditText) mainView.findViewById(R.id.ershou_area);
		ershou_house_price = (EditText) mainView
				.findViewById(R.id.ershou_house_price);
		ershou_linkman_tel = (EditText) mainView
				.findViewById(R.id.ershou_linkman_tel);
        ershou_linkman = (EditText) mainView
                .findViewById(R.id.ershou_linkman);
		ershou_room = (EditText) mainView.findViewById(R.id.ershou_room);
		ershou_parlour = (EditText) mainView.findViewById(R.id.ershou_parlour);
		ershou_rest_room = (EditText) mainView
				.findViewById(R.id.ershou_rest_room);
		ershou_index_floor = (EditText) mainView
				.findViewById(R.id.ershou_index_floor);
		ershou_all_floor = (EditText) mainView
				.findViewById(R.id.ershou_all_floor);

        ershou_village_name_l = (LinearLayout) mainView
                .findViewById(R.id.ershou_village_name_l);
        ershou_village_name_l.setOnClickListener(this);
		ershou_place_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_place_l);
		ershou_place_l.setOnClickListener(this);
		ershou_rent_out_type_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_rent_out_type_l);
		ershou_rent_out_type_l.setOnClickListener(this);
        // The rental-type row applies only to rentals; check() likewise requires its value only
        // when type is 0.
        if (type == 0) {
            ershou_rent_out_type_l.setVisibility(View.VISIBLE);
        } else {
            ershou_rent_out_type_l.setVisibility(View.GONE);
		}
		ershou_house_type_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_house_type_l);
		ershou_house_type_l.setOnClickListener(this);
		ershou_area_l = (LinearLayout) mainView.findViewById(R.id.ershou_area_l);
		ershou_area_l.setOnClickListener(this);
		ershou_floor_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_floor_l);
		ershou_floor_l.setOnClickListener(this);
		ershou_house_state_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_house_state_l);
		ershou_house_state_l.setOnClickListener(this);
		ershou_house_price_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_house_price_l);
		ershou_house_price_l.setOnClickListener(this);

		ershou_payment_type_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_payment_type_l);
		ershou_payment_type_l.setOnClickListener(this);
        ershou_linkman_tel_l = (LinearLayout) mainView
                .findViewById(R.id.ershou_linkman_tel_l);
        ershou_linkman_tel_l.setOnClickListener(this);
        ershou_linkman_l = (LinearLayout) mainView
                .findViewById(R.id.ershou_linkman_l);
        ershou_linkman_l.setOnClickListener(this);

		ershou_house_decoration_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_house_decoration_l);
		ershou_house_decoration_l.setOnClickListener(this);
		ershou_house_describe_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_house_describe_l);
		ershou_house_describe_l.setOnClickListener(this);
        ershou_house_map_l = (LinearLayout) mainView
                .findViewById(R.id.ershou_house_map_l);
        ershou_house_map_l.setOnClickListener(this);
        ershou_house_configuration_l = (LinearLayout) mainView
                .findViewById(R.id.ershou_house_configuration_l);
        ershou_house_configuration_l.setOnClickListener(this);
        ershou_house_twoyear_l = (LinearLayout) mainView.findViewById(R.id.ershou_house_twoyear_l);
        // Rental shows the payment row and hides the over-two-years row; sale does the opposite.
        // check() mirrors this by requiring the payment choice only for type 0.
        if (type == 0) {
            ershou_house_twoyear_l.setVisibility(View.GONE);
            ershou_payment_type_l.setVisibility(View.VISIBLE);
        } else {
            ershou_house_twoyear_l.setVisibility(View.VISIBLE);
            ershou_payment_type_l.setVisibility(View.GONE);
        }
        ershou_house_property_l = (LinearLayout) mainView
                .findViewById(R.id.ershou_house_property_l);
        ershou_house_property_l.setOnClickListener(this);
        // Property rights apply only to sales; check() requires them only when type is 1.
        if (type == 0) {
            ershou_house_property_l.setVisibility(View.GONE);
        } else {
            ershou_house_property_l.setVisibility(View.VISIBLE);
        }

        iconlayout = (RelativeLayout) mainView.findViewById(R.id.iconlayout);
        houseimg = (FetchableImageView) mainView
                .findViewById(R.id.houseimg);
        houseimg.setOnClickListener(this);

        ershou_house_describe = (EditText) mainView
				.findViewById(R.id.ershou_house_describe);

		ershou_place = (TextView) mainView.findViewById(R.id.ershou_place);
		ershou_rent_out_type = (TextView) mainView
				.findViewById(R.id.ershou_rent_out_type);
		ershou_payment_type = (TextView) mainView
				.findViewById(R.id.ershou_payment_type);
		ershou_house_state = (TextView) mainView
				.findViewById(R.id.ershou_house_state);
		ershou_house_decoration = (TextView) mainView
				.findViewById(R.id.ershou_house_decoration);
        ershou_house_map = (TextView) mainView
                .findViewById(R.id.ershou_house_map);
        ershou_house_configuration = (TextView) mainView
                .findViewById(R.id.ershou_house_configuration);
        ershou_house_property = (TextView) mainView.findViewById(R.id.ershou_house_property);
        ershou_house_price_units = (TextView) mainView.findViewById(R.id.ershou_house_price_units);

        // Price is typed in per month for rentals and in units of ten thousand for sales; doPost
        // converts the sale figure before sending.
        if (type == 0) {
            ershou_house_price_units.setText("元/月");
        } else {
            ershou_house_price_units.setText("万元");
        }

        ershou_house_twoyear = (CheckBox) mainView.findViewById(R.id.ershou_house_twoyear);
        // The overtwo key is written only when the box changes state. If it is never toggled, the
        // form is sent without that key.
        ershou_house_twoyear
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//绑定事件
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            multiValueMap.set("overtwo", "1");

                        } else {
                            multiValueMap.set("overtwo", "0");
                        }
                    }
                });

		ershou_release = (BootstrapButton) mainView
				.findViewById(R.id.ershou_release);
		ershou_release.setOnClickListener(this);

    }

    /**
     * Makes the field focusable in touch mode before asking for focus, and does nothing when the
     * field already has focus, so repeated taps on a row are harmless.
     */
    private void setFocus(EditText etText) {
        if (!etText.isFocused()) {
            etText.setFocusable(true);
            etText.setFocusableInTouchMode(true);
            etText.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
	    // The switch handles rows that only redirect focus, plus the house image. Picker rows fall
	    // to default here and are then matched by the reference comparisons after the switch, so
	    // both parts run on every click.
	    switch (v.getId()){
            case R.id.ershou_village_name_l:// 小区名称
                setFocus(ershou_village_name);
                break;
            case R.id.ershou_area_l:// 房源面积
                setFocus(ershou_area);
                break;
            case R.id.ershou_floor_l:// 房屋楼层
                setFocus(ershou_index_floor);
                break;
            case R.id.ershou_house_describe_l:// 房源描述
                setFocus(ershou_house_describe);
                break;
            case R.id.ershou_house_price_l:// 房屋价格
                setFocus(ershou_house_price);
                break;
            case R.id.ershou_house_type_l: // 房屋户型
                setFocus(ershou_room);
                break;
            case R.id.houseimg:// 房屋图片
                // Once pictures are chosen, tapping the image previews them. Before that, it
                // offers the camera or the album.
                if (picspaths != null && picspaths.length > 0) {

                    sendHDImage();

            } else {

				ActionSheet
						.createBuilder(getActivity(),
								getActivity().getSupportFragmentManager())
						.setCancelButtonTitle("取消")
						.setOtherButtonTitles("拍照", "相册")
						.setCancelableOnTouchOutside(true)
						.setListener(new ActionSheet.ActionSheetListener() {

							@Override
							public void onOtherButtonClick(
									final ActionSheet actionSheet,
									final int index) {

								switch (index) {
								case 0:
									// 拍照
									if (Environment
											.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {
										// The file name is the current time in milliseconds, which
										// keeps each capture from overwriting the previous one in
										// the temp folder.
										filePath = tempPath + "/"
												+ new Date().getTime() + ".jpg";
										fileUri = Uri
												.fromFile(new File(filePath));

										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// EXTRA_OUTPUT makes the camera app write the full image
										// to fileUri, so onResult reads the photo from filePath
										// rather than from the returned intent.
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												fileUri);
										getActivity().startActivityForResult(
												intent, TAKE_PICTURE);
									} else {
                                            QuickToast.getInstance(getActivity())
                                                    .show("sd卡不存在,请插入sd卡");

									}
									break;
								case 1:
									// The album picker returns its chosen paths under
									// "selectedpics", which onResult forwards to the confirmation
									// screen.
									Intent intent = new Intent(getActivity(),
											PhotoFolderActivity.class);
									getActivity().startActivityForResult(
											intent, TAKE_PHOTO);
									break;
								}

							}

							@Override
							public void onDismiss(ActionSheet actionSheet,
									boolean isCancel) {

							}
						}).show();

            }
            break;
        default:
            break;

        }

        // Picker rows are matched by object reference. Only the views listed below start an
        // action; a row not listed here or in the switch does nothing when tapped.
        if (ershou_release == v) {

            // Publishing goes through a confirmation dialog; doPost runs only from its confirm
            // callback.
            final QuickDialog dialog = new QuickDialog(getActivity(), "发布后不能再修改此信息，确定要提交吗？");
            dialog.setOnDialogClickListener(new QuickDialog.OnDialogClickListener() {
                @Override
                public void setOnDialogClickListener() {
                    doPost();
                }
            });
            dialog.show();

        } else if (ershou_place_l == v) {

            startSelectActivity("区域", 0, ERSHOU_PLACE_REQUESTCODE);

        } else if (ershou_rent_out_type_l == v) {

            startSelectActivity("出租方式", 1,
                    ERSHOU_RENTTYPE_REQUESTCODE);

        } else if (ershou_house_state_l == v) {

            startSelectActivity("楼盘类型", 2,
                    ERSHOU_HOUSESTATE_REQUESTCODE);

        } else if (ershou_house_decoration_l == v) {

            startSelectActivity("装修情况", 3,
                    ERSHOU_HOUSEDECORATION_REQUESTCODE);

        } else if (ershou_payment_type_l == v) {

            startSelectActivity("押付方式", 4,
                    ERSHOU_PAYMENT_REQUESTCODE);

        } else if (ershou_house_configuration_l == v) {

            startSelectActivity("配套设施", 5,
                    ERSHOU_HOUSE_CONFIGURATION);

        } else if (ershou_house_property_l == v) {

            startSelectActivity("产权", 6, ERSHOU_HOUSE_PROPERTY);

        } else if (ershou_house_map_l == v) {
            // The map is pushed as a fragment on the hosting activity, and the chosen point comes
            // back through the listener instead of onResult.
            MarkerMapFragment markerMapFragment = new MarkerMapFragment();
            markerMapFragment.setOnMarkerMapListener(new MarkerMapFragment.OnMarkerMapListener() {
                @Override
                public void returnMarket(LatLng latLng) {
                    if (latLng != null) {
                        // Coordinates are stored as decimal strings. A null point leaves any
                        // earlier coordinates and the label unchanged.
                        multiValueMap.set("Map_lat", ("" + latLng.latitude));
                        multiValueMap.set("Map_lng", ("" + latLng.longitude));
                        ershou_house_map.setText("已标注");
                    }

                }
            });
            ((BaseFragmentActivity) getActivity()).addFragment(markerMapFragment);
        }
    }

	/**
	 * 相册缩略图点击大图预览
	 * */
	private void sendHDImage() {
		// The preview always opens at the first picture.
		int index = 0;

		List<ImagePlayerItem> pictures = new ArrayList<ImagePlayerItem>();

		Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
		Bundle bundle = new Bundle();

		for (int i = 0; i < picspaths.length; i++) {
			// Every preview item gets the same caption, the label plus the time at which the
			// preview is opened, paired with one chosen path.
			pictures.add(new ImagePlayerItem("上传图片\b\b"
					+ Utils.getCurrentTime(), picspaths[i]));
		}

		intent.putExtra("currentIndex", index);
		// The list is an ArrayList, which is Serializable, so the cast lets it travel in the
		// Bundle.
		bundle.putSerializable("imageArr", (Serializable) pictures);
		intent.putExtras(bundle);

		getActivity().startActivity(intent);
		AnimUtil.startActivityWithAnimation(getActivity(), AnimUtil.IN);
	}

	/**
	 * listtype tells the option list which set of choices to show (0 to 6 are used in onClick),
	 * and requestcode decides which field onResult fills from the chosen item.
	 */
	private void startSelectActivity(String navtitle, int listtype,
			int requestcode) {

		Intent it = new Intent(getActivity(), SellPostOptionListActivity.class);

		it.putExtra("navtitle", navtitle);
		it.putExtra("listtype", listtype);

		getActivity().startActivityForResult(it, requestcode);
		AnimUtil.startActivityWithAnimation(getActivity(), AnimUtil.IN);

	}

	/**
	 * Disabled while a post is in flight so the confirm dialog's callback cannot be triggered
	 * again from the button; re-enabled on failure or cancel.
	 */
	private void enablePostBtn(boolean b) {

		if (b) {
			ershou_release.setEnabled(true);
			ershou_release.setText("立即发布");
		} else {
			ershou_release.setEnabled(false);
			ershou_release.setText("正在发布，请稍等……");
		}

	}

	// 提交数据调用接口发布
	private void doPost() {

		// Validation comes first; on failure check() has already shown a toast and nothing is sent
		// or disabled.
		if (check()) {

			enablePostBtn(false);

            // Typed fields are copied with set, which replaces any earlier value, so a retry after
            // a failed post sends the current text. Picker values are already in the map from
            // onResult.
            multiValueMap.set("unitname", ershou_village_name.getText().toString());
            multiValueMap.set("rooms", ershou_room.getText().toString());
			multiValueMap.set("halls", ershou_parlour.getText().toString());
			multiValueMap.set("sanitations", ershou_rest_room.getText().toString());
			multiValueMap.set("housearea", ershou_area.getText().toString());
			multiValueMap.set("floor", ershou_index_floor.getText().toString());
			multiValueMap.set("totalfloor", ershou_all_floor.getText().toString());
            if(type == 0) {
                multiValueMap.set("houseprice", ershou_house_price.getText().toString());
            } else {
                // Sale prices are entered in units of ten thousand and sent as a rounded whole
                // amount. For example, "85.5" becomes 855000.0 and is sent as "855000".
                multiValueMap.set("houseprice", ("" + Math.round(Double.parseDouble(ershou_house_price.getText()
                        .toString()) * 10000)));
            }
			multiValueMap.set("intro", ershou_house_describe.getText().toString());
			multiValueMap.set("contacttel", ershou_linkman_tel.getText().toString());
            multiValueMap.set("contactname", ershou_linkman.getText().toString());
            // Rental sends getType "0" and sale sends "2". Any other type value leaves getType
            // unset.
            if(type == 0) {
				multiValueMap.set("getType", "0");
            } else if (type == 1) {
				multiValueMap.set("getType", "2");
			}

			// 提交到服务器
			postForm();
		}
	}

	/**
	 * Sends the accumulated multiValueMap as a POST and updates the button from the callbacks.
	 * backgroundRun, beforeLoad and progress are not used.
	 */
	private void postForm() {
		RestUtils<ReturnValue> tRestUtils = new RestUtils<ReturnValue>(
				getActivity(), ReturnValue.class);
		tRestUtils
				.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<ReturnValue>() {

					@Override
					public void backgroundRun(ReturnValue result) {

					}

                    @Override
                    public void beforeLoad() {

                    }

					@Override
					public void complete(ReturnValue result) {
						// A null result is treated as a failed request: the user is told and the
						// button becomes usable again.
						if (result == null) {
							QuickToast.getInstance(getActivity()).show("发布失败，请重新发布");
							enablePostBtn(true);
							return;
						}

                        // Only status 1 counts as success; any other status shows the server's
                        // info text and allows another try.
                        if (result.getStatus() == 1) {

                            QuickToast.getInstance(getActivity()).show(
                                    "发布成功");
                            // On success the button is not re-enabled, so the same listing cannot
                            // be published a second time from this form.
                            ershou_release.setText("发布成功！");
                        } else {

                            QuickToast.getInstance(getActivity()).show(
                                    "发布失败(" + result.getInfo() + ")");
                            enablePostBtn(true);
                        }

					}

					@Override
					public void progress(Object... progress) {

					}

                    // A cancelled request restores the button so the user can submit again.
                    @Override
                    public void cancelled() {
                        enablePostBtn(true);
                    }
				});

		// The URL carries the action in its query string; the form fields travel in the POST body.
		tRestUtils
				.callUrl(
						"http://mobile.portal.example/mobile/server/server2.ashx?action=posthire",
						HttpMethod.POST, multiValueMap);
	}

	// 检测发布所需要信息
	private boolean check() {

        // Fields are tested in screen order as an else-if chain, so only the first problem is
        // reported. Picker fields are judged by their label TextViews, which stay empty until
        // onResult sets a label.
        if ("".equals(ershou_village_name.getText().toString())) {

            QuickToast.getInstance(getActivity()).show("请填写小区名称");

        } else if ("".equals(ershou_place.getText().toString())) {

			QuickToast.getInstance(getActivity()).show("请选择区域");

		} else if (type == 0 && "".equals(ershou_rent_out_type.getText().toString())) {

			QuickToast.getInstance(getActivity()).show("请选择出租方式");

		} else if ("".equals(ershou_room.getText().toString())
				|| "".equals(ershou_parlour.getText().toString())
				|| "".equals(ershou_rest_room.getText().toString())) {

			QuickToast.getInstance(getActivity()).show("填写整套户型信息");

		} else if ("".equals(ershou_area.getText().toString())
				|| Double.parseDouble(ershou_area.getText().toString()) <= 0) {

			// Reached when the area is empty or not above zero. The empty test comes first, so an
			// empty field never reaches parseDouble.
			QuickToast.getInstance(getActivity()).show("请填写正确房屋面积");

		} else if ("".equals(ershou_index_floor.getText().toString())
				|| "".equals(ershou_all_floor.getText().toString())
				|| Integer.parseInt(ershou_index_floor.getText().toString()) > Integer
						.parseInt(ershou_all_floor.getText().toString())) {

			// Floors must both be filled, and the current floor must not exceed the total. For
			// example, 12 of 10 is rejected, while 10 of 10 passes.
			QuickToast.getInstance(getActivity()).show("请填写正确楼层信息");

		} else if ("".equals(ershou_house_state.getText().toString())) {

			QuickToast.getInstance(getActivity()).show("请选择楼盘类型");

		} else if ("".equals(ershou_house_decoration.getText().toString())) {

			QuickToast.getInstance(getActivity()).show("请选择装修情况");

		} else if ("".equals(ershou_house_price.getText().toString())
				|| Double.parseDouble(ershou_house_price.getText().toString()) <= 0) {

			QuickToast.getInstance(getActivity()).show("请填写正确价格");

        } else if (type == 0
                && "".equals(ershou_payment_type.getText().toString())) {

			QuickToast.getInstance(getActivity()).show("请选择押付方式");

        } else if ("".equals(ershou_house_configuration.getText().toString())) {

            QuickToast.getInstance(getActivity()).show("请选择房屋配置");

        } else if ("".equals(ershou_linkman_tel.getText().toString())
                || ershou_linkman_tel.getText().toString().length() != 11) {

            // The phone number must be exactly 11 characters long; no other format test is made.
            QuickToast.getInstance(getActivity()).show("请填写正确联系电话");

        } else if ("".equals(ershou_linkman.getText().toString())) {

            QuickToast.getInstance(getActivity()).show("请填写联系人");

        } else if (type == 1
                && "".equals(ershou_house_property.getText().toString())) {

            QuickToast.getInstance(getActivity()).show("请填写产权");

        } else {

			// Reached only when every earlier condition has passed; every branch that shows a
			// toast falls through to return false.
			return true;
		}

		return false;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed pickers are ignored, so fields keep their earlier values.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
        // Built for every result but used only by the two photo branches, which both hand their
        // paths to the confirmation screen.
        Intent intent = new Intent(getActivity(), SellPostShowPicsActivity.class);

		switch (requestCode) {
		case ERSHOU_PLACE_REQUESTCODE:
                // Option lists return a DropDownItem under "result". The label is shown to the
                // user and the value is what gets posted.
                DropDownItem dropdown = (DropDownItem) data.getSerializableExtra("result");
                ershou_place.setText(dropdown.getLabel());
                multiValueMap.set("unitarea", dropdown.getValue());
                break;
            case ERSHOU_RENTTYPE_REQUESTCODE:
                DropDownItem rentype = (DropDownItem) data.getSerializableExtra("result");
                ershou_rent_out_type.setText(rentype.getLabel());
                multiValueMap.set("hiretype", rentype.getValue());
                break;
            case ERSHOU_HOUSESTATE_REQUESTCODE:
                DropDownItem housetype = (DropDownItem) data.getSerializableExtra("result");
                ershou_house_state.setText(housetype.getLabel());
                multiValueMap.set("housetype", housetype.getValue());
                break;
            case ERSHOU_HOUSEDECORATION_REQUESTCODE:
                DropDownItem dropdown2 = (DropDownItem) data.getSerializableExtra("result");
                ershou_house_decoration.setText(dropdown2.getLabel());
                multiValueMap.set("housefixtures", dropdown2.getValue());
                break;
            case ERSHOU_PAYMENT_REQUESTCODE:
                DropDownItem dropdown3 = (DropDownItem) data.getSerializableExtra("result");
                ershou_payment_type.setText(dropdown3.getLabel());
                multiValueMap.set("housepaytype", dropdown3.getValue());
                break;
            case TAKE_PICTURE:

                // The camera returns no path itself, so the single saved filePath is wrapped in a
                // list to match the album branch.
                List<String> mResults = new ArrayList<String>();
                mResults.add(filePath);
                intent.putStringArrayListExtra("housepics", (ArrayList<String>) mResults);
                getActivity().startActivityForResult(intent, SELLPOSTSHOWPICS);

                break;
            case TAKE_PHOTO:

                // Album results are passed on unchanged to the confirmation screen.
                intent.putStringArrayListExtra("housepics", data.getStringArrayListExtra("selectedpics"));
                getActivity().startActivityForResult(intent, SELLPOSTSHOWPICS);

                break;
            case SELLPOSTSHOWPICS: // 显示上传图片

                // The confirmation screen returns every chosen path joined with "$".
                String imgurl = data.getStringExtra("result");
                // Uses add rather than set, so each confirmed selection appends another filelist
                // value instead of replacing the earlier one.
                multiValueMap.add("filelist", imgurl);
                // The split is on a literal "$", escaped because split takes a regular expression.
                // For example, "a.jpg$b.jpg" yields two paths.
                picspaths = imgurl.split("\\$");

                // Only the first picture is shown, scaled to the screen width and a height of 240
                // dp.
                houseimg.setThumbUrl(picspaths[0], DisplayUtils.getDisplayPixelsWidth(getActivity()), DisplayUtils.dip2px(getActivity(), 240.0F));

                // Hides the upload prompt once a picture is shown.
                iconlayout.setVisibility(View.GONE);

                break;
            case ERSHOU_HOUSE_CONFIGURATION:
                // Configuration returns two strings: display text for the label and the values
                // posted under "houseconfig[]".
                String housedeploy = data.getStringExtra("result");
                String housedeploy_nums = data.getStringExtra("resultvalues");
                ershou_house_configuration.setText(housedeploy);
                // The key ends in "[]" and holds the whole "resultvalues" string as one value.
                multiValueMap.set("houseconfig[]", housedeploy_nums);
                break;
            case ERSHOU_HOUSE_PROPERTY:
                DropDownItem property = (DropDownItem) data.getSerializableExtra("result");
                ershou_house_property.setText(property.getLabel());
                multiValueMap.set("houseproperty", property.getValue());
                break;
            default:
                break;
        }
	}

    /**
     * Fetches the text shown in numtext without caching and without a progress indicator. A null
     * result leaves the old text in place.
     */
    private void getPostNum() {
        RestUtils<GlobalData> tRestUtils = new RestUtils<GlobalData>(getActivity(), GlobalData.class);
        // Caching is off so each resume fetches the current figure.
        tRestUtils.setCacheable(false);
        tRestUtils.setShowPregress(false);// 禁用进度条

        tRestUtils.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<GlobalData>() {

            @Override
            public void backgroundRun(GlobalData result) {

            }

            @Override
            public void beforeLoad() {

            }

            @Override
            public void complete(GlobalData result) {
                // Only a non-null result updates numtext.
                if (result != null) {
                    numtext.setText(result.getMessage().getMessagestr());

                }
            }

            @Override
            public void progress(Object... progress) {

            }

            @Override
            public void cancelled() {

            }
        });
        tRestUtils
                .callUrl("http://mobile.portal.example/mobile/server/server20141219.ashx?action=monthpostnum");
    }
}
