/*
 * Declares contracts for a profile screen whose model loads user info by access token and follow
 * totals by numeric user id.
 */
package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.ConcernTotalBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class MineContact {
    interface View : BaseView {
        fun showUserInfo(userBean: SyUserBean)
        fun showUserConcernTotal(concernTotalBean: ConcernTotalBean)
    }

    interface Presenter {
        fun checkUserInfo()
        fun getConcernTotal(uid: Int)
    }

    interface Model {
        /**
         * The parameter is a non-null String, so a token must exist before this request is built.
         */
        fun getUserInfo(accessToken: String): Observable<HttpResponse<SyUserBean>>
        fun getConcernTotal(uid: Int): Observable<HttpResponse<ConcernTotalBean>>
    }
}
