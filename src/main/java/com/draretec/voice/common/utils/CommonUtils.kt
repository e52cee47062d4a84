package com.draretec.voice.common.utils

/**
 * common 模块的初始化入口（SyClient.initSDK 在主进程调用）。本模块的组件都在首次使用时自行创建，
 * 这里没有需要提前准备的状态
 */
object CommonUtils {
    fun init() {
    }
}
