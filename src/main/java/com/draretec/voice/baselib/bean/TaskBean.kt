package com.draretec.voice.baselib.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 每日任务：status 1 未完成、2 可领取、3 已领取；item_type 1 签到、0 任务
 */
class TaskBean(
    val name: String? = null,
    val icon: String? = null,
    val status: Int = 0,
    val complete_num: Int = 0,
    val complete_criteria: Int = 0,
    val rewards: String? = null,
    val item_type: Int = 0
) : MultiItemEntity {

    override fun getItemType(): Int = item_type
}
