/*
 * Binds order list entries into one of two card layouts chosen by isHome: a compact home card with
 * a rotating background, avatar, live badge and up to two skill names, or a full-width row with
 * avatar, gender and age, streamer level, signature, sound tags, online badge and first-skill
 * price. The layout picked in the constructor and the sizing in onCreateDefViewHolder must agree,
 * because each branch looks up views by ids from its own layout. The library calls convert for
 * each row, which hands off to bindItem. Both branches end by registering the same two child click
 * targets.
 */
package com.draretec.voice.order.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.SoundParser
import com.draretec.voice.baselib.widget.GenderAgeView
import com.draretec.voice.baselib.widget.SyModelLevelView
import com.draretec.voice.order.R
import com.draretec.voice.order.bean.OrderListBean

/**
 * isHome is a val that also picks the layout passed to the base class, so one instance never mixes
 * the two card kinds.
 */
class OrderListPageAdapter(data: List<OrderListBean>, val isHome : Boolean) :
    BaseQuickAdapter<OrderListBean, BaseViewHolder>(if (isHome) R.layout.item_order_page_home else R.layout.item_order_page, data) {

    /**
     * Read through adapter position modulo its size, so adding or removing a drawable changes the
     * cycle length without touching bindItem.
     */
    val bgs = listOf(
        R.drawable.iv_item_order_home_bg_1,
        R.drawable.iv_item_order_home_bg_2,
        R.drawable.iv_item_order_home_bg_3,
        R.drawable.iv_item_order_home_bg_4
    )

    override fun convert(helper: BaseViewHolder, item: OrderListBean?) {
        bindItem(helper, item)
    }

    /**
     * Sizing happens once per created holder rather than per bind, so recycled holders keep the
     * width computed here.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)

        if (!isHome) {
            val width = AppConfig.screenWidth
            val height = DensityUtils.dp2px(118F)

            // A new RelativeLayout.LayoutParams replaces what the inflated XML set, dropping its
            // margins and rules; the row spans the full screen width at a fixed 118dp height.
            val layoutParams = RelativeLayout.LayoutParams(width, height)
            holder.getView<LinearLayout>(R.id.item_order_bg).layoutParams = layoutParams
        } else {
            // Two cards per row on the home page
            val width = (AppConfig.screenWidth - DensityUtils.dp2px(34F)) / 2

            // Only the width of the existing params changes, keeping the XML height; for example a
            // 1080px screen with dp2px(34F) returning 102 gives (1080 - 102) / 2 = 489px per card.
            holder.getView<RelativeLayout>(R.id.item_order_bg).layoutParams.width = width
        }

        return holder
    }

    protected fun bindItem(helper: BaseViewHolder, bean: OrderListBean?) {
        if (isHome) {
            // Cycle through the card backgrounds by position
            val bg = bgs[helper.adapterPosition % bgs.size]
            helper.getView<RelativeLayout>(R.id.item_order_bg).setBackgroundResource(bg)

            ImageLoader.showCircleImg(bean?.userinfo?.avatar_imgurl, helper.getView<ImageView>(R.id.item_order_home_avator))
            helper.setText(R.id.item_order_home_user_name, bean?.userinfo?.username)

            ImageLoader.showResImg(R.drawable.icon_hot_num_gif, helper.getView<ImageView>(R.id.item_order_live_icon), R.drawable.icon_hot_num_gif)

            // setVisible switches between VISIBLE and INVISIBLE, so the live badge keeps its space
            // when hidden; only liveStatus 1 shows it.
            if (bean != null && bean!!.liveStatus == 1) {
                helper.setVisible(R.id.item_order_live_layout, true)
            } else {
                helper.setVisible(R.id.item_order_live_layout, false)
            }

            // A null skill list and an empty one both hide both skill labels.
            if (bean?.skillInfo == null) {
                helper.setVisible(R.id.item_order_home_skill_1, false)
                helper.setVisible(R.id.item_order_home_skill_2, false)
            } else {
                // Exactly two skills put a dot before the second name; three or more show only the
                // first two names.
                when (bean?.skillInfo?.size) {
                    0 -> {
                        helper.setVisible(R.id.item_order_home_skill_1, false)
                        helper.setVisible(R.id.item_order_home_skill_2, false)
                    }
                    1 -> {
                        helper.setText(R.id.item_order_home_skill_1, bean.skillInfo!![0].skillName)
                        helper.setVisible(R.id.item_order_home_skill_1, true)

                        helper.setVisible(R.id.item_order_home_skill_2, false)
                    }
                    2 -> {
                        helper.setText(R.id.item_order_home_skill_1, bean.skillInfo!![0].skillName)
                        helper.setVisible(R.id.item_order_home_skill_1, true)

                        helper.setText(R.id.item_order_home_skill_2, "·${bean!!.skillInfo!![1].skillName}")
                        helper.setVisible(R.id.item_order_home_skill_2, true)
                    }
                    else -> {
                        helper.setText(R.id.item_order_home_skill_1, bean?.skillInfo!![0].skillName)
                        helper.setVisible(R.id.item_order_home_skill_1, true)

                        helper.setText(R.id.item_order_home_skill_2, bean?.skillInfo!![1].skillName)
                        helper.setVisible(R.id.item_order_home_skill_2, true)
                    }
                }
            }
        } else {
            // Full-width branch: the avatar gets corners rounded by 6dp converted to pixels.
            ImageLoader.showRoundedCornerImg(bean?.userinfo?.avatar_imgurl, helper.getView<ImageView>(R.id.item_order_avator),
                DensityUtils.dp2px(6F))
            helper.setText(R.id.item_order_user_name, bean?.userinfo?.username)
            // A null anywhere in the bean, userinfo or birthday chain passes 0 as the age
            // argument.
            helper.getView<GenderAgeView>(R.id.item_order_age)
                .setGenderAge(
                    bean?.userinfo?.gender,
                    bean?.userinfo?.birthday?.toInt() ?: 0
                )

            // The level view shows only for streamers (is_streamer == 1); setGone maps true to
            // VISIBLE and false to GONE, so other rows give up its space.
            if (bean != null && bean!!.userinfo != null && bean!!.userinfo.is_streamer == 1) {
                helper.getView<SyModelLevelView>(R.id.item_order_level).setModelLevel(
                    if (bean!!.userinfo.is_streamer == 1) bean!!.userinfo.streamer_level else -1,
                    bean!!.userinfo.privilege
                )
                helper.setGone(R.id.item_order_level, true)
            } else {
                helper.setGone(R.id.item_order_level, false)
            }

            // Null and empty signatures both collapse the view; otherwise the view is shown and
            // then filled.
            if (bean?.userinfo?.signature.isNullOrEmpty()) {
                helper.setGone(R.id.item_order_signature, false)
            } else {
                helper.setGone(R.id.item_order_signature, true)
                helper.setText(R.id.item_order_signature, bean?.userinfo?.signature)
            }

            // Two parsed entries are joined by one space, one is shown as is, and any other count
            // clears the text and collapses the view, so a recycled row does not keep an earlier
            // row's tags.
            val soundList = SoundParser.parse(bean?.sound)
            if (soundList.size == 2) {
                helper.setText(R.id.item_order_sound, "${soundList[0]} ${soundList[1]}")
                helper.setGone(R.id.item_order_sound, true)
            } else if (soundList.size == 1) {
                helper.setText(R.id.item_order_sound, soundList[0])
                helper.setGone(R.id.item_order_sound, true)
            } else {
                helper.setText(R.id.item_order_sound, "")
                helper.setGone(R.id.item_order_sound, false)
            }


            ImageLoader.showResImg(R.drawable.icon_hot_num_gif, helper.getView<ImageView>(R.id.item_order_online), R.drawable.icon_hot_num_gif)
            var onlineBg = helper.getView<RelativeLayout>(R.id.item_order_online_bg)
            // INVISIBLE rather than GONE keeps the online badge's space, so offline rows keep the
            // same layout as live ones.
            if (bean != null && bean!!.liveStatus == 1) {
                onlineBg.visibility = View.VISIBLE
            } else {
                onlineBg.visibility = View.INVISIBLE
            }

            // getOrNull returns null for an empty list, so a row with no skills gets a null price
            // instead of an index error.
            helper.setText(
                R.id.item_order_price,
                bean?.skillInfo?.getOrNull(0)?.price
            )
        }

        // Registering both ids lets the adapter's child-click listener receive taps on the card
        // and on the online badge, told apart by view id.
        helper.addOnClickListener(R.id.item_order_bg)
        helper.addOnClickListener(R.id.item_order_online_bg)
    }
}
