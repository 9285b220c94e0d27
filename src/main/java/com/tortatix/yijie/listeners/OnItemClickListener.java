/*
 * Callback for a click on a list item, given its view and position.
 */
package com.tortatix.yijie.listeners;

import android.view.View;

public interface OnItemClickListener {

	void onItemClick(View view, int position);

}
