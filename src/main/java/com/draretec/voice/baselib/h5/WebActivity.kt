package com.draretec.voice.baselib.h5

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.widget.TitleLayout

/**
 * 网页：地址 base_web_url，标题 base_web_title（也是路由 /base/SyWebActivity）
 */
@Route(path = "/base/SyWebActivity")
class WebActivity : AppCompatActivity() {

    companion object {
        const val KEY_URL = "base_web_url"
        const val KEY_TITLE = "base_web_title"

        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, WebActivity::class.java)
                .putExtra(KEY_URL, url)
                .putExtra(KEY_TITLE, title)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = TitleLayout(this)
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(title, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120))
            addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        title.setTitle(intent.getStringExtra(KEY_TITLE) ?: "")
        title.setOnBackClickListener(View.OnClickListener { finish() })
        webView.loadUrl(intent.getStringExtra(KEY_URL) ?: "")
    }
}
