/*
 * Binds the messages of a game room into rows. Each MessageBean's itemType picks a layout
 * registered in init, and convertMessage fills that layout. Text, sticker and gif messages (types
 * 1, 6 and 7) use one of two mirrored layouts, chosen by comparing the sender's userid with the
 * user passed to setCurrentUser. Gift messages (type 2) and follow messages (type 9) become one
 * coloured SpannableString. The other registered types show a fixed layout with no data bound, and
 * avatar and channel-text clicks go to the adapter's item child click listener.
 */
package com.draretec.video.lib.ui.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.video.lib.R
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.gift.lib.view.SyGameView
import com.draretec.voice.message.center.lib.bean.MessageBean

class GameRoomFullMessageAdapter(data: List<MessageBean>) : BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder>(data) {
    /**
     * The viewer whose messages are drawn on the own side. It stays null until setCurrentUser is
     * called, and while it is null only a sender userid of 0 counts as own.
     */
    private var mCurrentUser: SyUserBean? = null

    /**
     * Types 6 and 7 share the emoji layout, and types 2 and 9 share the channel layout, so
     * convertMessage must fill the same view ids for each pair. Types 0, 3 to 5, 8, 10 to 13 and
     * 15 to 17 have no branch there, so their layout shows unchanged.
     */
    init {
        addItemType(0, R.layout.item_gameroom_full_msg_none)
        addItemType(1, R.layout.item_gameroom_full_msg_message)
        addItemType(2, R.layout.item_gameroom_full_msg_channel)
        addItemType(6, R.layout.item_gameroom_full_msg_emoji)//贴图
        addItemType(7, R.layout.item_gameroom_full_msg_emoji)
        addItemType(9, R.layout.item_gameroom_full_msg_channel)//关注
        addItemType(5, R.layout.item_gameroom_msg_default)
        addItemType(4, R.layout.item_gameroom_msg_default)
        addItemType(3, R.layout.item_gameroom_msg_default)
        addItemType(8, R.layout.item_gameroom_msg_default)

        addItemType(10, R.layout.item_gameroom_msg_default)
        addItemType(11, R.layout.item_gameroom_msg_default)
        addItemType(12, R.layout.item_gameroom_msg_default)
        addItemType(13, R.layout.item_gameroom_msg_default)
        addItemType(15, R.layout.item_gameroom_msg_default)
        addItemType(16, R.layout.item_gameroom_msg_default)
        addItemType(17, R.layout.item_gameroom_msg_default)

    }

    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        convertMessage(helper, item)
    }

    /**
     * Each branch sets every view it uses, including both side layouts, because holders are
     * recycled. A row it left untouched would keep the previous message's text or side.
     */
    protected open fun convertMessage(helper: BaseViewHolder, item: MessageBean) {
        when (item.itemType) {
            1 -> {
                val integer = item?.user?.userid
                // The message counts as own when the sender id equals the current user's id, with
                // 0 standing in when no current user is set. A message without a user gives null,
                // which never equals that id, so it is drawn on the other side.
                if (integer == (mCurrentUser?.userid ?: 0)) {
                    helper.setText(R.id.item_gameroom_msg_my_message_msg, item?.msg?.msg)
                    helper.setText(R.id.item_gameroom_msg_my_message_name, item?.user?.username)
                    ImageLoader.showCircleImg(item?.user?.avatar_imgurl, helper.getView(R.id.item_gameroom_msg_my_message_avatar))
                    // setGone with true makes the view visible and with false removes it, so only
                    // one of the two side layouts shows.
                    helper.setGone(R.id.item_gameroom_msg_my_message_layout, true)
                    helper.setGone(R.id.item_gameroom_msg_message_layout, false)
                } else {
                    helper.setText(R.id.item_gameroom_msg_message_msg, item?.msg?.msg)
                    helper.setText(R.id.item_gameroom_msg_message_name, item?.user?.username)
                    ImageLoader.showCircleImg(item?.user?.avatar_imgurl, helper.getView(R.id.item_gameroom_msg_message_avatar))
                    helper.setGone(R.id.item_gameroom_msg_my_message_layout, false)
                    helper.setGone(R.id.item_gameroom_msg_message_layout, true)
                }
                // Both avatars get listeners whichever side is shown, so the click handler must
                // tell them apart by view id.
                helper.addOnClickListener(R.id.item_gameroom_msg_message_avatar)
                helper.addOnClickListener(R.id.item_gameroom_msg_my_message_avatar)
            }
            2 -> {
                val sender = item?.user?.username ?: ""
                val receiver = item?.receiver?.username ?: ""
                val gname = item?.gift?.name ?: ""
                // A null or zero count shows no multiplier, and a count of 3 becomes X3.
                val gnum = item?.gift?.nums?.let {
                    if (it == 0) {
                        ""
                    } else {
                        "X${item?.gift?.nums}"
                    }
                } ?: ""
                // The offsets in the spans below depend on the two spaces between parts. For
                // sender Ann, receiver Bo, gift Rose and count 3, the text has 21 chars and the
                // spans are 0-3 grey, 5-7 white for the verb, 9-11 grey, 13-17 gold and 19-21
                // white. Changing the spacing or the verb's length shifts every later span.
                val msg = "$sender  送给  $receiver  $gname  $gnum"
                val txt = SpannableString(msg)
                txt.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), 0, sender.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                txt.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), sender.length + 2, sender.length + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                txt.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), sender.length + 6, sender.length + 6 + receiver.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                txt.setSpan(ForegroundColorSpan(Color.parseColor("#FFE4A3")), sender.length + 6 + receiver.length + 2, sender.length + 6 + receiver.length + 2 + gname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Empty parts still keep their spaces, so a missing count leaves this last span
                // with zero length at the end of the text.
                txt.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), sender.length + 6 + receiver.length + 2 + gname.length + 2, sender.length + 6 + receiver.length + 2 + gname.length + 2 + gnum.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.item_gameroom_msg_channel_txt, txt)
                helper.addOnClickListener(R.id.item_gameroom_msg_channel_txt)
            }
            // Type 6 calls showEmoji and type 7 calls showGif. Otherwise both follow the same
            // side logic as type 1.
            6 -> {
                val integer = item?.user?.userid
                if (integer == (mCurrentUser?.userid ?: 0)) {
                    helper.setText(R.id.item_gameroom_msg_my_message_name, item?.user?.username)
                    ImageLoader.showCircleImg(item?.user?.avatar_imgurl, helper.getView(R.id.item_gameroom_msg_my_message_avatar))
                    // Each side has its own emoji view id, so the view filled here is the one
                    // inside the layout made visible below.
                    val view = helper.getView<SyGameView>(R.id.item_gameroom_msg_my_emoji_emoji)
                    LogUtils.log("chatroom", "${helper.adapterPosition} ${mData.size} $view ${item?.game}")
                    view.showEmoji(item, false)
                    helper.setGone(R.id.item_gameroom_msg_emoji_layout, false)
                    helper.setGone(R.id.item_gameroom_msg_my_emoji_layout, true)
                } else {
                    helper.setText(R.id.item_gameroom_msg_message_name, item?.user?.username)
                    ImageLoader.showCircleImg(item?.user?.avatar_imgurl, helper.getView(R.id.item_gameroom_msg_message_avatar))
                    // This mirrors the own-side branch: the other side's name, avatar and emoji
                    // view are filled, and the layout visibility is swapped.
                    val view = helper.getView<SyGameView>(R.id.item_gameroom_msg_emoji_emoji)
                    LogUtils.log("chatroom", "${helper.adapterPosition} ${mData.size} $view ${item?.game}")
                    view.showEmoji(item, false)
                    helper.setGone(R.id.item_gameroom_msg_emoji_layout, true)
                    helper.setGone(R.id.item_gameroom_msg_my_emoji_layout, false)
                }
                helper.addOnClickListener(R.id.item_gameroom_msg_message_avatar)
                helper.addOnClickListener(R.id.item_gameroom_msg_my_message_avatar)
            }
            7 -> {
                val integer = item?.user?.userid
                if (integer == (mCurrentUser?.userid ?: 0)) {
                    helper.setText(R.id.item_gameroom_msg_my_message_name, item?.user?.username)
                    ImageLoader.showCircleImg(item?.user?.avatar_imgurl, helper.getView(R.id.item_gameroom_msg_my_message_avatar))
                    val view = helper.getView<SyGameView>(R.id.item_gameroom_msg_my_emoji_emoji)
                    LogUtils.log("chatroom", "${helper.adapterPosition} ${mData.size} $view ${item?.game}")
                    view.showGif(item, false)
                    helper.setGone(R.id.item_gameroom_msg_emoji_layout, false)
                    helper.setGone(R.id.item_gameroom_msg_my_emoji_layout, true)
                } else {
                    helper.setText(R.id.item_gameroom_msg_message_name, item?.user?.username)
                    ImageLoader.showCircleImg(item?.user?.avatar_imgurl, helper.getView(R.id.item_gameroom_msg_message_avatar))
                    val view = helper.getView<SyGameView>(R.id.item_gameroom_msg_emoji_emoji)
                    LogUtils.log("chatroom", "${helper.adapterPosition} ${mData.size} $view ${item?.game}")
                    view.showGif(item, false)
                    helper.setGone(R.id.item_gameroom_msg_emoji_layout, true)
                    helper.setGone(R.id.item_gameroom_msg_my_emoji_layout, false)
                }
                helper.addOnClickListener(R.id.item_gameroom_msg_message_avatar)
                helper.addOnClickListener(R.id.item_gameroom_msg_my_message_avatar)
            }
            9 -> {
                // Without a user, or with an empty name, the sender shows as 游客.
                val user = item.user
                val sender = user?.username?.takeIf { it.isNotEmpty() } ?: "游客"
                // A missing or empty receiver name becomes an empty string, leaving only the
                // trailing spaces after the verb.
                val receiver = item?.receiver?.username?.let {
                    if (it.isEmpty()) {
                        ""
                    } else {
                        it
                    }
                } ?: ""
                // Three spaces sit on each side of the three-char verb. The white span from
                // sender.length+2 to +7 covers the verb plus one space on each side, and the
                // receiver starts at sender.length+9. For sender 游客 and receiver Bo, that gives
                // white 4-9 and grey 11-13.
                val msg = "$sender   关注了   $receiver"
                val txt = SpannableString(msg)
                txt.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), 0, sender.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                txt.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), sender.length + 2, sender.length + 2 + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                txt.setSpan(ForegroundColorSpan(Color.parseColor("#7A7982")), sender.length + 2 + 5 + 2, sender.length + 2 + 5 + 2 + receiver.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.item_gameroom_msg_channel_txt, txt)
                helper.addOnClickListener(R.id.item_gameroom_msg_channel_txt)
            }
        }
    }

    /**
     * This does not redraw rows already bound. The new user only applies as rows are bound again.
     */
    fun setCurrentUser(userBean: SyUserBean?) {
        mCurrentUser = userBean
    }

}
