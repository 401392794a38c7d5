package com.applidium.shutterbug.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small replacement for Shutterbug's image cache: decoded bitmaps in memory (an LRU cache of an
 * eighth of the heap) and downloaded image files in the app's cache dir ("shutterbug").
 */
public class ImageCache {
    private static ImageCache sharedImageCache;

    private final File directory;
    private final LruCache<String, Bitmap> memory;

    private ImageCache(Context context) {
        directory = new File(context.getCacheDir(), "shutterbug");
        memory = new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static synchronized ImageCache getSharedImageCache(Context context) {
        if (sharedImageCache == null) {
            sharedImageCache = new ImageCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sharedImageCache;
    }

    /** Empties both the memory and the disk cache. */
    public synchronized void clear() {
        memory.evictAll();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Used by ShutterbugManager. */
    public Bitmap getBitmap(String key) {
        return memory.get(key);
    }

    /** Used by ShutterbugManager. */
    public void putBitmap(String key, Bitmap bitmap) {
        memory.put(key, bitmap);
    }

    /** The file that holds (or will hold) the download of this URL; used by ShutterbugManager. */
    public File getFile(String url) {
        directory.mkdirs();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(directory, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
