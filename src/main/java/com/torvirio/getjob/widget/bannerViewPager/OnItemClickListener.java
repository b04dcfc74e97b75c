/*
 * Callback that BannerAdapter calls on a tap, with the tapped page view and its position.
 */
package com.torvirio.getjob.widget.bannerViewPager;

import android.view.View;

/**
 * Tap on a banner page.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
