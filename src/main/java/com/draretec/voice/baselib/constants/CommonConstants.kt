/*
 * Gathers shared string keys, integer codes and fixed URLs into one object with nested objects,
 * enums and an annotation companion, so every caller reads the same values from one place. None of
 * it holds logic.
 */
package com.draretec.voice.baselib.constants

object CommonConstants {

    const val SEX_MALE = "male"
    const val SEX_FEMALE = "female"

    const val MiniAppFrom = "mp" //视频分享 小程序跳转落地页区分来源


    const val PARAMS_MAINACTIVITY_FRAGMETN_INDEX = "params_mainactivity_fragmetn_index"

    /**
     * Plain val rather than const val, so these cannot be used where Kotlin needs a compile-time
     * constant, such as annotation arguments.
     */
    val PERSON_KEY_USER_ID = "user_id"
    val PERSON_HOME_FROM = "person_home_from"
    val PERSON_KEY_VIDEO_URI = "video_uri"
    val TYPE_CONCERN_KEY = "type_concern_key"

    /**
     * Four consecutive codes from 0x100 (256) to 0x103 (259), so no two of them are equal.
     */
    const val REQ_FROM_MOMENTLIST_TO_DETAIL = 0x100
    const val REQ_FROM_TASK_TO_ROOMLIST = 0x101
    const val RESULT_OK_TO_CREATE_WATCH = 0x102
    const val RESULT_OK_TO_WATCH = 0x103

    /**
     * Three distinct values from 0 to 2 that tell the concern list types apart.
     */
    val TYPE_CONCERN_BY_VALUE = 0
    val TYPE_CONCERN_VALUE = 1
    val TYPE_FRIENDS_VALUE = 2

    val TYPE_ADDRESS_INDEX_KEY = "type_address_index_key"

    val URL_TOP_UP_AGREEMENT = "https://cdn.example/w/recharge_agreement.html"
    val URL_TOP_UP_HELP = "https://cdn.example/w/recharge_help.html"
    val URL_USER_AGREEMENT = "https://cdn.example/w/user_agreement.html"
    val URL_COMMUNITY_NORMS = "https://cdn.example/w/community_norms.html"

    val TYPE_SHOW_BACK_KEY = "type_show_back_key"
    val TYPE_LOGIN_GIFT = "type_hide_login_gift"
    val TYPE_SHOW_BACK_DRAWABLE_KEY = "type_show_back_drawable_key"

    const val TASK_FRAGMENT_TYPE = "task_fragment_type"
    const val TASK_LIST_CONTAINER = "task_list_container"

    /**
     * Four entries, indexed 0 to 3. An Array is mutable, so any caller can overwrite an entry for
     * everyone.
     */
    val TITLES = arrayOf("最近联系", "好友", "推荐", "附近")

    const val CREATE_MOMENT_BY_WATCHROOM = "createFromWatchRoom"

    const val EM_USER_STATUS = "user_status"

    object CommentType {
        val COMMENT_TYPE_REPLY = 0 //回复他人
        val COMMENT_TYPE_SINGLE = 1 //单独评论
    }

    object MomentType{
        val MOMENT_FROM = "moment_from"
        val MOMENT_USER_ID = "moment_user_id"
        val MOMENT_FROM_PERSON = "moment_person"
        val MOMENT_FROM_SQUARE = "moment_square"
        val MOMENT_FROM_CONCERN = "moment_concern"
    }

    object TaskType{
        const val TASK_TYPE_DAILY = 0 //日常任务
        const val TASK_TYPE_NEWUSER = 1 //新手任务
    }

    object TaskContainer{
        const val TASK_CONTAINER_MINE  = 0  //个人任务
        const val TASK_CONTAINER_ROOM  = 1  //房间任务
    }

    /**
     * The annotation takes no parameters. Its companion only holds the platform strings, read as
     * SharePlatform.platform_qq.
     */
    annotation class SharePlatform { companion object {
        val platform_weixin = "weixin"
        val platform_weixin_circle = "weixin_circle"
        val platform_qq = "qq"
        val platform_qzone = "qzone"
        val platform_sina = "sina"
        val platform_sms = "sms"
        val platform_friend = "friend"
        val platform_copy = "copy"
        val platform_moment = "moment"
    } }

    object VideoCompressException{
        /**
         * Codes run from 0xfff1 (65521) to 0xfff4 (65524), four distinct values.
         */
        val APIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_FAIL = 0xfff1 // moment视频压缩失败
        val APIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_TOO_BIG = 0xfff2 // 需要压缩的视频太大
        val APIEXCEPTION_CODE_MOMENT_CREATE_COMPRESS_USERCANCEL = 0xfff3 // 用户取消压缩
        val APIEXCEPTION_CODE_MOMENT_CREATE_FILTER_FAIL = 0xfff4 // 发点分类失败
    }

    /**
     * Each entry carries a lowercase string apart from its name, for example DEL.action is "del".
     */
    enum class CommentAction(val action: String){
        ADD("add"),
        DEL("del")
    }

    /**
     * For example, DISLIKE.action is "dislike", while DISLIKE.name stays "DISLIKE".
     */
    enum class PraiseAction(val action: String){
        LIKE("like"),
        DISLIKE("dislike")
    }

    object Chat1V1{
        /**
         * Every value except ACCEPT_OR_REFUSE starts with "1v1_".
         */
        const val CHANNEL = "1v1_channel"
        const val SENDER = "1v1_sender"
        const val RECEIVER = "1v1_receiver"
        const val RTMTOKEN = "1v1_token"
        const val SENDER_REMAIN = "1v1_sender_remain"
        const val ACCEPT_OR_REFUSE = "accept_or_refuse"
    }

}
