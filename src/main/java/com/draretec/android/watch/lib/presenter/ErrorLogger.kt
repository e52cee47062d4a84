/*
 * Supplies one shared RxJava error consumer that casts each received value to Throwable and hands
 * it to LogUtils.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

/**
 * Error consumer that logs every throwable it receives.
 */
internal class ErrorLogger<T> private constructor() : Consumer<T> {

  companion object {
    @JvmField
    val instance = ErrorLogger<Any>()
  }


  override fun accept(e: T) {
    // Callers must pass Throwables; any other value makes this cast throw ClassCastException.
    this.logError(e as Throwable)
  }

  fun logError(e: Throwable) {
    LogUtils.log(e)
  }

}
