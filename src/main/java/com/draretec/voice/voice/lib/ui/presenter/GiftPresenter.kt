package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.GIFT_TYPE_PACKAGE
import com.draretec.voice.baselib.bean.GIFT_TYPE_RANDOM
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.GiftListBean
import com.draretec.voice.voice.lib.gift.impl.GiftServiceImpl
import com.draretec.voice.voice.lib.ui.contact.GiftContact
import com.draretec.voice.voice.lib.ui.model.GiftModel
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * 礼物面板：礼物（商城的按 category_id 分页，背包的在第 4 页，from 为 1），余额，收礼人的选择与送礼。
 * 连发：倒计时内每点一次记一个，倒计时结束时一次送出（sendLianSong）
 */
class GiftPresenter : BasePresenter<GiftContact.View>() {

    private val model = GiftModel()
    private var channel: String? = null
    private val gifts = linkedMapOf<Int, GiftListBean>()
    private var users = listOf<SyUserBean>()
    private val selectUsers = linkedMapOf<Int, SyUserBean?>()
    private var selectAll = false
    private var giftNumber = 1
    private var lianCount = 0

    var selectedGift: GiftBean? = null
        private set

    fun setChannel(channel: String?) {
        this.channel = channel
    }

    fun refreshGifts() {
        view?.loading()
        Observable.zip(model.getGiftList(), model.getGiftPackage(),
            BiFunction<HttpResponse<GiftListResult>, HttpResponse<GiftListResult>, Pair<List<GiftBean>, List<GiftBean>>> { shop, bag ->
                Pair(shop.data?.list.orEmpty(), bag.data?.list.orEmpty())
            })
            .`as`(view!!.bindAutoDispose())
            .subscribe({ (shop, bag) ->
                gifts.clear()
                shop.forEach { gift -> gifts.getOrPut(gift.category_id) { GiftListBean() }.list.add(gift) }
                bag.forEach { gift -> gifts.getOrPut(GIFT_TYPE_PACKAGE) { GiftListBean() }.list.add(gift.copy(from = 1)) }
                // a bag gift sent to the last one is gone
                selectedGift = selectedGift?.let { old -> (shop + bag.map { gift -> gift.copy(from = 1) }).firstOrNull { gift -> gift.giftid == old.giftid && gift.from == old.from } }
                view?.showGifts(gifts, names())
                showSelectUsers()
            }, { view?.error() })
    }

    private fun names(): Map<Int, String> {
        val titles = view?.getActivityContext()?.resources?.getStringArray(R.array.chat_room_gift_tabs) ?: return emptyMap()
        return gifts.keys.associateWith { titles.getOrNull(it - 1) ?: titles[0] }
    }

    fun refreshBalance() {
        model.getCoinCount()
            .`as`(view!!.bindAutoDispose())
            .subscribe({ it.data?.let { coin -> view?.showCoinCount(coin.coin_amount.toLong()) } }, { })
    }

    /**
     * With no default receiver the seats' users are all picked; otherwise only the default one.
     */
    fun loadUsers(users: List<SyUserBean>, defaultUser: SyUserBean?, showForSeat: Boolean) {
        this.users = users.toList()
        selectAll = showForSeat && defaultUser == null && users.isNotEmpty()
        selectUsers.clear()
        users.forEachIndexed { i, user -> selectUsers[i] = if (selectAll || user.userid == defaultUser?.userid) user else null }
        showSelectUsers()
    }

    fun selectUser(position: Int) {
        val user = users.getOrNull(position) ?: return
        selectUsers[position] = if (selectUsers[position] == null) user else null
        selectAll = selectUsers.values.all { it != null }
        showSelectUsers()
    }

    fun selectAllUsers() {
        selectAll = !selectAll
        users.forEachIndexed { i, user -> selectUsers[i] = if (selectAll) user else null }
        showSelectUsers()
    }

    fun selectGift(gift: GiftBean) {
        selectedGift = gift
        showSelectUsers()
    }

    private fun showSelectUsers() {
        view?.showSelectUsers(users, selectUsers, selectAll, selectedGift)
    }

    fun setGiftNumber(number: Int) {
        giftNumber = number
    }

    /** The bag's page goes first when there is something in it. */
    fun isPinnedTab(): Boolean = gifts[GIFT_TYPE_PACKAGE]?.list?.isNotEmpty() == true

    fun sendGift(lian: Boolean = false) {
        if (lian) {
            lianCount++
            return
        }
        selectedGift?.let { send(it, giftNumber) }
    }

    /** The combo window closed: what was tapped in it goes out at once. */
    fun sendLianSong(gift: GiftBean?) {
        val count = lianCount
        lianCount = 0
        if (gift != null && count > 0) send(gift, count)
    }

    /** True while a combo is being counted: its countdown goes on. */
    fun canSendGift(users: Map<Int, SyUserBean>, gift: GiftBean): Boolean = lianCount > 0 && users.isNotEmpty() && gift == selectedGift

    private fun send(gift: GiftBean, num: Int) {
        val rid = channel ?: return
        val receivers = linkedMapOf<Int, SyUserBean>()
        selectUsers.forEach { (position, user) -> user?.let { receivers[position] = it } }
        if (receivers.isEmpty()) return
        val ids = receivers.values.joinToString(",") { it.userid.toString() }
        // random gifts are shown as the gift they turned out to be
        val request: Observable<GiftBean> = when {
            gift.from == 1 && gift.category_id == GIFT_TYPE_RANDOM ->
                model.sendPackageGifts(rid, ids, gift.giftid, num, selectAll).map { it.data?.list?.firstOrNull() ?: gift }
            gift.from == 1 -> model.sendPackageGift(rid, ids, gift.giftid, num, selectAll).map { it.data ?: gift }
            gift.category_id == GIFT_TYPE_RANDOM ->
                model.sendGifts(rid, ids, gift.giftid, num, selectAll).map { it.data?.list?.firstOrNull() ?: gift }
            else -> model.sendGift(rid, ids, gift.giftid, num, selectAll).map { it.data ?: gift }
        }
        request.`as`(view!!.bindAutoDispose())
            .subscribe({
                val sent = it.copy(nums = num)
                receivers.values.forEach { user -> view?.sendGift(user, sent) }
                view?.afterSendGift(receivers, sent, num)
                refreshBalance()
                if (gift.from == 1) refreshGifts()
            }, {
                if (it is ApiException && it.code == GiftServiceImpl.ERROR_CODE_BALANCE_INSU) {
                    view?.showCharge()
                }
            })
    }
}
