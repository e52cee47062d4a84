package com.draretec.voice.baselib.util

import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Looper
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.h5.WebActivity
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.math.BigInteger
import java.security.MessageDigest
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BaselibUtilsTest : AppTest() {

    @Test
    fun aesRoundTripsWithThePlaceholderKey() {
        val plain = "accesstoken=abc&uid=100001 中文"
        val sealed = AesUtils.encrypt(plain)
        assertTrue(sealed.matches(Regex("[0-9a-f]+")) && sealed.length % 32 == 0)
        assertEquals(plain, AesUtils.decrypt(sealed))
        assertEquals("", AesUtils.decrypt(" "))
    }

    @Test
    fun shortCodesRoundTripOverAllDigits() {
        val digits = (0..61).map { AppUtil.getShortCode(it) }
        assertEquals(62, digits.toSet().size)
        for (n in 0..61) {
            assertEquals(1, digits[n].length)
            assertEquals(n, AppUtil.getNumber(digits[n]))
        }
        for (n in listOf(62, 19 * 62 + 45, 3843, 3844, 916132831, Int.MAX_VALUE)) {
            assertEquals(n, AppUtil.getNumber(AppUtil.getShortCode(n)))
        }
    }

    @Test
    fun voiceTimeAndConfiguredDurations() {
        assertEquals("00:00", AppUtil.showVoiceTime(0))
        assertEquals("02:03", AppUtil.showVoiceTime(1234))
        assertEquals("60:00", AppUtil.showVoiceTime(36000))

        assertEquals(500, AppUtil.getConfigFloatingSingle())
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_FLOATING_SINGLE, "800")
        assertEquals(800, AppUtil.getConfigFloatingSingle())
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_FLOATING_SINGLE, "-3")
        assertEquals(500, AppUtil.getConfigFloatingSingle())
        SPManager.setKeyValue(SPManager.KEY_BOOT_CONFIG_FLOATING_SCREEN, "soon")
        assertEquals(1880, AppUtil.getConfigFloatingScreen())
    }

    @Test
    fun deviceIdIsTheMd5OfTheDeviceAndIsKept() {
        val source = "5a1e0b9c3d7f2a64" + Build.MODEL + Build.BRAND.replace(" ", "_")
        val md5 = String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(source.toByteArray())))
        assertEquals(md5, AppUtil.generateDeviceId(context))
        assertEquals(md5, SPManager.getDeviceID())
    }

    class Room(val id: Int = 0, val name: String? = null)

    @Test
    fun gsonRoundTripsAndAnswersNullForBadJson() {
        val json = GsonUtils.bean2Json(Room(3, "夜聊"))
        assertEquals("夜聊", GsonUtils.json2Bean(json, Room::class.java)!!.name)
        assertNull(GsonUtils.json2Bean("{id:", Room::class.java))
    }

    @Test
    fun networkStateAndTheOfflineToast() {
        val manager = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi)
        manager.setActiveNetworkInfo(wifi)
        assertTrue(NetworkUtil.netIsConnected())
        assertEquals(NetworkUtil.NETTYPE_WIFI, NetworkUtil.getNetworkType())

        val off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED)
        manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off)
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, off)
        manager.setActiveNetworkInfo(null)
        assertFalse(NetworkUtil.isNetNotConnectedShowToast())
        assertEquals(context.getString(R.string.network_error_retry), ShadowToast.getTextOfLatestToast())
        assertEquals(0, NetworkUtil.getNetworkType())
    }

    @Test
    fun fastDoubleClickAndTheImScreenStack() {
        val main = shadowOf(Looper.getMainLooper())
        main.idleFor(Duration.ofSeconds(2))
        assertFalse(CommonUtil.isFastDoubleClick())
        assertTrue(CommonUtil.isFastDoubleClick())
        main.idleFor(Duration.ofMillis(1500))
        assertFalse(CommonUtil.isFastDoubleClick())

        val first = Robolectric.buildActivity(WebActivity::class.java).get()
        val second = Robolectric.buildActivity(WebActivity::class.java).get()
        CommonUtil.clearIMActivity()
        listOf(first, second, first).forEach { CommonUtil.addIMActivity(it) }
        assertEquals(listOf(second, first), CommonUtil.getIMActivites())
        CommonUtil.removeIMActivity(second)
        assertEquals(listOf(first), CommonUtil.getIMActivites())
    }

    @Test
    fun headsetIsReadFromTheAudioServiceSetUpAtStart() {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        assertFalse(AudioManagerUtils.isHeadSetOn())
        @Suppress("DEPRECATION")
        audio.isWiredHeadsetOn = true
        assertTrue(AudioManagerUtils.isHeadSetOn())
    }
}
