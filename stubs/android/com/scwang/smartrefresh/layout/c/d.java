// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): no support-library build is
// served. Written from the app's callers.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

/** OnRefreshListener as the order list calls it: b = onRefresh. */
public interface d {

    void b(j refreshLayout);
}
