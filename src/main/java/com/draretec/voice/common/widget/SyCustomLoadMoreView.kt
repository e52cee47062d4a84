/*
 * Supplies the load-more footer to the quick adapter library: the layout and the end-view id can
 * be chosen per list, while the loading and fail view ids stay fixed.
 */
package com.draretec.voice.common.widget

import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.draretec.voice.common.R

class SyCustomLoadMoreView(@LayoutRes val customLoadmoreLayoutId: Int = R.layout.common_list_load_more_layout,
                           @IdRes val loadmoreEndResId : Int = R.id.common_list_load_more_load_end_view) : LoadMoreView() {

    override fun getLayoutId(): Int = customLoadmoreLayoutId


    /**
     * A custom layout passed to the constructor must still contain this loading id and the fail id
     * below.
     */
    override fun getLoadingViewId(): Int = R.id.common_list_load_more_loading_view

    override fun getLoadFailViewId(): Int  = R.id.common_list_load_more_load_fail_view


    override fun getLoadEndViewId(): Int = loadmoreEndResId
}
