/*
 * A callback asked for each tag position whether that tag should start out selected.
 */
package com.tortatix.yijie.widget.tagview;

/**
 * 使用该接口，设置默认选中的标签
 */

public interface OnInitSelectedPosition {

    boolean isSelectedPosition(int position);

}
