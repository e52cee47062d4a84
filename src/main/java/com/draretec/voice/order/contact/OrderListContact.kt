package com.draretec.voice.order.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.order.bean.OrderTitleTypeBean

class OrderListContact {

    interface OrderListContactView : BaseView {
        fun showOrderTypes(data: MutableList<OrderTitleTypeBean>)

        fun showHomeFocus(homeFocus: MutableList<HomeFocusBean>)

        fun showLoading()

        fun showError(error: StateLayout.Error)

        fun showRefreshing(isShow: Boolean)
    }

    interface Presenter {
        fun getTab()

        fun getHomeFocus()
    }
}
