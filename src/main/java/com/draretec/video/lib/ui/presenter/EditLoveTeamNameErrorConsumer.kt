/*
 * Handles a failed love-team rename in an RxJava error path by logging the throwable's message and
 * showing a short failure toast.
 */
package com.draretec.video.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.functions.Consumer

object EditLoveTeamNameErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        handleError(it)
    }

    private fun handleError(it: Throwable) {
        LogUtils.e(it.message)
        ToastUtils.showShort("修改失败，请重试")
    }
}
