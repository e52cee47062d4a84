package com.draretec.voice.im.bean

/**
 * 观影 / 音乐邀请消息（消息属性 syFilm、syMusic 的 JSON）：影片封面、名称与房间号
 */
class IMFilmBean(val pic: String, val name: String, val roomId: String)
