package com.draretec.voice.baselib.bean

/**
 * 新片上线提示：jump_type 1 网页、2 进房、3 建房
 */
class CheckNewMovieBean(
    val id: Int = 0,
    val image: String? = null,
    val jump_type: Int = 0,
    val jump_link: String? = null
)
