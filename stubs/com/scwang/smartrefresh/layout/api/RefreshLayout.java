// Stand-in for SmartRefreshLayout 1.0.x (not served by the registry): the members the app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadmore();
}
