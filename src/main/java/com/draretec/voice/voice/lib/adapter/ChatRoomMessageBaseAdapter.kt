/*
 * Binds chat-room messages to list rows: each message becomes styled text, badges, an avatar and
 * click targets, chosen by the row's view type and, within some types, by the message action. The
 * recycler library calls convert for every visible row, and convert hands off to bindMessage,
 * which runs one branch per view type. Most branches first call setCommonView for the sender
 * header, then build a SpannableString whose colour spans are placed by adding up the lengths of
 * the fixed text and the names. Type 17 loads gift icons on a background thread and finishes
 * binding in the main-thread callback. That load is stored as a view tag so the next bind of a
 * recycled row can dispose it.
 */
package com.draretec.voice.voice.lib.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.MovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.movement.TouchableMovementMethod
import com.draretec.voice.baselib.bean.ClickMsgJumpToGameEvent
import com.draretec.voice.baselib.bean.ClickMsgJumpToUserInfo
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.SyModelLevelView
import com.draretec.voice.baselib.widget.SyTrueLoveView
import com.draretec.voice.baselib.widget.SyVipLevelView
import com.draretec.voice.gift.lib.GiftRepository
import com.draretec.voice.gift.lib.view.SyGameView
import com.draretec.voice.input.lib.SyEmojiTextView
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.PKBean
import com.draretec.voice.message.center.lib.bean.PKListBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.BoonBean
import com.draretec.voice.voice.lib.widget.ArrowImageSpan

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * Abstract base adapter over a mutable list of MessageBean that holds all message-row binding.
 * Each view type used here must map to a layout that holds the view ids its branch looks up, or
 * getView will not find them.
 */
abstract class ChatRoomMessageBaseAdapter(data: MutableList<MessageBean>) : BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder>(data) {

    /**
     * 消息项
     */
    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        // All binding goes through bindMessage, so convert adds nothing of its own; the same
        // helper is reused for every row the library recycles.
        bindMessage(helper, item)
    }

    /**
     * 消息项
     */
    private fun bindMessage(helper: BaseViewHolder, item: MessageBean) {

        // Dispatch is on the holder's view type, not on the message action. View types with no
        // branch here (for example 14) bind nothing, so such a row keeps whatever its layout or an
        // earlier bind left in it.
        when (helper.itemViewType) {
            // Plain text message: the sender header, then the raw message text on the chat bubble
            // background, clickable and long-clickable so that outside listeners can act on it.
            1 -> {
                setCommonView(helper, item)
                //文本表情
                val content = item.msg?.msg.toString()
                val view = helper.getView<TextView>(R.id.item_chatroom_msg_message)
                view.setBackgroundResource(R.drawable.chatroom_msg_bg_new)
                helper.setText(R.id.item_chatroom_msg_message, content)
                helper.addOnClickListener(R.id.item_chatroom_msg_message)
                helper.addOnLongClickListener(R.id.item_chatroom_msg_message)
            }
            // Gift message: the text is a two-character prefix, then the receiver name, then the
            // gift name, each segment coloured separately.
            2 -> {
                //礼物表情
                setCommonView(helper, item)
                val userName = item.receiver?.username.toString() //收礼人姓名
                // A gift source of 0 means no repository lookup and an empty name; any other value
                // is looked up in GiftRepository, and an unknown id also gives an empty name.
                val giftName = if (item.gift?.from == 0) {
                    ""
                } else {
                    val giftBean: GiftBean? = GiftRepository.getGift(item?.gift?.from ?: 0)
                    giftBean?.name ?: ""
                }
                // The spans below depend on this exact layout. For receiver "Amy" and gift "Rose"
                // the text is ten characters long: the prefix is 0..2, the name 2..5 and the gift
                // 5..9.
                val allText = "打赏$userName$giftName"
                val content = SpannableString(allText)
                // Bold covers the whole string; the colour spans below sit on top of it.
                content.setSpan(StyleSpan(Typeface.BOLD), 0, allText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                val colorPrefix = Color.parseColor("#FFFFFF")
                content.setSpan(ForegroundColorSpan(colorPrefix), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                var colorUserName = Color.parseColor("#FFE4A3")
                // The name span starts right after the two prefix characters and is as long as the
                // name. An empty name gives a zero-length span.
                content.setSpan(ForegroundColorSpan(colorUserName), 2, 2 + userName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                colorUserName = Color.parseColor("#FFFFFF")
                // The gift-name span starts where the receiver name ends, so its offsets must stay
                // in step with the order of the template above.
                content.setSpan(ForegroundColorSpan(colorUserName), 2 + userName.length, 2 + userName.length + giftName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.item_chatroom_msg_gift_message, content)
                var giftIcon = item.gift?.icon ?: ""
                // A missing icon URL becomes an empty string, which leaves the image loader to
                // show the default gift drawable.
                ImageLoader.showImg(giftIcon, helper.getView(R.id.item_chatroom_msg_gift_iv) as ImageView, R.drawable.base_default_gift_bg)
                // The count badge appears only for more than one gift, as "x3" for nums = 3. In
                // this holder API setGone(id, true) shows the view and false hides it.
                item.gift?.let {
                    if (it.nums > 1) {
                        helper.setText(R.id.item_chatroom_send_gift_number, "x${it.nums}")
                        helper.setGone(R.id.item_chatroom_send_gift_number, true)
                    } else {
                        helper.setGone(R.id.item_chatroom_send_gift_number, false)
                    }
                } ?: helper.setGone(R.id.item_chatroom_send_gift_number, false)
                helper.addOnClickListener(R.id.item_chatroom_msg_gift_message)
                helper.addOnLongClickListener(R.id.item_chatroom_msg_gift_message)
            }
            // System action row for user events. Nothing is bound unless the message has a user.
            // It hides the shared header and resets the text's top and left margins to 0 so that
            // the line sits flush.
            3 -> {
                item.user?.let { user ->
                    helper.setGone(R.id.chat_msg_common_view, false)
                    (helper.getView<View>(R.id.item_chatroom_msg_channel_user).layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
                    (helper.getView<View>(R.id.item_chatroom_msg_channel_user).layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
                    // The badges and the leading name come from the receiver when there is one,
                    // and from the user otherwise. The user's own name is then placed at the end
                    // of the text.
                    val toUser = item.receiver ?: user
                    helper.getView<SyVipLevelView>(R.id.item_chatroom_msg_message_level).setLevel(toUser.level)
                    // A model level is passed only for streamers (is_streamer == 1); anyone else
                    // gets -1, together with their privilege value.
                    helper.getView<SyModelLevelView>(R.id.item_chatroom_msg_message_modellevel).setModelLevel(if (toUser.is_streamer == 1) {
                        toUser.streamer_level
                    } else {
                        -1
                    }, toUser.privilege)
                    helper.getView<SyTrueLoveView>(R.id.item_chatroom_msg_message_true_love).setLevel(toUser)
                    // An empty name is shown as the fixed guest label, and that label's length is
                    // used in the spans below.
                    val fromName = if (toUser.username.isEmpty()) "游客" else toUser.username
                    helper.setText(R.id.user_name, fromName)
                    val action = item.action
                    // Maps the action id to a verb. Several verbs come from string resources. The
                    // silence and kick actions use a resource text when there is no receiver, and
                    // a short inline verb when there is one. Any action not listed falls back to
                    // the unknown-action resource.
                    val actionStr = when {
                        action == MessageActionIds.ACTION_1V1_CONCERN -> {
                            "加入房间"
                        }
                        action == MessageActionIds.ACTION_DOWN_MIC -> mContext.resources.getString(R.string.voice_chatroom_upmic)
                        action == MessageActionIds.ACTION_DOWN_REQ -> mContext.resources.getString(R.string.voice_chatroom_downmic)
                        action == MessageActionIds.ACTION_CHAT_ROOM_SYSTEM_MSG -> mContext.resources.getString(R.string.voice_chatroom_updirector)
                        action == MessageActionIds.ACTION_CLEAN -> mContext.resources.getString(R.string.voice_chatroom_downdirector)
                        action == MessageActionIds.ACTION_EMOJI_DIRECTOR -> {
                            if (item.receiver == null) {
                                mContext.resources.getString(R.string.voice_chatroom_usersilence)
                            } else {
                                "禁言了"
                            }
                        }
                        action == MessageActionIds.ACTION_GAME_DIRECTOR_START -> {
                            if (item.receiver == null) {
                                mContext.resources.getString(R.string.voice_chatroom_usergoout)
                            } else {
                                "禁入了"
                            }
                        }
                        else -> mContext.resources.getString(R.string.voice_chatroom_unknown)
                    }
                    // Segments are joined by two spaces. With no receiver the text ends in two
                    // spaces; otherwise the user's name follows. For "Amy", a four-character verb
                    // and "Bob": name 0..3, verb 5..9, second name 11..14.
                    val allText = if (item.receiver == null) "$fromName  $actionStr  " else "$fromName  $actionStr  ${user.username}"
                    val content = SpannableString(allText)
                    var colorUserName = Color.parseColor("#FFE4A3")
                    // The leading name runs from 0 to its own length; the two separator spaces
                    // after it get no colour span.
                    content.setSpan(ForegroundColorSpan(colorUserName), 0, fromName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    colorUserName = Color.parseColor("#FFFFFF")
                    // The verb span skips the two separator spaces after the leading name.
                    content.setSpan(ForegroundColorSpan(colorUserName), fromName.length + 2, fromName.length + 2 + actionStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    if (item.receiver == null) {
                        colorUserName = Color.parseColor("#FFFFFF")
                        // With no receiver this span has length 0 and sits at the end of the text,
                        // so it does not colour anything.
                        content.setSpan(ForegroundColorSpan(colorUserName), fromName.length + 2 + actionStr.length + 2, fromName.length + 2 + actionStr.length + 2 + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        colorUserName = Color.parseColor("#FFE4A3")
                        // The trailing span starts after the second pair of spaces and covers the
                        // user's name.
                        content.setSpan(ForegroundColorSpan(colorUserName), fromName.length + 2 + actionStr.length + 2, fromName.length + 2 + actionStr.length + 2 + user.username.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    helper.setText(R.id.item_chatroom_msg_channel_user, content)
                    // Clicks are wired on the whole row root, not on the text view, because the
                    // shared header is hidden for this type.
                    helper.addOnClickListener(R.id.msg_root)
                    helper.addOnLongClickListener(R.id.msg_root)
                }
            }
            // Types 4 and 5 share one layout id and show only the raw message text. There is no
            // header and no click wiring.
            4, 5 -> {
                helper.setText(R.id.item_chatroom_msg_welcome_tv, item.msg?.msg)
            }
            // Emoji-game message: the SyGameView renders the item in its static emoji mode. The
            // row position and list size are logged for debugging.
            6 -> {
                setCommonView(helper, item)
                val gameView = helper.getView<SyGameView>(R.id.item_chatroom_msg_emoji_emoji);
                LogUtils.debug("chatroom", "${helper.adapterPosition} ${mData.size} $gameView ${item.game}")
                gameView.showEmoji(item, false)
                helper.addOnClickListener(R.id.item_chatroom_msg_emoji_emoji)
            }
            // Same as type 6, but the game view renders the item with showGif instead of
            // showEmoji.
            7 -> {
                setCommonView(helper, item)
                val gameView = helper.getView<SyGameView>(R.id.item_chatroom_msg_emoji_emoji);
                LogUtils.debug("chatroom", "${helper.adapterPosition} ${mData.size} $gameView ${item.game}")
                gameView.showGif(item, false)
                helper.addOnClickListener(R.id.item_chatroom_msg_emoji_emoji)
            }
            // Level-up notice: a two-character prefix, the user name, then the rest. Null user
            // fields are inserted by the string template as the text "null".
            8 -> {
                val allText = "恭喜${item.user?.username} 升级至${item.user?.level}级！"
                val s = SpannableString(allText)
                // With no user the name length falls back to 1, which keeps the name span inside
                // the text.
                val usernameLen = item.user?.username?.length ?: 1
                val colorPrefix = Color.parseColor("#FFFFFF")
                s.setSpan(ForegroundColorSpan(colorPrefix), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val colorUserName = Color.parseColor("#FFE4A3")
                // For user "Amy" the name span is 2..5 and the suffix span runs from 5 to the end
                // of the text.
                s.setSpan(ForegroundColorSpan(colorUserName), 2, 2 + usernameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val colorSuffix = Color.parseColor("#FFFFFF")
                s.setSpan(ForegroundColorSpan(colorSuffix), 2 + usernameLen, allText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.item_chatroom_msg_user, s)
            }
            // Follow notice: a three-character prefix, the receiver name, then a fixed tail that
            // ends in two spaces.
            9 -> {
                setCommonView(helper, item)
                val receiverName = item.receiver?.username
                val allText = "关注了${receiverName},相互关注后可以成为好友  "
                //"关注了XXXX，相互关注后可以成为好友
                val receiverLen = item.receiver?.username?.length ?: 1
                val s = SpannableString(allText)
                val colorPrefix = Color.parseColor("#FFFFFF")
                // The prefix span is 0..3 to match the three characters before the name. For
                // receiver "Bob" the name span is 3..6, and the tail runs from 6 to the end.
                s.setSpan(ForegroundColorSpan(colorPrefix), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val colorUserName = Color.parseColor("#FFE4A3")
                s.setSpan(ForegroundColorSpan(colorUserName), 3, 3 + receiverLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val colorSuffix = Color.parseColor("#FFFFFF")
                s.setSpan(ForegroundColorSpan(colorSuffix), 3 + receiverLen, allText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.item_chatroom_msg_concern_user_name, s)
                helper.addOnClickListener(R.id.item_chatroom_msg_concern_user_name)
                helper.addOnLongClickListener(R.id.item_chatroom_msg_concern_user_name)
            }
            // Type 10 shows one of two notices, picked by action. For any other action the text
            // view is left untouched.
            10 -> {
                if (item.action == MessageActionIds.ACTION_SEND_BEE_WIN) {
                    val beeWinText = "今日首次进房，活跃度+5。与主播畅聊，快速提升活跃度。查看详情>"
                    val beeStyleText = SpannableStringBuilder(beeWinText)
                    // The highlight start is measured back from the end by the length of the
                    // trailing five-character link text, so the prefix can change without breaking
                    // the span.
                    val styleStartPosition = beeStyleText.length - "查看详情>".length;
                    beeStyleText.setSpan(ForegroundColorSpan(Color.parseColor("#FFE4A3")), styleStartPosition, beeStyleText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    // The base text colour comes from a colour resource; only the trailing link
                    // text is overridden by the span.
                    helper.setTextColor(R.id.item_chatroom_msg_only_text_tv, mContext.resources.getColor(R.color.color_ffb3c2))
                    helper.setText(R.id.item_chatroom_msg_only_text_tv, beeStyleText)
                    helper.addOnClickListener(R.id.item_chatroom_msg_only_text_tv)
                } else if (item.action == MessageActionIds.ACTION_SEND_BREAK_EGG) {

                    // Fan-level notice. Only the user name is coloured, from 2 to 2 plus the name
                    // length, with 0 used when there is no name; the fan-love name and level stay
                    // in the base colour.
                    val beeWinText = "恭喜${item.user?.username} 喜提 ${item.user?.fansLoveName} ${item.user?.fansLoveLevel}级"
                    val beeStyleText = SpannableStringBuilder(beeWinText)
                    beeStyleText.setSpan(ForegroundColorSpan(mContext.resources.getColor(R.color.color_ffe4a3)), 2, 2 + (item.user?.username?.length
                            ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    helper.setTextColor(R.id.item_chatroom_msg_only_text_tv, mContext.resources.getColor(R.color.color_ffb3c2))
                    helper.setText(R.id.item_chatroom_msg_only_text_tv, beeStyleText)
                    helper.addOnClickListener(R.id.item_chatroom_msg_only_text_tv)
                }
            }
            // Red-packet notice, bound only when the message has a user. The header shows the
            // sender, and the fixed notice text follows.
            11 -> {
                item.user?.let { user ->
                    setCommonView(helper, item)
                    val allText = " 发了个红包哦～ 3分钟后领取"
                    val allTextPart = SpannableString(allText)
                    // The span covers 0..15, which is the full length of the fixed
                    // fifteen-character notice, so the whole notice is highlighted over the white
                    // base colour.
                    allTextPart.setSpan(ForegroundColorSpan(Color.parseColor("#FFE4A3")), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    helper.setTextColor(R.id.item_chatroom_msg_send_red_user_name, Color.WHITE)
                    helper.setText(R.id.item_chatroom_msg_send_red_user_name, allTextPart)
                }
            }
            // Red-packet claim notice. The packet owner and the amount are parsed from the JSON in
            // extra.data as a BoonBean, and the parse result may be null.
            12 -> {
                setCommonView(helper, item)
                val boonBean = GsonUtils.json2Bean(item.extra?.data
                        ?: "", BoonBean::class.java)
                val color = mContext.resources.getColor(R.color.color_ffe4a3)
                // A missing name or parse result becomes an empty string, but a null count is
                // inserted by the template as "null". The spans below use the lengths of these
                // same values.
                val allText = "${item.user?.username
                        ?: ""}在${boonBean?.user?.username ?: ""}的红包领取了${boonBean?.count}蜜豆，感谢老板～"
                val content = SpannableString(allText)
                // The first highlight covers the claimer's name from 0. For "Amy" it is 0..3.
                content.setSpan(ForegroundColorSpan(color), 0, item.user?.username?.length
                        ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The second highlight skips the one character that follows the claimer's name.
                // For "Amy" and owner "Bob" it covers 4..7.
                content.setSpan(ForegroundColorSpan(color), (item.user?.username?.length ?: 0) + 1, (item.user?.username?.length
                        ?: 0) + 1 + (boonBean?.user?.username?.length ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The amount is found by searching for the three-character verb before it and
                // stepping past it. In "Amy在Bob的红包领取了20…" the verb starts at 10, so the amount
                // span is 13..15.
                val start = allText.indexOf("领取了") + 3;
                content.setSpan(ForegroundColorSpan(color), start, start + (boonBean?.count?.toString()?.length ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.setTextColor(R.id.item_chatroom_msg_get_red, Color.WHITE)
                helper.setText(R.id.item_chatroom_msg_get_red, content)
            }
            // True-love-fan notice: white two-character prefix, highlighted name, then a white
            // tail to the end of the text.
            13 -> {
                val allText = "恭喜${item.user?.username}成为主播的真爱粉，获得真爱粉丝特权～"
                val content = SpannableString(allText)
                content.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                content.setSpan(ForegroundColorSpan(Color.parseColor("#FFE4A3")), 2, 2 + (item.user?.username?.length ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                content.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 2 + (item.user?.username?.length
                        ?: 0), allText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.item_chatroom_msg_join_team, content)
            }
            // PK-cancelled notice, shown as a fixed line of text.
            15 -> {
                helper.setText(R.id.item_chatroom_msg_join_team, "本次pk已取消")
            }
            // PK-result notice. The winner is the message user, and their charm value is looked up
            // in the PK details; num stays "0" when no entry is found.
            16 -> {
                var num = "0"
                val userId = item?.user?.userid
                val username = item?.user?.username

                item.extra?.let {
                    // Only extra data of type 1 with a non-empty JSON body is parsed as a
                    // PKListBean.
                    if (it.type == 1 && it.data.isNotEmpty()) {
                        val pkListBean = GsonUtils.json2Bean(it.data, PKListBean::class.java)
                        // Every sales entry is checked. The last one whose toUserId equals the
                        // user's id sets num to its giftPrice, and nothing matches when the user
                        // id is null.
                        pkListBean?.salesDetails?.forEach { it ->
                            var pkBean: PKBean
                            val toUserId = it.toUserId
                            if (userId != null && toUserId == userId) {
                                pkBean = it
                                num = pkBean.giftPrice.toString()
                            }
                        }
                    }
                }
                // With no user name only the ended sentence is shown, without a winner or any
                // spans.
                if (username.isNullOrEmpty()) {
                    helper.setText(R.id.item_chatroom_msg_join_team, "本轮PK已经结束。")
                } else {
                    // The fixed prefix before the name is 11 characters long, which is where the
                    // spans below split. For "Amy" and num 300 the name is 11..14, and the white
                    // tail runs from 14 to the end.
                    val allText = "本轮PK已经结束，恭喜$username" + "以" + "$num" + "的魅力值获得第一"
                    val content = SpannableString(allText)
                    content.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    content.setSpan(ForegroundColorSpan(Color.parseColor("#FFE4A3")), 11, 11 + username.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    content.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 11 + username.length, allText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    helper.setText(R.id.item_chatroom_msg_join_team, content)
                }
            }
            // Game-result and challenge messages, chosen by action. Every branch builds its text
            // in one builder, and some finish it only after an icon load on another thread.
            17 -> {

                // The next line disposes any icon load that an earlier bind left on this recycled
                // text view. Without that, a late callback could write another message's text into
                // this row.
                setCommonView(helper, item)
                (helper.getView<View>(R.id.item_chatroom_msg_message).getTag(R.id.item_chatroom_msg_message) as? Disposable)?.dispose()
                val contentBuilder = SpannableStringBuilder()
                // The builder is still empty, so end stays 0, and every offset below is counted
                // from the start of the text.
                var end = 0;

                end += contentBuilder.length;
                // The trailing call-to-action text is made clickable in each branch; its start is
                // always found as length minus this text's length.
                val drawDefaultTip = "戳此抽奖！";
                if (item.action == MessageActionIds.ACTION_CHANNEL_CLOSE) {
                    if (item.gift != null) {
                        // Text layout: a one-character lead-in, the game name, a four-character
                        // phrase, the price, then the tail and the call-to-action. A null game
                        // name is inserted as "null" but counted as 0 in the spans.
                        contentBuilder.append("在" + item.gameName + "开出价值" + item.gift!!.price + " 蜜豆的礼物！" + drawDefaultTip)
                        val gameNameTextSpan = ForegroundColorSpan(Color.parseColor("#FFE4A3"))
                        contentBuilder.setSpan(gameNameTextSpan, end + 1, end + 1 + (item.gameName?.length ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        val gamePriceTextSpan = ForegroundColorSpan(Color.parseColor("#FFE4A3"))
                        // The price span starts after the lead-in, the game name and the
                        // four-character phrase. For game "Wheel" and price 100 the game name is
                        // 1..6 and the price 10..13.
                        contentBuilder.setSpan(gamePriceTextSpan, end + 1 + (item.gameName?.length ?: 0) + 4, end + 1 + (item.gameName?.length ?: 0) + 4 + item.gift!!.price.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        val start = contentBuilder.length - drawDefaultTip.length
                        // Tapping the call-to-action posts a game-jump event carrying this item's
                        // action on the default EventBus.
                        contentBuilder.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                EventBus.getDefault().post(ClickMsgJumpToGameEvent(action = item.action))
                            }

                            // The link keeps the highlight colour and has no underline. The base
                            // span state is applied first, then overridden.
                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.color = Color.parseColor("#FFE4A3")
                                ds.isUnderlineText = false
                            }
                        }, start, start + drawDefaultTip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        val textView = helper.getView<TextView>(R.id.item_chatroom_msg_message)
                        // The touchable movement method lets the span receive taps. Its text-click
                        // listener posts a user-info event for the message user when the rest of
                        // the text is tapped.
                        textView.movementMethod = TouchableMovementMethod.getInstance().also {
                            it.setOnTextClickListener {
                                EventBus.getDefault().post(ClickMsgJumpToUserInfo(user = item.user))
                            }
                        } as MovementMethod

                        // Text colour and content are set last, after all spans are in the
                        // builder.
                        helper.setTextColor(R.id.item_chatroom_msg_message, Color.WHITE)
                        helper.setText(R.id.item_chatroom_msg_message, contentBuilder);
                    }
                } else if (item.action == MessageActionIds.ACTION_CHANNEL_OPEN || item.action == MessageActionIds.ACTION_CHANNEL_UPDATE) {
                    // This branch needs both a user and a gift. The three spaces after the gift
                    // name are a placeholder that the icon image replaces later.
                    if (item.user != null && item.gift != null) {
                        contentBuilder.append("在" + item.gameName + "中获得了" + item.gift!!.name + "   ," + drawDefaultTip)

                        val gameNameTextSpan = ForegroundColorSpan(Color.parseColor("#FFE4A3"))
                        contentBuilder.setSpan(gameNameTextSpan, end + 1, end + 1 + (item.gameName?.length
                                ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        // The icon drawable is fetched on the IO scheduler, and the result is
                        // handled on the main thread. In this branch the text is set only inside
                        // these callbacks.
                        val iconDisposable = Observable.create(ObservableOnSubscribe<Drawable> { emitter ->
                            emitter.onNext(ImageLoader.getDrawable(item.gift!!.icon ?: "", 12, 9))
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { drawable ->

                            val view = helper.getView<View>(R.id.item_chatroom_msg_message) as SyEmojiTextView
                            // The icon is sized from the text view's font so that it lines up with
                            // the line height.
                            val fontMetrics = view.getPaint().getFontMetrics()
                            val height = fontMetrics.bottom - fontMetrics.top

                            // The width is 1.5 times the line height. For font metrics top -30 and
                            // bottom 10 the height is 40, so the bounds are 60 by 40 pixels.
                            drawable?.setBounds(0, 0, (height * 3f / 2f).toInt(), height.toInt())
                            val imageSpan = ImageSpan(drawable)
                            // The image span covers the three-space placeholder found after end,
                            // so the icon sits exactly where those spaces were.
                            contentBuilder.setSpan(imageSpan, contentBuilder.indexOf("   ", end), contentBuilder.indexOf("   ", end) + "   ".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                            val start = contentBuilder.length - drawDefaultTip.length

                            contentBuilder.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    EventBus.getDefault().post(ClickMsgJumpToGameEvent(action = item.action))
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.color = Color.parseColor("#FFE4A3")
                                    ds.isUnderlineText = false
                                }
                            }, start, start + drawDefaultTip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                            val textView = helper.getView<TextView>(R.id.item_chatroom_msg_message)
                            textView.movementMethod = TouchableMovementMethod.getInstance().also {
                                it.setOnTextClickListener {
                                    EventBus.getDefault().post(ClickMsgJumpToUserInfo(user = item.user))
                                }
                            } as MovementMethod

                            helper.setTextColor(R.id.item_chatroom_msg_message, Color.WHITE)
                            helper.setText(R.id.item_chatroom_msg_message, contentBuilder);
                        }, Consumer { throwable ->
                            LogUtils.error(throwable)
                            helper.setTextColor(R.id.item_chatroom_msg_message, Color.WHITE)
                            helper.setText(R.id.item_chatroom_msg_message, contentBuilder);
                        })
                        // The subscription is stored in a tag on the view, keyed by the view's own
                        // id, so the next bind of this holder finds it and disposes it.
                        helper.getView<View>(R.id.item_chatroom_msg_message).setTag(R.id.item_chatroom_msg_message, iconDisposable)
                    }
                } else if (item.action == MessageActionIds.ACTION_CHATROOM_SOFA_CLEAR || item.action == MessageActionIds.ACTION_CHATROOM_SOFA_SYNC) {
                    // Challenge branches use their own call-to-action text, which hides the outer
                    // one, so the start offsets below depend on this text's length.
                    val drawDefaultTip = "点击挑战！";
                    if (item.action == MessageActionIds.ACTION_CHATROOM_SOFA_CLEAR) {
                        // Challenge text: a five-character prefix, the gift name, the three-space
                        // icon placeholder, a challenge label, a comma and the call-to-action.
                        contentBuilder.append("发起了一个${item.gift?.name}   猜拳挑战,${drawDefaultTip}");
                        // In this branch the offset is 5, the length of the prefix before the gift
                        // name, so the colour span starts at the first character of the name.
                        end += if (item.action == MessageActionIds.ACTION_CHATROOM_SOFA_SYNC)
                            9 else 5;
                        val allTextPart = ForegroundColorSpan(Color.parseColor("#FFE4A3"))
                        contentBuilder.setSpan(allTextPart, end, end + (item.gift?.name?.length ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // Same async icon flow as the game branch: load on IO, then on the main
                        // thread place the image over the placeholder, add the link and set the
                        // text. On error the text is shown without the icon or the link.
                        val sofaDisposable = Observable.create(ObservableOnSubscribe<Drawable> { emitter ->
                            emitter.onNext(ImageLoader.getDrawable(item.gift?.icon ?: "", 12, 9))
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { drawable ->

                            val view = helper.getView<View>(R.id.item_chatroom_msg_message) as SyEmojiTextView
                            val fontMetrics = view.getPaint().getFontMetrics()
                            val height = fontMetrics.bottom - fontMetrics.top

                            drawable?.setBounds(0, 0, (height * 3f / 2f).toInt(), height.toInt())
                            val imageSpan = ImageSpan(drawable)
                            contentBuilder.setSpan(imageSpan, contentBuilder.indexOf("   ", end), contentBuilder.indexOf("   ", end) + "   ".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                            val start = contentBuilder.length - drawDefaultTip.length
                            contentBuilder.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    EventBus.getDefault().post(ClickMsgJumpToGameEvent(action = item.action))
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.color = Color.parseColor("#FFE4A3")
                                    ds.isUnderlineText = false
                                }
                            }, start, start + drawDefaultTip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                            val textView = helper.getView<TextView>(R.id.item_chatroom_msg_message)
                            textView.movementMethod = TouchableMovementMethod.getInstance().also {
                                it.setOnTextClickListener {
                                    EventBus.getDefault().post(ClickMsgJumpToUserInfo(user = item.user))
                                }
                            } as MovementMethod

                            helper.setTextColor(R.id.item_chatroom_msg_message, Color.WHITE)
                            helper.setText(R.id.item_chatroom_msg_message, contentBuilder);
                        }, Consumer { throwable ->
                            LogUtils.error(throwable)
                            helper.setTextColor(R.id.item_chatroom_msg_message, Color.WHITE)
                            helper.setText(R.id.item_chatroom_msg_message, contentBuilder);
                        })
                        // The challenge subscription is stored under the same tag key, so it is
                        // disposed on rebind just like the game icon load.
                        helper.getView<View>(R.id.item_chatroom_msg_message).setTag(R.id.item_chatroom_msg_message, sofaDisposable)
                    } else {
                        // Win text: a nine-character phrase, the gift name, the three-space
                        // placeholder, a comma and the call-to-action.
                        contentBuilder.append("在猜拳游戏中赢得了${item.gift?.name}   ,${drawDefaultTip}");//赢
                        // Here the offset is 9, matching the nine characters before the gift name
                        // in the win text.
                        end += if (item.action == MessageActionIds.ACTION_CHATROOM_SOFA_SYNC)
                            9 else 5;
                        val allTextPart = ForegroundColorSpan(Color.parseColor("#FFE4A3"))
                        contentBuilder.setSpan(allTextPart, end, end + (item.gift?.name?.length ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val sofaDisposable = Observable.create(ObservableOnSubscribe<Drawable> { emitter ->
                            emitter.onNext(ImageLoader.getDrawable(item.gift?.icon ?: "", 12, 9))
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { drawable ->

                            val view = helper.getView<View>(R.id.item_chatroom_msg_message) as SyEmojiTextView
                            val fontMetrics = view.getPaint().getFontMetrics()
                            val height = fontMetrics.bottom - fontMetrics.top

                            drawable?.setBounds(0, 0, (height * 3f / 2f).toInt(), height.toInt())
                            val imageSpan = ImageSpan(drawable)
                            // The placeholder is searched from the start of the gift name onward,
                            // so it is found after the name.
                            val indexNameBtn = contentBuilder.indexOf("   ", end)
                            contentBuilder.setSpan(imageSpan, indexNameBtn, indexNameBtn + "   ".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                            val start = contentBuilder.length - drawDefaultTip.length
                            contentBuilder.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    EventBus.getDefault().post(ClickMsgJumpToGameEvent(action = item.action))
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.color = Color.parseColor("#FFE4A3")
                                    ds.isUnderlineText = false
                                }
                            }, start, start + drawDefaultTip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                            val textView = helper.getView<TextView>(R.id.item_chatroom_msg_message)
                            textView.movementMethod = TouchableMovementMethod.getInstance().also {
                                it.setOnTextClickListener {
                                    EventBus.getDefault().post(ClickMsgJumpToUserInfo(user = item.user))
                                }
                            } as MovementMethod

                            helper.setTextColor(R.id.item_chatroom_msg_message, Color.WHITE)
                            helper.setText(R.id.item_chatroom_msg_message, contentBuilder);
                        }, Consumer { throwable ->
                            LogUtils.error(throwable)
                            helper.setTextColor(R.id.item_chatroom_msg_message, Color.WHITE)
                            helper.setText(R.id.item_chatroom_msg_message, contentBuilder);
                        })
                        // The win subscription is stored for disposal on rebind, like the other
                        // two async branches.
                        helper.getView<View>(R.id.item_chatroom_msg_message).setTag(R.id.item_chatroom_msg_message, sofaDisposable)
                    }
                } else if (item.action == MessageActionIds.ACTION_WATCH_CLOSE_MIC) {
                    // Coin win: a one-character lead-in, the game name, a three-character phrase,
                    // the price, then the tail and the call-to-action. Without a gift nothing is
                    // set.
                    if (item.gift != null) {
                        contentBuilder.append("在" + item.gameName + "中获得" + item.gift?.price + " 金币！" + drawDefaultTip)
                        val writeColor = ForegroundColorSpan(Color.parseColor("#FFE4A3"))
                        val gamePrefixTxtEnd = end + 1
                        contentBuilder.setSpan(writeColor, gamePrefixTxtEnd, gamePrefixTxtEnd + (item.gameName?.length ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        val allTextPart = ForegroundColorSpan(Color.parseColor("#FFE4A3"))
                        // The price span starts after the lead-in, the game name and the
                        // three-character phrase. For game "Dice" and price 50 it covers 8..10.
                        val gamePrefixTxtEnd1 = end + 1 + (item.gameName?.length ?: 0) + 3
                        contentBuilder.setSpan(allTextPart, gamePrefixTxtEnd1, end + 1 + (item.gameName?.length ?: 0) + 3 + item.gift?.price.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        // This branch is bound synchronously, like the first game branch, so it
                        // has no subscription to store.
                        val start = contentBuilder.length - drawDefaultTip.length
                        contentBuilder.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                EventBus.getDefault().post(ClickMsgJumpToGameEvent(action = item.action))
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.color = Color.parseColor("#FFE4A3")
                                ds.isUnderlineText = false
                            }
                        }, start, start + drawDefaultTip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        val textView = helper.getView<TextView>(R.id.item_chatroom_msg_message)
                        textView.movementMethod = TouchableMovementMethod.getInstance().also {
                            it.setOnTextClickListener {
                                EventBus.getDefault().post(ClickMsgJumpToUserInfo(user = item.user))
                            }
                        } as MovementMethod

                        helper.setTextColor(R.id.item_chatroom_msg_message, Color.WHITE)
                        helper.setText(R.id.item_chatroom_msg_message, contentBuilder);
                    }
                }
            }
            // Invite message: the sender header, then the message text on an invite background,
            // with the first ">" drawn as an arrow image.
            18 -> {
                setCommonView(helper, item)
                val content = item.msg?.msg.toString()
                val contentPart = SpannableString(content)
                val arrowDrawable = mContext.resources.getDrawable(R.drawable.white_right_arrow)
                // The arrow is sized to 7 by 10 dp in pixels, fixed and not tied to the font
                // metrics.
                arrowDrawable?.setBounds(0, 0, DensityUtils.dp2px(7f), DensityUtils.dp2px(10f))
                val span = ArrowImageSpan(arrowDrawable)
                // The message text must contain ">": indexOf would return -1 otherwise, and
                // setSpan does not accept a negative start.
                contentPart.setSpan(span, contentPart.indexOf(">"), contentPart.indexOf(">") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                helper.setText(R.id.item_chatroom_msg_message, contentPart)

                val view = helper.getView<TextView>(R.id.item_chatroom_msg_message)
                view.setBackgroundResource(R.drawable.loveteam_invite_bg)
                // The spanned content is set again here, after the background is applied.
                helper.setText(R.id.item_chatroom_msg_message, contentPart)
                // Click and long-click are wired on the text view so that outside listeners handle
                // taps on the invite.
                helper.addOnClickListener(R.id.item_chatroom_msg_message)
                helper.addOnLongClickListener(R.id.item_chatroom_msg_message)
            }
        }
    }

    /**
     * Fills the shared sender header: level badges, a name followed by ": ", and a round avatar.
     * It also wires click and long-click on the header container.
     */
    private fun setCommonView(helper: BaseViewHolder, bean: MessageBean) {
        helper.getView<SyVipLevelView>(R.id.item_chatroom_msg_message_level).setLevel(bean.user?.level
                ?: 0)
        // A missing user gives level 0. A streamer gets their streamer level, or 0 if it is
        // missing; anyone else gets -1. A missing privilege becomes 0.
        helper.getView<SyModelLevelView>(R.id.item_chatroom_msg_message_modellevel).setModelLevel(if (bean.user?.is_streamer == 1) {
            bean.user?.streamer_level ?: 0
        } else {
            -1
        }, bean.user?.privilege ?: 0)
        helper.getView<SyTrueLoveView>(R.id.item_chatroom_msg_message_true_love).setLevel(bean.user)
        // A missing user or name is inserted by the template as "null", followed by the colon
        // separator.
        val userName = "${bean.user?.username}: "
        helper.setText(R.id.user_name, userName)
        val view = helper.getView<ImageView>(R.id.chatroom_msg_avatar)
        // The avatar is loaded as a circle, with the default head drawable as the placeholder.
        ImageLoader.showCircleImg(bean.user?.avatar_imgurl,
                view, R.drawable.sy_drawable_default_head_photo)
        // Listeners are on the header container, so taps on the avatar or name reach the adapter's
        // child-click handlers.
        helper.addOnClickListener(R.id.chat_msg_common_view)
        helper.addOnLongClickListener(R.id.chat_msg_common_view)
    }
}
