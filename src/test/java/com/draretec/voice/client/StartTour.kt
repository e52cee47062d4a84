package com.draretec.voice.client

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import com.chaychan.library.BottomBarLayout
import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.client.ui.SplashActivity
import com.draretec.voice.sdk.SyMainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (README): the app from its launcher, as a new user meets it, against the
 * stand-in server; each screen it passes is saved as target/screens/NN-name.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTour : AppTest() {

    private fun save(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(320), view.height.coerceAtLeast(480), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        FileOutputStream("target/screens/$name.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/screens/$name.png")
    }

    @Test
    fun tour() {
        enableAccessibility()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        save(splash.window.decorView, "01-splash")
        val privacy = ShadowDialog.getLatestDialog()
        save(privacy.window!!.decorView, "02-privacy-dialog")

        privacy.findViewById<View>(R.id.privacy_protocol_rightbutton).performClick()
        val intent = shadowOf(context as android.app.Application).nextStartedActivity
        assertEquals(SyMainActivity::class.java.name, intent.component?.className)

        val main: Activity = Robolectric.buildActivity(SyMainActivity::class.java, intent).setup().get()
        settle()
        save(main.window.decorView, "03-main-rooms")
        val tabs = main.findViewById<BottomBarLayout>(R.id.main_nav)
        listOf("04-main-find", "05-main-moments", "06-main-messages", "07-main-mine").forEachIndexed { i, name ->
            (tabs.getChildAt(i + 1) as ViewGroup).performClick()
            settle()
            save(main.window.decorView, name)
        }
    }
}
