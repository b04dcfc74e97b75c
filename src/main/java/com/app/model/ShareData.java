/*
 * Carries one share request: title, text, image and link URLs, two bitmaps, a result callback, and
 * a route url naming the target; the isShareTo checks compare that url with the AppRoutes share
 * constants.
 */
package com.app.model;

import android.graphics.Bitmap;
import com.app.callback.ResultCallback;

public class ShareData {

    /**
     * Starts empty so every isShareTo check returns false until setUrl assigns a route; a null url
     * makes them throw.
     */
    private String url = "";
    public Bitmap thumbnail;
    public Bitmap previewImage;
    public String title = "";
    public String text = "";
    public String imageUrl = "";
    public String linkUrl = "";

    public ResultCallback shareCallback = null;
    
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Bitmap getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(Bitmap previewImage) {
        this.previewImage = previewImage;
    }

    public boolean isShareToQqFriend(){
        return url.equals(AppRoutes.shareQqFriend);
    }

    public boolean isShareToQqZone(){
        return url.equals(AppRoutes.shareQqZone);
    }

    public boolean isShareToWxFriend(){
        return url.equals(AppRoutes.shareWxFriend);
    }

    public boolean isShareToWxMoments(){
        return url.equals(AppRoutes.shareWxMoments);
    }
}
