package com.draretec.voice.linkface.lib.ui.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.linkface.liveness.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.linkface.lib.liveness.LivenessBuilderFactory
import com.draretec.voice.linkface.lib.ui.contact.SyIDScanContact
import com.draretec.voice.linkface.lib.ui.presenter.SyIDScanPresenter

/**
 * 实名认证（/identify/scan）：先填姓名与身份证号，再做活体检测，人脸与证件信息一起提交认证；
 * 通过后记下认证状态（auth_model 2）并以 RESULT_OK 返回，未通过可重新认证
 */
@Route(path = "/identify/scan")
class SyIDScanActivity : BaseMVPActivity<SyIDScanPresenter>(), SyIDScanContact.View {

    private val mStatusView by lazy { findViewById<TextView>(R.id.id_scan_status) }
    private var name = ""
    private var idNumber = ""

    override fun provideLayout(): Int = R.layout.activity_id_scan

    override fun useStateLayout(): Boolean = false

    override fun initView() {
        super.initView()
        presenter?.attachView(this)
        val title = findViewById<TitleLayout>(R.id.id_scan_title)
        title.setTitle("实名认证")
        title.setLeftClickListener(View.OnClickListener { finish() })
        findViewById<View>(R.id.id_scan_start).setOnClickListener { inputIdCard() }
        inputIdCard()
    }

    private fun inputIdCard() {
        BaseFragmentActivity.startForResult(this, SyIDCardInputFragment::class.java.name, Bundle(), REQUEST_ID_CARD, "实名认证")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ID_CARD && resultCode == Activity.RESULT_OK && data != null) {
            name = data.getStringExtra("name") ?: ""
            idNumber = data.getStringExtra("id") ?: ""
            presenter?.getToken()
        }
    }

    /** The liveness check starts with the token; the face it captures goes to certification. */
    override fun onToken(token: String) {
        LivenessBuilderFactory.buildLivenessBuilder(this, AppConfig.getBaseUrl() + "ucenter/identity/token", token)
                ?.startDetect { presenter?.uploadResult(this, name, idNumber, it) }
    }

    override fun showLoading(msg: String) {
        mStatusView.text = msg
    }

    override fun onCertResult(finished: Boolean, passed: Boolean) {
        if (passed) {
            SPManager.getCurrentUserInfo()?.let {
                it.auth_model = 2
                SPManager.setCurrentUserInfo(it)
            }
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            mStatusView.text = "认证未通过，可重新认证"
        }
    }

    companion object {
        private const val REQUEST_ID_CARD = 1
    }
}
