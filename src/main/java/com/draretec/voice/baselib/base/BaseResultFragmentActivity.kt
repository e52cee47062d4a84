/*
 * Hosts one fragment, named by its fully qualified class name in the launch intent, inside a
 * generic activity with an optional title bar. The companion start helpers pack the fragment name,
 * an optional title and an extra bundle into the intent. initView reads these back. It reuses a
 * fragment already registered under that name as its tag, or creates one by reflection with the
 * intent extras as its arguments, and it finishes the activity when the extras or the name are
 * missing. Results delivered to the activity are passed on to the hosted fragment, and finish can
 * add a slide-out animation when the launcher asked for one.
 */
package com.draretec.voice.baselib.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.WindowManager
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.TitleLayout

open class BaseResultFragmentActivity:BaseActivity(){
    companion object {
        const val INTENT_PARAMS_FRAGMENT_NAME = "fragment_name"
        private const val INTENT_PARAMS_FRAGMENT_TITLE = "fragment_TITLE"
        const val INTENT_PARAM_SHOW_SOFT_INPUT = "showSoftInput"
        const val INTENT_PARAM_SHOW_ANIM_OUT = "showAnimOut"
        /**
         * NEW_TASK is added only when the caller is not an Activity and the SDK is outside 25..27:
         * an application context on API 28 gets the flag, while the same context on API 26 does
         * not.
         */
        private fun addNewTaskFlag(context: Context, intent: Intent) {
            if ((Build.VERSION.SDK_INT > 24 && Build.VERSION.SDK_INT < 28) || context is Activity) {             return
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        fun start(context: Context, fragmentName: String, title: String? = "") {

            val intent = Intent(context, BaseResultFragmentActivity::class.java)
            intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
            // A null title adds no extra, but the default "" is still stored, and initView then
            // hides the title bar because the title is empty.
            title?.run {
                intent.putExtra(INTENT_PARAMS_FRAGMENT_TITLE, title)
            }
            addNewTaskFlag(context, intent)
            context.startActivity(intent)
        }

        /**
         * 从上下文启动 FragmentActivity
         */
        fun start(context: Context, fragmentName: String, bundle: Bundle, title: String? = "") {
            LogUtils.d("start $fragmentName")
            val intent = Intent(context, BaseResultFragmentActivity::class.java)
            intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
            title?.run {
                intent.putExtra(INTENT_PARAMS_FRAGMENT_TITLE, title)
            }
            addNewTaskFlag(context, intent)
            // Keys in the caller's bundle replace extras of the same name set above, including the
            // fragment name and title.
            intent.putExtras(bundle)

            context.startActivity(intent)
        }

		/**
         * 从Activity启动 FragmentActivity
         */
        fun startForResult(context: FragmentActivity, fragmentName: String, bundle: Bundle, requestCode: Int, title: String? = "") {
            LogUtils.d("start $fragmentName")
            val intent = Intent(context, BaseResultFragmentActivity::class.java)
            intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
            title?.run {
                intent.putExtra(INTENT_PARAMS_FRAGMENT_TITLE, title)
            }
            intent.putExtras(bundle)
            context.startActivityForResult(intent, requestCode)
        }

		/**
         * 从Fragment启动 FragmentActivity
         */
        fun startForResultFromFragment(fragment: Fragment, fragmentName: String, bundle: Bundle, requestCode: Int, title: String? = "") {
            LogUtils.d("start $fragmentName")
            val intent = Intent(fragment.context, BaseResultFragmentActivity::class.java)
            intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
            title?.run {
                intent.putExtra(INTENT_PARAMS_FRAGMENT_TITLE, title)
            }
            intent.putExtras(bundle)
            fragment.startActivityForResult(intent, requestCode)
        }


    }





    override fun provideLayout(): Int {
        return R.layout.activity_base_fragment
    }

    /**
     * Resolved on first access, so it depends on the activity's view hierarchy already being
     * inflated from provideLayout.
     */
    private val mTitleLayout by lazy {
        findViewById<TitleLayout>(R.id.base_fragment_title_view)
    }

    /**
     * Both flags are read once from the launch intent and default to false when absent.
     */
    private val showAnimOut by lazy {
        intent.getBooleanExtra(INTENT_PARAM_SHOW_ANIM_OUT, false)
    }

    private val showSoftInput by lazy {
        intent.getBooleanExtra(INTENT_PARAM_SHOW_SOFT_INPUT, false)
    }

    /**
     * Holds the hosted fragment so that onActivityResult can pass results on to it.
     */
    private var mFragment: Fragment? = null

    fun getTitleLayout(): TitleLayout = mTitleLayout

    override fun initView() {
        if (showSoftInput) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        val intent = intent
        intent.extras?.let {
            val fragmentName = it.getString(INTENT_PARAMS_FRAGMENT_NAME)
            val fragmentTitle = it.getString(INTENT_PARAMS_FRAGMENT_TITLE)

            fragmentName?.let { fragmentName ->
                val fragmentByTage = supportFragmentManager.findFragmentByTag(fragmentName)
                val transaction = if (fragmentByTage != null) {
                    //已经被创建出来
                    mFragment = fragmentByTage
                    supportFragmentManager.beginTransaction().show(fragmentByTage).commit()
                } else {
                    // The class needs a public no-argument constructor. The whole extras bundle,
                    // fragment name and title included, becomes the fragment's arguments.
                    mFragment = Class.forName(fragmentName).newInstance() as Fragment
                    mFragment?.run {
                        arguments = it
                        //创建
                        supportFragmentManager.beginTransaction()
                                .add(
                                        R.id.base_fragment_activity_root,
                                        this,
                                        fragmentName
                                )
                                .commit()
                    }
                }
                // commit returns an Int, so transaction is null only when the safe call on
                // mFragment produced nothing.
                if (transaction == null) {
                    LogUtils.e("未发现启动的Fragment")
                    finish()
                }
            } ?: run {
                LogUtils.e("未发现启动的Fragment")
                finish()
            }
            // A missing or empty title hides the bar entirely, and any other title shows it with
            // that text.
            if (fragmentTitle.isNullOrEmpty()) {
                mTitleLayout.visibility = View.GONE
            } else {
                mTitleLayout.setTitle(fragmentTitle)
                mTitleLayout.visibility = View.VISIBLE
            }

        } ?: run {
            //缺少必备参数
            LogUtils.e("缺少必备参数 intent.extras")
            finish()
        }

        // The title bar's back button closes the whole host activity, not just the fragment.
        mTitleLayout.setOnBackClickListener(View.OnClickListener {
            finish()
        })
    }

    /**
     * Each result the activity receives is passed on to the hosted fragment, whatever its request
     * code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mFragment?.run {
            onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun finish() {
        super.finish()
        // The animation is set after super.finish so it applies to this closing transition. Enter
        // animation 0 means the activity revealed underneath does not animate.
        if (showAnimOut) {
            overridePendingTransition(0, R.anim.slide_out_from_right)
        }
    }

}
