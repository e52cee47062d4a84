/*
 * Backs the PersonHomeContact.Model calls for one user's page. Each network method builds one
 * request for the given uid from RoomApi, RequestFactory or GiftServiceImpl and returns the
 * helper's Observable without subscribing to it. The three blacklist methods read or change the
 * chat client's contact list directly and return no Observable. No state is kept between calls, so
 * the methods can be called in any order and repeated.
 */
package com.draretec.voice.voice.lib.ui.model

import com.hyphenate.chat.EMClient
import com.draretec.voice.baselib.bean.AddConcernBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.PropertyResult
import com.draretec.voice.network.service.RequestFactory
import com.draretec.voice.voice.lib.bean.ConcernTotalResult
import com.draretec.voice.voice.lib.gift.impl.GiftServiceImpl
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.contact.PersonHomeContact
import io.reactivex.Observable

/**
 * Thin wrapper. Every request goes through HttpRequestHelper.request, and the blacklist calls
 * go straight to the Hyphenate chat client.
 */
class PersonHomeModel : PersonHomeContact.Model {
    /**
     * The lookups pass false as the second argument (showToast). The
     * follow, gift and property calls use the helper's default instead.
     */
    override fun getUserJoind(uid: Int): Observable<HttpResponse<RoomBean>> {
        return HttpRequestHelper.request(RoomApi.getRoomInfoById(uid), false)
    }

    override fun getConcernTotal(uid: Int): Observable<HttpResponse<ConcernTotalResult>> {
        return HttpRequestHelper.request(RoomApi.getConcernTotal(uid), false)
    }

    override fun deleteConcern(uid: Int): Observable<HttpResponse<Any>> {
        return HttpRequestHelper.request(RequestFactory.deleteConcern(uid), false)
    }

    override fun getOtherUserInfo(uid: Int): Observable<HttpResponse<SyUserBean>> {
        return HttpRequestHelper.request(RequestFactory.getUserInfo(uid), false)
    }

    override fun addConcern(uid: Int): Observable<HttpResponse<AddConcernBean>> {
        return HttpRequestHelper.request(RequestFactory.addConcern(uid))
    }

    override fun getConfirmConcern(uid: Int): Observable<HttpResponse<Any>> {
        return HttpRequestHelper.request(RequestFactory.getConfirmConcern(uid))
    }

    override fun getGiftWall(uid: Int): Observable<HttpResponse<GiftListResult>> {
        return HttpRequestHelper.request(GiftServiceImpl.getGiftWall(uid))

    }

    /**
     * The Int uid is turned into its decimal string, so 42 is sent as "42". The fixed arguments
     * "total" and 1 go out unchanged on every call.
     */
    override fun getPersonFansRank(uid: Int): Observable<HttpResponse<TopUserBeanList>> {
        return HttpRequestHelper.request(GiftServiceImpl.getPersonTopStreamer(uid.toString(), "total", 1))
    }

    /**
     * Reads the same "single_chat" property key that setVoiceChatOpen writes, so the two must keep
     * using the same key.
     */
    override fun getVoiceChatOpen(): Observable<HttpResponse<PropertyResult>> {
        return HttpRequestHelper.request(RequestFactory.getProperty("single_chat"))
    }

    /**
     * Undoes deleteFriend by removing the id from the blacklist; the SDK call runs on the calling
     * thread and nothing is returned.
     */
    override fun cancelDeleteFriend(chat_uid: String) {
        EMClient.getInstance().contactManager().removeUserFromBlackList(chat_uid)
    }

    /**
     * The id is added to the blacklist with true as the SDK's second argument, and isBlackFriend
     * will then report true for this same string.
     */
    override fun deleteFriend(chat_uid: String) {
        EMClient.getInstance().contactManager().addUserToBlackList(chat_uid, true)
    }

    /**
     * An exact string match against the blacklist the client currently holds; no request goes
     * through HttpRequestHelper here.
     */
    override fun isBlackFriend(chat_uid: String): Boolean {
        return EMClient.getInstance().contactManager().blackListUsernames.contains(chat_uid)
    }

    /**
     * isOpen is sent as given, with no check of its value, under the key that getVoiceChatOpen
     * reads back.
     */
    override fun setVoiceChatOpen(isOpen: String): Observable<HttpResponse<Any>> {
        return HttpRequestHelper.request(RequestFactory.setProperty("single_chat", isOpen))
    }
}
