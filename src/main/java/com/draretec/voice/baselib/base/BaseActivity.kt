package com.draretec.voice.baselib.base

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.draretec.voice.baselib.widget.StateLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * Activity 基类：onCreate 时加载 provideLayout()（默认包在 StateLayout 里）后调用 initView()
 */
abstract class BaseActivity : AppCompatActivity() {

    lateinit var mStateLayout: StateLayout

    abstract fun provideLayout(): Int

    abstract fun initView()

    open fun useStateLayout(): Boolean = true

    open fun isDarkStatusBar(): Boolean = true

    /** Screens with an input bar inside a container return true. */
    open fun shouldUseEditTextParent(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content: View = layoutInflater.inflate(provideLayout(), null)
        mStateLayout = StateLayout(this)
        if (useStateLayout()) {
            mStateLayout.setContentView(content)
            setContentView(mStateLayout)
        } else {
            setContentView(content)
        }
        initView()
    }

    open fun <T> bindAutoDispose(): AutoDisposeConverter<T> {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))
    }
}
