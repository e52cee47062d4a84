package com.draretec.voice.order.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.provider.route.OpenRoomService
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.common.widget.DefaultLoadMoreView
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.R
import com.draretec.voice.order.adapter.OrderListPageAdapter
import com.draretec.voice.order.bean.OrderListBean
import com.draretec.voice.order.contact.OrderListContact
import com.draretec.voice.order.model.OrderListModel

/**
 * 陪玩列表的一页：一个分类的接单者，分页加载。点卡片看主页，点在线标记进其房间；
 * 加载中、内容、空与出错由列表页（parentView）显示
 */
class OrderListPageFragment : BaseFragment() {

    var parentView: OrderListContact.OrderListContactView? = null
    private val model = OrderListModel()
    private val adapter by lazy { OrderListPageAdapter(mutableListOf(), arguments?.getBoolean(KEY_HOME) ?: false) }
    private var page = 1

    override fun useStateLayout() = false

    override fun provideLayout() = R.layout.order_fragment_list

    override fun initView(rootView: View) {
        val list = findView<RecyclerView>(R.id.order_list)
        list.layoutManager = if (adapter.isHome) GridLayoutManager(context, 2) else LinearLayoutManager(context)
        adapter.bindToRecyclerView(list)
        adapter.setLoadMoreView(DefaultLoadMoreView())
        adapter.setOnLoadMoreListener({ load(page + 1) }, list)
        adapter.setOnItemChildClickListener { _, view, position ->
            val user = adapter.getItem(position)?.userinfo ?: return@setOnItemChildClickListener
            if (view.id == R.id.item_order_online_bg) {
                (ARouter.getInstance().build("/voice/openroom").navigation() as? OpenRoomService)?.open(user.streamer_roomid.toString(), "order")
            } else {
                val fragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as BaseFragment
                BaseFragmentActivity.start(mActivity, fragment.javaClass.name, Bundle().apply { putInt(CommonConstants.PERSON_KEY_USER_ID, user.userid) })
            }
        }
    }

    /** What this page last told the parent's one StateLayout; told again when the page is shown again. */
    private var shownState: (() -> Unit)? = null

    override fun onVisibleToUser() {
        shownState?.invoke()
    }

    private fun report(state: () -> Unit) {
        shownState = state
        state()
    }

    override fun onLazyLoadOnce() {
        refreshData(true)
    }

    fun refreshData(showLoading: Boolean) {
        if (showLoading) parentView?.showLoading()
        load(1)
    }

    private fun load(page: Int) {
        model.getOrderList(arguments?.getInt(KEY_CATEGORY) ?: 0, page)
            .`as`(bindAutoDispose<HttpResponse<MutableList<OrderListBean>>>())
            .subscribe({
                val data = it.data ?: mutableListOf()
                this.page = page
                if (page == 1) adapter.setNewData(data) else adapter.addData(data)
                if (data.size < OrderListModel.PAGE_SIZE) adapter.loadMoreEnd() else adapter.loadMoreComplete()
                report { if (adapter.data.isEmpty()) parentView?.showError(StateLayout.Error.DATA_NULL) else parentView?.showContent() }
            }, {
                adapter.loadMoreFail()
                if (page == 1) report { parentView?.showError(StateLayout.Error.DATA_ERROR) }
            })
    }

    companion object {
        const val KEY_CATEGORY = "order_category"
        /** The first tab: two cards a row */
        const val KEY_HOME = "order_home"
    }
}
