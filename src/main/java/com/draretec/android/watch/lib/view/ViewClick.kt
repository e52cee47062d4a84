package com.draretec.android.watch.lib.view

import android.view.View

/**
 * 点击监听（不需要参数的写法）
 */
fun View.click2(block: () -> Unit) {
    setOnClickListener { block() }
}
