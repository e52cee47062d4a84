package com.draretec.voice.linkface.lib.ui.presenter

import com.draretec.voice.client.testsupport.AppTest
import com.draretec.voice.linkface.lib.ui.contact.SyIDScanContact
import com.linkface.sdk.detect.LivenessResult
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.ScopeProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SyIDScanPresenterTest : AppTest() {

    /** The scan screen's side: what the presenter reports. */
    private class ScanView : SyIDScanContact.View {
        var certResult: Pair<Boolean, Boolean>? = null
        override fun <T> bindAutoDispose(): AutoDisposeConverter<T> = AutoDispose.autoDisposable(ScopeProvider.UNBOUND)
        override fun showLoading(msg: String) {}
        override fun onCertResult(finished: Boolean, passed: Boolean) { certResult = finished to passed }
        override fun onToken(token: String) {}
    }

    private val scanView = ScanView()
    private val presenter = SyIDScanPresenter().apply { attachView(scanView) }
    private val face = LivenessResult(byteArrayOf(1, 2, 3, 4))

    @Test
    fun nameNotMatchingTheIdFailsWithItsHint() {
        val me = signIn()
        server.state.identities["11010519491231002X"] = "张三"

        presenter.uploadResult(context, "李四", "11010519491231002X", face)
        waitFor { scanView.certResult != null }

        assertEquals(true to false, scanView.certResult)
        assertEquals("姓名与身份证号不符，请稍后再试", ShadowToast.getTextOfLatestToast())
        assertTrue(server.state.certified.isEmpty())
    }
}
