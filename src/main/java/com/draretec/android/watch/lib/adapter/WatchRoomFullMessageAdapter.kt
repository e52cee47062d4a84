/*
 * Binds chat-room messages into a RecyclerView list, choosing a row layout from each MessageBean's
 * itemType and filling it in convertMessage. Text and emoji/GIF messages go into either an
 * own-message bubble or an other-user bubble, chosen by comparing the sender id with the user
 * stored through setCurrentUser, so that setter should run before rows bind. Gift and follow
 * notices are built as single coloured strings. Their span offsets are computed from the exact
 * spacing of their text templates. Type 0 and the types registered only with the default layout
 * get no binding here.
 */
package com.draretec.android.watch.lib.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.gift.lib.view.SyGameView
import com.draretec.voice.message.center.lib.bean.MessageBean

/**
 * Built with the initial message list, which the base adapter keeps as mData and reads each item's
 * itemType from.
 */
class WatchRoomFullMessageAdapter(data: List<MessageBean>) :
    BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder>(data) {

    /**
     * Viewer used to pick which side a bubble goes on; it stays null until setCurrentUser is
     * called, and sender ids are then compared with 0.
     */
    private var currentUser: SyUserBean? = null

    /**
     * Each type must be registered here before a row of that type is created. Types 2 and 9 share
     * the channel layout, 6 and 7 share the emoji layout, and the remaining listed types use a
     * default layout that convertMessage never fills.
     */
    init {
        addItemType(0, R.layout.item_watchroom_full_msg_none)  //空消息
        addItemType(1, R.layout.item_watchroom_full_msg_message)  //消息 文字
        addItemType(2, R.layout.item_watchroom_full_msg_channel)  //消息通道xx送给xx礼物
        addItemType(6, R.layout.item_watchroom_full_msg_emoji)  //表情消息
        addItemType(7, R.layout.item_watchroom_full_msg_emoji)  //表情消息
        addItemType(9, R.layout.item_watchroom_full_msg_channel)  //关注提示消息
        addItemType(5, R.layout.item_watchroom_msg_default)
        addItemType(4, R.layout.item_watchroom_msg_default)
        addItemType(3, R.layout.item_watchroom_msg_default)
        addItemType(8, R.layout.item_watchroom_msg_default)
        addItemType(10, R.layout.item_watchroom_msg_default)
        addItemType(11, R.layout.item_watchroom_msg_default)
        addItemType(12, R.layout.item_watchroom_msg_default)
        addItemType(13, R.layout.item_watchroom_msg_default)
        addItemType(15, R.layout.item_watchroom_msg_default)
        addItemType(16, R.layout.item_watchroom_msg_default)
        addItemType(17, R.layout.item_watchroom_msg_default)
    }

    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        convertMessage(helper, item)
    }

    /**
     * Dispatches on itemType; any type without a branch is left exactly as its layout was
     * inflated.
     */
    protected fun convertMessage(helper: BaseViewHolder, item: MessageBean) {

        when (item.itemType) {
            1 -> {
                // An item with no user gives a null id, which never equals the fallback, so it is
                // drawn as another user's message; with no current user only sender id 0 counts as
                // own.
                if (item.user?.userid == (currentUser?.userid ?: 0)) {
                    helper.setText(R.id.item_watchroom_msg_my_message_msg, item.msg?.msg)
                    helper.setText(R.id.item_watchroom_msg_my_message_name, item.user?.username)
                    ImageLoader.showCircleImg(
                        item.user?.avatar_imgurl,
                        helper.getView(R.id.item_watchroom_msg_my_message_avatar)
                    )
                    // setGone(id, true) shows a view and false hides it. Both bubbles are set on
                    // every bind because view holders are recycled across rows of the same type.
                    helper.setGone(R.id.item_watchroom_msg_my_message_layout, true)
                    helper.setGone(R.id.item_watchroom_msg_message_layout, false)
                } else {
                    helper.setText(R.id.item_watchroom_msg_message_msg, item.msg?.msg)
                    helper.setText(R.id.item_watchroom_msg_message_name, item.user?.username)
                    ImageLoader.showCircleImg(
                        item.user?.avatar_imgurl,
                        helper.getView(R.id.item_watchroom_msg_message_avatar)
                    )
                    helper.setGone(R.id.item_watchroom_msg_my_message_layout, false)
                    helper.setGone(R.id.item_watchroom_msg_message_layout, true)
                }
                // Both avatars are registered whichever is visible, so the adapter's child click
                // listener receives taps on either one.
                helper.addOnClickListener(R.id.item_watchroom_msg_message_avatar)
                helper.addOnClickListener(R.id.item_watchroom_msg_my_message_avatar)
            }
            2 -> {
                // The separators are two spaces on each side, and the span offsets below depend on
                // them. The count suffix is X plus nums, or empty when there is no gift or nums is
                // 0. For user Ann, receiver Bo, gift Rose and nums 3 the text is 'Ann  送给  Bo
                // Rose  X3', 21 characters long, and the sender span is 0 to 3.
                val content = "${item.user?.username ?: ""}  送给  ${item.receiver?.username ?: ""}  ${item.gift?.name ?: ""}  ${
                    if (item.gift?.nums == 0) "" else if (item?.gift != null) "X${item?.gift?.nums}" else ""
                }"
                val style = SpannableString(content)
                var start = 0
                style.setSpan(
                    ForegroundColorSpan(Color.parseColor("#7A7982")),
                    start,
                    item.user?.username?.length ?: 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Null names count as length 0, matching the empty string used in the template, so
                // later offsets stay aligned.
                start += item.user?.username?.length ?: 0
                // Skips the two spaces and colours only the two-character verb, 5 to 7 in the
                // example.
                style.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                    start + 2,
                    start + 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // start now points at the verb's trailing spaces, 7 in the example, so the
                // receiver begins at start + 2, which is 9, and runs to 11.
                start += 4
                style.setSpan(
                    ForegroundColorSpan(Color.parseColor("#7A7982")),
                    start + 2,
                    start + 2 + (item.receiver?.username?.length ?: 0),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                start += 2 + (item.receiver?.username?.length ?: 0)
                // Gift name span, 13 to 17 in the example.
                style.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FFE4A3")),
                    start + 2,
                    start + 2 + (item.gift?.name?.length ?: 0),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // In the example start becomes 17 and the count runs from 19 to the end. When the
                // suffix is empty, start + 2 equals content.length and the span is empty.
                start += 2 + (item.gift?.name?.length ?: 0)
                // 礼物数量在末尾
                style.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                    start + 2,
                    content.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                helper.setText(R.id.item_watchroom_msg_channel_txt, style)
                helper.addOnClickListener(R.id.item_watchroom_msg_channel_txt)
            }
            // Uses the same side selection as text messages, but the content is drawn by a
            // SyGameView through showEmoji instead of a text view.
            6 -> {
                if (item.user?.userid == (currentUser?.userid ?: 0)) {
                    helper.setText(R.id.item_watchroom_msg_my_message_name, item.user?.username)
                    ImageLoader.showCircleImg(
                        item.user?.avatar_imgurl,
                        helper.getView(R.id.item_watchroom_msg_my_message_avatar)
                    )
                    // Logs the adapter position, list size, view and game payload before drawing.
                    helper.getView<SyGameView>(R.id.item_watchroom_msg_my_emoji_emoji).also {
                        LogUtils.d("chatroom", "${helper.adapterPosition} ${mData.size} $it ${item.game}")
                        it.showEmoji(item, false)
                    }
                    helper.setGone(R.id.item_watchroom_msg_emoji_layout, false)
                    helper.setGone(R.id.item_watchroom_msg_my_emoji_layout, true)
                } else {
                    helper.setText(R.id.item_watchroom_msg_message_name, item.user?.username)
                    ImageLoader.showCircleImg(
                        item.user?.avatar_imgurl,
                        helper.getView(R.id.item_watchroom_msg_message_avatar)
                    )
                    helper.getView<SyGameView>(R.id.item_watchroom_msg_emoji_emoji).also {
                        LogUtils.d("chatroom", "${helper.adapterPosition} ${mData.size} $it ${item.game}")
                        it.showEmoji(item, false)
                    }
                    helper.setGone(R.id.item_watchroom_msg_emoji_layout, true)
                    helper.setGone(R.id.item_watchroom_msg_my_emoji_layout, false)
                }
                helper.addOnClickListener(R.id.item_watchroom_msg_message_avatar)
                helper.addOnClickListener(R.id.item_watchroom_msg_my_message_avatar)
            }
            // Identical to type 6 apart from calling showGif on the SyGameView.
            7 -> {
                if (item.user?.userid == (currentUser?.userid ?: 0)) {
                    helper.setText(R.id.item_watchroom_msg_my_message_name, item.user?.username)
                    ImageLoader.showCircleImg(
                        item.user?.avatar_imgurl,
                        helper.getView(R.id.item_watchroom_msg_my_message_avatar)
                    )
                    helper.getView<SyGameView>(R.id.item_watchroom_msg_my_emoji_emoji).also {
                        LogUtils.d("chatroom", "${helper.adapterPosition} ${mData.size} $it ${item.game}")
                        it.showGif(item, false)
                    }
                    helper.setGone(R.id.item_watchroom_msg_emoji_layout, false)
                    helper.setGone(R.id.item_watchroom_msg_my_emoji_layout, true)
                } else {
                    helper.setText(R.id.item_watchroom_msg_message_name, item.user?.username)
                    ImageLoader.showCircleImg(
                        item.user?.avatar_imgurl,
                        helper.getView(R.id.item_watchroom_msg_message_avatar)
                    )
                    helper.getView<SyGameView>(R.id.item_watchroom_msg_emoji_emoji).also {
                        LogUtils.d("chatroom", "${helper.adapterPosition} ${mData.size} $it ${item.game}")
                        it.showGif(item, false)
                    }
                    helper.setGone(R.id.item_watchroom_msg_emoji_layout, true)
                    helper.setGone(R.id.item_watchroom_msg_my_emoji_layout, false)
                }
                helper.addOnClickListener(R.id.item_watchroom_msg_message_avatar)
                helper.addOnClickListener(R.id.item_watchroom_msg_my_message_avatar)
            }
            9 -> {
                // With no sender user this branch binds nothing.
                item.user?.let {
                    // An empty sender name falls back to a fixed placeholder, so the first span
                    // always has a non-zero length.
                    val username = if (it.username.isEmpty()) "游客" else it.username
                    val rusername =
                        if (item.receiver?.username.isNullOrEmpty()) "" else item.receiver?.username
                    // Three spaces sit on each side of the three-character verb, a 9-character
                    // block. For Ann following Bo the text is 'Ann   关注了   Bo', 14 characters.
                    val content = "${username}   关注了   ${rusername}"
                    val style = SpannableString(content)
                    var start = 0
                    style.setSpan(
                        ForegroundColorSpan(Color.parseColor("#7A7982")),
                        start,
                        username.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    start += username.length
                    // Covers from the third leading space through the first trailing space, 5 to
                    // 10 in the example, which includes the whole verb.
                    style.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                        start + 2,
                        start + 2 + 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // start becomes 10, and adding 2 skips the last two spaces, so the receiver
                    // span is 12 to 14.
                    start += 2 + 5
                    style.setSpan(
                        ForegroundColorSpan(Color.parseColor("#7A7982")),
                        start + 2,
                        start + 2 + (rusername?.length ?: 0),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    helper.setText(R.id.item_watchroom_msg_channel_txt, style)
                    helper.addOnClickListener(R.id.item_watchroom_msg_channel_txt)
                }
            }
        }
    }

    /**
     * Only rows bound after this call use the new user. Rows already on screen keep their side
     * until rebound, because this setter triggers no refresh.
     */
    fun setCurrentUser(userBean: SyUserBean?) {
        this.currentUser = userBean
    }

}
