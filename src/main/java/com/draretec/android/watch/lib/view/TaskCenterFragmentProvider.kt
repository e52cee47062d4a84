/*
 * Supplies the task center fragment, resolved through ARouter, with an arguments bundle that sets
 * task_list_container to 1.
 */
package com.draretec.android.watch.lib.view

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment

internal object TaskCenterFragmentProvider : () -> BaseFragment {
    override fun invoke() = createTaskCenterFragment()

    private fun createTaskCenterFragment(): BaseFragment {
        val fragment = ARouter.getInstance().build("/mine/TaskCenterFragment").navigation() as BaseFragment
        val bundle = Bundle().apply {
            putInt("task_list_container", 1)
        }
        // The arguments are attached before the fragment is returned, because a fragment's
        // arguments cannot be replaced once its state has been saved.
        fragment.arguments = bundle
        return fragment
    }
}
