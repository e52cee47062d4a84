package com.draretec.voice.voice.lib.bean

import com.draretec.voice.message.center.lib.bean.MessageBean

/**
 * 首页滚动公告：noticeType 0 动态、1 小时榜、2~9 飘屏、NOTICE_TYPE_DANMAKU 弹幕
 */
class RoomNoticeBean(val messageBean: MessageBean, val noticeType: Int) {
    companion object {
        const val NOTICE_TYPE_DANMAKU = 5
    }
}
