/*
 * Hosts one fragment whose fully qualified class name arrives in the launching intent's extras, so
 * any fragment can be shown full-screen without an activity of its own. The companion start
 * helpers put that name under INTENT_PARAMS_FRAGMENT_NAME and merge any caller bundle into the
 * same extras. initView then reads the extras back, reuses a fragment already registered under
 * that tag or creates one by reflection, and adds it to the root container. If the extras or the
 * name are missing, it logs and finishes.
 */
package com.draretec.voice.baselib.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.util.LogUtils

open class BaseBlankFragmentActivity : BaseActivity() {

    override fun provideLayout() = R.layout.activity_base_blank_fragment

    override fun useStateLayout() = false

    override fun initView() {
        intent.extras?.apply {
            val fragmentName = getString(INTENT_PARAMS_FRAGMENT_NAME)
            if (fragmentName != null) {
                // The tag is the class name, so when the fragment manager has already restored
                // this fragment after recreation, it is shown again instead of a second copy being
                // added.
                val fragment = supportFragmentManager.findFragmentByTag(fragmentName)
                if (fragment != null) {
                    supportFragmentManager.beginTransaction().show(fragment).commit()
                } else {
                    // Class.forName needs the fully qualified name, and newInstance needs a public
                    // no-arg constructor; an unknown class or a non-Fragment throws here.
                    val clazz = Class.forName(fragmentName)
                    val fragmentNew = clazz.newInstance() as Fragment
                    // Here this is the extras Bundle, so the fragment receives the name key along
                    // with every extra the caller supplied.
                    fragmentNew.arguments = this
                    supportFragmentManager
                            .beginTransaction()
                            .add(R.id.base_fragment_activity_root, fragmentNew, fragmentName)
                            .commit()
                }
            } else {
                LogUtils.e("未发现启动的Fragment")
                finish()
            }
        }
                ?: let {
                    LogUtils.e("缺少必备参数 intent.extras")
                    finish()
                }
    }

    companion object {

        const val INTENT_PARAMS_FRAGMENT_NAME = "fragment_name"

        const val INTENT_PARAM_SHOW_ANIM_OUT = "showAnimOut"

        const val INTENT_PARAM_SHOW_SOFT_INPUT = "showSoftInput"

        fun start(context: Context, fragmentName: String) {
            Intent(context, BaseBlankFragmentActivity::class.java).apply {
                putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
                addNewTaskFlag(context, this)
            }.run {
                context.startActivity(this)
            }
        }

        fun start(context: Context, fragmentName: String, bundle: Bundle) {
            LogUtils.d("start $fragmentName")
            Intent(context, BaseBlankFragmentActivity::class.java).apply {
                putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
                addNewTaskFlag(context, this)
                // putExtras runs after putExtra, so a bundle entry under fragment_name would
                // replace the name passed in.
                putExtras(bundle)
            }.run {
                context.startActivity(this)
            }
        }

        fun startForResult(context: FragmentActivity, fragmentName: String, bundle: Bundle, requestCode: Int) {
            LogUtils.d("start $fragmentName")
            Intent(context, BaseBlankFragmentActivity::class.java).apply {
                putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
                putExtras(bundle)
            }.run {
                context.startActivityForResult(this, requestCode)
            }
        }

        fun startForResultFromFragment(fragment: Fragment, fragmentName: String, bundle: Bundle, requestCode: Int) {
            LogUtils.d("start $fragmentName")
            // The launch goes through the fragment, so the result is delivered to that fragment's
            // onActivityResult.
            Intent(fragment.context, BaseBlankFragmentActivity::class.java).apply {
                putExtra(INTENT_PARAMS_FRAGMENT_NAME, fragmentName)
                putExtras(bundle)
            }.run {
                fragment.startActivityForResult(this, requestCode)
            }
        }

        // Non-activity contexts get FLAG_ACTIVITY_NEW_TASK, except on API 25..27
        private fun addNewTaskFlag(context: Context, intent: Intent) {
            if (Build.VERSION.SDK_INT in 25..27 || context is Activity) {
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

    }
}
