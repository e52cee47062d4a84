package com.draretec.voice.baselib.base

import com.draretec.voice.baselib.widget.StateLayout
import com.uber.autodispose.AutoDisposeConverter

/**
 * MVP 的 View：绑定生命周期，页面状态默认不做处理
 */
interface BaseView {

    fun <T> bindAutoDispose(): AutoDisposeConverter<T>

    fun loading() {}

    fun showContent() {}

    fun errorNoNet() {}

    fun errorNoData(error: StateLayout.Error) {}
}
