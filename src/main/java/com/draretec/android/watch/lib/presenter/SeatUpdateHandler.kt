/*
 * A consumer for seat messages that reacts only to ACTION_SWITCH_OWNER beans with a non-null user,
 * telling the view to refresh each speaker seat that user occupies; it ignores every other action.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import io.reactivex.functions.Consumer

/**
 * 座位更新处理器
 */
class SeatUpdateHandler(
    private val observer: MessageObserver
) : Consumer<MessageBean> {

    override fun accept(t: MessageBean) {
        updateSeatUser(t)
    }

    private fun updateSeatUser(bean: MessageBean) {
        if (bean.action == MessageActionIds.ACTION_SWITCH_OWNER) {
            if (bean.user != null) {
                // The loop scans all speaker seats and does not stop at the first match, so a user
                // sitting in seats 0 and 2 produces onSeatUpdated(0) and then onSeatUpdated(2).
                for ((index, seat) in observer.presenter.mSpeakers.withIndex()) {
                    if (seat.user?.userid == bean.user!!.userid) {
                        observer.presenter.getView()?.onSeatUpdated(index)
                    }
                }
            }
        }
    }
}
