// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): no support-library build is
// served. Written from the app's callers.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** The refresh layout as OnRefreshListener receives it. */
public interface RefreshLayout {

    /** setRefreshHeader: the header shown while pulled or refreshing. */
    RefreshLayout setRefreshHeader(RefreshHeader header);

    /** The pull distance (dp) that starts a refresh, and the header's height. */
    RefreshLayout setHeaderHeight(float heightDp);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Ends the refresh and hides the header. */
    RefreshLayout finishRefresh();

    /** False turns pulling and autoRefresh off. */
    RefreshLayout setEnableRefresh(boolean enabled);

    /** Shows the header and runs the OnRefreshListener, as a pull would; false when refresh is off or running. */
    boolean autoRefresh();
}
