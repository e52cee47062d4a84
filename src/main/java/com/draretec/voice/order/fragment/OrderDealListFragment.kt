package com.draretec.voice.order.fragment

import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.common.widget.DefaultLoadMoreView
import com.draretec.voice.order.R
import com.draretec.voice.order.adapter.OrderDealListAdapter
import com.draretec.voice.order.bean.OrderDealListBean
import com.draretec.voice.order.contact.OrderDealListContact
import com.draretec.voice.order.presenter.OrderDealListPresenter

/**
 * 我的订单：我下的单，和别人向我下的单（全部、待接单、待完成、已完成与已取消），可接单、完成
 */
@Route(path = "/order/OrderDealListFragment")
class OrderDealListFragment : BaseMVPFragment<OrderDealListPresenter>(), OrderDealListContact.View {

    private val tabs by lazy { findView<TabLayout>(R.id.order_deal_tabs) }
    private val adapter = OrderDealListAdapter()

    override fun provideLayout() = R.layout.order_fragment_deal_list

    override fun initView(rootView: View) {
        presenter.attachView(this)
        listOf("我的下单", "双方可见", "待接单", "待完成", "已完成").forEach { tabs.addTab(tabs.newTab().setText(it)) }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = load()
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        val list = findView<RecyclerView>(R.id.order_deal_list)
        list.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(list)
        adapter.setLoadMoreView(DefaultLoadMoreView())
        adapter.setOnLoadMoreListener({ presenter.getMoreDealList() }, list)
        adapter.setOnItemChildClickListener { _, _, position ->
            val order = adapter.getItem(position) ?: return@setOnItemChildClickListener
            // As the presenter sends them: anchorFinishUserOrder takes the order ("1"), anchorTakeUserOrder finishes it ("3")
            if (order.status == "0") presenter.anchorFinishUserOrder(order.orderid) { load() }
            else presenter.anchorTakeUserOrder(order.orderid) { load() }
        }
        load()
    }

    /** Tab 0 lists the orders I placed; the others, the orders placed with me. */
    private fun load() {
        adapter.anchor = tabs.selectedTabPosition > 0
        presenter.getOrderList(tabs.selectedTabPosition, true)
    }

    override fun showOrderList(data: List<OrderDealListBean>, isShowLoadMore: Boolean) {
        adapter.setNewData(data.toMutableList())
        if (isShowLoadMore) adapter.loadMoreComplete() else adapter.loadMoreEnd()
    }
}
