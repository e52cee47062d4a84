package com.draretec.voice.mine.view.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.TaskBean
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.common.widget.TaskMineAdapter
import com.draretec.voice.mine.R
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.voice.lib.service2.MineService

/**
 * 任务中心：每日任务（/mine/TaskCenterFragment）。参数 task_list_container 为 1 时显示在房间里，
 * 点空白处收起。
 */
@Route(path = "/mine/TaskCenterFragment")
class TaskCenterFragment : BaseFragment() {

    private val taskApi = object : BaseApi<MineService>(clazz = MineService::class.java) {}
    private val tasks = mutableListOf<TaskBean>()
    private val adapter = TaskMineAdapter(tasks)

    override fun provideLayout(): Int = R.layout.mine_fragment_task_center

    override fun useStateLayout(): Boolean = false

    override fun initView(rootView: View) {
        findView<RecyclerView>(R.id.task_center_list).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        if (arguments?.getInt(CommonConstants.TASK_LIST_CONTAINER) == 1) {
            rootView.setOnClickListener { fragmentManager?.popBackStack() }
        }
        HttpRequestHelper.request(taskApi.apiService.getDailyTasks(), false)
                .`as`(bindAutoDispose())
                .subscribe({
                    tasks.clear()
                    tasks.addAll(it.data ?: emptyList())
                    adapter.notifyDataSetChanged()
                }, {
                    LogUtils.e(it)
                })
    }
}
