package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.AddConcernBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.PropertyResult
import com.draretec.voice.voice.lib.bean.ConcernTotalResult
import io.reactivex.Observable

class PersonHomeContact {
    interface View : BaseView {
        fun showOtherUserBasicInfo(userBean: SyUserBean)

        fun showOtherUserTabsInfo(userBean: SyUserBean)

        fun showUserJoind(roomBean: RoomBean)

        fun showConcernTotal(concernTotalResult: ConcernTotalResult)

        fun showGiftWallData(data: GiftListResult?)

        fun showBoardData(list: TopUserBeanList?)

        /**
         * 关注状态；showAddConfirmConcern 为刚关注成功时
         */
        fun showConfirmConcern(is_Concern: Boolean)

        fun showAddConfirmConcern(is_Concern: Boolean)

        fun showVoiceChatSwitch(isOpen: Boolean)

        fun getShowUser(): SyUserBean?
    }

    interface Model {
        fun getUserJoind(uid: Int): Observable<HttpResponse<RoomBean>>

        fun getConcernTotal(uid: Int): Observable<HttpResponse<ConcernTotalResult>>

        fun deleteConcern(uid: Int): Observable<HttpResponse<Any>>

        fun getOtherUserInfo(uid: Int): Observable<HttpResponse<SyUserBean>>

        fun addConcern(uid: Int): Observable<HttpResponse<AddConcernBean>>

        fun getConfirmConcern(uid: Int): Observable<HttpResponse<Any>>

        fun getGiftWall(uid: Int): Observable<HttpResponse<GiftListResult>>

        fun getPersonFansRank(uid: Int): Observable<HttpResponse<TopUserBeanList>>

        fun getVoiceChatOpen(): Observable<HttpResponse<PropertyResult>>

        fun setVoiceChatOpen(isOpen: String): Observable<HttpResponse<Any>>

        fun cancelDeleteFriend(chat_uid: String)

        fun deleteFriend(chat_uid: String)

        fun isBlackFriend(chat_uid: String): Boolean
    }
}
