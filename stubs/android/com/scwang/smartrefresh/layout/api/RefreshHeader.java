// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): no support-library build is
// served. Written from the app's callers.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** A pull-to-refresh header: the view SmartRefreshLayout shows above its content while pulled or refreshing. */
public interface RefreshHeader {

    View getView();
}
