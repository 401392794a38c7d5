/*
 * Groups ImageItem entries under bucketName; count is not derived from imageList.
 */
package com.galrotor.model;

import java.util.List;

/**
 * 照片分类
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
