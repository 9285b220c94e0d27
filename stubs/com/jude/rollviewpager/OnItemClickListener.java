// Stand-in for RollViewPager (not served by any registry): reports a tap on a page by its real (unlooped) position.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
