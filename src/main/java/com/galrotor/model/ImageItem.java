/*
 * Public-field photo record: id, two paths, and a selection flag defaulting to false.
 */
package com.galrotor.model;

import java.io.Serializable;

/**
 * 照片
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
