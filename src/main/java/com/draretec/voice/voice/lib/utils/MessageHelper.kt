/*
 * Keeps an in-memory history of messages for each channel in one shared map, with at most 50
 * messages per channel and the oldest dropped first. Channels appear on their first saved message
 * and disappear on a clear.
 */
package com.draretec.voice.voice.lib.utils

import com.draretec.voice.message.center.lib.bean.MessageBean

object MessageHelper {

    private val messageList: MutableMap<String, MutableList<MessageBean>> = mutableMapOf()

    /**
     *  保存消息到队列
     */
    fun saveMessage(channel: String, message: MessageBean) {
        try {
            var value = messageList[channel]
            if (value == null) {
                val newList = ArrayList<MessageBean>(50)
                newList.add(message)
                messageList[channel] = newList
            } else {
                // When the list is full, index 0 (the oldest) is removed before appending, so the
                // size never exceeds 50.
                if (value.size >= 50) {
                    value.removeAt(0)
                }
                value.add(message)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 取出缓存中的消息
     */
    fun getMessages(channel: String): List<MessageBean> {
        // Returns the stored list itself, so callers see later additions; an unknown channel gives
        // a new empty list.
        return messageList[channel] ?: ArrayList()
    }

    fun clearChannelMessage(channel: String) {
        messageList.remove(channel)
    }

    fun clear() {
        messageList.clear()
    }

    /**
     * 清除消息队列中 某条消息
     */
    fun clearCertainMessageInRoom(channel: String, msg: MessageBean) {
        val value = messageList[channel]
        // Matches on msg id; if both ids are null they compare equal, so every message without an
        // id is removed too.
        value?.removeAll {
            val a = it.msg?.id
            val b = msg.msg?.id
            a == b
        }
    }
}
