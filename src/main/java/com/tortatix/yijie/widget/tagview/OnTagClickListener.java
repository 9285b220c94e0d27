package com.tortatix.yijie.widget.tagview;

import android.view.View;

/**
 * 如果需要某个标签具有特殊的点击效果，使用该接口
 * 如果不设置，默认只能选中一个标签
 */

public interface OnTagClickListener {

    /**
     * 
     * @param parent 使用它可以将整个流式的所有标签全部设置为不可点击
     * @param view 点中的标签
     * @param position 点中标签所在的位置
     */
    void onItemClick(FlowTagLayout parent, View view, int position);

}
