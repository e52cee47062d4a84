/*
 * Fetches and claims the first-login gift by wrapping GiftServiceImpl requests in
 * HttpRequestHelper.request. One call fetches the list, one claims the gift, and one combines both
 * and returns only the list response.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.GiftServiceImpl
import com.draretec.voice.voice.lib.ui.contact.ChatRoomLoginGiftContact
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class ChatRoomLoginGiftModel : ChatRoomLoginGiftContact.Model {

    override fun getLoginGiftList(): Observable<HttpResponse<GiftListResult>> {
        // The list comes from receiveGiftOnFirstLogin, which is the call typed to return
        // GiftListResult.
        return HttpRequestHelper.request(GiftServiceImpl.receiveGiftOnFirstLogin())
    }

    /**
     * zipWith emits only after both requests have emitted; if either one errors, the combined
     * Observable errors and no list is delivered.
     */
    override fun getLoginGiftListAndReceive(): Observable<HttpResponse<GiftListResult>> {
        // Receive the gift first, then keep only the gift list result
        return HttpRequestHelper.request(
            GiftServiceImpl.sendGiftOnFirstLogin().zipWith(
                GiftServiceImpl.receiveGiftOnFirstLogin(),
                BiFunction { t1: HttpResponse<String>, t2: HttpResponse<GiftListResult> -> t2 }
            )
        )
    }

    /**
     * Runs only the claim request and returns its raw String response.
     */
    override fun getLoginGift(): Observable<HttpResponse<String>> {
        return HttpRequestHelper.request(GiftServiceImpl.sendGiftOnFirstLogin())
    }
}
