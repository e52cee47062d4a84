/*
 * Loads a paged, filtered order list for the view and changes the status of a single order.
 * getOrderList maps a tab index to a status filter and a role, then fetches page 1.
 * getMoreDealList fetches the next page. Both share pageNum and one accumulated list, and each
 * response is dropped unless its page still equals pageNum. The two status updates send fixed
 * status codes and report success through the callback the caller passes in.
 */
package com.draretec.voice.order.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.bean.OrderDealListBean
import com.draretec.voice.order.contact.OrderDealListContact
import com.draretec.voice.order.model.OrderDealListModel

import io.reactivex.functions.Consumer

class OrderDealListPresenter : BasePresenter<OrderDealListContact.View>(), OrderDealListContact.Presenter {

    private val model = OrderDealListModel()

    /**
     * Sent as the status filter; it stays null for tabs 0 and 1.
     */
    private var pageType: String? = null
    private var userType = 0
    private var pageNum = 1
    /**
     * Holds every page loaded so far for the current tab and is handed back to the view on each
     * update.
     */
    private val data = mutableListOf<OrderDealListBean>()

    /**
     * isShowLoading is not read. Resetting pageNum to 1 makes any reply still pending for a later
     * page stale.
     */
    override fun getOrderList(type: Int, isShowLoading: Boolean) {
        pageNum = 1
        initType(type)
        getOrderData(pageType, userType.toString(), pageNum.toString())
    }

    /**
     * pageNum rises before the request is sent. If page 1 is still loading, its reply no longer
     * matches and is dropped; for example, pageNum goes from 1 to 2 and the page "1" reply is
     * ignored.
     */
    override fun getMoreDealList() {

        pageNum += 1

        getOrderData(pageType, userType.toString(), pageNum.toString())

    }

    /**
     * Sends status "1" for the order; on success the caller's callback runs.
     */
    override fun anchorFinishUserOrder(orderID: String, successCallBack: () -> Unit) {

        model.updateOrderStatus(orderID, "1")
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(FinishOrderCallback(successCallBack), FinishOrderErrorHandler)

    }

    /**
     * Sends status "3" for the order; on success the caller's callback runs.
     */
    override fun anchorTakeUserOrder(orderID: String, successCallBack: () -> Unit) {

        model.updateOrderStatus(orderID, "3")
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(TakeOrderCallback(successCallBack), TakeOrderErrorHandler)

    }

    /**
     * Arguments are strings, so the stale check compares the page text with pageNum.toString().
     */
    private fun getOrderData(status: String?, role: String, page: String) {
        model.fetchOrderList(status, role, page)
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(Consumer {
                // Responses for a page other than the current one are outdated and ignored.
                if (page != pageNum.toString()) {
                    return@Consumer
                }
                // The list is cleared only when page 1 actually arrives, so the old rows stay
                // visible until then.
                if (page == "1") {
                    data.clear()
                }
                val resultBean = it.data
                if (resultBean != null) {
                    if (!resultBean.play_purchase_order_list.isNullOrEmpty()) {
                        data.addAll(resultBean.play_purchase_order_list)
                    }
                    // Load-more stays on while pages remain; for example, pageNum 2 with pageCount
                    // 3 shows it, and pageNum 3 with pageCount 3 hides it. A null data field
                    // updates nothing.
                    getView()?.showOrderList(data = data, isShowLoadMore = pageNum < resultBean.pageCount)
                }
            }, Consumer {
                LogUtils.log(it.toString())
                // A failure for an outdated page changes nothing.
                if (page != pageNum.toString()) {
                    return@Consumer
                }
                //请求失败 展示占位页
                ToastUtils.showShort("获取列表失败")
                // A failed later page keeps the loaded list and steps the page back; otherwise an
                // empty list is shown. Load-more is turned off either way.
                if (page != "1") {
                    pageNum -= 1
                    getView()?.showOrderList(data = data, isShowLoadMore = false)
                } else {
                    getView()?.showOrderList(data = emptyList(), isShowLoadMore = false)
                }
            })
    }

    /**
     * A tab outside 0–4 leaves pageType and userType as they were from the previous call.
     */
    private fun initType(tab: Int) {
        when (tab) {
            //我的下单
            0 -> {
                pageType = null
                userType = 0
            }

            //双方可见
            1 -> {
                pageType = null
                userType = 1
            }

            //待接单
            2 -> {
                pageType = "0"
                userType = 1
            }
            //待完成
            3 -> {
                pageType = "1"
                userType = 1
            }

            //已完成、已取消
            4 -> {
                pageType = "2,3"
                userType = 1
            }
        }
    }

    /**
     * Holds no state, so a single instance serves every call.
     */
    object TakeOrderErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            handleError(t)
        }

        fun handleError(t: Throwable?) {
            LogUtils.log(t.toString())
            ToastUtils.showShort("完成失败")

        }
    }

    /**
     * Ignores the response content; any emitted response counts as success and runs the callback.
     */
    class TakeOrderCallback(private val successCallBack: () -> Unit) : Consumer<HttpResponse<*>> {
        override fun accept(t: HttpResponse<*>?) {
            handleResponse(t)
        }

        fun handleResponse(response: HttpResponse<*>?) {
            successCallBack.invoke()
        }

    }

    /**
     * Holds no state, so a single instance serves every call.
     */
    object FinishOrderErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            handleError(t)
        }

        fun handleError(t: Throwable?) {
            LogUtils.log(t.toString())
            ToastUtils.showShort("接单失败")

        }
    }

    /**
     * Ignores the response content; any emitted response counts as success and runs the callback.
     */
    class FinishOrderCallback(private val successCallBack: () -> Unit) : Consumer<HttpResponse<*>> {
        override fun accept(t: HttpResponse<*>?) {
            handleResponse(t)
        }

        fun handleResponse(response: HttpResponse<*>?) {
            successCallBack.invoke()
        }

    }
}
