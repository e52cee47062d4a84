package com.draretec.voice.find.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.FindFriendBeanV2
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.find.R
import com.draretec.voice.find.constant.FindFriendArgs

/**
 * 找人列表的一行。默认 view type 显示打招呼、声音（有 voice_url 时）和语音聊天；匹配 view type
 * 显示打招呼和关注。正在播放的声音那一行显示"播放中"
 */
class FindFriendV2Adapter(data: List<FindFriendBeanV2>)
    : BaseQuickAdapter<FindFriendBeanV2, BaseViewHolder>(R.layout.item_find_friend_v2, data) {

    private var mViewType = FindFriendArgs.ViewTypeKeys.getDefaultViewType()
    private var mPlayingUrl: String? = null

    fun setViewType(viewType: Int) {
        mViewType = viewType
        notifyDataSetChanged()
    }

    fun setPlayingUrl(url: String) {
        mPlayingUrl = url
        notifyDataSetChanged()
    }

    fun clearPlaying() {
        mPlayingUrl = null
        notifyDataSetChanged()
    }

    /**
     * Every row of that user gets the new state.
     */
    fun updateConcern(uid: Int, isConcern: Boolean) {
        data.filter { it.user.userid == uid }.forEach { it.user.isConcern = isConcern }
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: FindFriendBeanV2) {
        val user = item.user
        ImageLoader.showCircleImg(user.avatar_imgurl, helper.getView(R.id.item_find_friend_v2_iv_avatar))
        // Same wording as the recommend cards: a user in a room shows the hall, others their skill.
        val info = if (item.room_id != 0) "交友厅" else item.skill_name
        helper.setText(R.id.item_find_friend_v2_tv_name, user.username)
                .setText(R.id.item_find_friend_v2_tv_info, if (info.isEmpty()) user.signature else "正在玩 $info")
                .addOnClickListener(R.id.item_find_friend_v2_iv_hello)
                .addOnClickListener(R.id.item_find_friend_v2_iv_wave)
                .addOnClickListener(R.id.item_find_friend_v2_iv_voice_chat)
                .addOnClickListener(R.id.item_find_friend_v2_tv_follow)
        val isMatch = mViewType == FindFriendArgs.ViewTypeKeys.getMatchViewType()
        val voice = user.voice_url
        helper.setGone(R.id.item_find_friend_v2_iv_wave, !isMatch && !voice.isNullOrEmpty())
                .setText(R.id.item_find_friend_v2_iv_wave, if (voice != null && voice == mPlayingUrl) "播放中" else "声音")
                .setGone(R.id.item_find_friend_v2_iv_voice_chat, !isMatch)
                .setGone(R.id.item_find_friend_v2_tv_follow, isMatch)
                .setText(R.id.item_find_friend_v2_tv_follow, if (user.isConcern) "已关注" else "关注")
    }
}
