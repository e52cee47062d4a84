package com.draretec.android.watch.lib

/**
 * 选片页面之间传递参数的 key、来源类型与请求码
 */
object ExtraKeys {
    /** 选片来源（SearchFilmFragment 的参数） */
    const val from = "from"
    const val roomID = "roomID"

    fun keyType() = "keyType"
    fun keyRoomId() = "keyRoomId"
    fun countKey() = "countKey"

    /** 选中的剧集（WatchVideoBean 列表），选集页与其他来源页都用它交给创建观影房 */
    fun listKey() = "videoList"
    fun videoListKey() = listKey()

    /** 来源：房间内添加影片 */
    fun typeAddFilm() = 1
    fun fromRoom() = typeAddFilm()
    /** 来源：独立的选片页（/watch/SelectFilmPageFragment） */
    fun standaloneType() = 2
    /** 搜索选集返回给选片页的结果 */
    fun resultValue() = 3
    fun requestCode() = 0x301
    fun requestCodeSelectFilm() = 0x302
    fun requestCodeSearch() = 0x303
}
