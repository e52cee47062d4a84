package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 每日任务（/mine/DailyTaskManager）
 */
interface IDailyTaskService : IProvider {
    /** Reloads the task list from the server. */
    fun refresh()

    /** Same as refresh, called by the room panels. */
    fun refreshTask()

    /** Number of tasks whose reward can be claimed. */
    fun getUnreadCount(): Int

    /** Reports one step of the task of this type. */
    fun dailyTask(type: Int)

    fun completeTask(type: Int)

    /** Reports a gift task: gift id, number sent and the room id. */
    fun updateTask(type: Int, giftId: Int, num: Int, roomId: Int)

    fun report(type: Int, giftId: Int = 0, num: Int = 0, roomId: Int = 0)
}
