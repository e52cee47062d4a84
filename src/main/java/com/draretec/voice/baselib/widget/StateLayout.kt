package com.draretec.voice.baselib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.draretec.voice.baselib.R

/**
 * 页面状态：内容、加载中、错误（点击重试）、空数据。错误区为 id state_layout_no_net 的
 * LinearLayout，放在一个 LinearLayout 中（页面可调整它的布局参数）。
 */
class StateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** The error kinds as pages pass them to showError(ErrorType2). */
    interface ErrorType2

    enum class Error : ErrorType2 { NETWORK_UNAVILABLE, DATA_NULL, DATA_ERROR }

    interface RetryCallback {
        fun onRetry()
    }

    private var contentView: View? = null
    private var callback: RetryCallback? = null
    private val loadingView = ProgressBar(context).apply { visibility = View.GONE }
    private val messageView = TextView(context).apply { gravity = Gravity.CENTER }
    private val retryView = TextView(context).apply { gravity = Gravity.CENTER; setText(R.string.state_retry) }
    private val errorLayout = LinearLayout(context).apply {
        id = R.id.state_layout_no_net
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        addView(messageView)
        addView(retryView)
        setOnClickListener { callback?.onRetry() }
    }
    private val errorContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        visibility = View.GONE
        addView(errorLayout, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    init {
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(errorContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Content from XML (a layout may nest its content inside a StateLayout) counts too. */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (contentView == null && childCount > 2) {
            contentView = getChildAt(2)
        }
    }

    fun setContentView(view: View) {
        contentView = view
        addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setCallback(callback: RetryCallback) {
        this.callback = callback
    }

    /** With withContent the content stays visible under the loading indicator. */
    fun showLoading(withContent: Boolean = false) {
        contentView?.visibility = if (withContent) View.VISIBLE else View.INVISIBLE
        errorContainer.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
    }

    fun showContent() {
        contentView?.visibility = View.VISIBLE
        errorContainer.visibility = View.GONE
        loadingView.visibility = View.GONE
    }

    fun showError(message: String?, error: Error, retry: Boolean = true) {
        val text = if (!message.isNullOrEmpty()) message else when (error) {
            Error.NETWORK_UNAVILABLE -> context.getString(R.string.network_error_retry)
            Error.DATA_NULL -> context.getString(R.string.state_data_null)
            Error.DATA_ERROR -> context.getString(R.string.state_data_error)
        }
        showMessage(text, retry)
    }

    /** The error with the page's own message; the pages pass -1 for the picture (none is shown). */
    fun showError(message: String, @Suppress("UNUSED_PARAMETER") imageRes: Int) = showMessage(message, true)

    /** Shows or hides the retry hint under the error message. */
    fun showRetryButton(show: Boolean) {
        retryView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showEmptyView() {
        showMessage(context.getString(R.string.state_data_null), false)
    }

    private fun showMessage(text: String, retry: Boolean) {
        contentView?.visibility = View.INVISIBLE
        loadingView.visibility = View.GONE
        messageView.text = text
        showRetryButton(retry)
        errorContainer.visibility = View.VISIBLE
    }
}
