package com.draretec.voice.find.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.FindFriendBeanV2
import com.draretec.voice.baselib.bean.FindFriendListBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 声音匹配：匹配列表、关注/取消关注、打招呼
 */
interface FindFriendContact {
    interface View : BaseView {
        fun showData(data: List<FindFriendBeanV2>)
        fun showError()
        fun setConcernState(uid: Int, isConcern: Boolean)
    }

    interface FindFriendContactModel {
        fun getFindFriendMatch(): Observable<HttpResponse<FindFriendListBean>>
    }

    interface Presenter {
        fun getMatch()
        fun addConcern(uid: Int)
        fun deleteConcern(uid: Int)
        fun sayHi(uid: Int)
    }
}
