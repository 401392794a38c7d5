/*
 * Scans the device's image store and groups images into folder buckets, each holding its list of
 * images and a count. init must be called once with a Context before any read, because both
 * queries go through the stored ContentResolver. getImagesBucketList builds the buckets on first
 * use and caches them in bucketList. getThumbnail supplies a map from image id to thumbnail path,
 * which buildImagesBucketList joins onto each image. There is one lazily created instance, shared
 * by all callers.
 */
package com.galrotor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.galrotor.model.ImageBucket;
import com.galrotor.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机中的图片,按文件夹分组
 */
public class AlbumHelper {
    /**
     * Created on the first getHelper call and reused afterwards.
     */
    private static AlbumHelper instance;

    /**
     * Taken from the application context, so keeping it does not hold on to an Activity.
     */
    private ContentResolver cr;

    /**
     * 按文件夹名保存的相册,第一次读取后缓存
     */
    private Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
    /**
     * Set after the first build; getImagesBucketList rebuilds only while this is false or when
     * refresh is requested.
     */
    private boolean hasBuildImagesBucketList = false;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first Context is used; later calls keep the existing resolver.
        if (this.cr == null) {
            this.cr = context.getApplicationContext().getContentResolver();
        }
    }

    /**
     * 得到图片文件夹列表
     *
     * @param refresh 是否重新读取
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        // A rebuild clears and refills the same map. Buckets returned earlier stay valid objects
        // but are no longer in the cache.
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        // Returns a new list of the cached buckets in map order, so callers can reorder or remove
        // entries without touching the cache. The bucket objects themselves are shared.
        return new ArrayList<ImageBucket>(bucketList.values());
    }

    /**
     * 缩略图:图片ID对应缩略图路径
     */
    private Map<String, String> getThumbnail() {
        Map<String, String> thumbnailList = new HashMap<String, String>();
        String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        // A null cursor gives an empty map, so every image then gets a null thumbnail path.
        Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cur == null)
            return thumbnailList;
        try {
            int imageIdColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            while (cur.moveToNext()) {
                // Keys are decimal strings of the int id, so they match the String id read from
                // the media table in buildImagesBucketList.
                thumbnailList.put(String.valueOf(cur.getInt(imageIdColumn)), cur.getString(dataColumn));
            }
        } finally {
            cur.close();
        }
        return thumbnailList;
    }

    private void buildImagesBucketList() {
        bucketList.clear();
        Map<String, String> thumbnailList = getThumbnail();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        // Sorted newest modification first. Buckets are created in the order their first image
        // appears, so the LinkedHashMap lists folders by their most recent image, and each
        // folder's images are newest first.
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cur != null) {
            try {
                int idColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);
                int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cur.moveToNext()) {
                    String id = cur.getString(idColumn);
                    String bucketName = cur.getString(bucketColumn);
                    String path = cur.getString(dataColumn);
                    // Rows without a file path are skipped and not counted.
                    if (path == null)
                        continue;

                    // Buckets are keyed by display name, so two folders with the same name in
                    // different places merge into one bucket; a null name is a valid key too.
                    ImageBucket bucket = bucketList.get(bucketName);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = bucketName;
                        bucket.imageList = new ArrayList<ImageItem>();
                        bucketList.put(bucketName, bucket);
                    }
                    ImageItem imageItem = new ImageItem();
                    imageItem.imageId = id;
                    imageItem.imagePath = path;
                    // Null when the thumbnail table has no entry for this id.
                    imageItem.thumbnailPath = thumbnailList.get(id);
                    bucket.imageList.add(imageItem);
                    bucket.count++;
                }
            } finally {
                cur.close();
            }
        }
        // Set even when the query returned no cursor, so an empty result stays cached until a
        // refresh.
        hasBuildImagesBucketList = true;
    }
}
