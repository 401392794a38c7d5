/*
 * Shows one image that can be dragged and pinch-zoomed, with a centered loading message over it.
 * The image comes either from a file in the app's temp folder, decoded at once, or from a URL
 * fetched by FetchableImageView. Both paths end with minZoom, then center, then applying the
 * matrix. Touches update one shared Matrix: a drag translates the snapshot taken at ACTION_DOWN,
 * and a pinch scales the snapshot about the finger midpoint. CheckView then clamps the result and
 * decides whether the scrolling parent may take the gesture. All bounds use the screen's
 * DisplayMetrics rather than the view's own size.
 */
package com.galrotor.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.galrotor.ApplicationManager;
import com.galrotor.util.DisplayUtils;
import com.galrotor.util.ImageThumbnail;

public class ImageShow extends FrameLayout implements View.OnTouchListener {

	private final String LOGTAG = this.getClass().getSimpleName();

	FetchableImageView imgView;
	TextView loadingInfo;

	/**
	 * matrix is the live transform applied to imgView, and savedMatrix is its snapshot at the
	 * start of a gesture. Each move rebuilds from the snapshot plus the total offset or scale
	 * since then, rather than adding small steps.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	Bitmap bitmap;
	Context parentContext = null;
	Boolean zoomEnable = true;
	Boolean dragEnable = true;

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	/**
	 * The fit-to-screen scale set by minZoom. It is the floor for pinch zoom in CheckView, and at
	 * or below it dragging does not move the image.
	 */
	float minScaleR;
	static final float MAX_SCALE = 8f;

	/**
	 * Gesture anchors: prev is the first finger's position at ACTION_DOWN, while mid and dist are
	 * the two-finger midpoint and spacing at ACTION_POINTER_DOWN.
	 */
	PointF prev = new PointF();
	PointF mid = new PointF();
	float dist = 1f;

	ImagePlayerItem imageItem;

	// 得到屏幕分辨率
	DisplayMetrics dm;

	/**
	 * Created on the constructing thread, so progress text posted through it is set on that
	 * thread's looper rather than on the loader's callback thread.
	 */
	private Handler handler = new Handler();

	public ImageShow(Context context) {
		this(context, null);
	}

	public ImageShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		parentContext = context;

		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		imgView = new FetchableImageView(context);

		LayoutParams imgLP = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		imgView.setLayoutParams(imgLP);
		imgView.setOnTouchListener(this);

		imgView.setListener(new FetchableImageView.FetchableImageViewListener() {
			@Override
			public void onImageProgress(int progressCompleted, int progressTotal) {
				// Float division, then truncation: 512 of 2048 gives 25. A zero total gives NaN
				// for 0/0, which casts to 0, or otherwise Infinity, which casts to
				// Integer.MAX_VALUE and falls into the else branch.
				final int _progress = (int)((float)progressCompleted / progressTotal * 100);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(_progress<=100){
							loadingInfo.setText("已加载："+_progress+"%");
						}else{
							loadingInfo.setText("即将载入");
						}
					}
				});
			}

			@Override
			public void onImageFetched(Drawable drawable, String url) {

				loadingInfo.setVisibility(View.GONE);

				// Only a BitmapDrawable with a bitmap is shown. Any other result just hides the
				// loading text and keeps the previous bitmap, so touches stay inert if none was
				// ever set.
				if (drawable != null && drawable instanceof BitmapDrawable) {
					bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null) {
						imgView.setImageBitmap(bitmap);
						imgView.setScaleType(ImageView.ScaleType.MATRIX);
						// Order matters: scale to fit first, then center the scaled bounds, then
						// push the matrix to the view.
						minZoom();
						center();
						imgView.setImageMatrix(matrix);
					}
				}

			}

			@Override
			public void onImageFailure(String url) {
				loadingInfo.setText("图片加载失败");
			}
		});
		this.addView(imgView);

		// 初始化加载信息
		loadingInfo = new TextView(context);
		LayoutParams l = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		l.gravity = Gravity.CENTER;
		loadingInfo.setLayoutParams(l);

		loadingInfo.setTextColor(Color.WHITE);
		loadingInfo.setTextSize(DisplayUtils.sp2px(parentContext, 10));
		loadingInfo.setText("正在准备加载图片");
		this.addView(loadingInfo);

	}

	public void setImageUrl(String url) {
		// Any URL containing the temp folder path is decoded locally and laid out at once.
		// Everything else goes through the fetcher and is laid out later in onImageFetched.
		if(url.indexOf(ApplicationManager.getInstance().getTempFolder().getPath())!=-1){
			//本地Temp文件夹中的缓存文件
			loadingInfo.setVisibility(View.GONE);
			bitmap = ImageThumbnail.getCompressBitmapFromFile(this.parentContext,url);
			imgView.setImageBitmap(bitmap);
			imgView.setScaleType(ImageView.ScaleType.MATRIX);
			minZoom();
			center();
			imgView.setImageMatrix(matrix);
		}else{
			// 加载图片
			String furl=url;
			if (!url.startsWith("http://")){
				furl="http://www.galrotor.com"+url;
			}
			imgView.setImage(furl, 0, true, false);
		}
	}

	public void setImageItem(ImagePlayerItem item) {
		this.imageItem = item;
		setImageUrl(item.getImgUrl());
	}
	
	public Bitmap getBitmap(){
		return bitmap;
	}

	public FetchableImageView getImgView() {
		return this.imgView;
	}

	public boolean onTouch(View v, MotionEvent event) {

		// Until a bitmap exists, every touch is consumed without changing anything.
		if (bitmap == null) {
			return true;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Log.i(LOGTAG, "ACTION_DOWN");
			// Keeps a scrolling parent from taking the gesture. MOVE and CheckView hand it back at
			// edges or at fit scale.
			this.getParent().requestDisallowInterceptTouchEvent(true);
			savedMatrix.set(matrix);
			prev.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			dist = spacing(event);
			// Zoom starts only with the fingers more than 10 px apart. This keeps dist, the
			// divisor of every later scale, away from zero.
			if (spacing(event) > 10) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		// Lifting any finger ends the gesture. A finger still down does not drag again until the
		// next ACTION_DOWN.
		case MotionEvent.ACTION_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG && this.dragEnable) {

				float[] values = new float[9];
				matrix.getValues(values);
				int width = dm.widthPixels;
				// Displayed bitmap width; for example, 2000 px at scale 0.5 gives 1000.
				float swidth = bitmap.getWidth() * values[Matrix.MSCALE_X];
				float x = event.getX() - prev.x;
				float y = event.getY() - prev.y;
				// Dragging right is allowed while the left edge is less than 100 px in from the
				// screen's left. Dragging left is allowed while the right edge stays beyond 100 px
				// short of the screen's right. For example, width 1080, swidth 2000 and transX
				// -900 give 900+1080=1980 < 2100, so a left drag still applies.
				if ((x > 0 && values[Matrix.MTRANS_X] < 100)
						|| (x < 0 && (Math.abs(values[Matrix.MTRANS_X])
								+ width < swidth + 100))) {

					// At fit scale or below, the drag passes the edge test but the image does not
					// move; CheckView then releases the gesture to the parent.
					if (values[Matrix.MSCALE_X] > this.minScaleR) {
						matrix.set(savedMatrix);
						matrix.postTranslate(x, y);
					}
				} else {
					// 已到边缘，允许父容器拦截touch
					this.getParent().requestDisallowInterceptTouchEvent(false);

					// Returning here skips setImageMatrix and CheckView, so the image stays where
					// it was while the parent takes over.
					return true;
				}
			} else if (mode == ZOOM && this.zoomEnable) {
				// 是一个多点触控
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// The scale is relative to the spacing at pointer-down and is applied to the
					// snapshot; for example, 200 px growing to 300 px gives 1.5x about mid.
					float tScale = (newDist / dist);
					// 进行缩放
					matrix.postScale(tScale, tScale, mid.x, mid.y);
				}
			}
			break;
		}

		imgView.setImageMatrix(matrix);
		CheckView();
		return true;
	}

	/** 是否允许缩放 **/
	public Boolean getZoomEnable() {
		return zoomEnable;
	}

	public void setZoomEnable(Boolean zoomEnable) {
		this.zoomEnable = zoomEnable;
	}

	/** 是否允许移动 **/
	public Boolean getDragEnable() {
		return dragEnable;
	}

	public void setDragEnable(Boolean dragEnable) {
		this.dragEnable = dragEnable;
	}

	/**
	 * Runs after each handled event. In ZOOM it snaps any scale below minScaleR back to minScaleR,
	 * which drops the translation, and then recenters. In DRAG it recenters when the top edge
	 * comes more than 100 px down, or the bottom edge sits more than 100 px above the screen
	 * bottom. It then lets the parent intercept only while the image is at fit scale.
	 */
	private void CheckView() {

		float[] values = new float[9];
		matrix.getValues(values);

		if (mode == ZOOM) {
			if (values[Matrix.MSCALE_X] < this.minScaleR) {
				matrix.setScale(this.minScaleR, this.minScaleR);
				center();
			}
			if (values[Matrix.MSCALE_X] > MAX_SCALE) {
			}
		} else if (mode == DRAG) {

			// 控制屏幕不出现空白
			int height = dm.heightPixels;
			float sheight = bitmap.getHeight() * values[Matrix.MSCALE_X];
			if (values[Matrix.MTRANS_Y] > 100
					|| (Math.abs(values[Matrix.MTRANS_Y]) + height > sheight + 100)) {
				center();
			}

			if (values[Matrix.MSCALE_X] <= this.minScaleR) {
				this.getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				this.getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void minZoom() {

		// The smaller of the width and height ratios makes the whole bitmap fit. For example,
		// 2160x1440 on a 1080x1920 screen gives min(0.5, 1.33) = 0.5, showing 1080x720. It is
		// post-multiplied onto the current matrix rather than replacing it.
		float scaleW = ((float) dm.widthPixels) / bitmap.getWidth();
		float scaleH = ((float) dm.heightPixels) / bitmap.getHeight();
		minScaleR = Math.min(scaleW, scaleH);
		Log.d(LOGTAG, "minScaleR:" + minScaleR);
		matrix.postScale(this.minScaleR, this.minScaleR);
	}

	private void center() {
		center(true, true);
	}

	/**
	 * Center as much as possible in one or both axis. Centering is defined as
	 * follows: if the image is scaled down below the view's dimensions then
	 * center it (literally). If the image is scaled larger than the view and is
	 * translated out of view then translate it back into view (i.e. eliminate
	 * black bars).
	 */
	protected void center(boolean horizontal, boolean vertical) {
		Matrix m = new Matrix();
		m.set(matrix);
		// Maps the bitmap bounds through a copy of the matrix to get the on-screen rectangle
		// without changing matrix itself.
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaX = 0, deltaY = 0;

		if (vertical) {
			int screenHeight = dm.heightPixels;
			if (height < screenHeight) {
				// Shorter than the screen, so center it: height 720 on 1920 with top 0 gives
				// deltaY 600. Otherwise the later branches close a gap at the top, or at the
				// bottom measured against imgView's height.
				deltaY = (screenHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < screenHeight) {
				deltaY = imgView.getHeight() - rect.bottom;
			}
		}

		if (horizontal) {
			int screenWidth = dm.widthPixels;
			// 不要用imgview 的宽度
			if (width < screenWidth) {
				// Same rule horizontally, measured against the screen width in every branch.
				deltaX = (screenWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < screenWidth) {
				deltaX = screenWidth - rect.right;
			}
		}
		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Determine the space between the first two fingers 计算描点之间的距离
	 */
	private float spacing(MotionEvent event) {
		// Reads only pointers 0 and 1; callers reach it only at pointer-down or in ZOOM, where two
		// pointers exist.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the mid point of the first two fingers
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
