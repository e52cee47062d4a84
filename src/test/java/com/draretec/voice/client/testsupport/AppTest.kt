package com.draretec.voice.client.testsupport

import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.server.StubServer
import com.draretec.voice.client.message.lib.MessageClient
import com.draretec.voice.message.center.lib.MessageCenter
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Base of the Robolectric tests: the stand-in server with fresh state, and helpers to let the
 * app's background requests and main-thread work finish.
 */
abstract class AppTest {

    val server: StubServer get() = StubServer

    @Before
    fun startServer() {
        StubServer.start()
        StubServer.reset()
        // Every device has an Android ID; Robolectric's settings start without one.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0b9c3d7f2a64")
    }

    /**
     * Each test is a fresh process: timers and intervals an earlier test's screens left running
     * on RxJava's threads are dropped, and the process-wide message center, socket client and
     * event bus start empty, so screens a test left open can't answer in the next one.
     */
    @After
    fun endTheProcess() {
        Schedulers.shutdown()
        Schedulers.start()
        MessageCenter.UserCenter.release()
        ReflectionHelpers.getField<MutableList<*>>(MessageClient, "callbacks").clear()
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
    }

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** The device state the splash gate asks for (its "无障碍" check). */
    fun enableAccessibility() {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        shadowOf(manager).setEnabled(true)
    }

    /** Signs a user in on the server and stores the token as the app's login does. */
    fun signIn(name: String = "tester"): StubServerUser {
        val (user, token) = StubServer.state.signIn(name)
        SPManager.setAccessToken(token)
        return StubServerUser(user.userid, token)
    }

    class StubServerUser(val userid: Int, val token: String)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [condition] holds (requests run on background threads). */
    fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }

    /**
     * Runs the main looper until the app has gone quiet: no new request reached the server for a
     * while (screens that load a list more than once on opening have had all their answers).
     */
    fun settle(quietMs: Long = 300) {
        var seen = -1
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < quietMs) {
            idle()
            val now = synchronized(StubServer) { StubServer.state.requests.size }
            if (now != seen) {
                seen = now
                quietSince = System.currentTimeMillis()
            }
            Thread.sleep(10)
        }
        idle()
    }
}
