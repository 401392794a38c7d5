/*
 * Decodes images at reduced size. compressPicture shrinks a file in place so it fits a box, and
 * getCompressBitmapFromFile returns a subsampled Bitmap for display. Both first read only the
 * image bounds, then let calculateInSampleSize pick a power-of-two sample factor, so the full-size
 * pixels are never loaded.
 */
package com.galrotor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩和缩略图
 */
public class ImageThumbnail {
    private static final String LOGTAG = "ImageThumbnail";

    /**
     * 把图片缩小到不超过 width x height(保持比例)后写回原文件;图片本来就更小时不做处理
     */
    public static void compressPicture(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        // Stops when the bounds could not be read, as for a missing or non-image file, or when
        // both sides already fit.
        if (w <= 0 || h <= 0 || (w <= width && h <= height))
            return;
        // The smaller ratio keeps the aspect ratio inside the box: 4000x3000 into 800x800 gives
        // min(0.2, 0.267) = 0.2, so 800x600.
        float scale = Math.min((float) width / w, (float) height / h);
        int dstW = Math.max(1, Math.round(w * scale));
        int dstH = Math.max(1, Math.round(h * scale));

        options.inJustDecodeBounds = false;
        // For that example the factor is 4, so 1000x750 is decoded and then scaled to 800x600.
        options.inSampleSize = calculateInSampleSize(w, h, dstW, dstH);
        Bitmap src = BitmapFactory.decodeFile(path, options);
        if (src == null)
            return;
        // createScaledBitmap can return the source itself when the size already matches, hence the
        // check before src is recycled below.
        Bitmap dst = Bitmap.createScaledBitmap(src, dstW, dstH, true);
        // Only a .png extension keeps PNG; every other file is rewritten as JPEG at quality 85,
        // which PNG ignores. The original file is overwritten.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            dst.compress(format, 85, out);
        } catch (IOException e) {
            Log.e(LOGTAG, "compress " + path + " failed:" + e.getMessage());
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                Log.e(LOGTAG, e.getMessage());
            }
        }
        if (dst != src)
            src.recycle();
        dst.recycle();
    }

    /**
     * 按屏幕宽度读取图片
     */
    public static Bitmap getCompressBitmapFromFile(Context context, String path) {
        return getCompressBitmapFromFile(context, path, DisplayUtils.getDisplayPixelsWidth(context));
    }

    /**
     * 读取图片的缩略图,短边不小于 size(px)
     */
    public static Bitmap getCompressBitmapFromFile(Context context, String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;
        // Both sides use the same target: a 4000x3000 file with size 720 gets factor 4 and decodes
        // to 1000x750, while a file already below size is decoded at full size.
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, size, size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 取最大的2的幂,使缩小后仍不小于要求的尺寸
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles while both sides at the next factor still reach the target; reqWidth and
        // reqHeight must be positive.
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
