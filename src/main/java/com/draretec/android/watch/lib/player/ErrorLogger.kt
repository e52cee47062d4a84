package com.draretec.android.watch.lib.player

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    /**
     * Only passes the throwable to LogUtils.e and never rethrows it.
     */
    override fun accept(it: Throwable) {
        LogUtils.e(it)
    }
}
