/*
 * Shows a three-page intro of full-screen images with three dot indicators below. onCreate binds
 * the views and creates one ImageView per page, then initView loads a drawable into each with
 * Glide, passes the list to GuidanceAdapter, and attaches a click listener and a page-change
 * listener. Tapping a page moves to the next page, and tapping the last page opens the main
 * screen. The dots change only in onPageSelected, so their look before the first page change comes
 * from the layout.
 */
package com.tortatix.yijie.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tortatix.yijie.R;
import com.tortatix.yijie.base.BaseActivity;
import com.tortatix.yijie.listeners.OnItemClickListener;
import com.tortatix.yijie.ui.adapter.GuidanceAdapter;
import com.tortatix.yijie.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class GuidanceActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.dot1)
    ImageView dot1;
    @BindView(R.id.dot2)
    ImageView dot2;
    @BindView(R.id.dot3)
    ImageView dot3;

    private GuidanceAdapter adapter;
    private List<ImageView> imgList = new ArrayList<>();

    private ImageView img1;
    private ImageView img2;
    private ImageView img3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance);
        ButterKnife.bind(this);
        // The image views must exist before initView, which loads into them and adds them to
        // imgList in this order, and that order sets the page order.
        img1 = new ImageView(this);
        img2 = new ImageView(this);
        img3 = new ImageView(this);
        initView();
    }

    private void initView() {
        Glide.with(this).load(R.drawable.start1).asBitmap().into(img1);
        Glide.with(this).load(R.drawable.start2).asBitmap().into(img2);
        Glide.with(this).load(R.drawable.start3).asBitmap().into(img3);
        imgList.add(img1);
        imgList.add(img2);
        imgList.add(img3);
        adapter = new GuidanceAdapter(imgList);
        // The adapter is set on the pager before its listener is added; both refer to the same
        // adapter object.
        viewPager.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // With three images, a tap on position 0 scrolls to 1 and a tap on 1 scrolls to 2.
                // A tap on 2 matches imgList.size() - 1, opens the main screen, and calls finish
                // so Back does not come back here.
                if (position == 0) {
                    viewPager.setCurrentItem(1,true);
                } else if (position == 1) {
                    viewPager.setCurrentItem(2,true);
                } else if (position == imgList.size() - 1) {
                    IntentUtils.startMainActivity(GuidanceActivity.this);
                    finish();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For each page 0 to 2, exactly one dot gets icon_u and the other two get
                // icon_u_u. Any other position leaves the dots unchanged.
                if (position == 0) {
                    dot1.setImageResource(R.drawable.icon_u);
                    dot2.setImageResource(R.drawable.icon_u_u);
                    dot3.setImageResource(R.drawable.icon_u_u);
                }
                if (position == 1) {
                    dot1.setImageResource(R.drawable.icon_u_u);
                    dot2.setImageResource(R.drawable.icon_u);
                    dot3.setImageResource(R.drawable.icon_u_u);
                }
                if (position == 2) {
                    dot1.setImageResource(R.drawable.icon_u_u);
                    dot2.setImageResource(R.drawable.icon_u_u);
                    dot3.setImageResource(R.drawable.icon_u);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
