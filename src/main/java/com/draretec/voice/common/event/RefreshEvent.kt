package com.draretec.voice.common.event

/**
 * 请求刷新动态广场（再次点选动态页签、从动态详情带 RESULT_OK 返回）
 */
class RefreshEvent
