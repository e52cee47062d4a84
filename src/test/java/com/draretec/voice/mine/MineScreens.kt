package com.draretec.voice.mine

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Helpers of the mine tests: the views under a root, the latest dialog's buttons, the next screen. */
object MineScreens {

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** Taps the latest dialog's button (or text) showing [text]. */
    fun clickInDialog(text: String) =
        views(ShadowDialog.getLatestDialog().window!!.decorView).first { it is TextView && it.text.toString() == text }.performClick()

    /** Starts the activity the app started last, of the given class. */
    fun <T : Activity> next(type: Class<T>): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication() as Application).nextStartedActivity
        check(intent.component?.className == type.name) { "started ${intent.component?.className}" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Picks a photo for the slot from the gallery: its sheet starts the picker, which returns a file. */
    fun pickPhoto(screen: Activity, slot: Int, name: String) {
        screen.findViewById<View>(slot).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.icon_select_photo).performClick()
        val picker = shadowOf(screen).nextStartedActivityForResult
        val file = File(screen.cacheDir, name).apply { writeText(name) }
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }
}
