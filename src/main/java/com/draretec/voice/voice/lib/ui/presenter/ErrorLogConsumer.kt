/*
 * RxJava error consumer that only logs the throwable's message, which may be null, through
 * LogUtils.e.
 */
package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        LogUtils.e(t?.message)
    }
}
