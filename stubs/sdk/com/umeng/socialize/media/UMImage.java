package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for Umeng's share image, given by its URL. */
public class UMImage {
    final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
