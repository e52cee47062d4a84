package com.draretec.voice.linkface.lib.ui.contact

import android.content.Context
import com.draretec.voice.baselib.base.BaseView
import com.linkface.sdk.detect.LivenessResult

/**
 * 人脸实名认证
 */
class SyIDScanContact {
    interface View : BaseView {
        fun showLoading(msg: String)

        /** finished: the certification ended; passed: it succeeded. */
        fun onCertResult(finished: Boolean, passed: Boolean)

        fun onToken(token: String)
    }

    interface Presenter {
        fun uploadResult(context: Context, name: String, idNumber: String, returnResult: LivenessResult)

        fun getToken()
    }
}
