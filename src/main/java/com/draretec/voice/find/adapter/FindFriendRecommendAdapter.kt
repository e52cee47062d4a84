/*
 * Binds recommended-friend rows. Each item fills a recycled row with the user name, a "playing …"
 * line, a rounded avatar and a gender icon. Every visibility is set on each bind, so a reused row
 * keeps nothing from its last item.
 */
package com.draretec.voice.find.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.FindFriendBeanV2
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.find.R

class FindFriendRecommendAdapter(data: List<FindFriendBeanV2>)
    : BaseQuickAdapter<FindFriendBeanV2, BaseViewHolder>(R.layout.item_find_friend_recommend, data){

    override fun convert(helper: BaseViewHolder, item: FindFriendBeanV2) {
        // A room id of 0 shows the skill name. Any other room shows the fixed hall label.
        val skillInfo = if (item.room_id == 0) item.skill_name else "交友厅"
        // An item with no room and an empty skill name counts as a robot, and its "playing" line
        // is hidden.
        val isRobot = item.room_id == 0 && item.skill_name.isEmpty()
        //默认头像更换,姓名设置
        helper.setText(R.id.item_find_recommend_name, item.user.username)
            .setText(R.id.item_find_recommend_play, "正在玩 $skillInfo")
            .setGone(R.id.item_find_recommend_play, !isRobot)
        val uri = item.user.avatar_imgurl
        // Avatar uses 6dp corners, with the default head image given as the fallback drawable.
        ImageLoader.showRoundedTagImg(uri, helper.getView(R.id.item_find_recommend_avatar), DensityUtils.dp2px(6f), R.drawable.iv_find_friend_recommend_default_head_photo)

        // The gender icon is shown first, so a row recycled from an unknown-gender item becomes
        // visible again.
        helper.setGone(R.id.item_find_recommend_gender, true)
        // Only "male" and "female" get an icon. Any other value, including an empty one, hides the
        // view.
        when (item.user.gender) {
            "male" -> ImageLoader.showRoundedResImg(R.drawable.find_friend_recommend_male, helper.getView<ImageView>(R.id.item_find_recommend_gender), 0, R.drawable.find_friend_recommend_male)
            "female" -> ImageLoader.showRoundedResImg(R.drawable.find_friend_recommend_female, helper.getView<ImageView>(R.id.item_find_recommend_gender), 0, R.drawable.find_friend_recommend_female)
            else -> helper.setGone(R.id.item_find_recommend_gender, false)
        }
    }
}
