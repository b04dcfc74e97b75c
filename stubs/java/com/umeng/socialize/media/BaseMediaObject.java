/*
 * Stand-in for the Umeng share SDK: what every shared item has, the link, title, description and
 * thumbnail. Only the link is kept: nothing here reads the others.
 */
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    private final String url;

    protected BaseMediaObject(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
