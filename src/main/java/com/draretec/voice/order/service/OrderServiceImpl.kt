package com.draretec.voice.order.service

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.route.OrderService
import com.draretec.voice.order.fragment.OrderListFragment
import com.draretec.voice.order.fragment.OrderPersonFragment

/**
 * 订单模块：首页的陪玩列表，个人主页的技能页
 */
@Route(path = "/order/OrderServiceImpl")
class OrderServiceImpl : OrderService {

    override fun init(context: Context?) {}

    override fun getOrderMainFragment(): BaseFragment? = OrderListFragment()

    override fun getPersonSkillFragment(userBean: SyUserBean): BaseFragment? = OrderPersonFragment().apply {
        arguments = Bundle().apply { putParcelable(OrderPersonFragment.KEY_USER, userBean) }
    }
}
