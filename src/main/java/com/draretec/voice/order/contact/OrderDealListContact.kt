package com.draretec.voice.order.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.order.bean.OrderDealListBean

class OrderDealListContact {

    interface View : BaseView {
        fun showOrderList(data: List<OrderDealListBean>, isShowLoadMore: Boolean)
    }

    interface Presenter {
        /** type: the tab, 0 我的下单, 1 双方可见, 2 待接单, 3 待完成, 4 已完成、已取消 */
        fun getOrderList(type: Int, isShowLoading: Boolean)

        fun getMoreDealList()

        fun anchorFinishUserOrder(orderID: String, successCallBack: () -> Unit)

        fun anchorTakeUserOrder(orderID: String, successCallBack: () -> Unit)
    }
}
