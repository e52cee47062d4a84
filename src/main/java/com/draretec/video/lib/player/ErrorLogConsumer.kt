/*
 * RxJava error consumer that hands every received Throwable to LogUtils.error.
 */
package com.draretec.video.lib.player

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    /**
     * Only logs, so an error passed here is not rethrown.
     */
    override fun accept(t: Throwable) {
        LogUtils.error(t)
    }
}
