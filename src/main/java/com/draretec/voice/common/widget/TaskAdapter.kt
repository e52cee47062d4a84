/*
 * Binds a list of tasks in two layouts chosen by each item's view type: a sign row with only a
 * name, and a task row with icon, progress, reward and a state control. In a task row, status
 * decides whether the clickable state button or the state icon is shown, and which background,
 * colour and label it gets. Subclasses call this binding first and may relabel the button
 * afterwards.
 */
package com.draretec.voice.common.widget

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.TaskBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.common.R

open class TaskAdapter(data: List<TaskBean>)
    : BaseMultiItemQuickAdapter<TaskBean, BaseViewHolder>(data) {

    init {
        // Type 1 uses the sign layout and type 0 the task layout; BaseMultiItemQuickAdapter picks
        // the layout from each item's type.
        addItemType(1, R.layout.mine_item_sign)
        addItemType(0, R.layout.mine_item_task)
    }

    override fun convert(helper: BaseViewHolder, task: TaskBean) {
        // Registered for both layouts, so each layout needs a task_state view.
        helper.addOnClickListener(R.id.task_state)
        if (helper.itemViewType == 1) {
            helper.setText(R.id.task_name, task.name)
        } else {
            val icon = task.icon
            val taskIcon: ImageView = helper.getView(R.id.task_icon)
            ImageLoader.showCircleImg(icon, taskIcon)
            helper.setText(R.id.task_name, task.name)
            // For example, complete_num 3 and complete_criteria 5 show "3/5".
            helper.setText(R.id.task_progress, "${task.complete_num}/${task.complete_criteria}")
            // A null reward is set to empty text, which clears text left from an earlier item in
            // this view.
            helper.setText(R.id.task_prize, task.rewards ?: "")

            // Only status 1 and 2 show the button; any other status shows the icon and hides the
            // button.
            if (task.status == 1 || task.status == 2) { //显示按钮
                helper.getView<View>(R.id.task_state_icon).visibility = View.GONE
                helper.getView<View>(R.id.task_state).visibility = View.VISIBLE
                if (task.status == 1) {
                    // Status 1 gets the disabled background with grey text, and status 2 gets the
                    // normal background with white text.
                    helper.getView<View>(R.id.task_state).setBackgroundResource(R.drawable.iv_task_prize_disable)
                    helper.getView<TextView>(R.id.task_state).setTextColor(Color.GRAY)
                } else {
                    helper.getView<View>(R.id.task_state).setBackgroundResource(R.drawable.iv_task_prize)
                    helper.getView<TextView>(R.id.task_state).setTextColor(Color.WHITE)
                }
            } else {
                helper.getView<View>(R.id.task_state_icon).visibility = View.VISIBLE
                helper.getView<View>(R.id.task_state).visibility = View.GONE
            }

            // Status 3 still sets text on the hidden button; any other status leaves the earlier
            // text unchanged.
            when (task.status) {
                1 -> {
                    helper.setText(R.id.task_state, "未完成")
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
