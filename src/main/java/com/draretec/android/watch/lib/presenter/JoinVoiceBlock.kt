/*
 * A callback that takes no arguments: it logs the presenter's mFrom and, only when getRole()
 * returns 1, asks the presenter to seat the current user at seat index 0.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.message.center.lib.MessageCenter

class JoinVoiceBlock(
    private val consumer: MessageConsumer
) : Function0<Unit> {

    override fun invoke() {
        LogUtils.log("run mJoinVoiceBlock role: " + consumer.observer.presenter.mFrom)
        if (consumer.observer.presenter.getRole() == 1) {
            consumer.observer.presenter.takeSeat(MessageCenter.UserCenter.getCurrentUser(), 0)
        }
    }
}
