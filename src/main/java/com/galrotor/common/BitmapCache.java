/*
 * Loads reduced bitmaps of local images away from the main thread and keeps them in a map of soft
 * references, which the garbage collector may clear under memory pressure. On a hit, displayBmp
 * answers at once. On a miss it blanks the ImageView, decodes on AsyncTask's shared thread pool,
 * stores the result and posts the callback to the main looper. The map is locked on every access
 * because pool threads write to it.
 */
package com.galrotor.common;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galrotor.util.ImageThumbnail;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 本地图片的缩略图缓存:在后台读取,读完后在主线程回调
 */
public class BitmapCache {
    /**
     * 缩略图的短边(px)
     */
    private static final int THUMB_SIZE = 256;

    /**
     * Tied to the main looper so that callbacks can touch views, whichever thread the decoding ran
     * on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * 显示图片:先用缩略图,没有缩略图时读取原图。回调的 params[0] 是原图路径。
     */
    public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
                           final ImageCallback callback) {
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            return;
        }
        // The cache key is the thumbnail path when one is given, otherwise the source path.
        final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
        Bitmap cached = null;
        synchronized (imageCache) {
            SoftReference<Bitmap> reference = imageCache.get(key);
            if (reference != null)
                cached = reference.get();
        }
        if (cached != null) {
            if (callback != null)
                callback.imageLoad(iv, cached, sourcePath);
            return;
        }
        // Blank while loading, so the view never shows a bitmap left over from earlier.
        iv.setImageBitmap(null);

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
                    bmp = ImageThumbnail.getCompressBitmapFromFile(iv.getContext(), thumbPath, THUMB_SIZE);
                }
                // A missing or undecodable thumbnail falls back to the source image, at the same
                // 256 px limit.
                if (bmp == null && !TextUtils.isEmpty(sourcePath)) {
                    bmp = ImageThumbnail.getCompressBitmapFromFile(iv.getContext(), sourcePath, THUMB_SIZE);
                }
                if (bmp != null) {
                    synchronized (imageCache) {
                        imageCache.put(key, new SoftReference<Bitmap>(bmp));
                    }
                }
                final Bitmap result = bmp;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This also runs with a null bitmap when both reads fail, so every
                        // callback has to check for null.
                        if (callback != null)
                            callback.imageLoad(iv, result, sourcePath);
                    }
                });
            }
        });
    }

    public interface ImageCallback {
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }
}
