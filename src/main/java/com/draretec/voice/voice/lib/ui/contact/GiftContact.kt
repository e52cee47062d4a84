package com.draretec.voice.voice.lib.ui.contact

import android.content.Context
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.gift.lib.bean.CoinResult
import com.draretec.voice.gift.lib.bean.RandomGiftResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.GiftListBean
import io.reactivex.Observable

/**
 * 礼物面板：礼物按分类（category_id）分页，送给选中的收礼人；选中表以收礼人在列表中的位置为键，
 * 未选中的位置为 null
 */
class GiftContact {
    interface View : BaseView {
        fun getActivityContext(): Context

        fun error()

        fun getGiftFrom(): Int

        fun showGifts(data: Map<Int, GiftListBean>, names: Map<Int, String>)

        fun notifyAdapter(data: Map<Int, GiftListBean>, names: Map<Int, String>, needRefresh: Boolean)

        fun showCoinCount(count: Long)

        fun showSelectUsers(users: List<SyUserBean>, selectUser: Map<Int, SyUserBean?>, selectAll: Boolean, giftBean: GiftBean?)

        fun changeSendBtnStatus(enable: Boolean)

        /** 每个收礼人一次：房间里送出这份礼物 */
        fun sendGift(userBean: SyUserBean, giftBean: GiftBean)

        fun afterSendGift(users: Map<Int, SyUserBean>, giftBean: GiftBean, sendNums: Int)

        /** 余额不足 */
        fun showCharge()
    }

    interface Model {
        fun getGiftList(): Observable<HttpResponse<GiftListResult>>

        fun getGiftPackage(): Observable<HttpResponse<GiftListResult>>

        fun sendGift(rid: String, receiverIds: String, giftId: Int, giftNum: Int, isSelectAll: Boolean): Observable<HttpResponse<GiftBean>>

        fun sendGifts(rid: String, receiverIds: String, giftId: Int, giftNum: Int, isSelectAll: Boolean): Observable<HttpResponse<RandomGiftResult>>

        fun sendPackageGift(rid: String, receiverIds: String, giftid: Int, giftNum: Int, isSelectAll: Boolean): Observable<HttpResponse<GiftBean>>

        fun sendPackageGifts(rid: String, receiverIds: String, giftId: Int, giftNum: Int, isSelectAll: Boolean): Observable<HttpResponse<RandomGiftResult>>

        fun getCoinCount(): Observable<HttpResponse<CoinResult>>
    }
}
