/*
 * Callback reporting item clicks, and tagged child-view clicks, with position.
 */
package com.tortatix.yijie.callback;

import android.view.View;

public interface OnListItemClickListener {
    //传递给Activity位置
    void OnItemClickListener(View view, int position);

    void OnViewClickListener(View view, int position, String tag);
}
