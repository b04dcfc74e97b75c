/*
 * Stand-in for the Umeng share SDK: a WeChat mini program to share (fallback page URL, page path
 * and the program's user name; only the URL is kept).
 */
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
