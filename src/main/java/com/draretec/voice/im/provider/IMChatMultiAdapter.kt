package com.draretec.voice.im.provider

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.GsonUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.im.R
import com.draretec.voice.im.bean.IMChatMultipleEntity
import com.draretec.voice.im.bean.IMFilmBean
import com.draretec.voice.im.bean.IMOrderBean
import com.draretec.voice.im.emoji.EmojiUtils
import com.draretec.voice.im.utils.IMConstant
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import java.io.File

/**
 * 聊天消息列表：发出的消息在右、收到的在左。文字（表情码换成 Emoji）、语音时长、图片，
 * 以及订单、观影 / 音乐邀请、红包消息；收到的待接订单显示「接单」
 */
class IMChatMultiAdapter(data: List<IMChatMultipleEntity>) : BaseMultiItemQuickAdapter<IMChatMultipleEntity, BaseViewHolder>(data) {

    init {
        listOf(IMConstant.MESSAGE_TYPE_SEND_TXT, IMConstant.MESSAGE_TYPE_SEND_VOICE, IMConstant.MESSAGE_TYPE_SEND_CONCERN,
                IMConstant.MESSAGE_TYPE_SEND_FILM, IMConstant.MESSAGE_TYPE_SEND_IMAGE, IMConstant.MESSAGE_TYPE_SEND_MUSIC,
                IMConstant.MESSAGE_TYPE_SEND_ORDER, IMConstant.MESSAGE_TYPE_SEND_RED_PACKET)
                .forEach { addItemType(it, R.layout.im_item_chat_send) }
        listOf(IMConstant.MESSAGE_TYPE_ERROR, IMConstant.MESSAGE_TYPE_RECV_TXT, IMConstant.MESSAGE_TYPE_RECV_VOICE,
                IMConstant.MESSAGE_TYPE_RECV_CONCERN, IMConstant.MESSAGE_TYPE_RECV_FILM, IMConstant.MESSAGE_TYPE_RECV_IMAGE,
                IMConstant.MESSAGE_TYPE_RECV_MUSIC, IMConstant.MESSAGE_TYPE_RECV_ORDER, IMConstant.MESSAGE_TYPE_RECV_RED_PACKET)
                .forEach { addItemType(it, R.layout.im_item_chat_recv) }
    }

    override fun convert(helper: BaseViewHolder, item: IMChatMultipleEntity) {
        val message = item.message
        val type = item.itemType
        // The sender's profile travels with each message; our own comes from the stored user
        val sender = if (message.direct() == EMMessage.Direct.SEND) SPManager.getCurrentUserInfo()
        else GsonUtils.json2Bean(message.getStringAttribute(IMConstant.EXTRA_SY_USER_INFO_JSON, ""), SyUserBean::class.java)
        ImageLoader.showCircleImg(sender?.avatar_imgurl, helper.getView<ImageView>(R.id.im_chat_avatar))

        val body = message.body
        val isImage = body is EMImageMessageBody
        helper.setGone(R.id.im_chat_content, !isImage)
                .setGone(R.id.im_chat_image, isImage)
                .setGone(R.id.im_chat_order_accept, false)
                .addOnClickListener(R.id.im_chat_order_accept)
        if (body is EMImageMessageBody) {
            val localUrl = body.localUrl
            val imageUrl = if (!localUrl.isNullOrEmpty() && File(localUrl).exists()) localUrl else body.remoteUrl
            ImageLoader.showImg(imageUrl, helper.getView<ImageView>(R.id.im_chat_image))
            return
        }
        val text = (body as? EMTextMessageBody)?.message ?: ""
        val content = when (type) {
            IMConstant.MESSAGE_TYPE_SEND_VOICE, IMConstant.MESSAGE_TYPE_RECV_VOICE -> "${(body as EMVoiceMessageBody).length}''"
            IMConstant.MESSAGE_TYPE_SEND_ORDER, IMConstant.MESSAGE_TYPE_RECV_ORDER -> {
                val order = GsonUtils.json2Bean(message.getStringAttribute(IMConstant.EXTRA_SY_ORDER, ""), IMOrderBean::class.java)
                // Only the streamer who received a new order can take it
                helper.setGone(R.id.im_chat_order_accept, type == IMConstant.MESSAGE_TYPE_RECV_ORDER && order?.state == 0)
                "$text\n${order?.username ?: ""} ${order?.dealprice ?: ""}\n${orderState(order?.state)}"
            }
            IMConstant.MESSAGE_TYPE_SEND_FILM, IMConstant.MESSAGE_TYPE_RECV_FILM ->
                "$text\n${GsonUtils.json2Bean(message.getStringAttribute(IMConstant.EXTRA_SY_FILM, ""), IMFilmBean::class.java)?.name ?: ""}"
            IMConstant.MESSAGE_TYPE_SEND_MUSIC, IMConstant.MESSAGE_TYPE_RECV_MUSIC ->
                "$text\n${GsonUtils.json2Bean(message.getStringAttribute(IMConstant.EXTRA_SY_MUSIC, ""), IMFilmBean::class.java)?.name ?: ""}"
            IMConstant.MESSAGE_TYPE_SEND_RED_PACKET, IMConstant.MESSAGE_TYPE_RECV_RED_PACKET ->
                "$text ${message.getStringAttribute(IMConstant.EXTRA_SY_RED_Packet, "")}"
            else -> EmojiUtils.getSmiledText(text)
        }
        helper.setText(R.id.im_chat_content, content)
    }

    private fun orderState(state: Int?) = when (state) {
        0 -> "待接单"
        1 -> "已接单"
        2 -> "已失效"
        3 -> "已完成"
        else -> ""
    }
}
