package com.draretec.voice.mine.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.mine.bean.HoneyBillBean
import com.draretec.voice.mine.contact.HoneyBillContact
import com.draretec.voice.mine.model.HoneyBillModel
import io.reactivex.functions.Consumer

/**
 * 蜜糖流水：第一页与加载更多，view 每次拿到已加载的全部
 */
class HoneyBillPresenter : BasePresenter<HoneyBillContact.View>(), HoneyBillContact.Presenter {

    private val mModel = HoneyBillModel()
    private val mBills = mutableListOf<HoneyBillBean>()
    private var pageNum = 1

    override fun getBillDate() {
        pageNum = 1
        requestBill()
    }

    override fun getBillMore() {
        pageNum++
        requestBill()
    }

    private fun requestBill() {
        val page = pageNum
        mModel.getHoneyBill(page)
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(Consumer { response ->
                response.data?.let {
                    if (page == 1) {
                        mBills.clear()
                    }
                    mBills.addAll(it.list)
                    view?.showBill(mBills.toList(), page < it.totalpage)
                }
            }, Consumer {
                if (page > 1 && pageNum == page) {
                    pageNum = page - 1
                }
                LogUtils.e(it.message)
            })
    }
}
