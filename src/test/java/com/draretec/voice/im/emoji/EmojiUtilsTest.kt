package com.draretec.voice.im.emoji

import com.draretec.voice.client.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmojiUtilsTest : AppTest() {

    @Test
    fun codesBecomeEmojiAndOtherTextStays() {
        assertEquals("\uD83D\uDE33 [abc] \uD83D\uDC4D\uD83D\uDC4D", EmojiUtils.getSmiledText("[:\$] [abc] [(D)][(D)]"))
        assertEquals("\uD83D\uDE2D|\uD83D\uDE31", EmojiUtils.getSmiledText("[:'(]|[+o(]"))
        assertEquals("(:) 没有表情", EmojiUtils.getSmiledText("(:) 没有表情"))
    }
}
