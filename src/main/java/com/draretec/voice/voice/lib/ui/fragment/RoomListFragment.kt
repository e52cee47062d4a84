package com.draretec.voice.voice.lib.ui.fragment

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.HomeFocusBannerAdapter
import com.draretec.voice.voice.lib.ui.contact.RoomListContact
import com.draretec.voice.voice.lib.ui.presenter.RoomListPresenter
import com.draretec.voice.voice.lib.util.Constant

/**
 * 首页某个房间类型的标签页：该类型的焦点图与房间列表；二级类型选中时换成该类型的房间列表
 */
class RoomListFragment : BaseMVPFragment<RoomListPresenter>(), RoomListContact.View, IRoomListFragment {

    private val mRoomType by lazy { arguments?.getInt(Constant.HOME_HOT_DEFINED.ARGUMENTS_HOT_ROOM_TYPE) ?: 0 }
    private val mTitle by lazy { arguments?.getString(Constant.HOME_HOT_DEFINED.ARGUMENTS_HOT_TABS) ?: "" }
    private val mBanner by lazy { findView<ViewPager>(R.id.header_banner) }
    private var mPage: HomeHotPageFragment? = null
    private var mCid = 0

    override fun provideLayout(): Int = R.layout.fragment_room_list

    override fun initView(rootView: View) {
        presenter.attachView(this)
        presenter.getHomeFocus(mRoomType)
        selectSubRoomType(mRoomType)
    }

    override fun showHomeFocus(list: List<HomeFocusBean>) {
        mBanner.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        mBanner.adapter = HomeFocusBannerAdapter(list, mActivity)
    }

    override fun selectSubRoomType(subRoomType: Int) {
        if (mPage != null && subRoomType == mCid) {
            return
        }
        mCid = subRoomType
        val page = HomeHotPageFragment().apply {
            arguments = Bundle().apply { putInt(Constant.HOME_HOT_DEFINED.ARGUMENTS_HOT_PAGE_CID, subRoomType) }
            userVisibleHint = isVisibleToUser
        }
        mPage = page
        childFragmentManager.beginTransaction().replace(R.id.room_list_container, page).commitAllowingStateLoss()
    }

    override fun onVisibleToUser() {
        mPage?.userVisibleHint = true
    }

    override fun onInvisibleToUser() {
        mPage?.userVisibleHint = false
    }

    /**
     * 本页不跳转首页的其他标签
     */
    override fun setRoomHome(roomHome: RoomHomeFragment) {}

    override fun getRoomListTypeName(): String = mTitle

    /**
     * 列表页自己下拉刷新，这里不另外显示
     */
    override fun showRefreshing(refreshing: Boolean) {}
}
