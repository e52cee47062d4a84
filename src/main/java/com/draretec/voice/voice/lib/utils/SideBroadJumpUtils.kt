/*
 * Reads a side-board jump config string from SPManager, parses it into a SideBoardJumpBean and
 * exposes the bean's icon and a Context action chosen from it. LoadBean builds the bean the first
 * time getJumpFun or getIcon touches it. The action objects read that same cached bean when they
 * are invoked.
 */
package com.draretec.voice.voice.lib.utils

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.voice.lib.bean.SideBoardJumpBean
import com.draretec.voice.voice.lib.ui.ChatRoomActivity

object SideBroadJumpUtils {

    /**
     * 获取跳转数据
     */
    private val jumpBean: SideBoardJumpBean by lazy(LazyThreadSafetyMode.SYNCHRONIZED, LoadBean)

    /**
     * 获取跳转动作
     */
    fun getJumpFun(): (Context) -> Unit {
        // A non-empty jump_url wins over room_id. A bean with both a URL and room 5 opens the web
        // page. A non-zero room_id enters its room only when the URL is empty.
        return when {
            jumpBean.jump_url.isNotEmpty() -> OpenWebFragment
            jumpBean.room_id != 0 -> OpenChatRoom
            else -> DoNothing
        }
    }

    /**
     * 获取图标
     */
    fun getIcon(): String {
        return jumpBean.icon
    }

    /**
     * 默认数据
     */
    private fun getBaseBean(): SideBoardJumpBean {
        return SideBoardJumpBean("", "", 0, "")
    }

    /**
     * 打开Web页面
     */
    private object OpenWebFragment : ((Context) -> Unit) by({ context: Context ->
        val fragment = ARouter.getInstance()
            .build("/jsbridge/SyWebJsFragment")
            .navigation()
        /**
         * If the router does not return a BaseFragment, nothing is opened.
         */
        if (fragment is BaseFragment) {
            val args = Bundle()
            args.putString("base_web_url", jumpBean.jump_url)
            args.putString("base_web_title", jumpBean.title)
            BaseFragmentActivity.start(context, fragment.javaClass.name, args)
        }
    })

    /**
     * 进入房间
     */
    private object OpenChatRoom : ((Context) -> Unit) by({ context: Context ->
        ChatRoomActivity.enterRoom(jumpBean.room_id.toString(), "side_board")
    })

    /**
     * 什么都不做
     */
    private object DoNothing : ((Context) -> Unit) by({
        /*不做任何操作*/
    })

    /**
     * 加载跳转数据
     */
    private object LoadBean : (() -> SideBoardJumpBean) by({
        // This runs once per process through the lazy delegate, so later changes to this key are
        // not picked up.
        val string = SPManager.getKeyValue(SPManager.KEY_BOOT_CONFIG_SIDE_BOARD, "")
        LogUtils.debug(string.toString())
        try {
            // A null parse result and a parse exception both fall back to getBaseBean.
            GsonUtils.json2Bean(string, SideBoardJumpBean::class.java) ?: getBaseBean()
        } catch (e: Exception) {
            LogUtils.debug(e.toString())
            getBaseBean()
        }
    })
}
