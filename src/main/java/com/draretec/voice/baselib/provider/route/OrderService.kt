/*
 * ARouter provider contract that supplies order-module screens as BaseFragment instances.
 */
package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 订单模块
 *
 */
interface OrderService : IProvider {

    /**
     * Both getters return nullable fragments, so callers must handle null.
     */
    fun getOrderMainFragment(): BaseFragment?
    fun getPersonSkillFragment(userBean: SyUserBean): BaseFragment?
}
