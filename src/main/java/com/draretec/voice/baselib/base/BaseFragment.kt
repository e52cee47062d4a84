package com.draretec.voice.baselib.base

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.draretec.voice.baselib.widget.StateLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * Fragment 基类：加载 provideLayout()（默认包在 StateLayout 里）后调用 initView()；
 * 对用户可见/不可见时回调，首次可见时回调 onLazyLoadOnce()
 */
abstract class BaseFragment : Fragment() {

    lateinit var mActivity: FragmentActivity
    lateinit var mStateLayout: StateLayout
    private lateinit var mRootView: View
    private var viewCreated = false
    private var lazyLoaded = false
    var isVisibleToUser = false
        private set

    abstract fun provideLayout(): Int

    abstract fun initView(rootView: View)

    open fun useStateLayout(): Boolean = true

    open fun onVisibleToUser() {}

    open fun onInvisibleToUser() {}

    open fun onLazyLoadOnce() {}

    /** Reloads the page's data; pages with a list override it. */
    open fun refreshView() {}

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mActivity = context as FragmentActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(provideLayout(), container, false)
        mStateLayout = StateLayout(mActivity)
        if (!useStateLayout()) {
            return mRootView
        }
        mStateLayout.setContentView(mRootView)
        return mStateLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(mRootView)
        viewCreated = true
    }

    fun getStateLayout(): StateLayout = mStateLayout

    val stateLayout: StateLayout @JvmName("stateLayout") get() = mStateLayout

    /** Pages whose layout holds its own StateLayout (the room's panels) use that one. */
    fun attachStateLayout(stateLayout: StateLayout) = setStateLayout(stateLayout)

    /** Pages whose layout holds its own StateLayout use that one for their states. */
    fun setStateLayout(stateLayout: StateLayout) {
        mStateLayout = stateLayout
    }

    fun getHostActivity(): FragmentActivity = mActivity

    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    fun <T : View> findViewById(id: Int): T = mRootView.findViewById(id)

    fun <T : View> findView(id: Int): T = mRootView.findViewById(id)

    fun <T : View> rvFindView(id: Int): T = mRootView.findViewById(id)

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        checkVisible()
    }

    override fun onResume() {
        super.onResume()
        checkVisible()
    }

    override fun onPause() {
        super.onPause()
        checkVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        checkVisible()
    }

    override fun onDestroyView() {
        viewCreated = false
        super.onDestroyView()
    }

    private fun checkVisible() {
        val visible = viewCreated && isResumed && userVisibleHint && !isHidden
        if (visible == isVisibleToUser) {
            return
        }
        isVisibleToUser = visible
        if (visible) {
            if (!lazyLoaded) {
                lazyLoaded = true
                onLazyLoadOnce()
            }
            onVisibleToUser()
        } else {
            onInvisibleToUser()
        }
    }

    open fun <T> bindAutoDispose(): AutoDisposeConverter<T> {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))
    }
}
