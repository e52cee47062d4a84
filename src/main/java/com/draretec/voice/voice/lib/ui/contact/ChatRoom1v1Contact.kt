package com.draretec.voice.voice.lib.ui.contact

import android.content.Context
import android.os.Bundle
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.ConcernStateBean
import com.draretec.voice.baselib.bean.Create1v1Result
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 1v1 语音：发起方（sender）建立通话，接听方（receiver）接受或拒绝；进入的 Bundle "1V1Chat_Info"
 * 里有频道、双方与 token
 */
class ChatRoom1v1Contact {
    interface View : BaseView {
        fun getActivityContext(): Context

        fun getInitData(): Bundle?

        /** 通话的另一方 */
        fun getAnotherUser(): SyUserBean?

        fun isSender(): Boolean

        fun isReceiver(): Boolean

        fun isActive(): Boolean = (getActivityContext() as? android.app.Activity)?.isFinishing == false

        fun showCreateResult(success: Boolean, channel: String?, token: String?, coin: Int?, remain: Int?, errorMsg: String?)

        fun showAcceptResult(success: Boolean, channel: String?, token: String?, coin: Int?, remain: Int?, errorMsg: String?)

        fun leaveChannel(errorMsg: String?)

        fun updateRemain(coin: Int, remain: Int)

        fun connectionResponse(receiverAgree: Boolean)

        fun showUserConcern(concernState: Int)

        /* The presenter's names for the same steps. */

        fun showCallStart(success: Boolean, channel: String? = null, token: String? = null, coin: Int? = null, remain: Int? = null, errMsg: String? = null) =
            showCreateResult(success, channel, token, coin, remain, errMsg)

        /** The receiver's channel and token came with the call. */
        fun showCallStatus(success: Boolean, errMsg: String? = null) =
            showAcceptResult(success, getInitData()?.getString("1v1_channel"), getInitData()?.getString("1v1_token"), null, null, errMsg)

        fun showCallEnd() = leaveChannel(null)

        fun setCoinAndRemain(coin: Int, remain: Int) = updateRemain(coin, remain)

        fun setConcernState(state: Int) = showUserConcern(state)

        fun getCurrentUser(): SyUserBean? = getAnotherUser()

        /** The other side answered: true when connected. */
        fun setSpeakerPhone(connected: Boolean) = connectionResponse(connected)
    }

    interface Presenter {
        fun initPresenter()

        fun joinChannel(bundle: Bundle?)

        fun addSocket(uid: String)

        fun leaveChannel()

        fun create1v1Chat(receiverUid: String?)

        fun accept1v1Chat(senderUid: String?, accept: Boolean, channelName: String)

        fun requestDisconnect(anotherUid: String?)

        fun userFollow(user: SyUserBean)

        fun userFollowCancel(user: SyUserBean)

        fun setMicMuted(muted: Boolean)

        fun setSpeakerPhone(isSpeaker: Boolean)

        fun getConcernState(uid: String)

        fun getConcernState(): Int
    }

    interface Model {
        fun create1v1Chat(uid: String): Observable<HttpResponse<Create1v1Result>>

        fun accept1v1Chat(uid: String, accept: Int, channelName: String): Observable<HttpResponse<Create1v1Result>>

        fun disconnect1v1Chat(uid: String): Observable<HttpResponse<Boolean>>

        fun getConcernState(uid: String): Observable<HttpResponse<ConcernStateBean>>
    }
}
