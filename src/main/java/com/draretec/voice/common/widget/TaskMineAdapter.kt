/*
 * Task list rows that use TaskAdapter's binding but relabel the status 1 button in task rows as
 * "去完成".
 */
package com.draretec.voice.common.widget

import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.TaskBean
import com.draretec.voice.common.R

class TaskMineAdapter(data: List<TaskBean>)
    : TaskAdapter(data) {

    override fun convert(helper: BaseViewHolder, task: TaskBean) {
        super.convert(helper, task)

        // Sign rows (type 1) keep the parent's binding, and statuses 2 and 3 get the same labels
        // as in the parent.
        if (helper.itemViewType == 0) {
            when (task.status) {
                1 -> {
                    helper.setText(R.id.task_state, "去完成")
                }
                2 -> {
                    helper.setText(R.id.task_state, "领取")
                }
                3 -> {
                    helper.setText(R.id.task_state, "已领取")
                }
            }
        }
    }
}
