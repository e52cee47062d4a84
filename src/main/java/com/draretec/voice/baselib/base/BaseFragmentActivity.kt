/*
 * Hosts one Fragment whose class name arrives in the intent extras. The static start helpers put
 * that name, an optional title and any caller bundle into one intent. initView reads them back,
 * then either re-shows a fragment already registered under that name or creates one by reflection,
 * with the extras as its arguments. It then shows or hides the title bar. finish can add a
 * slide-out exit animation when the caller sets INTENT_PARAM_SHOW_ANIM_OUT.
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

/**
 * 页面中只有一个Fragment的Activity
 */
open class BaseFragmentActivity : BaseActivity() {
    companion object {
        const val INTENT_PARAMS_FRAGMENT_NAME = "fragment_name"
        private const val INTENT_PARAMS_FRAGMENT_TITLE = "fragment_TITLE"
        const val INTENT_PARAM_SHOW_ANIM_OUT = "showAnimOut"
        const val INTENT_PARAM_SHOW_SOFT_INPUT = "showSoftInput"

        /**
         * A null title is not stored. The default empty title is stored, and initView then hides
         * the title bar.
         */
        fun start(context: Context, fragmentName: String, title:String ?= ""){
            val intent = Intent(context, BaseFragmentActivity::class.java)
            intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
            title?.let { intent.putExtra(INTENT_PARAMS_FRAGMENT_TITLE, it) }
            addNewTaskFlag(context, intent)
            context.startActivity(intent)
        }

        fun start(context: Context, fragmentName: String, bundle: Bundle, title:String ?= ""){
            LogUtils.debug("start $fragmentName")
            val intent = Intent(context, BaseFragmentActivity::class.java)
            intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
            title?.let { intent.putExtra(INTENT_PARAMS_FRAGMENT_TITLE, it) }
            addNewTaskFlag(context, intent)
            // The bundle is merged after the name and title, so bundle keys with the same names
            // replace them.
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /**
         * No new-task flag is added here, because the context is always an Activity; the result
         * returns to its onActivityResult.
         */
        fun startForResult(
            context: FragmentActivity,
            fragmentName: String,
            bundle: Bundle,
            requestCode: Int,
            title:String ?= ""
        ){
            LogUtils.debug("start $fragmentName")
            val intent = Intent(context, BaseFragmentActivity::class.java)
            intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
            title?.let { intent.putExtra(INTENT_PARAMS_FRAGMENT_TITLE, it) }
            intent.putExtras(bundle)
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * Starting through the fragment sends the result to the fragment's own onActivityResult
         * rather than only to its host activity.
         */
        fun startForResultFromFragment(
            fragment: Fragment,
            fragmentName: String,
            bundle: Bundle,
            requestCode: Int,
            title:String ?= ""
        ){
            LogUtils.debug("start $fragmentName")
            val intent = Intent(fragment.context, BaseFragmentActivity::class.java)
            intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
            title?.let { intent.putExtra(INTENT_PARAMS_FRAGMENT_TITLE, it) }
            intent.putExtras(bundle)
            fragment.startActivityForResult(intent, requestCode)
        }

        // 非Activity的Context启动时添加NEW_TASK标记(API 25~27除外)
        private fun addNewTaskFlag(context: Context, intent: Intent) {
            if((Build.VERSION.SDK_INT <= Build.VERSION_CODES.N
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                && context !is Activity){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

    }


    /**
     * Lazy, so findViewById runs only after the layout from provideLayout is in place.
     */
    private val mTitleLayout by lazy { findViewById<TitleLayout>(R.id.base_fragment_title_view) }
    /**
     * Both flags are read from the intent once, on first access; they default to false when the
     * caller sets nothing.
     */
    private val showAnimOut by lazy { intent.getBooleanExtra(INTENT_PARAM_SHOW_ANIM_OUT, false) }
    private val showSoftInput by lazy { intent.getBooleanExtra(INTENT_PARAM_SHOW_SOFT_INPUT, false) }

    override fun provideLayout() = R.layout.activity_base_fragment

    fun getTitleLayout(): TitleLayout{
        return mTitleLayout
    }

    override fun initView() {
        if (showSoftInput) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        val intent: Intent = intent
        val extras: Bundle? = intent.extras
        if (extras != null) {
            val fragmentName = extras.getString(INTENT_PARAMS_FRAGMENT_NAME)
            val title = extras.getString(INTENT_PARAMS_FRAGMENT_TITLE)
            if (fragmentName != null) {
                // The tag is the class name. After the activity is recreated, the fragment manager
                // restores the fragment under that tag, so it is shown again instead of being
                // added twice.
                val fragment = supportFragmentManager.findFragmentByTag(fragmentName)
                if (fragment != null) {
                    supportFragmentManager.beginTransaction().show(fragment).commit()
                } else {
                    // The named class needs a no-argument constructor; a bad name or constructor
                    // throws here.
                    val f = Class.forName(fragmentName).newInstance() as Fragment
                    // The whole extras bundle, including the name and title keys, becomes the
                    // fragment's arguments.
                    f.arguments = extras
                    supportFragmentManager.beginTransaction()
                        .add(R.id.base_fragment_activity_root, f, fragmentName).commit()
                }
            } else {
                LogUtils.error("未发现启动的Fragment")
                // finish does not return, so the title handling and back listener below still run.
                finish()
            }
            if (title == null || title.isEmpty()) {
                mTitleLayout.visibility = View.GONE
            } else {
                mTitleLayout.setTitle(title)
                mTitleLayout.visibility = View.VISIBLE
            }
        } else {
            LogUtils.error("缺少必备参数 intent.extras")
            finish()
        }

        mTitleLayout.setOnBackClickListener(View.OnClickListener { finish() })
    }

    override fun finish() {
        super.finish()
        if (showAnimOut) {
            // This runs after super.finish so it replaces the default exit animation; 0 means no
            // enter animation for the screen beneath.
            overridePendingTransition(0, R.anim.slide_out_from_right)
        }
    }

}
