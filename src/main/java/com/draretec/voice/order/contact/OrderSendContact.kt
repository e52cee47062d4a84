package com.draretec.voice.order.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.order.bean.OrderTitleTypeBean
import com.luck.picture.lib.entity.LocalMedia

class OrderSendContact {

    interface View : BaseView {
        fun showTypes(data: MutableList<OrderTitleTypeBean>)

        fun sendSuccess()
    }

    interface Presenter {
        fun getType()

        /** price: the unit price in 豆; position: where the skill is offered (may be empty) */
        fun sendOrder(category: Int, illustration: String, price: Int, skillimg: LocalMedia, position: String)
    }
}
