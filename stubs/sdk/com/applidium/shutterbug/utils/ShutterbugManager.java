package com.applidium.shutterbug.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.applidium.shutterbug.cache.ImageCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Small replacement for Shutterbug's download manager. Images are fetched with HttpURLConnection
 * (so the JVM's http.proxyHost/http.proxyPort apply) on background threads, kept in the shared
 * ImageCache, and reported to the listener: progress on the download thread, success (a
 * BitmapDrawable) or failure on the main thread.
 */
public class ShutterbugManager {
    private static ShutterbugManager sharedImageManager;

    private final Context context;
    private final ImageCache cache;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "shutterbug");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ShutterbugManager(Context context) {
        this.context = context;
        cache = ImageCache.getSharedImageCache(context);
    }

    public static synchronized ShutterbugManager getSharedImageManager(Context context) {
        if (sharedImageManager == null) {
            sharedImageManager = new ShutterbugManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sharedImageManager;
    }

    /** Whether the image of this URL is already in the disk cache. */
    public boolean isCached(String url) {
        return url != null && cache.getFile(url).exists();
    }

    /**
     * Fetches the image.
     *
     * @param memoryCache keep the decoded image in memory (and look for it there first)
     * @param diskCache   keep the downloaded file in the cache dir (and look for it there first)
     */
    public void download(String url, ShutterbugManagerListener listener, boolean memoryCache, boolean diskCache) {
        load(url, 0, 0, memoryCache, diskCache, listener);
    }

    /**
     * Fetches the image, decoded no smaller than width x height (0 for any) but sampled down to save
     * memory; the returned Future cancels a download that has not started. Used by FetchableImageView.
     */
    public Future<?> load(final String url, final int width, final int height, final boolean memoryCache,
                          final boolean diskCache, final ShutterbugManagerListener listener) {
        final String key = url + "#" + width + "x" + height;
        Bitmap inMemory = url != null && memoryCache ? cache.getBitmap(key) : null;
        if (inMemory != null) {
            deliver(inMemory, url, listener);
            return null;
        }
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    File file = url != null ? cache.getFile(url) : null;
                    if (file != null && diskCache && file.exists()) {
                        bitmap = decode(readFile(file), width, height);
                    } else if (url != null) {
                        byte[] data = fetch(url, listener);
                        if (diskCache) {
                            File part = new File(file.getPath() + ".part");
                            FileOutputStream out = new FileOutputStream(part);
                            try {
                                out.write(data);
                            } finally {
                                out.close();
                            }
                            part.renameTo(file);
                        }
                        bitmap = decode(data, width, height);
                    }
                } catch (IOException e) {
                    bitmap = null;
                } catch (RuntimeException e) {
                    bitmap = null;
                }
                if (bitmap != null && memoryCache) {
                    cache.putBitmap(key, bitmap);
                }
                deliver(bitmap, url, listener);
            }
        });
    }

    private void deliver(final Bitmap bitmap, final String url, final ShutterbugManagerListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    listener.onImageSuccess(ShutterbugManager.this, new BitmapDrawable(context.getResources(), bitmap), url);
                } else {
                    listener.onImageFailure(ShutterbugManager.this, url);
                }
            }
        });
    }

    private static byte[] fetch(String url, ShutterbugManagerListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? total : 8192);
            byte[] buffer = new byte[8192];
            int done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                listener.onImageProgress(done, total > 0 ? total : done);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new java.io.FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 || height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while ((width <= 0 || options.outWidth / (sample * 2) >= width)
                    && (height <= 0 || options.outHeight / (sample * 2) >= height)
                    && options.outWidth / (sample * 2) > 0 && options.outHeight / (sample * 2) > 0) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public interface ShutterbugManagerListener {
        void onImageSuccess(ShutterbugManager shutterbugManager, Drawable drawable, String url);

        void onImageFailure(ShutterbugManager shutterbugManager, String url);

        void onImageProgress(int bytesProgress, int bytesTotal);
    }
}
