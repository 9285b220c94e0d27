/*
 * Callbacks for an item click by position and for a view click that carries an id and a data
 * string.
 */
package com.tortatix.yijie.listeners;

import android.view.View;

public interface OnRecyclerItemClickListener {

	void onItemClick(View view, int position);

	void onViewClick(View view, int id, String data);

}
