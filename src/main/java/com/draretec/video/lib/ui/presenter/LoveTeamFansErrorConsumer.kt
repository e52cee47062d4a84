/*
 * Logs only the throwable's message when loading the love-team fan list fails; the user gets no
 * toast or other feedback.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object LoveTeamFansErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        handleError(it)
    }

    private fun handleError(it: Throwable) {
        LogUtils.e(it.message)
    }
}
