package com.draretec.voice.linkface.lib.ui.view

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import cn.linkface.liveness.R
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.client.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SyIDCardInputFragmentTest : AppTest() {

    private val host by lazy {
        val intent = Intent(context, BaseFragmentActivity::class.java)
            .putExtra(BaseFragmentActivity.INTENT_PARAMS_FRAGMENT_NAME, SyIDCardInputFragment::class.java.name)
        Robolectric.buildActivity(BaseFragmentActivity::class.java, intent).setup().get()
    }

    /** Fills the form, presses confirm; the hint it shows, if any. */
    private fun submit(name: String, id: String): String? {
        ShadowToast.reset()
        host.findViewById<EditText>(R.id.nameView).setText(name)
        host.findViewById<EditText>(R.id.idView).setText(id)
        host.findViewById<android.view.View>(R.id.sureView).performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun nameAndAnEighteenCharacterIdAreReturned() {
        submit("张三", "11010519491231002X")

        assertTrue(host.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
        assertEquals("张三", shadowOf(host).resultIntent.getStringExtra("name"))
        assertEquals("11010519491231002X", shadowOf(host).resultIntent.getStringExtra("id"))
    }

    @Test
    fun missingNameMissingIdOrAWrongLengthGiveAHintAndStay() {
        assertEquals("请填写您的姓名", submit("", "11010519491231002X"))
        assertEquals("请填写您的身份证号", submit("张三", ""))
        assertEquals("请正确填写您的身份证号", submit("张三", "11010519491231002"))
        assertFalse(host.isFinishing)
    }
}
