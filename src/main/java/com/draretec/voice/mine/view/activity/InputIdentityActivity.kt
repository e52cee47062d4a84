package com.draretec.voice.mine.view.activity

import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R

/**
 * 输入身份证上的姓名，或（key 为 "id" 时）身份证号；保存后回到实名资料页
 */
@Route(path = "/mine/InputIdentityActivity")
class InputIdentityActivity : BaseActivity() {

    private val mInput by lazy { findViewById<EditText>(R.id.input_identity_edit) }

    override fun provideLayout(): Int = R.layout.mine_activity_input_identity

    override fun initView() {
        val isId = intent.getStringExtra("key") == "id"
        val title = findViewById<TitleLayout>(R.id.mine_tl_title_view)
        title.setTitle(if (isId) "身份证号" else "姓名")
        title.setOnBackClickListener(View.OnClickListener { finish() })
        // The stored getters answer the prompt text while nothing is saved: it becomes the hint.
        val stored = if (isId) SPManager.getUserIdentityID() else SPManager.getUserIdentityName()
        val prompt = if (isId) "请输入身份证上的号码" else "请输入身份证上的姓名"
        mInput.hint = prompt
        if (stored != prompt) mInput.setText(stored)
        title.setRightText("保存")
        title.setRightClickListener(View.OnClickListener {
            val text = mInput.text.toString().trim()
            if (text.isEmpty()) {
                ToastUtils.showShort(prompt)
                return@OnClickListener
            }
            if (isId) SPManager.setUserIdentityID(text) else SPManager.setUserIdentityName(text)
            finish()
        })
    }
}
