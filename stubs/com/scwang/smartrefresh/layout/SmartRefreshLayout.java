// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry): a FrameLayout around a RecyclerView. Pulling down while the
// list cannot scroll up starts a refresh; dragging up at its end, or scrolling it to its end, starts a load-more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshing, loading, loadmoreFinished, dragging, pullDown;
    private Interpolator rebound = new DecelerateInterpolator();
    private final int slop, trigger;
    private float startY;
    private final ProgressBar bar;
    private final RecyclerView.OnScrollListener endWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (dy > 0 && !rv.canScrollVertically(1)) startLoadmore();
        }
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (50 * getResources().getDisplayMetrics().density);
        bar = new ProgressBar(context);
        bar.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RecyclerView t = content();
        if (t != null) {
            t.removeOnScrollListener(endWatcher);
            t.addOnScrollListener(endWatcher);
        }
    }

    /** The scrolling content: the RecyclerView among the children. */
    private RecyclerView content() {
        // Only a RecyclerView child counts as content in this stub, while the library accepts
        // other scrolling content views as well.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) return (RecyclerView) getChildAt(i);
        }
        return null;
    }

    private boolean canScroll(int direction) {
        View t = content();
        return t != null && t.getVisibility() == VISIBLE && t.canScrollVertically(direction);
    }

    private boolean canLoad() {
        return loadmoreListener != null && !loadmoreFinished;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startY = e.getY();
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && !dragging && !refreshing && !loading) {
            float dy = e.getY() - startY;
            if (Math.abs(dy) > slop && (dy > 0 ? refreshListener != null && !canScroll(-1) : canLoad() && !canScroll(1))) {
                dragging = true;
                pullDown = dy > 0;
                startY = e.getY();
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            } else if (Math.abs(dy) > slop) {
                startY = e.getY();
            }
        }
        if (!dragging) return super.dispatchTouchEvent(e);
        float off = (e.getY() - startY) / 2;
        if (pullDown ? off < 0 : off > 0) off = 0;
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < getChildCount(); i++) if (getChildAt(i) != bar) getChildAt(i).setTranslationY(off);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).animate().translationY(0).setInterpolator(rebound).setDuration(250);
            if (action == MotionEvent.ACTION_UP && Math.abs(off) >= trigger) {
                if (pullDown) startRefresh();
                else startLoadmore();
            }
        }
        return true;
    }

    private void startRefresh() {
        if (refreshing || loading || refreshListener == null) return;
        refreshing = true;
        showBar(Gravity.TOP);
        refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        if (refreshing || loading || !canLoad()) return;
        loading = true;
        showBar(Gravity.BOTTOM);
        loadmoreListener.onLoadmore(this);
    }

    private void showBar(int gravity) {
        if (bar.getParent() == null) addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) bar.getLayoutParams()).gravity = gravity | Gravity.CENTER_HORIZONTAL;
        bar.setVisibility(VISIBLE);
        bar.requestLayout();
    }

    public void finishRefresh() {
        finishRefresh(true);
    }

    public void finishRefresh(boolean success) {
        // success is ignored, while the library hands it to its header so it can show a finished
        // or failed state.
        refreshing = false;
        if (!loading) bar.setVisibility(GONE);
    }

    public void finishLoadmore(boolean success) {
        // success is ignored here too, while the library hands it to its footer.
        loading = false;
        if (!refreshing) bar.setVisibility(GONE);
    }

    public void setLoadmoreFinished(boolean finished) {
        // Only stops further load-mores, while the library also has its footer show that all data
        // is loaded.
        loadmoreFinished = finished;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Reaching the end always loads more, the only way the callers ask for. */
    public void setEnableAutoLoadmore(boolean enable) {
    }

    public void setReboundInterpolator(Interpolator interpolator) {
        rebound = interpolator;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }
}
