package com.draretec.voice.baselib.dialog

import android.view.View
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.h5.WebActivity
import com.draretec.voice.client.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaselibDialogsTest : AppTest() {

    private fun activity() = Robolectric.buildActivity(WebActivity::class.java).setup().get()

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
