/*
 * Replaces bracketed text codes such as [:D] in a message with replacement strings from a fixed
 * lookup table. getSmiledText first runs a cheap regex check and returns the input untouched when
 * no bracketed token of a plausible size is present. Otherwise it does a literal replacement for
 * every table entry across the whole message.
 */
package com.draretec.voice.im.emoji

object EmojiUtils {

    /**
     * 将文字转换成Emoji
     */
    fun getSmiledText(text: String): String {
        var msg = text

        // 如果不包含表情符号就直接返回
        if (!Regex("\\[..{1,3}\\]").containsMatchIn(msg)) {
            return msg
        }

        // The regex accepts 2 to 4 characters between the brackets, which covers every key, but it
        // only gates the work. For example, "[ok]" passes the check yet matches no key and comes
        // back unchanged.
        emoticons.entries.forEach {
            // String.replace is literal, not regex, so keys containing ( ) | * + need no escaping.
            msg = msg.replace(it.key, it.value)
        }
        return msg
    }

    /**
     * Maps each code to its replacement string. The \$ escapes the dollar sign, so "[:\$]" is a
     * literal key rather than a string template.
     */
    private val emoticons = hashMapOf<String, String>(
            "[):]" to "\uD83D\uDE0A",
            "[:D]" to "\uD83D\uDE03",
            "[;)]" to "\uD83D\uDE09",
            "[:-o]" to "\uD83D\uDE2E",
            "[:p]" to "\uD83D\uDE0B",
            "[(H)]" to "\uD83D\uDE0E",
            "[:@]" to "\uD83D\uDE21",
            "[:s]" to "\uD83D\uDE16",
            "[:\$]" to "\uD83D\uDE33",
            "[:(]" to "\uD83D\uDE1E",
            "[:'(]" to "\uD83D\uDE2D",
            "[:|]" to "\uD83D\uDE10",
            "[(a)]" to "\uD83D\uDE07",
            "[8o|]" to "\uD83D\uDE2C",
            "[8-|]" to "\uD83D\uDE06",
            "[+o(]" to "\uD83D\uDE31",
            "[<o)]" to "\uD83C\uDF85",
            "[|-)]" to "\uD83D\uDE34",
            "[*-)]" to "\uD83D\uDE15",
            "[:-#]" to "\uD83D\uDE37",
            "[:-*]" to "\uD83D\uDE2F",
            "[^o)]" to "\uD83D\uDE0F",
            "[8-)]" to "\uD83D\uDE11",
            "[(|)]" to "\uD83D\uDC96",
            "[(u)]" to "\uD83D\uDC94",
            "[(S)]" to "\uD83C\uDF19",
            "[(*)]" to "\uD83C\uDF1F",
            "[(#)]" to "\uD83C\uDF1E",
            "[(R)]" to "\uD83C\uDF08",
            "[({)]" to "\uD83D\uDE0D",
            "[(})]" to "\uD83D\uDE1A",
            "[(k)]" to "\uD83D\uDC8B",
            "[(F)]" to "\uD83C\uDF39",
            "[(W)]" to "\uD83C\uDF42",
            "[(D)]" to "\uD83D\uDC4D"
    )
}
