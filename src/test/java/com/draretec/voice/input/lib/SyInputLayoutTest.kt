package com.draretec.voice.input.lib

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.client.testsupport.RouteRecorder
import com.draretec.voice.mine.MineScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyInputLayoutTest : AppTest() {

    private val sent = mutableListOf<Pair<String, DanmakuBean?>>()

    private fun bar(): SyInputLayout {
        SyInputLayout.install()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = SyInputLayout(activity)
        activity.setContentView(bar)
        bar.setCallback(object : SyInputLayout.Callback {
            override fun onMessageSend(message: String, danmakuBean: DanmakuBean?) {
                sent.add(message to danmakuBean)
            }

            override fun onDanmakuEmptyClick() {}

            override fun onHide() {}
        })
        return bar
    }

    private val SyInputLayout.input get() = findViewById<EditText>(R.id.input_layout_et)
    private fun SyInputLayout.view(id: Int) = findViewById<View>(id)

    @Test
    fun sendHandsOverTheTextClearsItAndClosesTheBar() {
        val bar = bar()
        bar.show()
        bar.input.setText("大家好")

        bar.view(R.id.input_layout_btn_send).performClick()

        assertEquals(listOf<Pair<String, DanmakuBean?>>("大家好" to null), sent)
        assertEquals("", bar.input.text.toString())
        assertEquals(View.INVISIBLE, bar.visibility)
    }

    @Test
    fun danmakuSwitchShowsOnlyWhenTheDanmuConfigIsOn() {
        SPManager.setKeyValue("danmu", "0")
        val off = bar()
        assertEquals(View.GONE, off.view(R.id.input_toggle_btn).visibility)

        SPManager.setKeyValue("danmu", "1")
        val on = bar()
        assertEquals(View.VISIBLE, on.view(R.id.input_toggle_btn).visibility)
    }

    @Test
    fun withTheSwitchOpenSendCarriesTheChosenDanmakuAndClosingItSendsPlainText() {
        SPManager.setKeyValue("danmu", "1")
        val bar = bar()
        val plain = DanmakuBean(1, 1, "普通弹幕", 10)
        val global = DanmakuBean(2, 2, "全服弹幕", 100)
        bar.setDanmakuListData(listOf(plain, global))
        val list = bar.view(R.id.danmaku_list) as SyDanmakuListLayout
        assertEquals(View.GONE, list.visibility)

        bar.view(R.id.input_toggle_btn).performClick()
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, bar.view(R.id.input_layout_global_danmaku_remind).visibility)
        assertTrue(SPManager.getIsShowGlobalDanmakuRemind())
        list.getChildAt(1).performClick()
        bar.show()
        bar.input.setText("上车")
        bar.view(R.id.input_layout_btn_send).performClick()

        bar.view(R.id.input_toggle_btn).performClick()
        assertEquals(View.GONE, list.visibility)
        bar.show()
        bar.input.setText("好")
        bar.view(R.id.input_layout_btn_send).performClick()

        assertEquals(listOf("上车" to global, "好" to null), sent)
    }

    @Test
    fun inChildModeOnlyAVerifiedUserSendsADanmaku() {
        SPManager.setKeyValue("danmu", "1")
        SPManager.setKeyValue("identity_child", "1")
        val bar = bar()
        val danmaku = DanmakuBean(1, 1, "普通弹幕", 10)
        bar.setDanmakuListData(listOf(danmaku))
        bar.view(R.id.input_toggle_btn).performClick()
        for ((text, authModel) in listOf("未认证" to 0, "已认证" to 2)) {
            SPManager.setCurrentUserInfo(SyUserBean(userid = 1, auth_model = authModel))
            bar.show()
            bar.input.setText(text)
            bar.view(R.id.input_layout_btn_send).performClick()
        }
        assertEquals(listOf<Pair<String, DanmakuBean?>>("已认证" to danmaku), sent)
        // the unverified user's dialog: 去认证 opens the real-name verification
        val routes = RouteRecorder.start()
        MineScreens.clickInDialog("去认证")
        assertEquals(listOf("/identify/scan"), routes)
    }

    @Test
    fun mentionWaitsUntilTheBarIsShownAndOnlyTheLatestIsKept() {
        val bar = bar()
        bar.hide()
        bar.input.setText(" hi ")

        bar.onAtUser("bob")
        bar.onAtUser("amy")
        assertEquals(" hi ", bar.input.text.toString())

        bar.show()
        assertEquals("hi@amy ", bar.input.text.toString())
        bar.onAtUser("bob")
        assertEquals("hi@amy@bob ", bar.input.text.toString())
        assertEquals(bar.input.text.length, bar.input.selectionEnd)
    }
}
