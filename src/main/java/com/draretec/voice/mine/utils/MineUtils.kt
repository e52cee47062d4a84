package com.draretec.voice.mine.utils

import com.draretec.voice.baselib.bean.DailyTaskRefreshEvent
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.bean.TaskBean
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.voice.lib.gift.impl.MineApi
import org.greenrobot.eventbus.EventBus

/**
 * 个人中心：每日任务列表（主页“我的”红点、房间面板“任务”红点）
 */
object MineUtils {

    @Volatile
    private var dailyTasks: List<TaskBean> = emptyList()

    /**
     * Drops the tasks held from an earlier main screen (maybe another user's); the main screen
     * loads the current ones through /mine/DailyTaskManager refresh().
     */
    fun init() {
        dailyTasks = emptyList()
    }

    /**
     * Number of tasks whose reward can be claimed (status 2).
     */
    fun dailyTaskCount(): Int {
        return dailyTasks.count { it.status == 2 }
    }

    /**
     * Reloads the daily tasks and tells the main screen and the room panels. A visitor has none.
     */
    fun refresh() {
        if (!AccessUtils.isLoggedIn()) {
            dailyTasks = emptyList()
            notifyTasks()
            return
        }
        HttpRequestHelper.request(MineApi.getDailyTasks(), false)
            .subscribe({ response ->
                dailyTasks = response.data ?: emptyList()
                notifyTasks()
            }, { throwable ->
                LogUtils.error("dailyTask", throwable)
            })
    }

    /**
     * Reports task progress; the list is reloaded afterwards, since a task may have become claimable.
     */
    fun report(type: Int, giftId: Int, num: Int, roomId: Int) {
        if (!AccessUtils.isLoggedIn()) {
            return
        }
        HttpRequestHelper.request(MineApi.reportTask(type, giftId, num, roomId), false)
            .subscribe({
                refresh()
            }, { throwable ->
                LogUtils.error("dailyTask", throwable)
            })
    }

    private fun notifyTasks() {
        EventBus.getDefault().post(EventMessage(EventCodes.dailyTask()))
        EventBus.getDefault().post(DailyTaskRefreshEvent())
    }
}
