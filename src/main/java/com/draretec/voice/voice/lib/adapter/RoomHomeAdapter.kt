package com.draretec.voice.voice.lib.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.util.SparseArray
import android.view.ViewGroup
import com.draretec.android.watch.lib.view.WatchFilmHomeFragment
import com.draretec.voice.baselib.constants.ARouterConstants
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.provider.route.OrderService
import com.draretec.voice.voice.lib.bean.RoomTypeListResult
import com.draretec.voice.voice.lib.ui.fragment.HomeHotBlockFragment
import com.draretec.voice.voice.lib.ui.fragment.IRoomListFragment
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment
import com.draretec.voice.voice.lib.ui.fragment.RoomListFragment
import com.draretec.voice.voice.lib.util.Constant

/**
 * 首页房间类型标签页：热门类型为推荐区块页，陪玩类型为订单模块的陪玩列表，其他类型为该类型的房间列表页（RoomListFragment）
 */
class RoomHomeAdapter(
    fm: FragmentManager,
    private val roomTypes: List<RoomTypeListResult>,
    private val roomHome: RoomHomeFragment
) : FragmentPagerAdapter(fm) {

    private val fragments = SparseArray<Fragment>()
    private var current: Fragment? = null

    override fun getItem(position: Int): Fragment {
        val type = roomTypes[position].type
        if (type == ROOM_TYPE_ORDER) {
            (ARouter.getInstance().build("/order/OrderServiceImpl").navigation() as? OrderService)?.getOrderMainFragment()?.let { return it }
        }
        return if (type == Constant.HOME_HOT_DEFINED.ROOM_TYPE_HOT) {
            HomeHotBlockFragment()
        } else if (type == ARouterConstants.RoomType.ROOM_TYPE_FILM) {
            WatchFilmHomeFragment().apply { setRoomType(ArrayList(roomTypes[position].child ?: emptyList()), type) }
        } else {
            RoomListFragment().apply {
                arguments = Bundle().apply {
                    putInt(Constant.HOME_HOT_DEFINED.ARGUMENTS_HOT_ROOM_TYPE, type)
                    putString(Constant.HOME_HOT_DEFINED.ARGUMENTS_HOT_TABS, roomTypes[position].title)
                }
            }
        }
    }

    override fun getCount(): Int = roomTypes.size

    companion object {
        /** The play-order tab (RoomHomeFragment.goOrderView): the order module's list */
        const val ROOM_TYPE_ORDER = 5
    }

    override fun getPageTitle(position: Int): CharSequence? = roomTypes[position].title

    /**
     * 页面也可能是系统恢复的实例（不经过 getItem），所以在这里记下并关联首页
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        (fragment as? IRoomListFragment)?.setRoomHome(roomHome)
        fragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, item)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        current = item as Fragment
    }

    fun getFragment(position: Int): Fragment? = fragments.get(position)

    fun getRoomTypes(): List<RoomTypeListResult> = roomTypes

    /**
     * 首页本身可见/不可见时（如切换底部标签），当前页跟着可见/不可见
     */
    fun onVisibleToUser() {
        current?.userVisibleHint = true
    }

    fun onInvisibleToUser() {
        current?.userVisibleHint = false
    }
}
