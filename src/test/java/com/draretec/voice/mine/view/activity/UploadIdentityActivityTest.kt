package com.draretec.voice.mine.view.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.mine.MineScreens.next
import com.draretec.voice.mine.MineScreens.pickPhoto
import com.draretec.voice.mine.R
import com.draretec.voice.baselib.widget.TitleLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UploadIdentityActivityTest : AppTest() {

    /** Types [text] on the input screen the row opens, and saves it. */
    private fun input(screen: Activity, row: Int, text: String) {
        screen.findViewById<View>(row).performClick()
        val input = next(InputIdentityActivity::class.java)
        input.findViewById<EditText>(R.id.input_identity_edit).setText(text)
        input.findViewById<TitleLayout>(R.id.mine_tl_title_view).findViewById<View>(R.id.right_layout).performClick()
    }

    @Test
    fun nameIdAndThreePhotosAreSubmittedAndAMissingPhotoIsRefused() {
        val uid = signIn().userid
        val controller = Robolectric.buildActivity(UploadIdentityActivity::class.java).setup()
        val screen = controller.get()
        input(screen, R.id.identity_name, "张三")
        input(screen, R.id.identity_id, "110101199001011234")
        controller.pause().resume()
        assertEquals("张三", screen.findViewById<TextView>(R.id.identity_name_text).text.toString())
        pickPhoto(screen, R.id.identity_positive_image, "front.jpg")
        pickPhoto(screen, R.id.identity_reverse_image, "back.jpg")

        screen.findViewById<View>(R.id.submit).performClick()
        assertEquals("请上传相关身份证照片", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        pickPhoto(screen, R.id.identity_byhand_image, "hand.jpg")
        screen.findViewById<View>(R.id.submit).performClick()
        waitFor { screen.isFinishing }
        val upload = server.state.mine.identityUploads.getValue(uid)
        assertEquals("110101199001011234", upload["idcard_num"])
        assertEquals("hand.jpg", upload["idcard_withuser"])
    }
}
