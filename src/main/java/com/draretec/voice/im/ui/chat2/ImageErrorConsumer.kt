/*
 * Image-send error handler that toasts that the image may contain sensitive content and was
 * cancelled, then logs the error.
 */
package com.draretec.voice.im.ui.chat2

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object ImageErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        ToastUtils.showShort("图片可能包含敏感信息，已取消发送，请重试~")
        LogUtils.error("message error =$it")
    }

}
