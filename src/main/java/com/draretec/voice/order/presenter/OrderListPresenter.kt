/*
 * Presenter for an order list screen that loads tab categories and a home focus list through
 * OrderListModel and pushes results to the attached view. Each request is bound to the view's
 * lifecycle, and view!! requires a view to be attached when a method is called.
 */
package com.draretec.voice.order.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.order.contact.OrderListContact
import com.draretec.voice.order.model.OrderListModel

class OrderListPresenter : BasePresenter<OrderListContact.OrderListContactView>(), OrderListContact.Presenter {

    private val mModel = OrderListModel()

    override fun getTab() {
        mModel.getTab()
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let {
                        view?.showOrderTypes(it)
                        // Loading starts only after the types arrive, and null data skips both
                        // calls.
                        view?.showLoading()
                    }
                },{
                    ToastUtils.showShort("获取标签信息失败")
                    LogUtils.print("error " + it)
                })

    }

    override fun getHomeFocus() {
        mModel.getHomeFocus(5)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    val list = it.data
                    if(list != null && list.isNotEmpty()) {
                        view?.showHomeFocus(list)
                    }
                    // Refreshing is cleared on success and on error alike, so the indicator stops
                    // even when the list is empty.
                    view?.showRefreshing(false)
                },{
                    view?.showRefreshing(false)
                    if(it is ApiException){
                        LogUtils.e(it)
                    } else {
                        LogUtils.e(it.message)
                    }
                })
    }

}
