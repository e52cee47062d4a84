/*
 * Binds game-room chat messages into a multi-type RecyclerView list. The init block maps each item
 * type to a layout, and convert hands every row to bindItem. bindItem sets the timestamp, tags the
 * row view with its MessageBean and fills the views for that type. currentUser and ownerUser, set
 * from outside through the two setters, decide for chat, gift and emoji rows whether the own-side
 * or other-side layout shows and whether the owner badge appears. Gift rows load their icon on an
 * io thread and finish binding on the main thread, using the row tag to drop results for a row
 * that has been reused. Name and welcome taps in notification text are posted as EventBus events.
 */
package com.draretec.video.lib.ui.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.text.ClickMovementMethod
import com.draretec.video.lib.R
import com.draretec.voice.baselib.bean.ClickMsgJumpToOtherEvent
import com.draretec.voice.baselib.bean.ClickMsgJumpToUserInfo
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * 游戏房聊天室消息列表适配器。
 */

class GameRoomMessageAdapter(data: MutableList<MessageBean>) : BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder>(data) {
    /**
     * Signed-in user; a row whose sender id matches this user's id (or 0 while it is null) is
     * drawn on the own-message side.
     */
    private var currentUser: SyUserBean? = null//本人
    /**
     * Room owner; a sender whose id matches this user's id gets the owner badge in chat, gift and
     * emoji rows.
     */
    private var ownerUser: SyUserBean? = null//房主


    /**
     * Registers the layout for each item type. Types 0, 8, 10 to 13 and 15 to 17 have no branch in
     * bindItem, so their rows only get the timestamp and the row tag. Types 1 and 2 share one
     * layout, as do 3 and 9, and 6 and 7.
     */
    init {
        addItemType(0, R.layout.item_gameroom_msg_none)
        addItemType(1, R.layout.item_gameroom_msg_message)//聊天消息
        addItemType(3, R.layout.item_gameroom_msg_channel)//通知
        addItemType(2, R.layout.item_gameroom_msg_message)//礼物消息（和聊天消息有一样的样式）
        addItemType(5, R.layout.item_gameroom_msg_welcome)//欢迎消息
        addItemType(4, R.layout.item_gameroom_msg_system)
        addItemType(6, R.layout.item_gameroom_msg_emoji)//表情消息
        addItemType(7, R.layout.item_gameroom_msg_emoji)
        addItemType(9, R.layout.item_gameroom_msg_channel)//关注消息
        addItemType(8, R.layout.item_gameroom_msg_default)
        addItemType(10, R.layout.item_gameroom_msg_default)
        addItemType(11, R.layout.item_gameroom_msg_default)
        addItemType(12, R.layout.item_gameroom_msg_default)
        addItemType(13, R.layout.item_gameroom_msg_default)
        addItemType(15, R.layout.item_gameroom_msg_default)
        addItemType(16, R.layout.item_gameroom_msg_default)
        addItemType(17, R.layout.item_gameroom_msg_default)
    }

    /**
     * Called by the base adapter for each row it binds; all the work is done in bindItem.
     */
    override fun convert(holder: BaseViewHolder, item: MessageBean) {
        bindItem(holder, item)
    }

    /**
     * Sets the timestamp, then stores item as a tag on the row view under
     * item_gameroom_msg_message_layout before the type branches run. The gift branch finishes
     * asynchronously and compares that tag with its own item to see whether the view has since
     * been rebound.
     */
    protected fun bindItem(holder: BaseViewHolder, item: MessageBean) {
        showTimestamp(holder, item)
        holder.itemView.setTag(R.id.item_gameroom_msg_message_layout, item)
        when (item.itemType) {
            //聊天消息
            1 -> {
                // Rows are recycled, so both owner badges are hidden first and only the one on the
                // visible side is shown again below.
                holder.setGone(R.id.item_gameroom_msg_message_owner, false)
                holder.setGone(R.id.item_gameroom_msg_my_message_owner, false)
                // Elvis binds tighter than ==, so this compares the sender id with currentUser's
                // id, or with 0 when currentUser is null; a match fills the own-message views and
                // hides the other side.
                if (item.user?.userid == currentUser?.userid ?: 0) {
                    holder.setText(R.id.item_gameroom_msg_my_message_msg, item.msg?.msg)
                    holder.setText(R.id.item_gameroom_msg_my_message_name, item.user?.username)
                    ImageLoader.showCircleImg(item.user?.avatar_imgurl, holder.getView(R.id.item_gameroom_msg_my_message_avatar))
                    holder.setGone(R.id.item_gameroom_msg_my_message_layout, true)
                    holder.setGone(R.id.item_gameroom_msg_message_layout, false)
                    if (item.user?.userid == ownerUser?.userid) {
                        holder.setGone(R.id.item_gameroom_msg_my_message_owner, true)
                    }
                } else {
                    holder.setText(R.id.item_gameroom_msg_message_msg, item.msg?.msg)
                    holder.setText(R.id.item_gameroom_msg_message_name, item.user?.username)
                    ImageLoader.showCircleImg(item.user?.avatar_imgurl, holder.getView(R.id.item_gameroom_msg_message_avatar))
                    holder.setGone(R.id.item_gameroom_msg_my_message_layout, false)
                    holder.setGone(R.id.item_gameroom_msg_message_layout, true)
                    if (item.user?.userid == ownerUser?.userid) {
                        holder.setGone(R.id.item_gameroom_msg_message_owner, true)
                    }
                }
                // Both avatars are registered for click and long click whichever side is visible;
                // the base adapter routes these to its child click listeners.
                holder.addOnClickListener(R.id.item_gameroom_msg_message_avatar)
                holder.addOnLongClickListener(R.id.item_gameroom_msg_message_avatar)
                holder.addOnClickListener(R.id.item_gameroom_msg_my_message_avatar)
                holder.addOnLongClickListener(R.id.item_gameroom_msg_my_message_avatar)

            }
            //通知消息
            3 -> {
                // Without a sender nothing is written, so the recycled text view keeps whatever it
                // showed before.
                if (item.user != null) {
                    // The shown name is the receiver's when there is one, else the sender's.
                    var receive = item.receiver//接受者
                    if (receive == null) {
                        receive = item.user
                    }
                    //昵称
                    var nickName = ""
                    // A missing or empty name shows the guest label.
                    if (receive?.username?.count() == 0 || receive?.username == null) {
                        nickName = "游客"
                    } else {
                        nickName = receive?.username!!
                    }

                    //行为
                    val action: String
                    // Picks the action wording from string resources by action id. The concern
                    // action gets empty wording, and the two actions below use a fixed text
                    // instead of the resource when a receiver is present.
                    action = when (item.action) {
                        MessageActionIds.ACTION_1V1_CONCERN -> ""
                        MessageActionIds.ACTION_DOWN_MIC -> mContext.resources.getString(R.string.voice_chatroom_upmic)//上麦
                        MessageActionIds.ACTION_DOWN_REQ -> mContext.resources.getString(R.string.voice_chatroom_downmic)//下麦
                        MessageActionIds.ACTION_CHAT_ROOM_SYSTEM_MSG -> mContext.resources.getString(R.string.voice_chatroom_updirector)//设置管理员
                        MessageActionIds.ACTION_CLEAN -> mContext.resources.getString(R.string.voice_chatroom_downdirector)//注销管理员
                        MessageActionIds.ACTION_EMOJI_DIRECTOR -> {//禁言
                            if (item.receiver == null) {
                                mContext.resources.getString(R.string.voice_chatroom_usersilence)
                            } else {
                                "禁言了"
                            }
                        }
                        MessageActionIds.ACTION_GAME_DIRECTOR_START -> {//禁入
                            if (item.receiver == null) {
                                mContext.resources.getString(R.string.voice_chatroom_usergoout)
                            } else {
                                "禁入了"
                            }
                        }
                        else -> mContext.resources.getString(R.string.voice_chatroom_unknown)//未知行为
                    }

                    val action2: String
                    // Only the concern action gets a trailing welcome text; it stays empty for
                    // every other action.
                    action2 = when (item.action) {
                        MessageActionIds.ACTION_1V1_CONCERN -> "欢迎TA"
                        else -> ""
                    }

                    //组装
                    var action3 = ""
                    // Text is name, two spaces, action, two spaces, then the welcome text when
                    // there is no receiver, or the sender's username when there is one. Example:
                    // name Amy with the concern action gives Amy, two spaces, an empty action, two
                    // spaces and 欢迎TA, length 11. The spans below then cover 0..3, 5..5 and 7..11.
                    if (item.receiver == null) {
                        action3 = nickName + "  " + action + "  " + action2
                    } else {
                        action3 = nickName + "  " + action + "  " + item.user?.username
                    }
                    val builder = SpannableString(action3)
                    // Every offset adds 2 for each two-space separator, so changing a separator in
                    // the text means changing every +2 here and below.
                    builder.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), 0, nickName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//昵称
                    builder.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), nickName.length + 2, nickName.length + 2 + action.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//行为
                    if (item.receiver == null) {
                        builder.setSpan(ForegroundColorSpan(Color.parseColor("#FFE4A3")), nickName.length + 2 + action.length + 2, nickName.length + 2 + action.length + 2 + action2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//欢迎TA


                        // Welcome span: a tap posts ClickMsgJumpToOtherEvent with the sender, item
                        // type, action and message id. Its draw state keeps the span color and
                        // drops the underline.
                        val spanClick = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                EventBus.getDefault().post(ClickMsgJumpToOtherEvent(user = item.user, itemType = item.itemType, action = item.action, msgId = item.msg?.id))
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                //去掉下划线
                                ds.color = Color.parseColor("#FFE4A3")
                                ds.isUnderlineText = false
                            }
                        }

                        // Name span: a tap posts ClickMsgJumpToUserInfo for the sender, who is
                        // also the shown name here because receiver is null.
                        val span = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                EventBus.getDefault().post(ClickMsgJumpToUserInfo(user=item.user))
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                //去掉下划线
                                ds.color = Color.parseColor("#7A7982")
                                ds.isUnderlineText = false
                            }
                        }
                        // The name span covers the name plus the two spaces after it. The welcome
                        // span covers exactly action2 and has zero length when action2 is empty.
                        builder.setSpan(span, 0, nickName.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //昵称
                        builder.setSpan(spanClick, nickName.length + 2 + action.length + 2, nickName.length + 2 + action.length + 2 + action2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//欢迎TA
                    } else {
                        // With a receiver there are no clickable spans; the trailing sender name
                        // is only colored, and its length falls back to 0 when the username is
                        // null.
                        builder.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), nickName.length + 2 + action.length + 2, nickName.length + 2 + action.length + 2 + (item.user?.username?.length ?: 0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//对方昵称
                    }

                    // The text click listener set on this movement method posts
                    // ClickMsgJumpToUserInfo for this item's sender.
                    val chatMsg = holder.getView<TextView>(R.id.item_gameroom_msg_channel_txt)
                    val clickMovementMethod = ClickMovementMethod.getInstance()
                    clickMovementMethod.setOnTextClickListener { EventBus.getDefault().post(ClickMsgJumpToUserInfo(user = item.user)) }
                    chatMsg.movementMethod = clickMovementMethod

                    holder.setText(R.id.item_gameroom_msg_channel_txt, builder)
                    holder.addOnLongClickListener(R.id.item_gameroom_msg_channel_txt)
                }
            }
            //关注消息
            9 -> {
                // As in the notification branch, without a sender the recycled text view is left
                // unchanged.
                if (item.user != null) {
                    var name = ""
                    // A missing or empty sender name shows the guest label.
                    if (item.user?.username?.count() == 0 || item.user?.username == null) {
                        name = "游客"
                    } else {
                        name = item.user?.username as String
                    }
                    var attName = ""

                    // A missing or empty receiver name leaves the follow target blank.
                    if (item.receiver?.username?.count() == 0 || item.receiver?.username == null) {
                        attName = ""
                    } else {
                        attName = item.receiver?.username as String
                    }


                    // Separators here are three spaces, while the span offsets below add 2, 5 and
                    // 2; the totals still reach the receiver name. Example: name Amy puts Amy at
                    // 0..3, 关注了 at 6..9 and the receiver at 12 (3 + 2 + 5 + 2). The white span
                    // 5..10 then covers 关注了 with one space on each side, and the last span runs
                    // from the end of the receiver name to the end of the text.
                    val title = name + "   " + "关注了" + "   " + attName + ", " + "相互关注后可以成为好友"
                    val builler = SpannableString(title)
                    builler.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), 0, name?.length as Int, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//昵称
                    builler.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), name?.length as Int + 2, name?.length as Int + 2 + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//行为
                    builler.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), name?.length as Int + 2 + 5 + 2, name?.length as Int + 2 + 5 + 2 + if (attName != null) attName?.length as Int else 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//对方昵称
                    builler.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), name?.length as Int + 2 + 5 + 2 + if (attName != null) attName?.length as Int else 0, title?.length as Int, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//行为

                    holder.setText(R.id.item_gameroom_msg_channel_txt, builler)
                    holder.addOnClickListener(R.id.item_gameroom_msg_channel_txt)
                    holder.addOnLongClickListener(R.id.item_gameroom_msg_channel_txt)
                }
            }
            //欢迎消息
            4, 5 -> {
                // Types 4 and 5 use different layouts, but both are bound through
                // item_gameroom_msg_welcome_tv and show the message text as is.
                holder.setText(R.id.item_gameroom_msg_welcome_tv, item.msg?.msg)
            }
            //礼物消息
            2 -> {
                val name = item.user?.username
                val tarage = item.receiver?.username ?: ""
                val giftName = item.gift?.name ?: ""
                val num: String
                // A count of 0 or a missing gift gives an empty count; otherwise it reads X and
                // the number, so nums 3 gives X3.
                num = if (item.gift?.nums == 0) "" else {
                    if (item.gift != null) {
                        "X" + item.gift?.nums
                    } else ""
                }
                // The first run of three spaces, found with indexOf below, is where the icon goes.
                // Example: target Bob and count X3 give 送给, two spaces, Bob, four spaces, X3. The
                // first three-space run starts at 7 because the two spaces at 2..3 are too short,
                // so the icon replaces 7..10 and one space stays before X3. With an empty target
                // the six spaces start at 2, and the icon takes 2..5.
                val title = "送给" + "  " + tarage + "    " + num
                val builder = SpannableString(title)

                //描述   送给***     x产品数量
                holder.setGone(R.id.item_gameroom_msg_my_message_layout, false)
                holder.setGone(R.id.item_gameroom_msg_message_layout, false)
                item.gift?.let {
                    // GiftIconSubscriber loads the icon on an io thread, and both callbacks run on
                    // the main thread, where the views may be touched.
                    Observable.create(GiftIconSubscriber(it))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Drawable> {
                        // Drops the result if the row view has been rebound to another item since
                        // subscribing, which the tag set in bindItem shows.
                        if (holder.itemView.getTag(R.id.item_gameroom_msg_message_layout) !== item) return@Consumer
                        // Icon height is the font's line height (bottom minus top of the metrics)
                        // and width is 1.5 times that, so a 40 px line gives 60 by 40 bounds.
                        val lneght = holder.getView<SyEmojiTextView>(R.id.item_gameroom_msg_my_message_msg).paint.fontMetrics.run {
                            bottom - top
                        }
                        it?.setBounds(0, 0, (lneght * 3 / 2).toInt(), (lneght).toInt())
                        val imageSpan = ArrowImageSpan(it)
                        builder.setSpan(imageSpan, builder.indexOf("   "), builder.indexOf("   ") + "   ".count(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        val chatMsg = holder.getView<TextView>(R.id.item_gameroom_msg_my_message_msg)
                        val clickMovementMethod = ClickMovementMethod.getInstance()
                        clickMovementMethod.setOnTextClickListener { EventBus.getDefault().post(ClickMsgJumpToUserInfo(user = item.user)) }
                        chatMsg.movementMethod = clickMovementMethod
                        //隐藏房主标识
                        holder.setGone(R.id.item_gameroom_msg_message_owner, false)
                        holder.setGone(R.id.item_gameroom_msg_my_message_owner, false)
                        // Picks the side with the same test as chat rows: the own layout when the
                        // sender id equals currentUser's id, or 0 without a current user. Here the
                        // avatar listeners are registered only for the visible side.
                        if (item.user?.userid == currentUser?.userid ?: 0) {
                            holder.setText(R.id.item_gameroom_msg_my_message_msg, builder)
                            holder.setText(R.id.item_gameroom_msg_my_message_name, item.user?.username)
                            ImageLoader.showCircleImg(item.user?.avatar_imgurl, holder.getView(R.id.item_gameroom_msg_my_message_avatar))
                            holder.setGone(R.id.item_gameroom_msg_my_message_layout, true)
                            holder.setGone(R.id.item_gameroom_msg_message_layout, false)
                            holder.addOnClickListener(R.id.item_gameroom_msg_my_message_avatar)
                            holder.addOnLongClickListener(R.id.item_gameroom_msg_my_message_avatar)
                            if (item.user?.userid == ownerUser?.userid) {
                                holder.setGone(R.id.item_gameroom_msg_my_message_owner, true)
                            }
                        } else {
                            holder.setText(R.id.item_gameroom_msg_message_msg, builder)
                            holder.setText(R.id.item_gameroom_msg_message_name, item.user?.username)
                            ImageLoader.showCircleImg(item.user?.avatar_imgurl, holder.getView(R.id.item_gameroom_msg_message_avatar))
                            holder.setGone(R.id.item_gameroom_msg_my_message_layout, false)
                            holder.setGone(R.id.item_gameroom_msg_message_layout, true)
                            holder.addOnClickListener(R.id.item_gameroom_msg_message_avatar)
                            holder.addOnLongClickListener(R.id.item_gameroom_msg_message_avatar)
                            if (item.user?.userid == ownerUser?.userid) {
                                holder.setGone(R.id.item_gameroom_msg_message_owner, true)
                            }
                        }

                    }, Consumer<Throwable> {
                        // On a load failure the row shows plain text in the other-user layout
                        // whatever the sender, with giftName in place of the icon. The check for a
                        // rebound row runs only after the error is logged.
                        LogUtils.e(it)
                        if (holder.itemView.getTag(R.id.item_gameroom_msg_message_layout) !== item) return@Consumer
                        holder.setTextColor(R.id.item_gameroom_msg_message_msg, -0x1)
                        ImageLoader.showCircleImg(item.user?.avatar_imgurl, holder.getView(R.id.item_gameroom_msg_message_avatar))
                        holder.setText(R.id.item_gameroom_msg_message_name, item.user?.username)
                        holder.setText(R.id.item_gameroom_msg_message_msg, "送给  " + tarage + " " + giftName + " " + num)
                        holder.setGone(R.id.item_gameroom_msg_my_message_layout, false)
                        holder.setGone(R.id.item_gameroom_msg_message_layout, true)

                    })
                }
            }
            // Type 7 calls showGif where type 6 calls showEmoji. The rest of the binding is the
            // same, and the owner badge ids must exist in the emoji layout.
            7 -> {
                holder.setGone(R.id.item_gameroom_msg_message_owner, false)
                holder.setGone(R.id.item_gameroom_msg_my_message_owner, false)
                if (item.user?.userid == currentUser?.userid ?: 0) {
                    holder.setText(R.id.item_gameroom_msg_my_message_name, item.user?.username)
                    ImageLoader.showCircleImg(item.user?.avatar_imgurl, holder.getView(R.id.item_gameroom_msg_my_message_avatar))
                    val v = holder.getView<SyGameView>(R.id.item_gameroom_msg_my_emoji_emoji)
                    LogUtils.d("chatroom", "${holder.adapterPosition} ${mData.size} $v "+item.game)
                    v.showGif(item, false)
                    holder.setGone(R.id.item_gameroom_msg_emoji_layout, false)
                    holder.setGone(R.id.item_gameroom_msg_my_emoji_layout, true)
                    if (item.user?.userid == ownerUser?.userid) {
                        holder.setGone(R.id.item_gameroom_msg_my_message_owner, true)
                    }
                } else {
                    holder.setText(R.id.item_gameroom_msg_message_name, item.user?.username)
                    ImageLoader.showCircleImg(item.user?.avatar_imgurl, holder.getView(R.id.item_gameroom_msg_message_avatar))
                    val v = holder.getView<SyGameView>(R.id.item_gameroom_msg_emoji_emoji)
                    LogUtils.d("chatroom", "${holder.adapterPosition} ${mData.size} $v "+item.game)
                    v.showGif(item, false)
                    holder.setGone(R.id.item_gameroom_msg_emoji_layout, true)
                    holder.setGone(R.id.item_gameroom_msg_my_emoji_layout, false)
                    if (item.user?.userid == ownerUser?.userid) {
                        holder.setGone(R.id.item_gameroom_msg_message_owner, true)
                    }
                }

                holder.addOnClickListener(R.id.item_gameroom_msg_message_avatar)
                holder.addOnClickListener(R.id.item_gameroom_msg_my_message_avatar)
                holder.addOnLongClickListener(R.id.item_gameroom_msg_message_avatar)
                holder.addOnLongClickListener(R.id.item_gameroom_msg_my_message_avatar)

            }
            //表情消息
            6 -> {
                holder.setGone(R.id.item_gameroom_msg_message_owner, false)
                holder.setGone(R.id.item_gameroom_msg_my_message_owner, false)
                // The own or other emoji layout is chosen with the same id test as chat rows, and
                // showEmoji draws the item into the SyGameView on the visible side.
                if (item.user?.userid == currentUser?.userid ?: 0) {
                    holder.setText(R.id.item_gameroom_msg_my_message_name, item.user?.username)
                    ImageLoader.showCircleImg(item.user?.avatar_imgurl, holder.getView(R.id.item_gameroom_msg_my_message_avatar))
                    val v = holder.getView<SyGameView>(R.id.item_gameroom_msg_my_emoji_emoji)
                    LogUtils.d("chatroom", "${holder.adapterPosition} ${mData.size} $v "+item.game)
                    v.showEmoji(item, false)
                    holder.setGone(R.id.item_gameroom_msg_emoji_layout, false)
                    holder.setGone(R.id.item_gameroom_msg_my_emoji_layout, true)
                    if (item.user?.userid == ownerUser?.userid) {
                        holder.setGone(R.id.item_gameroom_msg_my_message_owner, true)
                    }
                } else {
                    holder.setText(R.id.item_gameroom_msg_message_name, item.user?.username)
                    ImageLoader.showCircleImg(item.user?.avatar_imgurl, holder.getView(R.id.item_gameroom_msg_message_avatar))
                    val v = holder.getView<SyGameView>(R.id.item_gameroom_msg_emoji_emoji)
                    LogUtils.d("chatroom", "${holder.adapterPosition} ${mData.size} $v "+item.game)
                    v.showEmoji(item, false)
                    holder.setGone(R.id.item_gameroom_msg_emoji_layout, true)
                    holder.setGone(R.id.item_gameroom_msg_my_emoji_layout, false)
                    if (item.user?.userid == ownerUser?.userid) {
                        holder.setGone(R.id.item_gameroom_msg_message_owner, true)
                    }
                }
                holder.addOnClickListener(R.id.item_gameroom_msg_message_avatar)
                holder.addOnLongClickListener(R.id.item_gameroom_msg_message_avatar)
                holder.addOnClickListener(R.id.item_gameroom_msg_my_message_avatar)
                holder.addOnLongClickListener(R.id.item_gameroom_msg_my_message_avatar)
            }
        }
    }

    //时间戳
    private fun showTimestamp(holder: BaseViewHolder, bean: MessageBean) {
        val v = holder.getView<TextView>(R.id.timestamp)
        // Layouts without a timestamp view skip this step.
        if (v == null) return
        // Uses the holder's adapter position as an index into mData, and the first row always
        // shows its time.
        val position = holder.adapterPosition
        when (position) {
            0 -> {
                holder.setText(R.id.timestamp, TimeUtils.getTimeString(bean.timestamp))
                holder.setGone(R.id.timestamp, true)
            }
            else -> {
                // Each later row is compared with the item just above it: the time is hidden when
                // TimeUtils.isCloseEnough says the two are close and shown otherwise. If the
                // position is not below mData.size nothing changes, so the recycled view keeps its
                // last visibility.
                if (mData.size > position) {
                    val previous = mData[position - 1]
                    if (TimeUtils.isCloseEnough(bean.timestamp, previous.timestamp)) {
                        holder.setGone(R.id.timestamp, false)
                    } else {
                        holder.setText(R.id.timestamp, TimeUtils.getTimeString(bean.timestamp))
                        holder.setGone(R.id.timestamp, true)
                    }
                }
            }
        }
    }

    /**
     * Only stores the user; rows already bound keep their side and badge until they are bound
     * again.
     */
    fun setCurrentUser(currentUser: SyUserBean?) {
        this.currentUser = currentUser
    }

    /**
     * Only stores the owner; owner badges on rows already bound change only when those rows are
     * bound again.
     */
    fun setOwnerUser(ownerUser: SyUserBean?) {
        this.ownerUser = ownerUser
    }
}
