/*
 * A callback that receives the tag layout and the positions of its selected tags.
 */
package com.tortatix.yijie.widget.tagview;

import java.util.List;

public interface OnTagSelectListener {

    /**
     *
     * @param selectedList 包含一个或多个选中的标签
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
    
}
