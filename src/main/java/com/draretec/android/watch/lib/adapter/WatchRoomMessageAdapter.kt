/*
 * Binds a watch-room chat list: each MessageBean becomes one RecyclerView row whose layout is
 * picked by its item type. Rows are laid out as the viewer's own message or someone else's, by
 * comparing the sender's id with the current user set through setCurrentUser, and an owner badge
 * is shown when it matches the user set through setOwnerUser. Every bind first decides whether the
 * row shows a timestamp, then tags the row with its bean so that asynchronous gift-icon loads can
 * detect a recycled row. Clicks on names and channel text are published on the default EventBus as
 * jump events.
 */
package com.draretec.android.watch.lib.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.text.ClickMovementMethod
import com.draretec.android.watch.lib.R
import com.draretec.voice.baselib.bean.ClickMsgJumpToOtherEvent
import com.draretec.voice.baselib.bean.ClickMsgJumpToUserInfo
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.TimeUtils
import com.draretec.voice.gift.lib.view.SyGameView
import com.draretec.voice.input.lib.SyEmojiTextView
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.voice.lib.widget.ArrowImageSpan

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * The list is handed to BaseMultiItemQuickAdapter, which reads it as mData; the timestamp logic
 * below reads neighbouring items from that same list.
 */
class WatchRoomMessageAdapter(data: MutableList<MessageBean>) : BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder>(data) {

    /**
     * Sender to compare against when choosing the "my message" side; while it is null, message ids
     * are compared with 0 instead.
     */
    private var mCurrentUser: SyUserBean? = null
    /**
     * Room owner whose messages get the owner badge.
     */
    private var mOwner: SyUserBean? = null

    /**
     * Only stores the user; rows already bound keep their side until they are bound again.
     */
    fun setCurrentUser(userBean: SyUserBean?) {
        mCurrentUser = userBean
    }


    /**
     * Like setCurrentUser, this does not refresh visible rows.
     */
    fun setOwnerUser(userBean: SyUserBean?) {
        mOwner = userBean
    }

    /**
     * Several types share one layout: 1 and 2 use the message layout, 6 and 7 the emoji layout, 3
     * and 9 the channel layout. Types 0, 8, 10 to 13 and 15 to 17 get layouts, but convert has no
     * branch for them, so they receive only the timestamp step.
     */
    init {
        addItemType(0, R.layout.item_watchroom_msg_none)
        addItemType(1, R.layout.item_watchroom_msg_message)
        addItemType(3, R.layout.item_watchroom_msg_channel)
        addItemType(2, R.layout.item_watchroom_msg_message)
        addItemType(5, R.layout.item_watchroom_msg_welcome)
        addItemType(4, R.layout.item_watchroom_msg_system)
        addItemType(6, R.layout.item_watchroom_msg_emoji)
        addItemType(7, R.layout.item_watchroom_msg_emoji)
        addItemType(9, R.layout.item_watchroom_msg_channel)
        addItemType(8, R.layout.item_watchroom_msg_default)
        addItemType(10, R.layout.item_watchroom_msg_default)
        addItemType(11, R.layout.item_watchroom_msg_default)
        addItemType(12, R.layout.item_watchroom_msg_default)
        addItemType(13, R.layout.item_watchroom_msg_default)
        addItemType(15, R.layout.item_watchroom_msg_default)
        addItemType(16, R.layout.item_watchroom_msg_default)
        addItemType(17, R.layout.item_watchroom_msg_default)

    }

    /**
     * The common timestamp step runs for every type, then the when branch fills the type-specific
     * views; types without a branch are left as their layout inflates them.
     */
    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        initCommonView(helper, item)
        // The bean is stored on the row view under this id; the gift-icon callbacks compare it by
        // identity so a late result is dropped once the holder has been rebound to another item.
        helper.itemView.setTag(R.id.item_watchroom_msg_message_layout, item)
        when (item.itemType) {
            1 -> {
                // Both badges are hidden first because holders are recycled and may still show a
                // badge from a previous owner message.
                helper.setGone(R.id.item_watchroom_msg_message_owner, false)
                helper.setGone(R.id.item_watchroom_msg_my_message_owner, false)
                // Same sender as the current user: fill the "my" views and hide the other side;
                // otherwise the mirror image below.
                if (item.user?.userid == mCurrentUser?.userid ?: 0) {
                    helper.setText(R.id.item_watchroom_msg_my_message_msg, item.msg?.msg)
                    helper.setText(R.id.item_watchroom_msg_my_message_name, item.user?.username)
                    ImageLoader.showImgDefault(item.user?.avatar_imgurl, helper.getView<ImageView>(R.id.item_watchroom_msg_my_message_avatar))
                    helper.setGone(R.id.item_watchroom_msg_my_message_layout, true)
                    helper.setGone(R.id.item_watchroom_msg_message_layout, false)
                    // Badge only when the sender's id equals the owner's id.
                    if (item.user?.userid == mOwner?.userid ?: null) {
                        helper.setGone(R.id.item_watchroom_msg_my_message_owner, true)
                    }
                } else {
                    helper.setText(R.id.item_watchroom_msg_message_msg, item.msg?.msg)
                    helper.setText(R.id.item_watchroom_msg_message_name, item.user?.username)
                    ImageLoader.showImgDefault(item.user?.avatar_imgurl, helper.getView<ImageView>(R.id.item_watchroom_msg_message_avatar))
                    helper.setGone(R.id.item_watchroom_msg_my_message_layout, false)
                    helper.setGone(R.id.item_watchroom_msg_message_layout, true)
                    if (item.user?.userid == mOwner?.userid ?: null) {
                        helper.setGone(R.id.item_watchroom_msg_message_owner, true)
                    }
                }

                // Click and long-click are registered on both avatars, because either side may be
                // the visible one after recycling.
                helper.addOnClickListener(R.id.item_watchroom_msg_message_avatar)
                helper.addOnLongClickListener(R.id.item_watchroom_msg_message_avatar)
                helper.addOnClickListener(R.id.item_watchroom_msg_my_message_avatar)
                helper.addOnLongClickListener(R.id.item_watchroom_msg_my_message_avatar)
            }
            // Plain text line; type 4 below fills the view with the same id in its own layout.
            5 -> {
                helper.setText(R.id.item_watchroom_msg_welcome_tv, item.msg?.msg)
            }
            // Channel line: a colored sentence of the form "leading name, action, trailing part",
            // built as one SpannableString.
            3 -> {
                // Without a sender, this branch returns before the channel text is set.
                val user = item.user ?: return
                // the receiver, when present, leads the line; otherwise the sender does
                val receiver = item.receiver ?: user
                // An empty name is replaced by the literal 游客 so the span offsets below still
                // start from a real name length.
                val userName = if (receiver.username.isEmpty()) "游客" else receiver.username
                // Each action id selects a resource string; unknown ids fall back to
                // voice_chatroom_unknown. Two actions use a resource when there is no receiver and
                // inline text when there is one, and ACTION_1V1_CONCERN has no action text.
                val actionText: String = when (item.action) {
                    MessageActionIds.ACTION_1V1_CONCERN -> ""
                    MessageActionIds.ACTION_DOWN_MIC -> mContext.resources.getString(R.string.voice_chatroom_upmic)
                    MessageActionIds.ACTION_DOWN_REQ -> mContext.resources.getString(R.string.voice_chatroom_downmic)
                    MessageActionIds.ACTION_CHAT_ROOM_SYSTEM_MSG -> mContext.resources.getString(R.string.voice_chatroom_updirector)
                    MessageActionIds.ACTION_CLEAN -> mContext.resources.getString(R.string.voice_chatroom_downdirector)
                    MessageActionIds.ACTION_EMOJI_DIRECTOR -> {
                        if (item.receiver == null) {
                            mContext.resources.getString(R.string.voice_chatroom_usersilence)
                        } else {
                            "禁言了"
                        }
                    }
                    MessageActionIds.ACTION_GAME_DIRECTOR_START -> {
                        if (item.receiver == null) {
                            mContext.resources.getString(R.string.voice_chatroom_usergoout)
                        } else {
                            "禁入了"
                        }
                    }
                    else -> mContext.resources.getString(R.string.voice_chatroom_unknown)
                }
                // Trailing text is only present for ACTION_1V1_CONCERN; for every other action it
                // is empty.
                val welcomeText = if (item.action == MessageActionIds.ACTION_1V1_CONCERN) "欢迎TA" else ""
                // Parts are joined with two spaces, which is where the +2 offsets below come from.
                // With no receiver, name "Ann" and action ACTION_1V1_CONCERN, the text is "Ann" +
                // "  " + "" + "  " + "欢迎TA", so the trailing part starts at 3+2+0+2 = 7 and ends
                // at 11.
                val centerText = if (item.receiver == null) (userName + "  " + actionText + "  " + welcomeText) else (userName + "  " + actionText + "  " + user.username)
                val span = SpannableString(centerText)
                // Name range [0, userName.length), then action range starting two characters
                // later.
                span.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), 0, userName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), userName.length + 2, userName.length + 2 + actionText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (item.receiver == null) {
                    span.setSpan(ForegroundColorSpan(Color.parseColor("#FFE4A3")), userName.length + 2 + actionText.length + 2, userName.length + 2 + actionText.length + 2 + welcomeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // These spans are built only when there is no receiver. A tap on the name
                    // posts ClickMsgJumpToUserInfo; a tap on the trailing text posts
                    // ClickMsgJumpToOtherEvent with the type, action and message id.
                    // updateDrawState keeps each part's color and removes the default underline.
                    val userClickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            EventBus.getDefault().post(ClickMsgJumpToUserInfo(user = item.user))
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = Color.parseColor("#7A7982")
                            ds.isUnderlineText = false
                        }
                    }
                    val receiverClickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            EventBus.getDefault().post(ClickMsgJumpToOtherEvent(user = item.user, itemType = item.itemType, action = item.action, msgId = item.msg?.id))
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = Color.parseColor("#FFE4A3")
                            ds.isUnderlineText = false
                        }
                    }
                    // The name's clickable range also covers the two separator spaces after it.
                    span.setSpan(userClickableSpan, 0, userName.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    span.setSpan(receiverClickableSpan, userName.length + 2 + actionText.length + 2, userName.length + 2 + actionText.length + 2 + welcomeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    // With a receiver, the trailing part is the sender's name and gets the same
                    // grey as the leading name.
                    span.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), userName.length + 2 + actionText.length + 2, userName.length + 2 + actionText.length + 2 + user.username.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                }
                // ClickableSpan only reacts to taps when the TextView has a movement method; this
                // one is also given a listener that posts ClickMsgJumpToUserInfo.
                with(helper.getView<TextView>(R.id.item_watchroom_msg_channel_txt)) {
                    val m = ClickMovementMethod.getInstance()
                    m.setOnTextClickListener { EventBus.getDefault().post(ClickMsgJumpToUserInfo(user = item.user)) }
                    movementMethod = m
                }
                helper.setText(R.id.item_watchroom_msg_channel_txt, span)
                helper.addOnLongClickListener(R.id.item_watchroom_msg_channel_txt)
            }
            4 -> {
                helper.setText(R.id.item_watchroom_msg_welcome_tv, item.msg?.msg)
            }
            // Gift line: both sides are hidden until the icon is loaded, then shown with the text
            // and an inline icon.
            2 -> {
                val userName = item.user?.username ?: ""
                val receiverName = item.receiver?.username ?: ""
                val giftName = item.gift?.name ?: ""
                // For nums = 5 this gives "X5"; it is empty when the count is 0 or there is no
                // gift.
                val giftNum = if (item.gift?.nums != 0 && item.gift != null) "X${item.gift?.nums}" else ""
                // The four spaces after the receiver name are where the icon goes. With an empty
                // receiver name the text starts "送给" plus six spaces, and the first triple space
                // is at index 2.
                val text = "送给  $receiverName    $giftNum"
                var span = SpannableString(text)
                helper.setGone(R.id.item_watchroom_msg_my_message_layout, false)
                helper.setGone(R.id.item_watchroom_msg_message_layout, false)
                // With no gift, nothing is subscribed and both layouts stay hidden.
                item.gift?.apply {
                    // load the gift icon off the main thread, then place it over the spaces in the text
                    Observable.create(GiftDrawableSource(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // The holder may have been rebound while the icon loaded, so the
                                // update is dropped unless the tag is still this exact bean.
                                if (helper.itemView.getTag(R.id.item_watchroom_msg_message_layout) !== item) return@subscribe
                                val textView = helper.getView<SyEmojiTextView>(R.id.item_watchroom_msg_my_message_msg)
                                val textPaint = textView.paint
                                val fontMetrics = textPaint.fontMetrics
                                // The icon height is the line height from the "my" message view's
                                // paint; width is 1.5 times that, so a 40 px line gives a 60 × 40
                                // icon.
                                val bounds = fontMetrics.bottom - fontMetrics.top
                                val width = 3 * bounds / 2
                                it?.setBounds(0, 0, width.toInt(), bounds.toInt())
                                val span1 = ArrowImageSpan(it)
                                // The image span replaces the first run of three spaces, i.e. the
                                // gap right after the receiver name.
                                span.setSpan(span1, span.indexOf("   "), span.indexOf("   ") + "   ".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                with(helper.getView<TextView>(R.id.item_watchroom_msg_my_message_msg)) {
                                    val m = ClickMovementMethod.getInstance()
                                    m.setOnTextClickListener { EventBus.getDefault().post(ClickMsgJumpToUserInfo(user = item.user)) }
                                    movementMethod = m
                                }

                                // Badges are reset here rather than before the load because the
                                // rest of this branch only runs inside this callback.
                                helper.setGone(R.id.item_watchroom_msg_message_owner, false)
                                helper.setGone(R.id.item_watchroom_msg_my_message_owner, false)

                                // Same side choice as type 1, done after the icon is ready so
                                // text, avatar and listeners appear together.
                                if (item.user?.userid == mCurrentUser?.userid ?: 0) {
                                    helper.setText(R.id.item_watchroom_msg_my_message_msg, span)
                                    helper.setText(R.id.item_watchroom_msg_my_message_name, item.user?.username)
                                    ImageLoader.showImgDefault(item.user?.avatar_imgurl, helper.getView<ImageView>(R.id.item_watchroom_msg_my_message_avatar))
                                    helper.setGone(R.id.item_watchroom_msg_my_message_layout, true)
                                    helper.setGone(R.id.item_watchroom_msg_message_layout, false)
                                    helper.addOnClickListener(R.id.item_watchroom_msg_my_message_avatar)
                                    helper.addOnLongClickListener(R.id.item_watchroom_msg_my_message_avatar)
                                    if (item.user?.userid == mOwner?.userid ?: null) {
                                        helper.setGone(R.id.item_watchroom_msg_my_message_owner, true)
                                    }
                                } else {
                                    helper.setText(R.id.item_watchroom_msg_message_msg, span)
                                    helper.setText(R.id.item_watchroom_msg_message_name, item.user?.username)
                                    ImageLoader.showImgDefault(item.user?.avatar_imgurl, helper.getView<ImageView>(R.id.item_watchroom_msg_message_avatar))
                                    helper.setGone(R.id.item_watchroom_msg_my_message_layout, false)
                                    helper.setGone(R.id.item_watchroom_msg_message_layout, true)
                                    helper.addOnClickListener(R.id.item_watchroom_msg_message_avatar)
                                    helper.addOnLongClickListener(R.id.item_watchroom_msg_message_avatar)
                                    if (item.user?.userid == mOwner?.userid ?: null) {
                                        helper.setGone(R.id.item_watchroom_msg_message_owner, true)
                                    }

                                }


                            }, {
                                // If the load fails, the gift is described in words on the "other"
                                // side, whoever sent it, after the same stale-row check.
                                LogUtils.e(it)
                                if (helper.itemView.getTag(R.id.item_watchroom_msg_message_layout) !== item) return@subscribe
                                helper.setTextColor(R.id.item_watchroom_msg_message_msg, Color.WHITE)
                                ImageLoader.showImgDefault(item.user?.avatar_imgurl, helper.getView<ImageView>(R.id.item_watchroom_msg_message_avatar))
                                helper.setText(R.id.item_watchroom_msg_message_name, item.user?.username)
                                // The fallback text adds the gift name between the receiver name
                                // and the count.
                                helper.setText(R.id.item_watchroom_msg_message_msg, "送给  $receiverName $giftName $giftNum")
                                helper.setGone(R.id.item_watchroom_msg_my_message_layout, false)
                                helper.setGone(R.id.item_watchroom_msg_message_layout, true)
                            })
                }
            }
            // Emoji message: same layout switching and badge rules as type 1, but the content is
            // drawn by SyGameView.showEmoji in the matching side's emoji view.
            6 -> {
                helper.setGone(R.id.item_watchroom_msg_message_owner, false)
                helper.setGone(R.id.item_watchroom_msg_my_message_owner, false)
                if (item.user?.userid == mCurrentUser?.userid ?: 0) {
                    helper.setText(R.id.item_watchroom_msg_my_message_name, item.user?.username)
                    ImageLoader.showImgDefault(item.user?.avatar_imgurl, helper.getView<ImageView>(R.id.item_watchroom_msg_my_message_avatar))
                    val syGameView = helper.getView<SyGameView>(R.id.item_watchroom_msg_my_emoji_emoji)
                    // Logs position, list size, view and game payload under the "chatroom" tag for
                    // every emoji bind.
                    LogUtils.log("chatroom", helper.adapterPosition.toString() + " " + mData.size + " " + syGameView + " " + item.game)
                    syGameView.showEmoji(item, false)
                    helper.setGone(R.id.item_watchroom_msg_emoji_layout, false)
                    helper.setGone(R.id.item_watchroom_msg_my_emoji_layout, true)
                    if (item.user?.userid == mOwner?.userid ?: null) {
                        helper.setGone(R.id.item_watchroom_msg_my_message_owner, true)
                    }
                } else {
                    helper.setText(R.id.item_watchroom_msg_message_name, item.user?.username)
                    ImageLoader.showImgDefault(item.user?.avatar_imgurl, helper.getView<ImageView>(R.id.item_watchroom_msg_message_avatar))
                    val syGameView = helper.getView<SyGameView>(R.id.item_watchroom_msg_emoji_emoji)
                    LogUtils.log("chatroom", helper.adapterPosition.toString() + " " + mData.size + " " + syGameView + " " + item.game)
                    syGameView.showEmoji(item, false)
                    helper.setGone(R.id.item_watchroom_msg_emoji_layout, true)
                    helper.setGone(R.id.item_watchroom_msg_my_emoji_layout, false)
                    if (item.user?.userid == mOwner?.userid ?: null) {
                        helper.setGone(R.id.item_watchroom_msg_message_owner, true)
                    }
                }

                helper.addOnClickListener(R.id.item_watchroom_msg_message_avatar)
                helper.addOnLongClickListener(R.id.item_watchroom_msg_message_avatar)
                helper.addOnClickListener(R.id.item_watchroom_msg_my_message_avatar)
                helper.addOnLongClickListener(R.id.item_watchroom_msg_my_message_avatar)
            }
            // Same as type 6, except that the content goes through SyGameView.showGif.
            7 -> {
                helper.setGone(R.id.item_watchroom_msg_message_owner, false)
                helper.setGone(R.id.item_watchroom_msg_my_message_owner, false)
                if (item.user?.userid == mCurrentUser?.userid ?: 0) {
                    helper.setText(R.id.item_watchroom_msg_my_message_name, item.user?.username)
                    ImageLoader.showImgDefault(item.user?.avatar_imgurl, helper.getView<ImageView>(R.id.item_watchroom_msg_my_message_avatar))
                    val syGameView = helper.getView<SyGameView>(R.id.item_watchroom_msg_my_emoji_emoji)
                    LogUtils.log("chatroom", helper.adapterPosition.toString() + " " + mData.size + " " + syGameView + " " + item.game)
                    syGameView.showGif(item, false)

                    helper.setGone(R.id.item_watchroom_msg_emoji_layout, false)
                    helper.setGone(R.id.item_watchroom_msg_my_emoji_layout, true)
                    if (item.user?.userid == mOwner?.userid ?: null) {
                        helper.setGone(R.id.item_watchroom_msg_my_message_owner, true)
                    }
                } else {
                    helper.setText(R.id.item_watchroom_msg_message_name, item.user?.username)
                    ImageLoader.showImgDefault(item.user?.avatar_imgurl, helper.getView<ImageView>(R.id.item_watchroom_msg_message_avatar))
                    val syGameView = helper.getView<SyGameView>(R.id.item_watchroom_msg_emoji_emoji)
                    LogUtils.log("chatroom", helper.adapterPosition.toString() + " " + mData.size + " " + syGameView + " " + item.game)
                    syGameView.showGif(item, false)

                    helper.setGone(R.id.item_watchroom_msg_emoji_layout, true)
                    helper.setGone(R.id.item_watchroom_msg_my_emoji_layout, false)
                    if (item.user?.userid == mOwner?.userid ?: null) {
                        helper.setGone(R.id.item_watchroom_msg_message_owner, true)
                    }
                }
                // Both avatars get click and long-click listeners, the same as types 1 and 6.
                helper.addOnClickListener(R.id.item_watchroom_msg_message_avatar)

                helper.addOnClickListener(R.id.item_watchroom_msg_my_message_avatar)
                helper.addOnLongClickListener(R.id.item_watchroom_msg_message_avatar)
                helper.addOnLongClickListener(R.id.item_watchroom_msg_my_message_avatar)
            }
            9 -> {
                // Without a user, or with an empty name, the sender shows as 游客.
                val userName = item.user?.username?.takeIf { it.isNotEmpty() } ?: "游客"
                // A missing or empty receiver name becomes an empty string, so the sentence still
                // builds.
                val receiverName = if (item.receiver?.username.isNullOrEmpty()) "" else item.receiver?.username
                val actionText: String = "关注了"
                val welcomeText = ", 相互关注后可以成为好友"
                // Parts are joined with three spaces, and the fixed suffix follows the receiver
                // name directly.
                val centerText = (userName + "   " + actionText + "   " + receiverName + welcomeText)
                val span = SpannableString(centerText)
                // The first span colors the sender name from 0; the rest use fixed offsets counted
                // from the name length, and the last one runs from the end of the receiver range
                // to the end of the text.
                span.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), 0, userName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), userName.length + 2, userName.length + 2 + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), userName.length + 2 + 5 + 2, userName.length + 2 + 5 + 2 + (receiverName?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), userName.length + 2 + 5 + 2 + (receiverName?.length ?: 0), centerText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                helper.setText(R.id.item_watchroom_msg_channel_txt, span)
                // Unlike type 3, this text has no clickable spans; taps go through the adapter's
                // child click and long-click listeners.
                helper.addOnClickListener(R.id.item_watchroom_msg_channel_txt)
                helper.addOnLongClickListener(R.id.item_watchroom_msg_channel_txt)
            }

        }
    }

    /**
     * Decides the timestamp per row. The first row always shows it; later rows show it only when
     * TimeUtils.isCloseEnough says the previous item's time is not close enough.
     */
    private fun initCommonView(holder: BaseViewHolder, bean: MessageBean) {
        val timeStampTextView = holder.getView<TextView>(R.id.timestamp)
        // Layouts without a timestamp view skip the step entirely.
        timeStampTextView ?: return
        val position = holder.adapterPosition
        if (position == 0) {
            holder.setText(R.id.timestamp, TimeUtils.getTimeString(bean.timestamp))
            holder.setGone(R.id.timestamp, true)
        } else if (mData.size > position) {
            val lastBean = mData[position - 1]
            // Comparing with the previous bean hides the header inside a run of close-in-time
            // messages.
            if (!TimeUtils.isCloseEnough(bean.timestamp, lastBean.timestamp)) {
                holder.setText(R.id.timestamp, TimeUtils.getTimeString(bean.timestamp))
                holder.setGone(R.id.timestamp, true)
            } else {
                holder.setGone(R.id.timestamp, false)
            }
        }
    }

    /**
     * Wraps the gift-icon load as a one-shot source, so convert can run it on the io scheduler and
     * handle the result on the main thread.
     */
    private class GiftDrawableSource(val gift: GiftBean) : ObservableOnSubscribe<Drawable> {
        @Throws(Exception::class)
        override fun subscribe(e: ObservableEmitter<Drawable>) {
            // Emits one drawable loaded from the gift's icon URL; an exception thrown here reaches
            // the subscriber's error callback in convert.
            e.onNext(ImageLoader.getDrawable(gift.icon, 12, 9))
        }
    }


}
