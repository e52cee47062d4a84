package com.draretec.voice.network.result

/**
 * 操作结果（调用方只看返回的 code）
 */
class ActionResult
