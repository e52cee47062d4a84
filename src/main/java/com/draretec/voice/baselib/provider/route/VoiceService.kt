/*
 * ARouter provider contract for the voice room module that lets other modules join a room by id,
 * build the home Fragment from a back flag and Bundle, load animation files, show the base
 * permission dialog, refresh the current user and build the login gift fragment. The companion's
 * string constants are the source tags for joinRoom's from parameter.
 */
package com.draretec.voice.baselib.provider.route

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment

import com.alibaba.android.arouter.facade.template.IProvider
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.util.ChildModeUtils

/**
 * 小房间相关跳转功能
 */
interface VoiceService : IProvider {

    /** 跳转房间
     * @param roomId 房间id
     * @param from 房间的来源
     */
    fun joinRoom(roomId: Int, from: String)


    /** 获得首页的fragment
     */
    fun getHomeFragment(showBack: Boolean, data: Bundle): Fragment


    /** 加载动画文件
     */
    fun loadAnimations()


    /** 获得信息基本权限框
     */
    fun showBaseAuthDialog(context: Context, mCallBack: ChildModeUtils.CheckCallBack?)

    /**
     * The callback defaults to an empty lambda, so callers that need no follow-up can call
     * updateUser() with no arguments.
     */
    fun updateUser(afterRequestUpdateUser: () -> Unit = {})

    //登录赠送大礼包
    fun getLoginGiftFragment(channel: String?, callback: LoginGiftCallback?): BaseFragment

    /**
     * Implemented by callers of getLoginGiftFragment; onSendClick reports whether the package is
     * shown.
     */
    interface LoginGiftCallback {
        fun onSendClick(packageShow: Boolean)
    }

    /**
     * Compile-time String constants whose string values, not the constant names, are the tags.
     */
    companion object {

        //使用统计，数据分析
        const val FROM_NEW_MOVIE_NOTICE = "new_movie_notice"    //影片上架消息来源
        const val FROM_LIKE = "moment_like"    //影片喜欢
        const val FROM_FOCUS = "focus"    //关注页
        const val FROM_CONCERN = "concern" //圈子
        const val FROM_FLOAT = "float"    //首页主播浮动列表
        const val FROM_LIST = "list"    //首页主播列表
        const val FROM_PUBU = "flow"    //首页瀑布流
        const val FROM_MY = "my"        //我的界面
        const val FROM_PERSONPAGE = "personHome"  //个人中心
        const val FROM_PIAOPING = "piaoPing"  //飘屏
        const val FROM_H5WEB = "H5"   //从H5来的统计
        const val FROM_MAIN_RESUME = "main_resume"   //运营配置的位置
        const val FROM_NOTICE = "mian_notice"   //消息利列表
        const val HOUR_TOP = "hour_top" //小时榜主播主播切小房间数据

        const val FROM_LAUNCH = "splash_ad"   //来自开机广告
        const val FROM_FIND_FRIEND = "find_friend"   //来自:主播找寻好友
        const val FROM_CLIP = "clip"   //来自:gif切片
        const val FROM_SIDE_BOARD = "side_board"   //来自:首页右侧氛围悬浮框
    }
}
