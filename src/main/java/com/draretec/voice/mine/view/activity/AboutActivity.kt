package com.draretec.voice.mine.view.activity

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R

/**
 * 关于页面：应用名与版本
 */
@Route(path = "/mine/AboutActivity")
class AboutActivity : BaseActivity() {

    override fun provideLayout(): Int = R.layout.mine_activity_about

    override fun initView() {
        val title = findViewById<TitleLayout>(R.id.mine_tl_title_view)
        title.setTitle("关于我们")
        title.setOnBackClickListener(View.OnClickListener { finish() })
        findViewById<TextView>(R.id.about_version).text = "V${AppConfig.version}"
    }
}
