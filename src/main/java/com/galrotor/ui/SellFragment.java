/*
 * A form for posting a house listing for sale: it gathers text fields, drop-down choices, an
 * optional map point, a resale flag and up to nine photos, then submits them over HTTP. Choices
 * and the map point go into multiValueMap as soon as they are picked, and typed text is copied in
 * only when the user confirms release. Photos come from the camera, the photo picker or the
 * preview screen through onResult, and each becomes an ImageBox in both photoBox and listBox. On
 * submit, doPost validates the form, uploads any photos not yet uploaded, writes their server
 * paths into "filelist" and only then calls postForm.
 */
package com.galrotor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class SellFragment extends Fragment implements View.OnClickListener,
		BaseFragmentActivity.OnActivityResultFragment, ActionSheet.ActionSheetListener {

	/**
	 * Log tag taken from the runtime class name, so a subclass would log under its own name.
	 */
	private final String LOGTAG = getClass().getSimpleName();

	public static final String RESULTKEY = "RESULTKEY";

	protected View mainView;

	TextView erhsou_title, ershou_house_map, ershou_house_price_units,
			ershou_house_configuration, ershou_house_state,
			ershou_house_orientations, ershou_house_decoration, ershou_place;

	LinearLayout ershou_village_name_l, ershou_place_l, ershou_floor_l,
			ershou_address_l, ershou_linkman_tel_l, ershou_linkman_l,
			ershou_area_l, ershou_house_type_l, ershou_house_state_l,
			ershou_house_price_l, ershou_house_configuration_l,
			ershou_house_orientations_l, ershou_house_decoration_l,
			ershou_house_describe_l, ershou_house_map_l;

	ImageView ershou_house_back;

	EditText ershou_village_name, ershou_area, ershou_house_price,
			ershou_address, ershou_linkman_tel, ershou_linkman, ershou_room,
			ershou_parlour, ershou_rest_room, ershou_index_floor,
			ershou_all_floor, ershou_house_describe;

	CheckBox ershou_house_twoyear;

	PopDropDown dropdownPlace, dropdownState, dropdownDecoration,
			dropdownOrientations, dropdownHouseConfig;

	/**
	 * Request codes passed to getActivity().startActivityForResult and matched again in onResult;
	 * TAKE_MAP is not matched there.
	 */
	private final int TAKE_PICTURE = 1, TAKE_PHOTO = 2, TAKE_MAP = 3,
			TAKE_PREVIEW = 4;

	/**
	 * Holds one ImageBox per photo, followed by the add-photo button, which addPhotoBtn adds first
	 * so that it stays the last child.
	 */
	LineBreakLayout photoBox = null;
	/**
	 * Photos in the order they were added, kept in step with the ImageBox children of photoBox;
	 * uploads, preview indexes and "filelist" all follow this order.
	 */
	List<ImageBox> listBox = new ArrayList<ImageBox>();

	/**
	 * Path of the pending camera shot, set just before the camera starts and read back when
	 * TAKE_PICTURE returns.
	 */
	String filePath = null;
	Uri fileUri = null;

	/**
	 * The boxes sent in the latest upload, in the same order as the files handed to uploadFiles,
	 * so the server's reply can be matched to them by position.
	 */
	List<ImageBox> uploadList = null;

	/**
	 * Mirrors the checkbox state and is sent as "1" or "0" under "overtwo".
	 */
	private boolean overtwo = false;
	int code = 0;

	/**
	 * Form fields for the final POST. Drop-down and map callbacks write here as soon as a choice
	 * is made, and doPost adds the typed fields later. set replaces earlier values, so picking
	 * again overwrites the old choice.
	 */
	MultiValueMap<String, String> multiValueMap = null;

	BootstrapButton ershou_release = null;

	Button mapBtn = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d(LOGTAG, "onCreateView");

		// Inflated without a parent, so the container's layout params are not applied to the root
		// view.
		mainView = inflater.inflate(R.layout.sellpost, null);
		// A clickable root consumes the touches it receives, so taps on empty parts of the form do
		// not reach views beneath it.
		mainView.setClickable(true);
		init();

		return mainView;
	}

	private void init() {
		// View references must be bound before any click or drop-down callback runs, because those
		// callbacks write into these fields.
		findViewById();
		initDropdown();

		// The map must exist before any drop-down, map or submit callback can fire, because all of
		// them call set on it.
		multiValueMap = new LinkedMultiValueMap<String, String>();
		photoBox = (LineBreakLayout) mainView.findViewById(R.id.photoBox);
		// 初始化添加相片按钮
		addPhotoBtn();
	}

	/**
	 * 初始化添加相片按钮
	 */
	private void addPhotoBtn() {
		ImageView addPhotoBtn = new ImageView(getActivity());
		addPhotoBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		addPhotoBtn.setImageResource(R.drawable.selectpic);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				DisplayUtils.dip2px(getActivity(), 90),
				DisplayUtils.dip2px(getActivity(), 90));

		addPhotoBtn.setLayoutParams(layoutParams);
		photoBox.addView(addPhotoBtn);
		addPhotoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is the fragment itself, so onOtherButtonClick gets index 0 for the
				// first extra button and 1 for the second.
				ActionSheet
						.createBuilder(getActivity(), getActivity()
								.getSupportFragmentManager())
						.setCancelButtonTitle("取消")
						.setOtherButtonTitles("拍照", "相册")
						.setCancelableOnTouchOutside(true)
						.setListener(SellFragment.this).show();

			}
		});
	}

	/**
	 * Adds one photo. The file is first copied into the app temp folder unless its path already
	 * contains that folder's path. The copy is then compressed, shown as an 86-sized thumbnail and
	 * added to photoBox and listBox.
	 */
	private void addUpImage(String filePath) {
		String tempFolder = ApplicationManager.getInstance().getTempFolder()
				.getPath();

		// copy images from outside the temp folder into it before compressing
		if (filePath.indexOf(tempFolder) == -1) {
			// The copy keeps only the file name, so two source files with the same name in
			// different folders end up at the same temp path.
			String tempPath = tempFolder + "/" + new File(filePath).getName();
			Log.d(LOGTAG, tempPath);
			FileUtils.copyFileCover(filePath, tempPath, true);
			// From here on the box refers to the temp copy, so later compression works on the copy
			// and not on the user's original file.
			filePath = tempPath;
		}

		ImageThumbnail.compressPicture(filePath, 500, 400);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				DisplayUtils.dip2px(getActivity(), 90),
				DisplayUtils.dip2px(getActivity(), 90));
		ImageBox imageBox = new ImageBox(getActivity());
		imageBox.setParentBox(photoBox);
		imageBox.getImageView().setImageBitmap(
				ImageThumbnail
						.getCompressBitmapFromFile(getActivity(), filePath, 86));
		imageBox.setFilePath(filePath);
		imageBox.setLayoutParams(layoutParams);
		imageBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the preview with every photo marked as selected; photos the user unselects
				// there are removed in the TAKE_PREVIEW branch of onResult.
				ImageBox imageBox = (ImageBox) v;

				Intent intent = new Intent(getActivity(),
						ImagePreviewActivity.class);
				Bundle bundle = new Bundle();
				List<ImagePlayerItem> imageArr = new ArrayList<ImagePlayerItem>();
				int currentindex = -1;

				// currentindex becomes the position of the last box whose path equals the tapped
				// one, and stays -1 if none matches.
				for (int i = 0; i < listBox.size(); i++) {

					if (imageBox.getFilePath().equals(
							listBox.get(i).getFilePath())) {
						currentindex = i;
					}

					ImagePlayerItem imagePlayerItem = new ImagePlayerItem("",
							listBox.get(i).getFilePath());

					imagePlayerItem.setSelected(true);
					imageArr.add(imagePlayerItem);
				}
				intent.putExtra("currentIndex", currentindex);
				intent.putExtra("isedited", true);
				bundle.putSerializable("imageArr", (Serializable) imageArr);

				intent.putExtras(bundle);

				getActivity().startActivityForResult(intent, TAKE_PREVIEW);
			}
		});
		// Inserting at childCount - 1 keeps the add button last: with only the button present the
		// count is 1, so the first photo goes to index 0.
		photoBox.addView(imageBox, photoBox.getChildCount() - 1);

		listBox.add(imageBox);
	}

	public void findViewById() {

		ershou_village_name = (EditText) mainView
				.findViewById(R.id.ershou_village_name);
		ershou_area = (EditText) mainView.findViewById(R.id.ershou_area);
		ershou_house_price = (EditText) mainView
				.findViewById(R.id.ershou_house_price);
		ershou_address = (EditText) mainView.findViewById(R.id.ershou_address);
		ershou_linkman_tel = (EditText) mainView
				.findViewById(R.id.ershou_linkman_tel);
		ershou_linkman = (EditText) mainView.findViewById(R.id.ershou_linkman);
		ershou_room = (EditText) mainView.findViewById(R.id.ershou_room);
		ershou_parlour = (EditText) mainView.findViewById(R.id.ershou_parlour);
		ershou_rest_room = (EditText) mainView
				.findViewById(R.id.ershou_rest_room);
		ershou_index_floor = (EditText) mainView
				.findViewById(R.id.ershou_index_floor);
		ershou_all_floor = (EditText) mainView
				.findViewById(R.id.ershou_all_floor);

		ershou_house_twoyear = (CheckBox) mainView
				.findViewById(R.id.ershou_house_twoyear);
		ershou_house_twoyear
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Keeps overtwo equal to the checkbox state.
						if (isChecked) {
							overtwo = true;
						} else {
							overtwo = false;
						}
					}
				});

		ershou_village_name_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_village_name_l);
		// Each row layout routes taps to onClick, which either focuses the row's input or opens a
		// picker.
		ershou_village_name_l.setOnClickListener(this);

		ershou_place_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_place_l);
		ershou_place_l.setOnClickListener(this);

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

		ershou_address_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_address_l);
		ershou_address_l.setOnClickListener(this);

		ershou_linkman_tel_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_linkman_tel_l);
		ershou_linkman_tel_l.setOnClickListener(this);

		ershou_linkman_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_linkman_l);
		ershou_linkman_l.setOnClickListener(this);

		ershou_house_configuration_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_house_configuration_l);
		ershou_house_configuration_l.setOnClickListener(this);

		ershou_house_decoration_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_house_decoration_l);
		ershou_house_decoration_l.setOnClickListener(this);

		ershou_house_orientations_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_house_orientations_l);
		ershou_house_orientations_l.setOnClickListener(this);

		ershou_house_describe_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_house_describe_l);
		ershou_house_describe_l.setOnClickListener(this);

		ershou_house_map_l = (LinearLayout) mainView
				.findViewById(R.id.ershou_house_map_l);
		ershou_house_map_l.setOnClickListener(this);

		ershou_house_configuration = (TextView) mainView
				.findViewById(R.id.ershou_house_configuration);
		ershou_house_describe = (EditText) mainView
				.findViewById(R.id.ershou_house_describe);
		ershou_place = (TextView) mainView.findViewById(R.id.ershou_place);
		ershou_house_state = (TextView) mainView
				.findViewById(R.id.ershou_house_state);
		ershou_house_decoration = (TextView) mainView
				.findViewById(R.id.ershou_house_decoration);
		ershou_house_orientations = (TextView) mainView
				.findViewById(R.id.ershou_house_orientations);
		ershou_house_price_units = (TextView) mainView
				.findViewById(R.id.ershou_house_price_units);
		ershou_house_map = (TextView) mainView.findViewById(R.id.ershou_house_map);

		ershou_release = (BootstrapButton) mainView
				.findViewById(R.id.ershou_release);
		ershou_release.setOnClickListener(this);
	}

	/**
	 * Shows the chosen label in the given view and stores the item's value under the given key.
	 * check() later tests the view's text, so a filled label is what marks the choice as made.
	 */
	private void setValueFromDialog(TextView view, String key,
			DropDownItem selectObj) {
		view.setText(selectObj.getLabel());

		multiValueMap.set(key, selectObj.getValue());
	}

	private void initDropdown() {
		// 初始化区域选择
		dropdownPlace = new PopDropDown(getActivity(), ArrayConfig.AREALIST);
		dropdownPlace
				.setOnSelectListener(new PopDropDown.OnSelectListener() {

					@Override
					public void getValue(DropDownItem selectObj) {
						setValueFromDialog(ershou_place, "unitarea", selectObj);
					}
				});

		// 房屋类型
		dropdownState = new PopDropDown(getActivity(), ArrayConfig.SELLTYPELIST);
		dropdownState.setOnSelectListener(new PopDropDown.OnSelectListener() {

			@Override
			public void getValue(DropDownItem selectObj) {
				setValueFromDialog(ershou_house_state, "housetype", selectObj);
			}
		});

		dropdownDecoration = new PopDropDown(getActivity(),
				ArrayConfig.HOUSE_DECORATION);
		dropdownDecoration
				.setOnSelectListener(new PopDropDown.OnSelectListener() {

					@Override
					public void getValue(DropDownItem selectObj) {
						setValueFromDialog(ershou_house_decoration,
								"housefixtures", selectObj);
					}
				});

		dropdownOrientations = new PopDropDown(getActivity(),
				ArrayConfig.HOUSE_ORIENTATIONS);
		dropdownOrientations
				.setOnSelectListener(new PopDropDown.OnSelectListener() {

					@Override
					public void getValue(DropDownItem selectObj) {
						setValueFromDialog(ershou_house_orientations,
								"housedir", selectObj);
					}
				});

		dropdownHouseConfig = new PopDropDown(getActivity(),
				ArrayConfig.HOUSE_CONFIGURATION, true);
		// The multi-select picker joins labels with a full-width comma for display and values with
		// an ASCII comma for the request. For example, labels A and B with values 1 and 3 give
		// "A，B" and "1,3".
		dropdownHouseConfig
				.setOnMutiSelectListener(new PopDropDown.OnMutiSelectListener() {

					@Override
					public void getValue(List<DropDownItem> selectObjs) {
						String sName = "";
						String sValue = "";
						for (DropDownItem objBean : selectObjs) {
							sName = sName + objBean.getLabel() + "，";
							sValue = sValue + objBean.getValue() + ",";
						}
						// Drops the single separator character left after the last item.
						sName = sName.substring(0, sName.length() - 1);
						sValue = sValue.substring(0, sValue.length() - 1);
						ershou_house_configuration.setText(sName);

						multiValueMap.set("houseconfig[]", sValue);
					}
				});

	}

	/**
	 * Makes the row's input focusable and moves focus to it, but only if it does not already have
	 * focus.
	 */
	private void setFocus(EditText editText) {
		if (!editText.isFocused()) {
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		// This switch handles rows that just focus an input. The if-chain below handles submit,
		// the pickers and the map, and its views are not among the switch cases.
		switch (v.getId()) {
		case R.id.ershou_village_name_l:
			setFocus(ershou_village_name);
			break;
		case R.id.ershou_area_l:
			setFocus(ershou_area);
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
		case R.id.ershou_house_type_l:
			setFocus(ershou_room);
			break;
		case R.id.ershou_floor_l:
			setFocus(ershou_index_floor);
			break;
		case R.id.ershou_house_price_l:
			setFocus(ershou_house_price);
			break;
		case R.id.ershou_house_describe_l:
			setFocus(ershou_house_describe);
			break;
		default:
			break;
		}
		if (ershou_release == v) {
			QuickDialog quickDialog = new QuickDialog(getActivity(),
					"发布后不能再修改此信息，确定要提交吗？");
			// doPost runs only when the user accepts the confirmation dialog.
			quickDialog.setOnDialogClickListener(new QuickDialog.OnDialogClickListener() {

				@Override
				public void setOnDialogClickListener() {
					doPost();
				}
			});
			quickDialog.show();
		} else if (ershou_place_l == v) {
			dropdownPlace.show();
		} else if (ershou_house_state_l == v) {
			dropdownState.show();
		} else if (ershou_house_decoration_l == v) {
			dropdownDecoration.show();
		} else if (ershou_house_orientations_l == v) {
			dropdownOrientations.show();
		} else if (ershou_house_configuration_l == v) {
			dropdownHouseConfig.show();
		} else if (ershou_house_map_l == v) {
			// A new map fragment is created on every tap. A null point leaves the earlier
			// coordinates and label unchanged.
			MarkerMapFragment fragment = new MarkerMapFragment();
			
			fragment.setOnMarkerMapListener(new MarkerMapFragment.OnMarkerMapListener() {
				
				@Override
				public void returnMarket(LatLng latLng) {
					if(latLng != null){
						// Coordinates are stored as decimal strings built by string concatenation.
						multiValueMap.set("Map_lat", "" + latLng.latitude);
						multiValueMap.set("Map_lng", "" + latLng.longitude);
						ershou_house_map.setText("已标注");
					}
				}
			});
			((BaseFragmentActivity) getActivity()).addFragment(fragment);
			
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		Log.d(LOGTAG, "resultCode:" + resultCode);
		if (requestCode == TAKE_PICTURE) {
			// The camera wrote the image to the file chosen in onOtherButtonClick, so the returned
			// intent is not read here.
			if (resultCode == SellFragment.this.getActivity().RESULT_OK) {
				Log.d(LOGTAG, "TAKE_PICTURE:" + filePath);
				addUpImage(filePath);
			}
		} else if (requestCode == TAKE_PHOTO) {
			if (resultCode == SellFragment.this.getActivity().RESULT_OK) {
				Bundle bundle = data.getExtras();
				ArrayList<String> strList = bundle
						.getStringArrayList("selectedpics");
				// Each picked path goes through addUpImage, which copies files into the temp
				// folder.
				for (String str : strList) {
					addUpImage(str);
				}
			}
		} else if (requestCode == TAKE_PREVIEW) {
			if (resultCode == SellFragment.this.getActivity().RESULT_OK) {

				Bundle bundle = data.getExtras();

				List<ImagePlayerItem> imageArr = (List<ImagePlayerItem>) bundle
						.getSerializable("imageArr");

				// Matching boxes are collected first and removed from listBox only after the scan,
				// so the index loop over listBox is not shifted while it runs.
				List<ImageBox> delListBox = new ArrayList<ImageBox>();
				for (ImagePlayerItem imagePlayerItem : imageArr) {
					// Every box whose path equals an unselected item's URL is removed from the
					// view.
					if (!imagePlayerItem.getSelected()) {
						for (int i = 0; i < listBox.size(); i++) {
							if (listBox.get(i).getFilePath()
									.equals(imagePlayerItem.getImgUrl())) {
								photoBox.removeView(listBox.get(i));
								delListBox.add(listBox.get(i));
							}
						}

					}

				}

				for (int i = 0; i < delListBox.size(); i++) {
					listBox.remove(delListBox.get(i));
				}
			}
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			// The camera writes to external storage, so this is checked before starting it;
			// otherwise only a toast is shown.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// The current time in milliseconds becomes the file name in the temp folder, so
				// each shot gets its own file.
				filePath = ApplicationManager.getInstance().getTempFolder()
						.getPath()
						+ "/" + new Date().getTime() + ".jpg";
				fileUri = Uri.fromFile(new File(filePath));

				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri);

				getActivity().startActivityForResult(intent, TAKE_PICTURE);

			} else {
				QuickToast.getInstance(getActivity()).show("sd卡不存在,请插入sd卡");
			}
			break;
		// The second button opens the in-app photo picker; its result comes back as TAKE_PHOTO.
		case 1:
			Intent intent = new Intent(getActivity(), PhotoFolderActivity.class);
			getActivity().startActivityForResult(intent, TAKE_PHOTO);
		}

	}

	/**
	 * Uploads every box that has no upload path yet. The server's reply gives one path per file,
	 * and these are assigned to uploadList by position. Then all paths in listBox are joined into
	 * "filelist" and postForm sends the form.
	 */
	private void uploadImages() {

		final RestUtils<String> restImage = new RestUtils<String>(
				getActivity(), String.class);

		restImage.setOnFileUploadListener(new RestUtils.OnFileUploadListener() {
			// Remembers the box being uploaded, so progress reports can be shown on its thumbnail.
			ImageBox currentUpload = null;

			@Override
			public void onStart(String fileName) {

				for (ImageBox imageBox : listBox) {

					// The file name passed here is the map key set below, which is the box's local
					// file path.
					if (imageBox.getFilePath().equals(fileName)) {

						currentUpload = imageBox;
						break;
					}
				}
			}

			@Override
			public void onProgress(String fileName, float percent) {

				// Converts a fraction to a whole percent; for example, 0.375 becomes 37.
				restImage.publishProgress(new ProgressValue(currentUpload,
						(int) (percent * 100)));
			}

			@Override
			public void onComplate(String fileName) {

			}

		});

		restImage.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<String>() {

			@Override
			public void beforeLoad() {

			}

			@Override
			public void cancelled() {
				enablePostBtn(true);
			}

			@Override
			public void progress(Object... value) {
				// Unpacks the box and percent published in onProgress and shows the percent on
				// that box.
				ProgressValue p = (ProgressValue) value[0];

				p.imageBox.setText(p.progress + "%");
			}

			@Override
			public void complete(String result) {

				Log.d(LOGTAG, "" + result);
				ReturnValue rv = new Gson()
						.fromJson(result, ReturnValue.class);

				if (rv != null) {
					// A status of 0 means the upload was rejected: the server's message is shown
					// and the button is enabled again.
					if (rv.getStatus() == 0) {
						QuickToast.getInstance(getActivity()).show(
								rv.getInfo());
						enablePostBtn(true);
						return;
					}

					// The data field holds "|"-separated upload paths in the same order as
					// uploadList; for example, "p1|p2" sets p1 on the first box and p2 on the
					// second.
					String[] avalues = rv.getData().split("\\|");
					
					for (int i = 0; i < avalues.length; i++) {
						Log.i(LOGTAG, "reset:" + avalues[i]);
						uploadList.get(i).setUploadPath(avalues[i]);
					}
				} else {
					QuickToast.getInstance(getActivity()).show("发布失败，请重新发布");
					enablePostBtn(true);
					return;
				}

				String uploadFilelist = "";

				// Joins the upload paths of all boxes, including ones uploaded earlier, with "$";
				// for example, paths p1 and p2 give "p1$p2".
				for (ImageBox imageBox : listBox) {
					if (!StringUtils.isEmptyOrNull(uploadFilelist)) {
						uploadFilelist += "$";
					}

					uploadFilelist += imageBox.getUploadPath();
				}

				multiValueMap.set("filelist", uploadFilelist);
				postForm();

			}

			@Override
			public void backgroundRun(String result) {

			}
		});

		// Rebuilt on every upload so that positions match only the files sent this time.
		uploadList = new ArrayList<ImageBox>();
		Map<String, File> fileList = new LinkedHashMap<String, File>();
		// Boxes that already have an upload path, such as after a failed form post, are skipped,
		// so resubmitting does not upload them again.
		for (ImageBox imageBox : listBox) {

			if (StringUtils.isEmptyOrNull(imageBox.getUploadPath())) {
				// A LinkedHashMap keeps insertion order, so files are sent in the same order as
				// uploadList.
				fileList.put(imageBox.getFilePath(),
						new File(imageBox.getFilePath()));

				uploadList.add(imageBox);
			}
		}

		if (fileList.size() > 0) {
			restImage.uploadFiles(
					"http://www.house-portal.example/Sell/saveUpload.aspx", fileList,
					null);
		} else {
			// 图片均已上传过（重新发布时），直接提交表单
			postForm();
		}

	}

	/**
	 * Passes a box and its whole-number percent from onProgress, through publishProgress, to the
	 * progress callback.
	 */
	public class ProgressValue {
		public ImageBox imageBox;
		public int progress;

		public ProgressValue(ImageBox imageBox, int progress) {
			this.imageBox = imageBox;
			this.progress = progress;
		}

	}

	/**
	 * Checks the fields in a fixed order and shows a toast only for the first failing rule,
	 * returning false. Area and price must be greater than zero. The current floor must not exceed
	 * the total floor count, so floor 5 of 3 fails and floor 3 of 3 passes. The phone number must
	 * be exactly 11 characters, and at most nine photos are allowed.
	 */
	private boolean check() {

		if ("".equals(ershou_village_name.getText().toString())) {
			QuickToast.getInstance(getActivity()).show("请填写小区名称");
		} else if ("".equals(ershou_place.getText().toString())) {
			QuickToast.getInstance(getActivity()).show("请选择区域");
		} else if ("".equals(ershou_room.getText().toString())
				|| "".equals(ershou_parlour.getText().toString())
				|| "".equals(ershou_rest_room.getText().toString())) {
			QuickToast.getInstance(getActivity()).show("填写整套户型信息");
		} else if ("".equals(ershou_area.getText().toString())
				|| Double.parseDouble(ershou_area.getText().toString()) <= 0) {
			QuickToast.getInstance(getActivity()).show("请填写正确房屋面积");
		} else if ("".equals(ershou_index_floor.getText().toString())
				|| "".equals(ershou_all_floor.getText().toString())
				|| Integer.parseInt(ershou_index_floor.getText().toString()) > Integer
						.parseInt(ershou_all_floor.getText().toString())) {
			QuickToast.getInstance(getActivity()).show("请填写正确楼层信息");
		} else if ("".equals(ershou_house_state.getText().toString())) {
			QuickToast.getInstance(getActivity()).show("请选择楼盘类型");
		} else if ("".equals(ershou_house_decoration.getText().toString())) {
			QuickToast.getInstance(getActivity()).show("请选择装修情况");
		} else if ("".equals(ershou_house_orientations.getText().toString())) {
			QuickToast.getInstance(getActivity()).show("请选择朝向");
		} else if ("".equals(ershou_house_price.getText().toString())
				|| Double.parseDouble(ershou_house_price.getText().toString()) <= 0) {
			QuickToast.getInstance(getActivity()).show("请填写正确价格");
		} else if ("".equals(ershou_house_configuration.getText().toString())) {
			QuickToast.getInstance(getActivity()).show("请选择房屋配置");
		} else if ("".equals(ershou_address.getText().toString())) {
			QuickToast.getInstance(getActivity()).show("请填写地址");
		} else if ("".equals(ershou_linkman_tel.getText().toString()) || ershou_linkman_tel.getText().toString().length() != 11) {
			QuickToast.getInstance(getActivity()).show("请填写正确联系电话");
		} else if ("".equals(ershou_linkman.getText().toString())) {
			QuickToast.getInstance(getActivity()).show("请填写联系人");
		} else if (listBox.size() > 9) {
			QuickToast.getInstance(getActivity()).show("最多只能上传9张图片");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Disabling the button and changing its label while a post is running prevents a second submit
	 * from starting.
	 */
	private void enablePostBtn(boolean isEnable) {
		if (isEnable) {
			ershou_release.setEnabled(true);
			ershou_release.setText("立即发布");
		} else {
			ershou_release.setEnabled(false);
			ershou_release.setText("正在发布，请稍等……");
		}
	}

	/**
	 * Runs after the user confirms. On successful validation it copies the typed fields into the
	 * map and then uploads photos first, or posts the form at once if there are no photos.
	 */
	private void doPost() {
		if (check()) {
			enablePostBtn(false);
			multiValueMap
					.set("unitname", ershou_village_name.getText().toString());

			multiValueMap.set("rooms", ershou_room.getText().toString());
			multiValueMap.set("halls", ershou_parlour.getText().toString());
			multiValueMap.set("sanitations", ershou_rest_room.getText()
					.toString());
			multiValueMap.set("housearea", ershou_area.getText().toString());

			multiValueMap.set("floor", ershou_index_floor.getText().toString());
			multiValueMap
					.set("totalfloor", ershou_all_floor.getText().toString());

			// Multiplies the typed price by 10000 and sends it as an integer with any fraction
			// dropped; for example, "85.5" becomes 855000.
			float tempprice = Float
					.parseFloat(ershou_house_price.getText().toString()) * 10000f;

			multiValueMap.set("houseprice", "" + (int) tempprice);

			// The address input is sent as the listing title.
			multiValueMap.set("housetitle", ershou_address.getText().toString());

			multiValueMap.set("contacttel", ershou_linkman_tel.getText()
					.toString());

			multiValueMap
					.set("contactname", ershou_linkman.getText().toString());

			multiValueMap.set("intro", ershou_house_describe.getText()
					.toString());
			multiValueMap.set("getType", "2");

			if (overtwo) {
				multiValueMap.set("overtwo", "1");
			} else {
				multiValueMap.set("overtwo", "0");
			}

			// With photos, postForm is reached only from the upload's completion callback, after
			// "filelist" has been set.
			if (listBox.size() > 0) {
				uploadImages();
			} else {
				postForm();
			}
		}

	}

	/**
	 * Posts the collected map. A status of 1 counts as success and keeps the button disabled with
	 * a success label, so the same listing cannot be sent again. Any other status, or no result,
	 * enables the button again so the user can retry.
	 */
	private void postForm() {
		final RestUtils<ReturnValue> rest = new RestUtils<ReturnValue>(
				getActivity(), ReturnValue.class);

		rest.setOnStatusChangeListening(new RestUtils.OnStatusChangeListening<ReturnValue>() {

			@Override
			public void beforeLoad() {

			}

			@Override
			public void cancelled() {
				enablePostBtn(true);
			}

			@Override
			public void progress(Object... value) {

			}

			@Override
			public void complete(ReturnValue rv) {
				if (rv == null) {
					QuickToast.getInstance(getActivity()).show("发布失败，请重新发布");
					enablePostBtn(true);
					return;
				}
				if (rv.getStatus() == 1) {
					QuickToast.getInstance(getActivity()).show("发布成功，我们会尽快审核您的信息!");
					ershou_release.setText("发布成功！");
				} else {
					QuickToast.getInstance(getActivity()).show("发布失败，请重新发布");
					enablePostBtn(true);
				}
			}

			@Override
			public void backgroundRun(ReturnValue rv) {

			}
		});
		rest.callUrl(
				"http://mobile.house-portal.example/mobile/server/server2.ashx?action=posthire",
				HttpMethod.POST, multiValueMap);

	}

}
