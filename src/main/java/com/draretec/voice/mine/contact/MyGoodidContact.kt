/*
 * Groups the View, Model and Presenter contracts for the goodid screen. The Presenter methods take
 * user actions, and the Model answers them with RxJava Observables of HttpResponse. The View
 * receives either the list of owned GoodidBean items or a SyUserBean.
 */
package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.mine.bean.GoodidBean
import com.draretec.voice.mine.bean.GoodidsResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * @Des 狗粮り私有靓号
 * @Pkg com.draretec.voice.mine.contact
 */
interface MyGoodidContact {
    interface View : BaseView {
        //获取已拥有狗粮り信息
        fun showGoodids(data: List<GoodidBean>)

        //使用用户返回值
        fun updateGoodids(user: SyUserBean)
    }

    interface Model {
        fun getGoodids(): Observable<HttpResponse<GoodidsResult>>
        /**
         * Both calls return HttpResponse<Nothing>, which carries no usable body data, so only
         * success or failure can be read from them.
         */
        fun useGoodid(bestid: String): Observable<HttpResponse<Nothing>>
        fun cancelGoodid(): Observable<HttpResponse<Nothing>>
        fun getUserInfo(): Observable<HttpResponse<SyUserBean>>
    }

    interface Presenter {
        fun getGoodids()
        fun useGoodid(bestid: String)
        fun cancelGoodid()
    }
}
