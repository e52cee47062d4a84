/*
 * Holds shared string keys for intent extras and fragment arguments, and numeric codes for message
 * positions, rank sources, room info edits and chip exchange types, all in one singleton object.
 */
package com.draretec.voice.voice.lib.util

object Constant {
    /**
     * Plain vals, unlike the const vals below, are read through the object's getters at run time,
     * so callers see them as properties rather than inlined literals.
     */
    val ROOM_KEY_ROOM_ID = "room_id"
    val ROOM_KEY_ROOM_TYPE = "room_type"
    val ROOM_KEY_ROOM_ROLE = "room_role"
    val ROOM_KEY_ROOM_PASSWORD = "room_password"
    val ROOM_KEY_ROOM_FROM = "room_from"
    val ROOM_KEY_ROOM_BG = "room_bg"
    val ROOM_KEY_ROOM_BG_URL = "room_bg_url"

    /**
     * Const values are inlined into callers at compile time, so changing one needs every user
     * rebuilt.
     */
    const val ACTION_KEY_NAME = "username"
    const val ACTION_KEY_NEED_PASSWORD = "needPassword"
    const val ACTION_KEY_OLDLOGIN = "oldLogin"
    const val ACTION_KEY_DATA = "data"
    const val FANS_ANCHOR_TYPE = "fans_anchor_type"

    val MSG_FISH_POSITION_ALL = 1
    val MSG_FISH_POSITION_CHAT = 2
    val MSG_FISH_POSITION_ROOM = 3

    /**
     * The constants sit in the interface's companion object, so callers reach them as
     * Constant.HOME_HOT_DEFINED.ROOM_TYPE_HOT and so on.
     */
    interface HOME_HOT_DEFINED {
        companion object {
            const val ROOM_TYPE_HOT = 3
            const val ARGUMENTS_HOT_TABS = "hot_tabs"
            const val ARGUMENTS_HOT_ROOM_TYPE = "hot_type"
            const val ARGUMENTS_HOT_NESTED_MOVIE_TABS = "nested_movie_tabs"
            const val ARGUMENTS_HOT_NESTED_MOVIE_TYPE = "nested_movie_type"
            const val ARGUMENTS_HOT_PAGE_CID = "hot_page_cid"
            const val ARGUEMTNS_HOT_PAGE_POSITION = "hot_page_position"
            // 影视模块
            const val NESTED_MOVIE_FRAGMENT_TAG = "nestedMovieFragment"
            const val IS_NESTED_IN_HOT_FRAGMENT = "is_nested_in_hot"
        }
    }

    const val RANK_FROM = "go_rank_from"
    const val GO_RANK_FROM_PERSON = 1
    const val GO_RANK_FROM_ROOM = 2

    val ROOM_INFO_PASSWORD = 4
    val ROOM_INFO_PROHIBIT = 5
    val ROOM_INFO_ROOM_BG = 6
    val ROOM_INFO_WELCOME = 7

    const val RANK_DAILY = "daily"
    const val RANK_WEEKLY = "weekly"
    const val RANK_TOTAL = "total"

    const val RANK_LIST_TYPE = "rank_list_type"
    /**
     * Keys 0, 1 and 2 give the daily, weekly and total labels; any other index returns null from a
     * map lookup.
     */
    val RANK_TITEL = mapOf(
        0 to "日榜",
        1 to "周榜",
        2 to "总榜"
    )

    //房间编辑
    val ROOM_KEY_INTENT_BEAN = "roomIntentBean"
    val ROOM_KEY_EDIT_TYPE = "roomEditType"
    val ROOM_KEY_EDIT_VALUE = "roomEditValue"
    val ROOM_KEY_MANAGE_TYPE = "roomManageType"

    val ROOM_KEY_VOICE_TOKEN = "xlToken"

    const val ROOM_FIRST_RECHARGE_CID = "first_recharge_cid"

    val ROOM_INFO_ADMIN = 10
    val ROOM_INFO_BAN = 11
    val ROOM_INFO_COVER = 12
    val ROOM_INFO_EDIT_CODE = 13
    val ROOM_INFO_MANAGE_CODE = 12
    val ROOM_INFO_NAME = 13
    val ROOM_INFO_NOTICE = 14

    const val CHIPS_EXCHANGE_TYPE_DECORATION = 1
    const val CHIPS_EXCHANGE_TYPE_GIFT = 2
    const val CHIPS_EXCHANGE_TYPE = "chips_exchange_type"

}
