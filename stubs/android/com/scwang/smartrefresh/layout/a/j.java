// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): no support-library build is
// served. Written from the app's callers.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** RefreshLayout as the order list names it. */
public interface j extends RefreshLayout {
}
