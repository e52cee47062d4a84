package com.draretec.voice.voice.lib.ui.fragment

/**
 * 首页房间类型标签下的页面
 */
interface IRoomListFragment {

    fun setRoomHome(roomHome: RoomHomeFragment)

    fun getRoomListTypeName(): String

    fun showRefreshing(refreshing: Boolean)

    /**
     * 为 true 时子页面不用自己的下拉刷新，由本页显示刷新状态
     */
    fun isRemoveRefresh(): Boolean = false

    /**
     * 统计用的页面名
     */
    fun getPageName(): String = getRoomListTypeName()

    /**
     * 选中二级房间类型；没有二级类型的页面不处理
     */
    fun selectSubRoomType(subRoomType: Int) {}
}
