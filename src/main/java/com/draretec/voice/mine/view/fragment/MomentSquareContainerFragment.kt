package com.draretec.voice.mine.view.fragment

import android.os.Bundle
import android.view.View
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.TabPages
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.common.event.RefreshEvent
import com.draretec.voice.common.ui.SyMomentRecyclerFragment
import com.draretec.voice.mine.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页的动态页签：动态广场与关注的人的动态两页（SyMomentRecyclerFragment，来源 square、concern）。
 * RefreshEvent 让显示中的一页重新加载
 */
class MomentSquareContainerFragment : BaseFragment() {

    override fun provideLayout(): Int = R.layout.mine_fragment_moment_square_container

    override fun useStateLayout(): Boolean = false

    override fun initView(rootView: View) {
        TabPages.setup(findViewById(R.id.moment_square_tabs), childFragmentManager, R.id.moment_square_container, listOf(
                "广场" to CommonConstants.MomentType.MOMENT_FROM_SQUARE,
                "关注" to CommonConstants.MomentType.MOMENT_FROM_CONCERN).map { (title, from) ->
            title to {
                SyMomentRecyclerFragment().apply { arguments = Bundle().apply { putString(CommonConstants.MomentType.MOMENT_FROM, from) } }
            }
        })
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshEvent) {
        childFragmentManager.fragments.filterIsInstance<SyMomentRecyclerFragment>()
                .firstOrNull { !it.isHidden && it.view != null }?.refreshView()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
