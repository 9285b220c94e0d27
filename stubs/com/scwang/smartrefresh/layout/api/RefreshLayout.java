// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry): the layout's interface handed to listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadmore(boolean success);

    RefreshLayout setLoadmoreFinished(boolean finished);

    boolean isRefreshing();
}
