package com.draretec.voice.jsbridge

import android.annotation.SuppressLint
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 带 JS 桥的网页：地址 base_web_url，标题 base_web_title；base_web_show_title 为 false 时不显示标题栏，
 * base_web_show_close 为 1 时标题栏右侧可关闭页面。页面经 window.SyJsBridge 领取活动金币、绑定邀请人、
 * 提现邀请奖励，成功后页面重新加载
 */
@Route(path = "/jsbridge/SyWebJsFragment")
class SyWebJsFragment : BaseFragment() {

    private object JsBridgeApi : BaseApi<JsBridgeApiService>(clazz = JsBridgeApiService::class.java)

    private val mTitleLayout by lazy { findViewById<TitleLayout>(R.id.jsbridge_title) }
    private val webView by lazy { findViewById<WebView>(R.id.jsbridge_web_view) }

    override fun provideLayout(): Int = R.layout.jsbridge_fragment_web

    override fun useStateLayout(): Boolean = false

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun initView(rootView: View) {
        val args = arguments
        mTitleLayout.visibility = if (args?.getBoolean("base_web_show_title", true) == false) View.GONE else View.VISIBLE
        mTitleLayout.setTitle(args?.getString("base_web_title") ?: "")
        mTitleLayout.setLeftClickListener(View.OnClickListener {
            if (webView.canGoBack()) webView.goBack() else mActivity.finish()
        })
        if (args?.getInt("base_web_show_close") == 1) {
            mTitleLayout.setRightText("关闭")
            mTitleLayout.setRightClickListener(View.OnClickListener { mActivity.finish() })
        }
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(this, "SyJsBridge")
        webView.loadUrl(args?.getString("base_web_url") ?: "")
    }

    /** Runs the page's call on the main thread; a refused one toasts the server's message. */
    private fun <T> call(request: Observable<HttpResponse<T>>) {
        webView.post {
            HttpRequestHelper.request(request).`as`(bindAutoDispose<HttpResponse<T>>()).subscribe({ webView.reload() }, {})
        }
    }

    @JavascriptInterface
    fun getCoin() = call(JsBridgeApi.apiService.getCoin())

    @JavascriptInterface
    fun bindUser(code: String?) = call(JsBridgeApi.apiService.bindUser(code))

    @JavascriptInterface
    fun withDraw() = call(JsBridgeApi.apiService.withDraw())
}
