package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Stand-in for the Baidu map SDK's marker image: a bitmap, or a drawable resource of the app. */
public class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    void showIn(ImageView view) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (resourceId != 0) {
            view.setImageResource(resourceId);
        }
    }
}
