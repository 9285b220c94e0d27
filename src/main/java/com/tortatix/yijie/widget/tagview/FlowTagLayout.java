/*
 * A ViewGroup with only the XML-inflation constructor and an empty onLayout, so any children added
 * to it are never positioned.
 */
package com.tortatix.yijie.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The tag layout that OnTagClickListener and OnTagSelectListener name; no screen shows one, so it
 * places no children.
 */
public class FlowTagLayout extends ViewGroup {

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
