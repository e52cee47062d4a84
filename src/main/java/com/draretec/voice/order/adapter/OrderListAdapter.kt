package com.draretec.voice.order.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.draretec.voice.order.bean.OrderTitleTypeBean
import com.draretec.voice.order.contact.OrderListContact
import com.draretec.voice.order.fragment.OrderListPageFragment

/**
 * 陪玩列表的分页：每个分类一页，第一页（推荐）为首页样式；各页的加载结果交给列表页显示
 */
class OrderListAdapter(data: List<OrderTitleTypeBean>, fm: FragmentManager, parent: OrderListContact.OrderListContactView) :
    FragmentPagerAdapter(fm) {

    private val fragments = data.mapIndexed { index, type ->
        OrderListPageFragment().apply {
            arguments = Bundle().apply {
                putInt(OrderListPageFragment.KEY_CATEGORY, type.id)
                putBoolean(OrderListPageFragment.KEY_HOME, index == 0)
            }
            parentView = parent
        }
    }

    fun getFragments(): List<Fragment> = fragments

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
