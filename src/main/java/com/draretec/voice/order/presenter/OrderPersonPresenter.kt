/*
 * Presenter for a person's order page that fetches skills and deletes or changes orders through
 * OrderPersonModel, binding each request to the fragment's lifecycle. Changes end by asking the
 * fragment to refresh its list, so the shown list reflects the server only after a successful
 * call.
 */
package com.draretec.voice.order.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.order.contact.OrderPersonContact
import com.draretec.voice.order.fragment.OrderPersonFragment
import com.draretec.voice.order.model.OrderPersonModel

class OrderPersonPresenter : BasePresenter<OrderPersonFragment>(),OrderPersonContact.Presenter {

    private val mModel = OrderPersonModel()

    override fun getPersonSkill(id: String) {
        mModel.getPersonSkill(id)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    it.data?.let {
                        // The inner it is the response's data object, and its own data field is
                        // what gets shown.
                        view?.showSkill(it.data)
                    }
                },{
                    ToastUtils.showShort("获取主播技能失败")
                    LogUtils.print("error " + it)
                })
    }

    override fun deleteOrder(id: Int) {
        mModel.deleteOrder(id)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    view?.refreshList()
                    ToastUtils.showShort("删除成功")
                },{
                    // Failures are only logged, with no toast and no refresh.
                    LogUtils.print("error " + it)
                })
    }

    override fun changeOrder(id: Int, status: Int) {
        mModel.changeOrder(id,status)
                .`as`(view!!.bindAutoDispose())
                .subscribe({
                    view?.refreshList()
                    ToastUtils.showShort("修改成功")
                },{
                    LogUtils.print("error " + it)
                })
    }

}
