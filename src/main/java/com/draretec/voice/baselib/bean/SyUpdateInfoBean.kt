package com.draretec.voice.baselib.bean

/**
 * Only update type codes 1 and 2 are defined here.
 */
const val UPDATE_TYPE_NORMAL = 1 //通知更新
const val UPDATE_TYPE_FORCE = 2  //强制升级
