package com.draretec.voice.order.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.OrderSkillBean

class OrderPersonContact {

    interface View : BaseView {
        fun showSkill(data: List<OrderSkillBean>?)

        fun refreshList()
    }

    interface Presenter {
        fun getPersonSkill(id: String)

        fun deleteOrder(id: Int)

        /** status: 0 暂停接单, 1 接单 */
        fun changeOrder(id: Int, status: Int)
    }
}
