package com.draretec.voice.baselib.config

import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.client.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlatformInfoTest : AppTest() {

    @Test
    fun userAgentIsBuiltFromTheChannelAndTheStoredSystemAgent() {
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = "2.3.0"
        // The platform strings stay hidden (decoded as stored, empty): the system part can't be
        // built from them, so only the channel (the version here) shows until a UA is stored.
        assertEquals("/2.3.0", PlatformInfo.buildUserAgent(context, PlatformInfo.PACKAGE_DRARETEC))
        SPManager.setUA("Dalvik/2.1.0")
        assertEquals("/2.3.0Dalvik/2.1.0", PlatformInfo.buildUserAgent(context, PlatformInfo.PACKAGE_DRARETEC))
        assertEquals("/2.3.0Dalvik/2.1.0", PlatformInfo.buildUserAgent(context, PlatformInfo.PACKAGE_BEE))

        PlatformInfo.setChannelUA("channel-ua")
        assertEquals("channel-ua", PlatformInfo.getUA(PlatformInfo.PACKAGE_BEE))
        assertEquals("channel-ua", PlatformInfo.getTalking("key"))
        PlatformInfo.setChannelUA(null)
        assertEquals("", PlatformInfo.getTalking("key"))
    }
}
