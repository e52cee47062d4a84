/*
 * Requests honey balance, conversion rates, bank binding and openid through SyTransToCoinModel,
 * and hands the results to the view or to caller-supplied callbacks. Each request is tied to the
 * view's lifecycle through bindAutoDispose, so the view must be attached when any method is
 * called, since view!! throws otherwise. A successful response whose data is null is dropped
 * without notice.
 */
package com.draretec.voice.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.mine.bean.BankBindInfo
import com.draretec.voice.mine.bean.HoneyAvailableBean
import com.draretec.voice.mine.bean.OpenidBean
import com.draretec.voice.mine.contact.SyTransToCoinContact
import com.draretec.voice.mine.model.SyTransToCoinModel
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

class TransToCoinPresenter : BasePresenter<SyTransToCoinContact.View>(), SyTransToCoinContact.Presenter {

    val model : SyTransToCoinModel = SyTransToCoinModel()

    override fun loadHoneyRatio() {
        model.getHoneyCoinTransRate().`as`(view!!.bindAutoDispose()).subscribe(Consumer {
            val honeyRatio = it.data
            // Passes the rate's ratio, base and threadhold fields to the view.
            honeyRatio?.let { view?.showTransRate(it.ratio, it.base, it.threadhold ) }
        }, Consumer{
            LogUtils.log(it.toString())
        })
    }

    override fun loadBankTransRules() {
        model.getBankTransRules().`as`(view!!.bindAutoDispose()).subscribe(Consumer {
            val bankTransRules = it.data
            // Reuses the same view method, with total taking the slot that ratio fills for honey
            // rates.
            bankTransRules?.let { view?.showTransRate(it.total, it.base, it.threadhold) }
        }, Consumer{
            LogUtils.log(it.toString())
        })
    }

    override fun transHoneyToCoin(amount: Int) {
        model.transHoneyToCoin(amount).`as`(view!!.bindAutoDispose()).subscribe(Consumer<HttpResponse<Any>> {
            // Only code 0 counts as success; any other code ends silently, with no toast and no
            // view call.
            if (it.code == 0){
                view?.onTransSuccess()
            }
        }, Consumer<Throwable> {
            LogUtils.log(it.toString())
            // Only ApiException failures reach the user, with a fixed fallback text when the
            // message is null; other errors are only logged.
            if (it is ApiException){
                ToastUtils.showShort(it.message?:"兑换失败")
            }
        })
    }

    override fun transHoneyToBank(coinNum: Int, mode: Int, openid: String) {
        model.transHoneyToBank(coinNum, mode, openid).`as`(view!!.bindAutoDispose()).subscribe(Consumer<HttpResponse<Any>> {
            // The server message is toasted whatever the code, so failures reported in the body
            // are shown too.
            ToastUtils.showShort(it.message)
            if (it.code == 0){
                view?.onTransSuccess()
            }
        }, Consumer<Throwable> {
            LogUtils.log(it.toString())
            if (it is ApiException){
                ToastUtils.showShort(it.message?:"提现失败")
            }
        })
    }

    override fun loadHoneyAvailable() {
        model.getHoneyAvailable().`as`(view!!.bindAutoDispose()).subscribe(Consumer<HttpResponse<HoneyAvailableBean>> {
            val honeyInfo = it.data
            honeyInfo?.let { view?.showHoneyAvailable(it.honey_amount) }
        }, Consumer<Throwable> {
            LogUtils.log(it.toString())
        })
    }

    override fun loadBankBindInfo(block: (code: Int, info: BankBindInfo?, msg: String) -> Unit) {
        model.getBankBindInfo().`as`(view!!.bindAutoDispose()).subscribe(Consumer<HttpResponse<BankBindInfo>> {
            val bindInfo = it.data
            // The callback gets code 0 only when data is present; null data means it is never
            // called.
            bindInfo?.let { block(0, bindInfo, "") }
        }, Consumer<Throwable> {
            if (it is ApiException){
                // Forwards the server error code and message, empty if null; other exceptions are
                // printed and the callback is never invoked.
                block(it.code, null, it.message?:"")
            }else{
                it.printStackTrace()
            }

        })
    }

    override fun loadOpenid(code: String, block: (openid: String) -> Unit) {
        model.getOpenid(code).`as`(view!!.bindAutoDispose()).subscribe(Consumer<HttpResponse<OpenidBean>> {
            val openidBean = it.data
            // Forwards only the openid; on failure the callback is skipped and only ApiException
            // messages are toasted.
            openidBean?.let { bean -> block(bean.openid) }
        }, Consumer<Throwable> {
            if (it is ApiException){
                ToastUtils.showShort(it.message)
            }
        })
    }
}
