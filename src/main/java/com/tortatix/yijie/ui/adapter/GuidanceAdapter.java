/*
 * Backs a ViewPager with a fixed list of ImageViews, one page each, cropped to fill the page. Each
 * page view is also its own key: instantiateItem adds it and returns it, isViewFromObject matches
 * by identity, and destroyItem removes that same object.
 */
package com.tortatix.yijie.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortatix.yijie.listeners.OnItemClickListener;

import java.util.List;

/**
 * One page per image; a tap on a page reports its position.
 */
public class GuidanceAdapter extends PagerAdapter {
    private final List<ImageView> list;
    /**
     * The listener is read at tap time, so it can be set before or after pages exist. While it is
     * null, taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public GuidanceAdapter(List<ImageView> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView view = list.get(position);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The listener is set again each time the page is built, and it captures this page's
        // position, so every page reports its own index.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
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
