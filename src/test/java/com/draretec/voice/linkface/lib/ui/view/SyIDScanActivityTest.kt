package com.draretec.voice.linkface.lib.ui.view

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.EditText
import cn.linkface.liveness.R
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SyIDScanActivityTest : AppTest() {

    @Test
    fun scanTakesTheIdThenTheFaceAndCertifiesTheUser() {
        val me = signIn()
        SPManager.setCurrentUserInfo(SyUserBean(userid = me.userid))
        server.state.identities["11010519491231002X"] = "张三"
        ARouter.getInstance().build("/identify/scan").navigation()
        val scan = Robolectric.buildActivity(SyIDScanActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup().get()

        val input = shadowOf(scan).nextStartedActivityForResult
        val form = Robolectric.buildActivity(BaseFragmentActivity::class.java, input.intent).setup().get()
        form.findViewById<EditText>(R.id.nameView).setText("张三")
        form.findViewById<EditText>(R.id.idView).setText("11010519491231002X")
        form.findViewById<View>(R.id.sureView).performClick()
        shadowOf(scan).receiveResult(input.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)

        waitFor { scan.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        assertEquals("11010519491231002X", server.state.certified[me.userid])
        assertEquals(2, SPManager.getCurrentUserInfo()!!.auth_model)
    }
}
