/*
 * Backs a ViewPager with a fixed list of ready-made views. Each position's view is its own page
 * key, added to the container on instantiate and removed on destroy. A tap on a page reaches an
 * optional listener together with that page's position.
 */
package com.torvirio.getjob.widget.bannerViewPager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One banner page per given view; a tap on a page goes to the listener with its position.
 */
public class BannerAdapter extends PagerAdapter {

    private final List<View> views;
    private final OnItemClickListener listener;

    public BannerAdapter(List<View> views, OnItemClickListener listener) {
        this.views = views;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = views.get(position);
        // addView throws if the view already has a parent, so a view still attached elsewhere is
        // detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; taps are then ignored.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
