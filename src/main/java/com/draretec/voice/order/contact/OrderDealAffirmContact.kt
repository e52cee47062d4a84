package com.draretec.voice.order.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.OrderSkillBean
import com.draretec.voice.baselib.bean.SyUserBean

class OrderDealAffirmContact {

    interface View : BaseView {
        fun close()
    }

    interface Presenter {
        /** order_account: how many units of the skill are ordered */
        fun takeOrder(userBean: SyUserBean, skillInfo: OrderSkillBean, order_account: String)
    }
}
