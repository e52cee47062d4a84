package com.draretec.voice.baselib.dialog

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.bean.LeaveChannelEvent
import com.draretec.voice.baselib.bean.ShowFloatViewEvent
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.h5.WebActivity
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaselibDialogsTest : AppTest() {

    private val events = mutableListOf<Any>()

    @Subscribe
    fun onLeave(event: LeaveChannelEvent) {
        events.add(event)
    }

    @Subscribe
    fun onFloat(event: ShowFloatViewEvent) {
        events.add(event)
    }

    private fun activity() = Robolectric.buildActivity(WebActivity::class.java).setup().get()

    @Test
    fun chatVoiceConfirmShowsThePriceThenLeavesTheRoomAndOpensTheCall() {
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_CHAT_VOICE_PRICE, "30")
        val me = SyUserBean(userid = 1, username = "me", em_username = "em1")
        val her = SyUserBean(userid = 2, username = "her", em_username = "em2")
        SPManager.setCurrentUserInfo(me)
        EventBus.getDefault().register(this)

        val dialog = ChatVoiceConfirmDialog(activity()).setUserInfo(her)
        dialog.show()
        assertTrue(dialog.findViewById<TextView>(R.id.person_voice_price)!!.text.contains("每分钟30蜜豆"))
        dialog.findViewById<View>(R.id.person_voice_confirm_btn)!!.performClick()
        EventBus.getDefault().unregister(this)

        assertTrue((events[0] as LeaveChannelEvent).broadcast)
        assertEquals(null, (events[1] as ShowFloatViewEvent).roomInfo)
        assertEquals(her, SPManager.getUserInfo("em2"))
        val info = shadowOf(context as Application).nextStartedActivity.getBundleExtra("1V1Chat_Info")!!
        assertEquals(me, info.getParcelable<SyUserBean>("1v1_sender"))
        assertEquals(her, info.getParcelable<SyUserBean>("1v1_receiver"))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun editPhotoDialogReportsDeleteAndClosesOnThePhoto() {
        val deleted = mutableListOf<View>()
        val dialog = EditPhotoDialog(activity())
        dialog.setCallback(object : EditPhotoDialog.Callback {
            override fun onDeleteClick(view: View) {
                deleted.add(view)
            }
        })
        dialog.setPhotoImage("/sdcard/photo.png")
        dialog.show()

        dialog.findViewById<View>(R.id.dialog_iv_delete)!!.performClick()
        assertEquals(1, deleted.size)
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.dialog_rl_photo)!!.performClick()
        assertFalse(dialog.isShowing)
    }
}
