// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry): the layout as handed to listeners (they call nothing on it).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
