/*
 * A plain ViewPager subclass with only the XML inflation constructor; paging and swiping come
 * entirely from ViewPager.
 */
package com.torvirio.getjob.widget.bannerViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager that shows a BannerAdapter's pages; the user swipes between them.
 */
public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
