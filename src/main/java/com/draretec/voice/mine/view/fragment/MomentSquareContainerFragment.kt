package com.draretec.voice.mine.view.fragment

import android.os.Bundle
import android.view.View
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.common.event.RefreshEvent
import com.draretec.voice.common.ui.SyMomentRecyclerFragment
import com.draretec.voice.mine.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页的动态页签：动态广场（SyMomentRecyclerFragment，来源 square）。RefreshEvent 让它重新加载
 */
class MomentSquareContainerFragment : BaseFragment() {

    override fun provideLayout(): Int = R.layout.mine_fragment_moment_square_container

    override fun useStateLayout(): Boolean = false

    override fun initView(rootView: View) {
        // A restored child fragment is kept; only a fresh container gets a new list.
        if (childFragmentManager.findFragmentById(R.id.moment_square_container) == null) {
            val fragment = SyMomentRecyclerFragment()
            fragment.arguments = Bundle().apply {
                putString(CommonConstants.MomentType.MOMENT_FROM, CommonConstants.MomentType.MOMENT_FROM_SQUARE)
            }
            childFragmentManager.beginTransaction().replace(R.id.moment_square_container, fragment).commit()
        }
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshEvent) {
        val fragment = childFragmentManager.findFragmentById(R.id.moment_square_container) as? SyMomentRecyclerFragment
        if (fragment?.view != null) {
            fragment.refreshView()
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
