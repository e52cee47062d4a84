package com.draretec.voice.voice.lib.ui.fragment

import android.app.Application
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.sdk.SyMainActivity
import com.draretec.voice.server.ServerState
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.ui.MyRoomCreateActivity
import com.draretec.voice.voice.lib.ui.RoomCreateActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MyRoomFragmentTest : AppTest() {

    private fun next() = shadowOf(context as Application).nextStartedActivity

    @Suppress("UNCHECKED_CAST")
    private fun rooms(page: MyRoomCreateActivity) =
            (page.findViewById<RecyclerView>(R.id.room_manage_recyclerview).adapter as BaseQuickAdapter<RoomBean, *>).data

    @Test
    fun myRoomsPageFromTheRoomTabCreatesARoomByTypeAndEntersOnTap() {
        val me = server.state.users.getValue(signIn().userid)
        server.state.createRoomLimit = 20
        repeat(12) { server.state.addRoom("我的房间$it", 10, me) }
        server.state.createRoomTypes.add(ServerState.CreateRoomType(ARouterConstants.RoomType.ROOM_TYPE_FILM_AUTO, "自动观影房", 1))
        val main = Robolectric.buildActivity(SyMainActivity::class.java).setup().get()
        settle()
        // A user who manages rooms goes to the room management page
        main.findViewById<View>(R.id.home_v2_btn_create).performClick()
        val page = Robolectric.buildActivity(MyRoomCreateActivity::class.java, next()).setup().get()
        settle()
        assertEquals(10, rooms(page).size)

        // Scrolling to the end loads the next page
        val list = page.findViewById<RecyclerView>(R.id.room_manage_recyclerview)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 100000)
        settle()
        assertEquals(12, rooms(page).size)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(rooms(page)[0].id, next().getStringExtra(AppConstant.roomId))

        // Two creatable types: pick one, name the room, create it and enter it
        page.findViewById<View>(R.id.right_layout).performClick()
        val found = ArrayList<View>()
        (ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView.findViewsWithText(found, "自动观影房", View.FIND_VIEWS_WITH_TEXT)
        found.first().performClick()
        val create = Robolectric.buildActivity(RoomCreateActivity::class.java, next()).setup().get()
        create.findViewById<EditText>(R.id.room_create_name).setText("新房间")
        create.findViewById<View>(R.id.room_create_btn).performClick()
        waitFor { server.state.rooms.values.any { it.name == "新房间" } }
        val created = server.state.rooms.values.first { it.name == "新房间" }
        assertEquals(ARouterConstants.RoomType.ROOM_TYPE_FILM_AUTO, created.type)
        assertEquals(me.userid, created.userInfo.userid)
        settle()
        val enter = next()
        assertEquals(ChatRoomActivity::class.java.name, enter.component!!.className)
        assertEquals(created.id, enter.getStringExtra(AppConstant.roomId))
    }
}
