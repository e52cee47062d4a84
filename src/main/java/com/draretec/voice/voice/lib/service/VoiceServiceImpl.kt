package com.draretec.voice.voice.lib.service

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.baselib.util.ChildModeUtils
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.gift.lib.GiftRepository
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.voice.lib.gift.impl.GiftServiceImpl
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomLoginGiftFragment
import com.draretec.voice.voice.lib.ui.fragment.RoomHomeFragment
import com.draretec.voice.voice.lib.ui.model.ChatRoomModel
import java.io.File

/**
 * 房间模块对外的服务：进房、首页、礼物数据、实名认证提示
 */
@Route(path = "/voice/chatRoom")
class VoiceServiceImpl : VoiceService {

    override fun init(context: Context?) {
        LogUtils.d("VoiceService", "init")
    }

    override fun joinRoom(roomId: Int, from: String) {
        ChatRoomActivity.enterRoom(roomId.toString(), from)
    }

    override fun getHomeFragment(showBack: Boolean, data: Bundle): Fragment {
        data.putBoolean("showBack", showBack)
        return RoomHomeFragment().apply { arguments = data }
    }

    /**
     * 加载全部礼物，房间消息和礼物弹窗按 giftid 取礼物；游戏的帧动画（assets 的 animation/<编号>/）
     * 放到外部文件目录的 animation 下
     */
    override fun loadAnimations() {
        HttpRequestHelper.request(GiftServiceImpl.getGiftList(1), false).subscribe({
            it.data?.list?.let { list -> GiftRepository.setGifts(list) }
        }, {
            LogUtils.e("VoiceService", it.message)
        })
        copyAssets(AppSettings.getApp(), "animation")
    }

    /**
     * 把 assets 里的 path（文件，或文件夹及其下全部）放到外部文件目录的同一路径，已有的文件不动
     */
    private fun copyAssets(context: Context, path: String) {
        val children = context.assets.list(path)
        if (!children.isNullOrEmpty()) {
            children.forEach { copyAssets(context, "$path/$it") }
            return
        }
        val file = File(context.getExternalFilesDir(null) ?: return, path)
        if (file.exists()) return
        file.parentFile?.mkdirs()
        context.assets.open(path).use { input -> file.outputStream().use { input.copyTo(it) } }
    }

    override fun showBaseAuthDialog(context: Context, mCallBack: ChildModeUtils.CheckCallBack?) {
        ChatRoomActivity.showBaseAuthDialog(context, mCallBack)
    }

    /**
     * 重新拉取当前用户信息并保存
     */
    override fun updateUser(afterRequestUpdateUser: () -> Unit) {
        ChatRoomModel().getCurrentUserInfo().subscribe({
            it.data?.let { user ->
                SPManager.setCurrentUserInfo(user)
                MessageCenter.updateUser(user)
            }
            afterRequestUpdateUser()
        }, {
            LogUtils.e("VoiceService", it.message)
            afterRequestUpdateUser()
        })
    }

    /**
     * 登录礼包页，领取后的“去赠送”交给 callback
     */
    override fun getLoginGiftFragment(channel: String?, callback: VoiceService.LoginGiftCallback?): BaseFragment {
        return ChatRoomLoginGiftFragment().apply {
            arguments = Bundle().apply { putString(AppConstant.roomId, channel) }
            setCallback(callback)
        }
    }
}
