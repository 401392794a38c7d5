/*
 * Manages the photo set for a post: it starts from the "housepics" paths, lets the user add images
 * from the camera or from PhotoFolderActivity, and lets them drop images in ImagePreviewActivity.
 * It then uploads the images that have no server path yet and returns all server paths joined by
 * "$". listBox holds the image tiles in display order, and photoBox holds the same tiles followed
 * by the add tile. uploadList records which tiles went into the current request, so the pieces of
 * the response can be matched back to them. filePath carries the camera target across the capture
 * round trip, including when the activity is recreated.
 */
package com.galrotor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.baoyz.actionsheet.ActionSheet;
import com.baoyz.actionsheet.ActionSheet.ActionSheetListener;
import com.google.gson.Gson;
import com.galrotor.ApplicationManager;
import com.galrotor.R;
import com.galrotor.common.widget.ImageBox;
import com.galrotor.common.widget.ImagePlayerItem;
import com.galrotor.common.widget.LineBreakLayout;
import com.galrotor.common.widget.NavigationBar;
import com.galrotor.common.widget.quick.item.QuickToast;
import com.galrotor.model.ReturnValue;
import com.galrotor.util.AnimUtil;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.FileUtils;
import com.galrotor.util.ImageThumbnail;
import com.galrotor.util.RestUtils;
import com.galrotor.util.RestUtils.OnFileUploadListener;
import com.galrotor.util.RestUtils.OnStatusChangeListening;
import com.galrotor.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SellPostShowPicsActivity extends FragmentActivity {
	private NavigationBar navBar;
	private LineBreakLayout photoBox;
	ArrayList<String> pics;
	/**
	 * Tile side in pixels: screen width minus 48dp, split four ways. For example, 1080 px wide at
	 * density 3 gives (1080 − 144) / 4 = 234.
	 */
	int w;

	private Button uploadpics_btn;
	String filePath = null;
	/**
	 * Every image shown is copied into this folder first, and addUpImage uses it to tell
	 * already-copied paths from others.
	 */
	String tempPath = ApplicationManager.getInstance().getTempFolder().getPath();
	Uri fileUri = null;
	/**
	 * Tiles in display order; photoBox has the same tiles plus the add tile as its last child.
	 */
	List<ImageBox> listBox = new ArrayList<ImageBox>();
	/**
	 * The tiles sent in the latest upload, in the same order as the request's file map.
	 */
	List<ImageBox> uploadList = null;
	private final int TAKE_PICTURE = 1005;
	private final int TAKE_PHOTO = 1006;
	private final int TAKE_PREVIEW = 1007;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		pics = intent.getStringArrayListExtra("housepics");
		// Restores the path the camera was told to write to, so onActivityResult can still find
		// the photo after the activity has been recreated.
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filePath");
		}

		setContentView(R.layout.activity_sellpost_show_pics);
		w = (DisplayUtils.getDisplayPixelsWidth(this) - DisplayUtils.dip2px(
				this, 48)) / 4;
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 拍照期间本页可能被回收，保存照片路径
		outState.putString("filePath", filePath);
	}

	private void init() {
		navBar = (NavigationBar) findViewById(R.id.navBar);
		navBar.setBarTitle("上传照片");
		navBar.addBackButton();
		photoBox = (LineBreakLayout) findViewById(R.id.photoBox);

		// The add tile is added before any image, and images are inserted in front of it, so it
		// always stays last.
		ImageView imgView = new ImageView(this);
		imgView.setScaleType(ScaleType.FIT_XY);
		imgView.setImageResource(R.drawable.selectpic);
		imgView.setLayoutParams(new LayoutParams(w, w));
		photoBox.addView(imgView);
		imgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionSheet
						.createBuilder(SellPostShowPicsActivity.this,
								getSupportFragmentManager())
						.setCancelButtonTitle("取消")
						.setOtherButtonTitles("拍照", "相册")
						.setCancelableOnTouchOutside(true)
						.setListener(new ActionSheetListener() {

							@Override
							public void onOtherButtonClick(ActionSheet actionSheet, int index) {
								// Index 0 is the camera and index 1 is the album picker.
								switch (index) {
								case 0: {
									// The camera writes to a file in the temp folder, so the
									// capture is only started when external storage is mounted.
									if (Environment
											.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {
										// A millisecond timestamp names the capture, for example
										// tempPath + "/1700000000000.jpg", so each capture gets
										// its own file.
										filePath = tempPath + "/" + new Date().getTime() + ".jpg";
										fileUri = Uri.fromFile(new File(filePath));
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												fileUri);
										startActivityForResult(intent, TAKE_PICTURE);
									} else {
										QuickToast.getInstance(SellPostShowPicsActivity.this).show(
												"sd卡不存在,请插入sd卡");
									}

								}
									break;
								case 1: {
									Intent intent = new Intent(
											SellPostShowPicsActivity.this,
											PhotoFolderActivity.class);
									startActivityForResult(intent, TAKE_PHOTO);
								}
									break;
								}

							}
							@Override
							public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
								
							}
						}).show();
			}
		});

		// Paths handed in by the caller are shown first, in their given order.
		for (String p : pics) {
			addUpImage(p);
		}

		uploadpics_btn = (Button) findViewById(R.id.uploadpics_btn);
		uploadpics_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadImages();
			}
		});

	}

	private void addUpImage(String path) {
		// A path outside the temp folder is copied in under the same file name, and later steps
		// work on the copy. As a result, compressPicture is never run on the caller's original
		// file.
		if (path.indexOf(tempPath) == -1) {
			File f = new File(path);
			String newPath = tempPath + "/" + f.getName();
			FileUtils.copyFileCover(path, newPath, true);
			path = newPath;
		}
		ImageThumbnail
				.compressPicture(path, 500, 400);
		ViewGroup.LayoutParams params = new LayoutParams(w, w);
		ImageBox imageBox = new ImageBox(this);
		imageBox.setParentBox(photoBox);
		imageBox.getImageView().setImageBitmap(
						ImageThumbnail.getCompressBitmapFromFile(this, path,
								w));
		imageBox.setFilePath(path);
		imageBox.setLayoutParams(params);
		imageBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageBox clickImageBox = (ImageBox) v;
				Intent intent = new Intent(SellPostShowPicsActivity.this,
						ImagePreviewActivity.class);
				Bundle args = new Bundle();
				List<ImagePlayerItem> imageArr = new ArrayList<ImagePlayerItem>();
				int currentindex = -1;
				// Sends every tile to the preview, all marked selected, and finds the clicked tile
				// by file path. If no path matches, the index stays -1; if two tiles share a path,
				// the later one wins.
				for (int i = 0; i < listBox.size(); i++) {
					if (clickImageBox.getFilePath().equals(
							listBox.get(i).getFilePath())) {
						currentindex = i;
					}
					ImagePlayerItem bean = new ImagePlayerItem("",
							listBox.get(i).getFilePath());
					bean.setSelected(true);
					imageArr.add(bean);
				}
				intent.putExtra("currentIndex", currentindex);
				intent.putExtra("isedited", true);
				args.putSerializable("imageArr", (Serializable) imageArr);
				intent.putExtras(args);
				startActivityForResult(intent, TAKE_PREVIEW);
			}
		});
		// Inserting at childCount − 1 puts the new tile just in front of the add tile.
		photoBox.addView(imageBox, photoBox.getChildCount() - 1);
		listBox.add(imageBox);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE) {
			if (resultCode == RESULT_OK) {
				// Uses the path chosen just before the camera launched, or the one restored from
				// saved state.
				addUpImage(filePath);
			}
		} else if (requestCode == TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> selectedImages = data
						.getStringArrayListExtra("selectedpics");
				for (String p : selectedImages) {
					addUpImage(p);
				}
			}
		} else if (requestCode == TAKE_PREVIEW){
			if (resultCode == RESULT_OK) {
			 // The preview returns the list with some items deselected; each deselected path
			 // removes the matching tiles from the layout.
			 List<ImagePlayerItem> items = (List<ImagePlayerItem>) data
			 .getSerializableExtra("imageArr");
			 List<ImageBox> removeImageBox  = new ArrayList<ImageBox>();
			 for(ImagePlayerItem item : items){
				 if(!item.getSelected()){
					 for (int i=0; i<listBox.size(); i++) {
							if (listBox.get(i).getFilePath().equals(
									item.getImgUrl())) {
								photoBox.removeView(listBox.get(i));
								removeImageBox.add(listBox.get(i));
							}
						}
				 }
			 }
			 // Tiles are removed from listBox only after the scan, so the indexed loop above never
			 // runs over a list that is shrinking.
			 for (int i=0; i<removeImageBox.size(); i++) {
					listBox.remove(removeImageBox.get(i));
			 }
			}
		}
	}

	private void uploadImages() {
		
		
		final RestUtils<String> restImage = new RestUtils<String>(this, String.class);
		
		restImage.setOnFileUploadListener(new OnFileUploadListener() {

			// Set in onStart by matching the file path, then used by onProgress to say which tile
			// a progress update belongs to.
			ImageBox currentUpload = null;
			@Override
			public void onStart(String f) {
				for(ImageBox box : listBox){
					if(box.getFilePath().equals(f)){
						currentUpload = box;
						break;
					}
				}
			}

			@Override
			public void onProgress(String f, float percent) {
				// The percentage is scaled by 100 and cut to an int, so 0.425 becomes 42.
				restImage.publishProgress(new ProgressValue(
						currentUpload, (int)(percent*100)));
			}

			@Override
			public void onComplate(String f) {

			}

		});
		restImage.setOnStatusChangeListening(new OnStatusChangeListening<String>() {

			@Override
			public void beforeLoad() {
			}
			
			@Override
			public void progress(Object... values) {
				// Receives the ProgressValue published in onProgress and shows its percentage on
				// that tile.
				ProgressValue pv = (ProgressValue) values[0];
				pv.imageBox.setText(pv.progress + "%");
			}

			@Override
			public void backgroundRun(String resultValue) {

			}

			@Override
			public void complete(String responseResult) {
				ReturnValue rv = new Gson().fromJson(responseResult,
						ReturnValue.class);
				if (rv != null) {
					// A non-zero status is handled as success. The data is split on "|" and
					// assigned by position to uploadList, so the first piece goes to the first
					// file in the map; for example, "a|b" gives a to the first tile and b to the
					// second.
					if(rv.getStatus() != 0 ){
						String[] data = rv.getData().split("\\|");
						for (int i=0; i<data.length; i++) {
							uploadList.get(i).setUploadPath(data[i]);
						}
					} else {
						QuickToast.getInstance(SellPostShowPicsActivity.this).show(rv.getInfo());
						return;
					}
				} else {
					QuickToast.getInstance(SellPostShowPicsActivity.this).show("上传失败，请重新上传");
					return;
				}
				
				// Joins the upload paths of every tile, including ones uploaded on earlier
				// attempts, as in "a$b$c".
				String picstr = "";
				for(ImageBox box : listBox){
					if(!StringUtils.isEmptyOrNull(picstr)){
						picstr += "$";
					}
					picstr += box.getUploadPath();
				}
				Intent data = new Intent();
				data.putExtra("result", picstr);
				setResult(RESULT_OK, data);
				SellPostShowPicsActivity.this.finish();
				AnimUtil.startActivityWithAnimation(SellPostShowPicsActivity.this, 1);
			}
			@Override
			public void cancelled() {
				
			}
		});
		// Rebuilt on each upload, with only the tiles that have no server path; the LinkedHashMap
		// keeps the map in that same order.
		uploadList = new ArrayList<ImageBox>();
		Map<String, File> fileMap = new LinkedHashMap<String, File>();
		for(ImageBox box : listBox){
			if(StringUtils.isEmptyOrNull(box.getUploadPath())){
				fileMap.put(box.getFilePath(), new File(box.getFilePath()));
				uploadList.add(box);
			}
			
		}
		// When every tile already has a server path, no request is made and no result is returned.
		if(fileMap.size() > 0)
			restImage.uploadFiles("http://www.upload-host.example/Sell/saveUpload.aspx", fileMap, null);

	}
	
	/**
	 * Pairs a tile with a whole-number percentage, so one progress update knows where to draw its
	 * text.
	 */
	public class ProgressValue {
		public ImageBox imageBox;
		public int progress;
		public ProgressValue (ImageBox imageBox, int progress){
			this.imageBox = imageBox;
			this.progress = progress;
		}
	}
}
