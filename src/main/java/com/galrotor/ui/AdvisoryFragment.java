/*
 * Consult page showing one image that the user can save by long-pressing it. The long press opens
 * an action sheet whose only extra button, at index 0, takes the bitmap out of the image view and
 * hands it to savePic2Phone. That method writes the bitmap as a JPEG into the application's temp
 * folder, copies it into the system image store, asks the media scanner to rescan external storage
 * and reports the result with a toast.
 */
package com.galrotor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baoyz.actionsheet.ActionSheet;
import com.galrotor.ApplicationManager;
import com.galrotor.common.BaseFragment;
import com.galrotor.common.widget.quick.item.QuickToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 咨询页。可以长按保存图片
 */
public class AdvisoryFragment extends BaseFragment {

	private ImageView pic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent and passed to setContentView; the method then returns mainView
		// from the base class, not this view.
		View view = inflater.inflate(R.layout.advisory_fragment, null);
		setContentView(view);
		setTitle("咨询");

		pic = (ImageView) view.findViewById(R.id.pic);

		pic.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("保存图片")
					.setCancelableOnTouchOutside(true)
					.setListener(new ActionSheet.ActionSheetListener() {
						@Override
						public void onOtherButtonClick(ActionSheet actionSheet, int index) {
							if (index == 0) {
								// The drawable is cast to BitmapDrawable because only that type
								// gives direct access to the Bitmap being shown.
								BitmapDrawable bmpDraw = (BitmapDrawable)pic.getDrawable();
								Bitmap bmp = bmpDraw.getBitmap();
								savePic2Phone(bmp);
							}
						}

						@Override
						public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

						}
					}).show();

				// Returning true consumes the long press, so no ordinary click is delivered after
				// it.
				return true;
			};
		});

		return mainView;
	}

	private void savePic2Phone(Bitmap bmp) {
		// Naming by millisecond count, e.g. 123456789.jpg, keeps each save from overwriting an
		// earlier one.
		String picName = System.currentTimeMillis() + ".jpg";
		File file = new File(ApplicationManager.getInstance().getTempFolder(), picName);
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting. A false result from compress is rethrown as
			// an IOException after the stream is closed, so it reaches the same failure toast as a
			// file error.
			boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			if (!saved)
				throw new IOException("compress failed");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			QuickToast.getInstance(mainActivity).show("图片保存失败");
			return;
		} catch (IOException e) {
			e.printStackTrace();
			QuickToast.getInstance(mainActivity).show("图片保存失败");
			return;
		}

		// A failure here is only logged; the method still goes on to the broadcast and the success
		// toast.
		try {
			// Copies the saved file into the system image store under picName.
			MediaStore.Images.Media.insertImage(mainActivity.getContentResolver(), file.getAbsolutePath(), picName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Asks the media scanner to scan the root of external storage rather than the single saved
		// file.
		mainActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
				+ Environment.getExternalStorageDirectory())));

		// Shown once the file is written.
		QuickToast.getInstance(mainActivity).show("图片保存成功");
	}
}
