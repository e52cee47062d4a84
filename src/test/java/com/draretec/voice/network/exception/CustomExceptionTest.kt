package com.draretec.voice.network.exception

import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.network.lib.R
import com.google.gson.JsonParseException
import io.reactivex.exceptions.UndeliverableException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.ConnectException
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class CustomExceptionTest : AppTest() {

    @Test
    fun errorsMapToTheAppCodes() {
        assertEquals(CustomException.PARSE_ERROR, CustomException.handleException(JsonParseException("bad"), true).code)
        assertNull(ShadowToast.getTextOfLatestToast())

        assertEquals(CustomException.NETWORK_ERROR, CustomException.handleException(SocketTimeoutException(), false).code)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(CustomException.NETWORK_ERROR, CustomException.handleException(ConnectException(), true).code)
        assertEquals(context.getString(R.string.netError_noNet), ShadowToast.getTextOfLatestToast())

        val undelivered = CustomException.handleException(UndeliverableException(IllegalStateException("late")), false)
        assertEquals(CustomException.UNKNOWN, undelivered.code)
        assertEquals(true, undelivered.message?.startsWith("UndeliverableException"))
        val server = ApiException(2007, "请先登录")
        assertSame(server, CustomException.handleException(server, true))
        assertEquals(CustomException.UNKNOWN, CustomException.handleException(IllegalStateException(), true).code)
    }
}
