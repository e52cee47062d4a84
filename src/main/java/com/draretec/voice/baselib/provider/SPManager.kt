/*
 * Keeps the app's small persisted state (login credentials, current and cached user profiles, user
 * settings, room values, server-pushed switches and one-shot UI flags) by turning each getter and
 * setter into an SpHelper call on one of six named preference files. Every member passes SpHelper
 * a file name, a key and a default, and that default is what a fresh install sees. Server switches
 * are kept as strings in the app_cache file and converted when read, so the numeric getters parse
 * them with toInt. Some calls change other entries too: a blank token drops the first-login gift
 * flag, and the movie-notice check stores the id it is given.
 */
package com.draretec.voice.baselib.provider

import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.BaseApplication
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.SpHelper
import kotlin.jvm.JvmStatic

@Suppress("MemberVisibilityCanBePrivate")
object SPManager {

    /**
     * The app_cache file holds device-wide values, the debug switches and every key read through
     * getKeyValue or readJson, so those two pairs of methods see the same entries.
     */
    private val FILE_APP_INFO = "app_cache"
    /**
     * The user_cache file holds the token, the messaging user name and password, the current user,
     * profiles cached per user name and per-account flags; clearUserFile wipes all of them at
     * once.
     */
    private val FILE_USER_INFO = "user_cache"
    private val FILE_USER_SETTING = "setting_cache"
    private val FILE_CHANNEL = "channel"
    private val FILE_THIRD = "third"
    private val FILE_GIFT = "gift"

    /**
     * These are key names inside app_cache; getKeyValue and the typed getters below look them up
     * there, and the ones read as numbers must hold integer text because they go through toInt.
     */
    val KEY_GIFT_LIST = "key_gift_list"
    val KEY_BOOT_CONFIG_SHARE = "share"
    val KEY_BOOT_CONFIG_PROPSHOP = "propshop"
    val KEY_BOOT_CONFIG_GIFT_ANIMATION = "gift_animation"
    val KEY_BOOT_CONFIG_DANMU = "danmu"
    val KEY_BOOT_CONFIG_FLOATING_SCREEN = "floating_screen"
    val KEY_BOOT_CONFIG_FLOATING_SINGLE = "floating_single"
    val KEY_BOOT_CONFIG_FLOATING_SUPER = "topfloating_screen"
    val KEY_BOOT_CONFIG_WINNING_SINGLE = "breakegg_single"
    val KEY_BOOT_CONFIG_WINNING_SCREEN = "breakegg_screen"
    val KEY_BOOT_CONFIG_GIFT_PACKAGE = "gift_bag"
    val KEY_BOOT_CONFIG_PULL_USERS = "pull_users"
    val KEY_BOOT_CONFIG_ON_LINE = "online_number"
    val KEY_BOOT_CONFIG_WX_PAY = "wxpay_yuyin"
    val KEY_BOOT_CONFIG_RED_PACKET_MAX = "redpacket_max"
    val KEY_BOOT_CONFIG_RED_PACKET_PERMISSION = "newred_permission"
    val KEY_BOOT_CONFIG_BOSS_CD = "boss_cd"
    val KEY_BOOT_CONFIG_BOSS_LINE = "boss_line"
    val KEY_BOOT_CONFIG_GUARD_CD = "guard_cd"
    val KEY_BOOT_CONFIG_GUARD_LINE = "guard_price"
    val KEY_BOOT_CONFIG_EGG_MESSAGE_TIME = "eggmessage_cd"
    val KEY_BOOT_CONFIG_ROOM_DISTRIBUTION = "room_distribution"
    val KEY_BOOT_CONFIG_ROOM_HONEY_SINGLE = "honey_single"
    val KEY_BOOT_CONFIG_ROOM_HONEY_SCREEN = "honey_screen"
    val KEY_BOOT_CONFIG_ROOM_HONEY_SUPER = "tophoney_screen"
    val KEY_BOOT_CONFIG_ROOM_HONEY_KEY = "honey_cd"
    val KEY_BOOT_CONFIG_ROLE_LIST_TIME = "rolelist_time"
    val KEY_BOOT_CONFIG_ROOM_MULTISEND_LIST = "multisend_list"
    val KEY_BOOT_CONFIG_CHILD_MODE = "identity_child"
    val KEY_BOOT_CONFIG_CHILD_MODE_ROOM_WHITE_LIST = "whitelist_child"
    val KEY_BOOT_CONFIG_HONEY_TO_COIN_MENU = "trans_to_coin_list"
    val KEY_BOOT_CONFIG_HONEY_TO_COIN_SWITCH = "withdraw_enable"
    val KEY_BOOT_CONFIG_IDENTIFY_AGE = "identity_age"
    val KEY_BOOT_CONFIG_RED_PACKET_RATIO = "redpacket_ratio"
    val KEY_BOOT_CONFIG_GROUP_RED_PACKET = "groupred_switch"
    val KEY_BOOT_CONFIG_GROUP_RED_PACKET_RATIO = "groupred_ratio"
    val KEY_BOOT_CONFIG_GROUP_RED_PACKET_SCREEN = "red_screen"
    val KEY_BOOT_CONFIG_SOUND_GRADE = "voice_rec"
    val KEY_BOOT_CONFIG_FAKER_LIST = "faker_list"
    val KEY_BOOT_CONFIG_CHARGE_TIP = "chargeTip"
    val KEY_BOOT_CONFIG_CHARGE_DOWNLOAD_URL = "chargeDownloadUrl"
    val KEY_BOOT_CONFIG_CHARGE_SWITCH = "chargeswitch"
    val KEY_BOOT_CONFIG_ALL_BREAKEGG = "all_breakegg"
    val KEY_BOOT_CONFIG_ALL_HONEY = "all_honey"
    val KEY_BOOT_CONFIG_ALL_PLATE = "all_plate"
    val KEY_BOOT_CONFIG_CHAT_VOICE_PRICE = "single_chat_price"
    val KEY_BOOT_CONFIG_ALL_GIFT = "all_gift"
    val KEY_BOOT_CONFIG_ORDER = "order_switch"
    val KEY_BOOT_CONFIG_ORDER_PRICE_MAX = "order_maxprice"
    val KEY_BOOT_CONFIG_ORDER_PRICE_MIN = "order_minprice"
    val KEY_BOOT_CREATE_MOVIE_SWITCH = "movie_switch"
    val KEY_CAN_CREATE_GAME = "can_create_game"
    val KEY_BOOT_CONFIG_GAME_FISH = "fish_switch"
    val KEY_BOOT_CONFIG_SHOW_GIFT_LOVE = "love_gift_switch"
    val KEY_BOOT_CONFIG_SELF_SEND_GIFT = "self_send_gift"
    val KEY_BOOT_CONFIG_ADMIN_ALTER_SWITCH = "admin_alter_switch"
    val KEY_BOOT_CONFIG_ROOM_GIFT = "gift_spare"
    val KEY_BOOT_CONFIG_SIDE_BOARD = "side_broad_json"
    val KEY_FIRST_LOGIN_GIFT = "first_login_gift"
    val KEY_IS_SHOW_ANIMATION = "giftShowAnimation"
    val KEY_SOFTWARE_HEIGHT = "software_height"
    val KEY_REMIND_LOVE_TEAM_ID = "remind_love_team_id"
    val KEY_REMIND_GLOBAL_DANMAKU = "remind_global_danmaku"
    val KEY_HAS_SHOW_EGG_NOTIFY = "has_show_egg_notify"
    val KEY_HAS_UNREAD_SYSMSG = "has_unread_sysmsg"
    val KEY_HAS_SHOWN_FIRST_RECHARGE_DIALOG = "has_shown_recharge_dialog"
    val KEY_BOOT_CONFIG_REDPACK = "fission_switch"
    val KEY_BOOT_EXTREAM_CAR = "extreme_car"
    val KEY_BOOT_CONFIG_NEWCOMER_HELP = "newcomer_help"

    fun getAccessToken(): String {
        return SpHelper.get(FILE_USER_INFO, "accessToken", "")
    }

    fun setAccessToken(accessToken: String) {
        // A blank token also removes the first-login gift flag from the gift file, so
        // shouldShowFirstLoginGift falls back to its default of true afterwards; the removal runs
        // before the new token is written.
        if (accessToken.isBlank()) {
            // token 为空时清除首次登录礼物状态
            removeShowFirstLoginGiftState()
        }
        SpHelper.put(FILE_USER_INFO, "accessToken", accessToken)
    }

    fun getEMUserName(): String {
        return SpHelper.get(FILE_USER_INFO, "emUserName", "")
    }

    fun setEMUserName(emUserName: String) {
        SpHelper.put(FILE_USER_INFO, "emUserName", emUserName)
    }

    fun getEMPwd(): String {
        return SpHelper.get(FILE_USER_INFO, "emPwd", "")
    }

    fun setEMPwd(emPwd: String) {
        SpHelper.put(FILE_USER_INFO, "emPwd", emPwd)
    }

    /**
     * 是否是首次登陆
     */
    fun getIsFirstTimeLogin(): Boolean {
        // The default is true, so a fresh install counts as a first login until false is written.
        return SpHelper.get(FILE_USER_INFO, "isFirstTimeLogin", true)
    }

    fun setIsFirstTimeLogin(isFirst: Boolean) {
        SpHelper.put(FILE_USER_INFO, "isFirstTimeLogin", isFirst)
    }

    /** 是否为信任登录（无 token 时由登录服务完成登录） */
    fun setIsTrustLogin(trust: Boolean) {
        // No getter reads this flag here; it stays in user_cache until it is overwritten or
        // clearUserFile runs.
        SpHelper.put(FILE_USER_INFO, "isTrustLogin", trust)
    }

    fun getIsAgreePrivacy(): Boolean {
        return SpHelper.get(FILE_USER_INFO, "isAgreePrivacy", false)
    }

    fun setIsAgreePrivacy(isAgree: Boolean) {
        SpHelper.put(FILE_USER_INFO, "isAgreePrivacy", isAgree)
    }

    fun getIsDrareTecPushLetv(): Boolean {
        // The read and the write of this flag both log the value at debug level.
        val isDrareTecPushLetv = SpHelper.get(FILE_USER_INFO, "isDrareTecPushLetv", false)
        LogUtils.debug("showCompleteInfoDialog getIsDrareTecPushLetv: $isDrareTecPushLetv")
        return isDrareTecPushLetv
    }

    fun setIsDrareTecPushLetv(isDrareTec: Boolean) {
        LogUtils.debug("showCompleteInfoDialog setIsDrareTecPushLetv: $isDrareTec")
        SpHelper.put(FILE_USER_INFO, "isDrareTecPushLetv", isDrareTec)
    }

    fun setSkipEditInfo(skip: Boolean) {
        SpHelper.put(FILE_USER_INFO, "skipEditInfo", skip)
    }

    fun getSkipEditInfo(): Boolean {
        return SpHelper.get(FILE_USER_INFO, "skipEditInfo", false)
    }

    fun setCurrentUserInfo(userBean: SyUserBean) {
        // putObject stores the bean under the fixed key "currentUser"; getCurrentUserInfo reads it
        // back as SyUserBean, and its return type allows null.
        SpHelper.putObject(FILE_USER_INFO, "currentUser", userBean)
    }

    fun getCurrentUserInfo(): SyUserBean? {
        return SpHelper.getObject(FILE_USER_INFO, "currentUser", SyUserBean::class.java)
    }

    fun removeCurrentUserInfo() {
        // Goes through removeUserInfo, which removes any key from user_cache, here the fixed
        // "currentUser" key.
        removeUserInfo("currentUser")
    }

    fun clearUserFile() {
        // Clears the whole user_cache file, token and cached profiles included, but leaves the
        // gift, settings, channel and app_cache files as they are.
        SpHelper.clear(FILE_USER_INFO)
    }

    @JvmStatic
    fun isMsgNotifyAllowed(): Boolean {
        return SpHelper.get(FILE_USER_SETTING, "msgNotifyAllowed", true)
    }

    @JvmStatic
    fun setMsgNotifyAllowed(allow: Boolean) {
        SpHelper.put(FILE_USER_SETTING, "msgNotifyAllowed", allow)
    }

    @JvmStatic
    fun isSpeakerOpened(): Boolean {
        return SpHelper.get(FILE_USER_SETTING, "speakerOpened", true)
    }

    @JvmStatic
    fun setSpeakerOpened(speaker: Boolean) {
        SpHelper.put(FILE_USER_SETTING, "speakerOpened", speaker)
    }

    @JvmStatic
    fun isMsgVibrateAllowed(): Boolean {
        return SpHelper.get(FILE_USER_SETTING, "msgVibrateAllowed", true)
    }

    @JvmStatic
    fun setMsgVibrateAllowed(allow: Boolean) {
        SpHelper.put(FILE_USER_SETTING, "msgVibrateAllowed", allow)
    }

    @JvmStatic
    fun isMsgSoundAllowed(): Boolean {
        return SpHelper.get(FILE_USER_SETTING, "msgSoundAllowed", true)
    }

    @JvmStatic
    fun setMsgSoundAllowed(allow: Boolean) {
        SpHelper.put(FILE_USER_SETTING, "msgSoundAllowed", allow)
    }

    fun setUserInfo(emUserName: String, userBean: SyUserBean) {
        // Profiles are cached under the messaging user name as key, in the same user_cache file as
        // the fixed keys; getUserInfo(name) reads one back and removeUserInfo(name) deletes it.
        return SpHelper.putObject(FILE_USER_INFO, emUserName, userBean)
    }

    fun setUserInfo(emUserName: String, json: String) {
        // This overload hands the JSON string itself to putObject instead of a bean.
        SpHelper.putObject(FILE_USER_INFO, emUserName, json)
    }

    fun getUserInfo(emUserName: String): SyUserBean? {
        return SpHelper.getObject(FILE_USER_INFO, emUserName, SyUserBean::class.java)
    }

    fun saveJson(key: String, json: String) {
        // saveJson, readJson, setKeyValue and getKeyValue all use app_cache with the caller's key,
        // so the same key written by one pair is read by the other; an absent key gives an empty
        // string.
        SpHelper.put(FILE_APP_INFO, key, json)
    }

    fun readJson(key: String): String {
        return SpHelper.get(FILE_APP_INFO, key, "")
    }

    fun removeUserInfo(emUserName: String) {
        SpHelper.remove(FILE_USER_INFO, emUserName)
    }

    fun setUserIdentityName(name: String) {
        SpHelper.put(FILE_USER_INFO, "identityName", name)
    }
    fun getUserIdentityName(): String {
        // When nothing is stored, the prompt text itself is returned instead of an empty string,
        // and the ID getter below behaves the same way.
        return   SpHelper.get(FILE_USER_INFO, "identityName", "请输入身份证上的姓名")
    }
    fun setUserIdentityID(id: String) {
        SpHelper.put(FILE_USER_INFO, "identityID", id)
    }
    fun getUserIdentityID(): String {
        return   SpHelper.get(FILE_USER_INFO, "identityID", "请输入身份证上的号码")
    }

    fun setMusicVolume(volume: Int) {
        // Caps the value at 35 before storing it: 50 is stored as 35 and 20 stays 20; values below
        // zero are not raised.
        SpHelper.put(FILE_CHANNEL, "channel_volume", if (volume > 35) 35 else volume)
    }

    fun getMusicVolume(): Int {
        // Gives 15 when no volume has been stored; the result is cast to Int.
        return   SpHelper.get(FILE_CHANNEL, "channel_volume", 15) as Int
    }

    fun setRoomAlert(alert: String) {
        SpHelper.put(FILE_CHANNEL, "channel_system_alert", alert)
    }

    fun getRoomAlert(): String {
        // The default message is built at read time from the app-name string resource, so it
        // follows the current resources until a custom alert is stored.
        return   SpHelper.get(FILE_CHANNEL,
            "channel_system_alert",
            "欢迎来到聊天室，" + BaseApplication.INSTANCE.getString(R.string.base_app_name) + "努力营造绿色健康的直播环境，对直播内容进行24小时巡查，任何传播违法、违规、低俗、暴力等不良信息的行为，一经发现，均会被封停账号。"
        )
    }

    fun setThirdUserInfo(user: String) {
        SpHelper.put(FILE_THIRD, "user", user)
    }

    fun getThirdUserInfo(): String {
        return   SpHelper.get(FILE_THIRD, "user", "")
    }

    fun setThirdDeviceInfo(devid: String) {
        SpHelper.put(FILE_THIRD, "devid", devid)
    }

    fun getThirdDeviceInfo(): String {
        return   SpHelper.get(FILE_THIRD, "devid", "")
    }

    fun setKeyValue(key: String, value: String) {
        SpHelper.put(FILE_APP_INFO, key, value)
    }

    fun getKeyValue(key: String, defaultValue: String = ""): String {
        return   SpHelper.get(FILE_APP_INFO, key, defaultValue)
    }

    fun getDebugEnable(): Boolean {
        return SpHelper.get(FILE_APP_INFO, "app_debug_enable", false)
    }

    fun setDebugEnable(enable: Boolean) {
        SpHelper.put(FILE_APP_INFO, "app_debug_enable", enable)
    }

    fun getUseTestApi(): Boolean {
        return SpHelper.get(FILE_APP_INFO, "app_use_test_api", false)
    }

    fun setUseTestApi(enable: Boolean) {
        SpHelper.put(FILE_APP_INFO, "app_use_test_api", enable)
    }

    fun getShengKaEnable(): Boolean {
        return SpHelper.get(FILE_APP_INFO, "app_shengka_enable", false)
    }

    fun setShengKaEnable(enable: Boolean) {
        SpHelper.put(FILE_APP_INFO, "app_shengka_enable", enable)
    }

    fun setGiftUnzipped(key: String, unzipped: Boolean) {
        SpHelper.put(FILE_GIFT, key, unzipped)
    }

    fun getGiftUnzipped(key: String): Boolean {
        return SpHelper.get(FILE_GIFT, key, false)
    }

    fun setUA(ua: String) {
        SpHelper.put(FILE_APP_INFO, "user_agent", ua)
    }

    fun getUA() : String {
        return SpHelper.get(FILE_APP_INFO, "user_agent", "")
    }


    fun getChildMode(): Int {
        // When BaseApplication reports that child mode is unsupported, 2 is returned without
        // reading storage; otherwise the stored value, default "2", is parsed, and text that is
        // not an integer throws NumberFormatException.
        return if (!BaseApplication.isChildModeSupported()) {
            2
        } else getKeyValue(KEY_BOOT_CONFIG_CHILD_MODE, "2").toInt()
    }

    fun getChildModeWhiteList(): String {
        return getKeyValue(KEY_BOOT_CONFIG_CHILD_MODE_ROOM_WHITE_LIST, "")
    }

    fun getHoneyToCoinMenu(): String {
        return getKeyValue(KEY_BOOT_CONFIG_HONEY_TO_COIN_MENU, "")
    }

    fun getHoneyToCoinSwitch(): String {
        return getKeyValue(KEY_BOOT_CONFIG_HONEY_TO_COIN_SWITCH, "0")
    }

    fun getRedPacketRatio(): String? {
        return getKeyValue(KEY_BOOT_CONFIG_RED_PACKET_RATIO, "0")
    }

    fun getGroupRedPacketSwitch(): String? {
        return getKeyValue(KEY_BOOT_CONFIG_GROUP_RED_PACKET, "0")
    }

    fun getGroupRedPacketRatio(): String? {
        return getKeyValue(KEY_BOOT_CONFIG_GROUP_RED_PACKET_RATIO, "0")
    }

    fun getGroupRedPacketScreen(): Int {
        // The typed config getters from here on parse with toInt: a missing key gives the default
        // string's number, and stored text that is not an integer throws NumberFormatException.
        return getKeyValue(KEY_BOOT_CONFIG_GROUP_RED_PACKET_SCREEN, "0").toInt()
    }

    fun getVoiceGrade(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_SOUND_GRADE, "0").toInt()
    }

    fun getFakerList(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_FAKER_LIST, "0").toInt()
    }

    fun getChargeTip(): String {
        return getKeyValue(KEY_BOOT_CONFIG_CHARGE_TIP, "")
    }

    fun getChargeDownloadUrl(): String {
        return getKeyValue(KEY_BOOT_CONFIG_CHARGE_DOWNLOAD_URL, "")
    }

    fun getChargeSwitch(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_CHARGE_SWITCH, "0").toInt()
    }

    fun getAllBreakEgg(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_ALL_BREAKEGG, "0").toInt()
    }

    fun getAllHoney(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_ALL_HONEY, "0").toInt()
    }

    fun getAllPlate(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_ALL_PLATE, "0").toInt()
    }

    fun getAllGift(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_ALL_GIFT, "0").toInt()
    }

    fun getChatVoicePrice(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_CHAT_VOICE_PRICE, "0").toInt()
    }

    fun getOrderSwitch(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_ORDER, "0").toInt()
    }

    fun getOrderPriceMax(): Int {
        // With nothing stored the maximum order price is 600 and the minimum below it is 50.
        return getKeyValue(KEY_BOOT_CONFIG_ORDER_PRICE_MAX, "600").toInt()
    }

    fun getOrderPriceMin(): Int {
        return getKeyValue(KEY_BOOT_CONFIG_ORDER_PRICE_MIN, "50").toInt()
    }

    fun shouldShowFirstLoginGift(): Boolean {
        // Stays true until showFirstLoginGiftSuccess writes false; a blank token passed to
        // setAccessToken removes the entry, so it reads true again.
        return SpHelper.get(FILE_GIFT, KEY_FIRST_LOGIN_GIFT, true)
    }

    fun showFirstLoginGiftSuccess() {
        SpHelper.put(FILE_GIFT, KEY_FIRST_LOGIN_GIFT, false)
    }

    fun getAdminAlterSwitch(): Boolean {
        // Only a stored value that parses to 1 turns this on; "0" or "2" gives false.
        return getKeyValue(KEY_BOOT_CONFIG_ADMIN_ALTER_SWITCH, "0").toInt() == 1
    }

    private fun removeShowFirstLoginGiftState() {
        SpHelper.remove(FILE_GIFT, KEY_FIRST_LOGIN_GIFT)
    }

    fun isShowAnimation(): Boolean {
        return SpHelper.get(FILE_GIFT, KEY_IS_SHOW_ANIMATION, true)
    }

    fun setIsShowAnimation(isCan: Boolean){
        SpHelper.put(FILE_GIFT, KEY_IS_SHOW_ANIMATION, isCan)
    }

    fun saveSoftWareHeight(height: Int){
        SpHelper.put(FILE_APP_INFO, KEY_SOFTWARE_HEIGHT, height)
    }

    fun getSoftWareHeight(): Int{
        return SpHelper.get(FILE_APP_INFO, KEY_SOFTWARE_HEIGHT,0) as Int
    }

    fun getHasShowLoveTeamRemind() : String {
        return SpHelper.get(FILE_APP_INFO, KEY_REMIND_LOVE_TEAM_ID,"")
    }

    fun setHasShowLoveTeamRemind(hasShow: String){
        SpHelper.put(FILE_APP_INFO, KEY_REMIND_LOVE_TEAM_ID, hasShow)
    }

    fun getCanSelfSendGift(): Boolean{
        // Compares the text without parsing it, so anything other than exactly "1" gives false and
        // nothing throws.
        return getKeyValue(KEY_BOOT_CONFIG_SELF_SEND_GIFT, "0") == "1"
    }

    fun hasShowEggNotify() : Boolean {
        return SpHelper.get(FILE_USER_INFO, KEY_HAS_SHOW_EGG_NOTIFY,false)
    }

    fun setHasShowEggNotify(){
        // Writes only true; the flag returns to false only when clearUserFile empties user_cache.
        SpHelper.put(FILE_USER_INFO, KEY_HAS_SHOW_EGG_NOTIFY,true)
    }

    fun getIsShowGlobalDanmakuRemind() : Boolean {
        return SpHelper.get(FILE_APP_INFO, KEY_REMIND_GLOBAL_DANMAKU,false)
    }

    // 用户座驾是否在极品座驾列表中
    fun isExtremCar(user: SyUserBean?): Boolean {
        user?.let {
            // The stored list is comma-separated; each piece is parsed to Int, a piece that
            // doesn't parse counts as -1, and a match with the user's vehicle returns true. For
            // example "12,30" with vehicle 30 gives true; a null user gives false without reading
            // storage.
            if(SpHelper.get(FILE_APP_INFO, KEY_BOOT_EXTREAM_CAR,"").split(",").any { it.toIntOrNull()?:-1 == user.vehicle })
                return true
        }
        return false
    }

    fun setIsShowGlobalDanmakuRemind(hasShow: Boolean){
        SpHelper.put(FILE_APP_INFO, KEY_REMIND_GLOBAL_DANMAKU, hasShow)
    }

    fun setUnreadSysMsg(hasUnread: Boolean){
        SpHelper.put(FILE_USER_INFO, KEY_HAS_UNREAD_SYSMSG, hasUnread)
    }

    fun hasUnreadSysMsg() : Boolean {
        return SpHelper.get(FILE_USER_INFO, KEY_HAS_UNREAD_SYSMSG,false)
    }

    fun hasShowFirstRechargeDialog() : Boolean {
        return SpHelper.get(FILE_USER_INFO, KEY_HAS_SHOWN_FIRST_RECHARGE_DIALOG,false)
    }

    fun setHasShownFirstRechargeDialog(hasShow: Boolean){
        SpHelper.put(FILE_USER_INFO, KEY_HAS_SHOWN_FIRST_RECHARGE_DIALOG, hasShow)
    }

    fun setShowLoginGift(value: Boolean) {
        SpHelper.put(FILE_USER_SETTING, "show_login_gift", value)
    }

    fun getShowLoginGift(): Boolean {
        return SpHelper.get(FILE_USER_SETTING, "show_login_gift", true)
    }

    fun setMainAutoJoinRoomID(channel: String) {
        SpHelper.put(FILE_USER_SETTING, "main_auto_channel", channel)
    }

    fun getMainAutoJoinRoomID(): String {
        return SpHelper.get(FILE_USER_SETTING, "main_auto_channel", "")
    }

    fun setMainUpdateAutoJoin(enable: Boolean) {
        SpHelper.put(FILE_USER_SETTING, "main_update_auto_join", enable)
    }

    fun getMainUpdateAutoJoin(): Boolean {
        return SpHelper.get(FILE_USER_SETTING, "main_update_auto_join", true)
    }

    fun setIsolationMode(enable: Boolean) {
        SpHelper.put(FILE_USER_SETTING, "isolation_mode", enable)
    }

    fun getIsolationEnable(): Boolean {
        return SpHelper.get(FILE_USER_SETTING, "isolation_mode", false)
    }

    fun getDeviceID(): String {
        // The device id is kept in app_cache, so clearUserFile does not remove it.
        return SpHelper.get(FILE_APP_INFO, "device_id_new", "")
    }

    fun setDeviceID(device: String) {
        SpHelper.put(FILE_APP_INFO, "device_id_new", device)
    }

    fun getNewUserTaskFinished(): Boolean {
        return SpHelper.get(FILE_USER_INFO, "new_user_task_finish", false)
    }

    fun setNEwUserTaskFinished(finish: Boolean) {
        SpHelper.put(FILE_USER_INFO, "new_user_task_finish", finish)
    }

    fun setClickedRedPack(click: Boolean){
        SpHelper.put(FILE_USER_INFO, "has_clicked_red_pack", click)
    }

    fun hasClickRedPack() : Boolean {
        return SpHelper.get(FILE_USER_INFO, "has_clicked_red_pack",false)
    }

    fun savePlayUrl(key: String, url: String){
        // Play URLs are kept in the channel file under the caller's key; getPlayUrl gives an empty
        // string for an unknown key.
        SpHelper.put(FILE_CHANNEL, key, url)
    }

    fun getPlayUrl(key: String) : String {
        return SpHelper.get(FILE_CHANNEL, key,"")
    }
    fun getNewCommerHelp(): List<String> {
        return getKeyValue(KEY_BOOT_CONFIG_NEWCOMER_HELP).let {
            // Splits on "|": "a|b" gives ["a", "b"], and blank text gives an empty list rather
            // than a list holding one empty string.
            if (it.isNotBlank()) it.split("|") else listOf()
        }
    }
    // 与已保存的 id 相同时返回 true，否则保存新的 id 并返回 false
    fun isNewMovieNoticeHasShown(newMovieId: Int): Boolean {
        // The stored id starts at -1. A first call with 7 stores 7 and returns false, a second
        // call with 7 returns true, and a later call with 8 overwrites the entry and returns
        // false.
        return if ((SpHelper.get(FILE_APP_INFO, "new_movie", -1) as Int) == newMovieId) {
            true
        } else {
            SpHelper.put(FILE_APP_INFO, "new_movie", newMovieId)
            false
        }
    }

    fun setLastWithdrawMethod(method: Int) {
        SpHelper.put(FILE_USER_SETTING, "withdraw_method", method)
    }

    fun getLastWithdrawMethod(): Int {
        // Gives 0 when no withdraw method has been stored.
        return SpHelper.get(FILE_USER_SETTING, "withdraw_method", 0) as Int
    }

    // watch rooms

    fun getUserInfo(): SyUserBean? = getCurrentUserInfo()

    /** The key of the spare gifts (a JSON array of gift ids) the room's gift guide offers. */
    fun getGiftSpare(): String = KEY_BOOT_CONFIG_ROOM_GIFT

    /**
     * Writes the same "currentUser" entry that getUserInfo() and getCurrentUserInfo read.
     */
    fun saveUserInfo(userBean: SyUserBean) = setCurrentUserInfo(userBean)

    /** Whether room admin actions are shown with the admin's name (the admin alter switch). */
    fun isAdminMessageVisible(): Boolean = getAdminAlterSwitch()

    /** The system notice shown in a room's chat after it is cleaned. */
    fun getChannelSystemAlert(): String = getRoomAlert()

    /** The chat line shown to a user on a seat when the room is closed. */
    fun getMicClosedTip(): String = "房间已关闭，你已下麦"
}
