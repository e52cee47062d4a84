package com.draretec.voice.voice.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.exception.CustomException
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.ui.contact.PersonHomeContact
import com.draretec.voice.voice.lib.ui.model.PersonHomeModel

/**
 * 个人主页：资料、所在房间、关注数、礼物墙、贡献榜、关注与拉黑、语音聊天开关
 */
class PersonHomePresenter : BasePresenter<PersonHomeContact.View>() {

    private val model = PersonHomeModel()

    /**
     * showLoading 时整页显示加载中；initTabs 时资料到后建立下方的标签页（只在首次加载时）
     */
    fun getUserInfo(uid: Int, showLoading: Boolean, initTabs: Boolean = false) {
        val view = view ?: return
        if (showLoading) {
            view.loading()
        }
        model.getOtherUserInfo(uid).`as`(view.bindAutoDispose()).subscribe({
            val user = it.data ?: run {
                if (showLoading) {
                    this.view?.errorNoData(StateLayout.Error.DATA_ERROR)
                }
                return@subscribe
            }
            this.view?.showContent()
            this.view?.showOtherUserBasicInfo(user)
            if (initTabs) {
                this.view?.showOtherUserTabsInfo(user)
            }
            getUserJoind(uid)
        }, {
            if (it is ApiException && it.code == CustomException.NETWORK_ERROR) {
                this.view?.errorNoNet()
            } else {
                this.view?.errorNoData(StateLayout.Error.DATA_ERROR)
            }
        })
    }

    /**
     * 对方正在某个房间时显示进房入口
     */
    private fun getUserJoind(uid: Int) {
        val view = view ?: return
        model.getUserJoind(uid).`as`(view.bindAutoDispose()).subscribe({
            it.data?.let { room -> if (room.id.isNotEmpty()) this.view?.showUserJoind(room) }
        }, ErrorLogConsumer)
    }

    fun getConcernTotal(uid: Int) {
        val view = view ?: return
        model.getConcernTotal(uid).`as`(view.bindAutoDispose()).subscribe({
            it.data?.let { total -> this.view?.showConcernTotal(total) }
        }, ErrorLogConsumer)
    }

    fun getGiftWall(uid: Int) {
        val view = view ?: return
        model.getGiftWall(uid).`as`(view.bindAutoDispose()).subscribe({
            this.view?.showGiftWallData(it.data)
        }, ErrorLogConsumer)
    }

    /**
     * 主播的礼物墙：进页时已取过，资料显示为主播后再取一次
     */
    fun queryGiftStatus(uid: Int) = getGiftWall(uid)

    fun getBoardData(uid: Int) {
        val view = view ?: return
        model.getPersonFansRank(uid).`as`(view.bindAutoDispose()).subscribe({
            this.view?.showBoardData(it.data)
        }, ErrorLogConsumer)
    }

    fun queryFollowStatus(uid: Int) {
        val view = view ?: return
        model.getConfirmConcern(uid).`as`(view.bindAutoDispose()).subscribe({
            this.view?.showConfirmConcern((it.data as? Map<*, *>)?.get("isConcern") == true)
        }, ErrorLogConsumer)
    }

    /**
     * 语音聊天开关（当前用户的 single_chat 属性，1 为开）
     */
    fun queryChatStatus() {
        val view = view ?: return
        model.getVoiceChatOpen().`as`(view.bindAutoDispose()).subscribe({
            this.view?.showVoiceChatSwitch(it.data?.value == 1)
        }, ErrorLogConsumer)
    }

    fun switchVoiceChat(open: Boolean) {
        val view = view ?: return
        model.setVoiceChatOpen(if (open) "1" else "0").`as`(view.bindAutoDispose()).subscribe({
            this.view?.showVoiceChatSwitch(open)
        }, ErrorLogConsumer)
    }

    /**
     * 关注成功的提示由页面给出（showAddConfirmConcern）
     */
    fun follow(uid: Int) {
        val view = view ?: return
        model.addConcern(uid).`as`(view.bindAutoDispose()).subscribe({
            this.view?.showAddConfirmConcern(true)
            getConcernTotal(uid)
        }, ErrorLogConsumer)
    }

    fun unfollow(uid: Int) {
        val view = view ?: return
        model.deleteConcern(uid).`as`(view.bindAutoDispose()).subscribe({
            ToastUtils.showShort(R.string.chatroom_follow_cancel_success)
            this.view?.showConfirmConcern(false)
            getConcernTotal(uid)
        }, ErrorLogConsumer)
    }

    /**
     * 拉黑记在聊天服务的黑名单里（按环信用户名）
     */
    fun isBlack(emUserName: String?): Boolean = model.isBlackFriend(emUserName ?: "")

    fun doBlack(emUserName: String?) = model.deleteFriend(emUserName ?: "")

    fun unblack(emUserName: String?) = model.cancelDeleteFriend(emUserName ?: "")
}
