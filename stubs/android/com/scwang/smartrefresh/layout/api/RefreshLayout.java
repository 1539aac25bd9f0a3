// Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the layout handed to refresh listeners.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares only finishRefresh, unlike the library's much larger interface.
 */
public interface RefreshLayout {
    void finishRefresh();
}
