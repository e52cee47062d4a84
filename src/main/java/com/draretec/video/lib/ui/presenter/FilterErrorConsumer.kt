/*
 * Shows the same short failure toast as the rename path when name validation fails, without
 * logging the throwable.
 */
package com.draretec.video.lib.ui.presenter

import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

object FilterErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        handleError(it)
    }

    private fun handleError(it: Throwable) {
        ToastUtils.showShort("修改失败，请重试")
    }
}
