/*
 * Logs the throwable from a filter-word check and shows the user nothing.
 */
package com.draretec.voice.im.ui.chat2

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object FilterWordErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtils.error("message error filterWord=$t")
    }
}
