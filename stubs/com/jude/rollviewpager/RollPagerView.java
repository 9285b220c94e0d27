// Stand-in for RollViewPager (not served by any registry): a ViewPager over a LoopPagerAdapter that loops, turns the page every
// few seconds (paused while touched), shows one dot per real page and reports taps through OnItemClickListener.
package com.jude.rollviewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

public class RollPagerView extends RelativeLayout {
    private final ViewPager pager;
    private final LinearLayout hint;
    private OnItemClickListener listener;
    /**
     * Fixed here, while the library also takes the play delay from an XML attribute or from
     * setPlayDelay. The attrs passed to the constructor are never read for it.
     */
    private static final int DELAY = 4000;
    private final Runnable play = new Runnable() {
        @Override
        public void run() {
            if (realCount() > 1) pager.setCurrentItem(pager.getCurrentItem() + 1);
            schedule();
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hint = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(hint, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateHint();
            }
        });
    }

    public void setAdapter(LoopPagerAdapter adapter) {
        pager.setAdapter(adapter);
        onDataChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Called by LoopPagerAdapter after its data changed: back to the first real page, in the middle of the loop. */
    public void onDataChanged() {
        int n = realCount();
        if (n > 1) pager.setCurrentItem(n * LoopPagerAdapter.LOOPS / 2, false);
        updateHint();
    }

    public void performItemClick(int realPosition) {
        if (listener != null) listener.onItemClick(realPosition);
    }

    private int realCount() {
        LoopPagerAdapter a = (LoopPagerAdapter) pager.getAdapter();
        return a == null ? 0 : a.getRealCount();
    }

    private void updateHint() {
        int n = realCount();
        hint.removeAllViews();
        if (n < 2) return;
        for (int i = 0; i < n; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == pager.getCurrentItem() % n ? Color.WHITE : 0x88FFFFFF);
            View v = new View(getContext());
            v.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.setMargins(dp(4), 0, dp(4), 0);
            hint.addView(v, lp);
        }
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    private void schedule() {
        removeCallbacks(play);
        postDelayed(play, DELAY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        schedule();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(play);
        super.onDetachedFromWindow();
    }
}
