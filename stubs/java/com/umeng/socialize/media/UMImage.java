/*
 * Stand-in for the Umeng share SDK: an image to share, here a drawable/mipmap resource (not kept:
 * nothing here reads it).
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
