package com.draretec.voice.mine.utils

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.provider.route.IDailyTaskService

/**
 * 每日任务服务（/mine/DailyTaskManager）：任务列表与上报都在 MineUtils
 */
@Route(path = "/mine/DailyTaskManager")
class DailyTaskManager : IDailyTaskService {

    override fun init(context: Context?) {
    }

    override fun refresh() {
        MineUtils.refresh()
    }

    override fun refreshTask() {
        MineUtils.refresh()
    }

    override fun getUnreadCount(): Int {
        return MineUtils.dailyTaskCount()
    }

    override fun dailyTask(type: Int) {
        MineUtils.report(type, 0, 0, 0)
    }

    override fun completeTask(type: Int) {
        MineUtils.report(type, 0, 0, 0)
    }

    override fun updateTask(type: Int, giftId: Int, num: Int, roomId: Int) {
        MineUtils.report(type, giftId, num, roomId)
    }

    override fun report(type: Int, giftId: Int, num: Int, roomId: Int) {
        MineUtils.report(type, giftId, num, roomId)
    }
}
