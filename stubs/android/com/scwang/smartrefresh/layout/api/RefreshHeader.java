// Stand-in for SmartRefreshLayout 1.x's RefreshHeader: a header that can be set on the layout.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares none of the library's header methods.
 */
public interface RefreshHeader {
}
