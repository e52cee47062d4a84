package com.draretec.voice.mine.view.activity

import android.widget.TextView
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.mine.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LevelActivityTest : AppTest() {

    /** Opens the levels for a stored user with these points; the user and anchor level lines. */
    private fun levels(levelPoint: Int, streamerPoint: Int): List<String> {
        val uid = signIn().userid
        SPManager.setCurrentUserInfo(SyUserBean(userid = uid, username = "tester", level_point = levelPoint, streamer_level_point = streamerPoint))
        val screen = Robolectric.buildActivity(LevelActivity::class.java).setup().get()
        settle()
        return listOf(R.id.level_user_level, R.id.level_user_point, R.id.level_anchor_level, R.id.level_anchor_point)
            .map { screen.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun userAndAnchorLevelsShowWithThePrivileges() {
        assertEquals(listOf("用户等级 Lv.2，下一级 Lv.3", "经验 300（本级 100-499）", "主播等级 Lv.2，下一级 Lv.3", "魅力值 1500（本级 1000-4999）"),
            levels(300, 1500))
    }
}
