package com.draretec.voice.baselib.constants

/**
 * 1、组件路由
 * 2、模块初始化
 */
object ARouterConstants {

    /** group voice */
    const val VOICE_PERSON_VIDEO_ACYTIVITY = "/voice/PesonVideoActivity"//个人资料
    const val VOICE_OPEN_ROOM = "/voice/openroom"//打开房间
    const val VOICE_CHAT_ROOM_BOSS_SEAT = "/voice/ChatRoomBossSeatFragment"//上老板位
    const val VOICE_SEARCH_ACTIVITY = "/voice/SearchActivity"//文声音-搜索
    const val VOICE_IMSEARCH_FRAGMENT = "/voice/IMSearchFragment"// 聊天-搜索
    const val VOICE_NEED_LOGIN_INIT = "/voice/needlogin/init"//未登录首页

    const val VOICE_TWLEVE_HOUR_TOP = "/voice/TwelveHourTopFragment"//12小时热度榜
    const val VOICE_CHIPS_TABS_FRAGMENT = "/voice/ChipsTabsFragment" // 搭讪卡片
    const val VOICE_ADD_FRIEND = "/voice/AddFriendFragment"// 添加消息
    const val VOICE_1V1_ROOM = "/voice/ChatRoom1v1Activity"//开启一对一的语音聊天室房间

    /**GROUP STREAMER*/
    const val STREAMER_VIDEO_SERVICE = "/streamer/SyVideoServiceImpl"//视频流服务
    const val STREAMER_CONTROLLER_PLUS = "/streamer/SyVideoControllerPlusFragment"//录播主播页面拆分
    const val STREAMER_PERSON = "/streamer/VideoPersonActivity"//个人录直播间主播页面（兼容个人&公会）
    const val STREAMER_GAME = "/streamer/VideoGamePushActivity"//个人录直播间游戏主播页面

    /**GROUP LOGIN*/
    const val APP_QUICK_LOGIN_ACTIVITY = "/login/quickLogin"//app 闪电登录
    const val APP_NORMAL_LOGIN_ACTIVITY = "/login/LoginActivity"//app 登录
    const val APP_LOGIN_SERVICE = "/login/LoginService"//登录服务

    /**GROUP HDHZ*/
    const val HDHZ_SERVICE = "/hdhz/HdhzService"//荣耀系统服务
    const val HDHZ_UTILS_SERVICE = "/hdhz/HdhzUtils"//用户克隆服务

    /**GROUP GIFT*/
    const val GIFT_VEHICEL_SERVICE = "/gift/vehicel"//守护座驾礼物服务

    /**GROUP NEW IM*/
    const val IM_MESSAGE_LIST_FRAGMENT = "/im/MessageListFragment"//消息列表
    const val IM_CHAT_ROOM_MESSAGE_LIST_FRAGMENT =
        "/im/ChatRoomMessageListFragment"//语聊房聊天室消息列表
    const val IM_SYSTEM_MESSAGE_ACTIVITY = "/im/SettingMessageActivity"//系统消息
    const val IM_CHAT_ACTIVITY = "/im/ChatActivity"//聊天页面
    const val IM_MAIN_MESSAGE_FRAGMENT = "/im/MainMessageFragment"//系统消息列表
    const val IM_ADDRESS_LIST_FRAGMENT = "/im/ImAddressListFragment"//通讯录


    /**GROUP MAIN**/
    const val APP_MAIN_ACTIVITY = "/app/MainActivity"//主页（带消息红点监听）

    /**GROUP MINE*/
    const val MINE_LEVELACTIVITY = "/mine/LevelActivity"
    const val MINE_LEVELTAB = "/mine/LevelTabFragment"//等级
    const val MINE_MY_FOLLOW_ACTIVITY = "/mine/MyFollowActivity"//关注-粉丝
    const val MINE_DAILY_TASK_ACTIVITY = "/mine/DailyTaskActivity"//个人中心 每日任务
    const val MINE_DAILYTASK_SERVICE = "/mine/DailyTaskManager"//每日任务红点提示服务
    const val MINE_CREATE_MOMENT_FRAGMENT = "/mine/MomentCreateFragment"//创建动态
    const val MINE_MOMENT_SQUARE_CONTAINER_FRAGMENT = "/mine/MomentSquareContainerFragment"//动态广场容器
    const val MINE_MOMENT_MESSAGE_LIST_FRAGMENT = "/mine/MomentMessageFragment"//跳转到动态消息列表
    const val MINE_TASK_CENTER_FRAGMENT = "/mine/TaskCenterFragment"//任务中心fragment

    const val MINE_MOMENT_DETAIL = "/mine/SySingleMomentRecyclerFragment"//动态详情
    const val MINE_ROOM_INVITE_LIST_FRAGMENT = "/mine/RoomInviteListFragment"//房间邀请列表


    /**GROUP BASE_WEB*/
    const val BASE_WEB_Activity = "/base/SyWebActivity"//Web页面


    /**GROUP STATS*/
    const val STATS = "/stats/analytics"//记录统计日志网址

    /**JS_BRIDGE_WEB_FRAGMENT*/
    const val JS_BRIDGE_WEB_FRAGMENT = "/jsbridge/SyWebJsFragment"

    /**GROUP VIDIO*/
    const val VIDEO_PLAY = "/video/play"//普通录播播放间
    const val VIDEO_PLAY_GAME = "/video/gameplay"//游戏播放间


    /**GROUP IM */
    const val IM_CONCERN_LIST_FRAGMENT = "/im/ConcernListFragment"//聊天会话列表

    const val IM_PHOTO_VIEW_ACTIVITY = "/im/PhotoViewActivity"//聊天大图预览

    const val IM_APP_INIT = "/im/app"// im初始化服务

    const val IM_PREVIEW_PHOTO_ACTIVITY = "/im/PreviewPhotoActivity" // Switch previewPhotoActivity

    const val IM_CHAT_SDK_FRAGMENT = "/im/IMChatFragment" //sdk聊天页面

    const val IM_CHAT_ROOM_CHAT_FRAGMENT = "/im/ChatRoomIMChatFragment"//语聊房聊天室聊天页面

    const val IM_RED_PACKET_FRAGMENT = "/im/IMRedPacketFragment" // IM docking red bag fragment

    const val IM_SEND_MESSAGE_STATIC = "/im/SendMessageStatic" // IM send message url

    /**GROUP PAY */
    const val PAY_SY_TOPUP_FRAGMENT = "/pay/SyTopUpFragment" // 充值界面
    const val PAY_SY_TOPUP_FRAGMENT_HALF = "/pay/SyTopUpFragmentHalf" // 充值界面

    /**
     * GROUP MINE
     * */
    const val MINE_MINE_FRAGMENT = "/mine/MineFragment"//我fragment
    const val MINE_SHINING_VALUES_ACTIVITY = "/mine/ShiningValuesActivity"
    const val MINE_INTEGRAL_RECHARGE_FRAGMENT =
        "/mine/MyWalletIntegralRechargeFragment"//个人信息-充值中心（支付）
    const val MINE_SETTINGSACTIVITY = "/mine/SettingsActivity"//账户设置
    const val MINE_ABOUTACTIVITY = "/mine/AboutActivity"//关于页面
    /**
     * ARouter takes the group from the first path segment, so this route is in group "flutter",
     * not "mine" as the heading suggests.
     */
    const val FLUTTER_FRAGMENT = "/flutter/FlutterFragment"
    const val MINE_UPLOADIdentityACTIVITY = "/mine/UploadIdentityActivity"//上传身份证照片
    const val MINE_InputIdentityACTIVITY = "/mine/InputIdentityActivity"//输入姓名

    /**个人信息-钱包-提现*/
    const val MINE_WALLET_DETAIL_FRAGMENT = "/mine/WalletDetailFragment"//钱包积分提示
    const val MINE_WALLET_DETAIL_ACTIVITY = "/mine/WalletDetailActivity"//钱包积分详情
    const val MINE_EDIT_INFO_ACTIVITY = "/mine/EditInfoActivity" // My edit activity data information

    /**个人信息-我的钱包*/
    const val MINE_MY_WALLET_ACTIVITY = "/mine/MyWalletActivity"//我的钱包

    /**个人信息-我的背包*/
    const val MINE_MYDRESS_PROP_ACTIVITY = "/mine/MyDressPropActivity"//我的装扮道具
    const val MINE_BAG_FRAGMENT = "/mine/MyBagFragment"//我的背包
    const val MINE_MYDRESS_PROP_FRAGMENT = "/mine/MyDressPropFragment"//我的装扮道具
    const val MINE_DEBUG_FRAGMENT = "/mine/DebugFragment"

    /**礼物**/
    const val APP_GIFT_INFO_LISTENER = "/app/GiftInfoListenerImpl"//获取礼物前端信息

    /** common */
    const val CLIP_UTILS = "/voice/cliputils"

    /** base web intent*/
    const val INTENT_CODE = "code"
    /**
     * From here down the values are Bundle extra keys, not route paths. Sender and receiver must
     * use the exact same text, including spellings such as "magin" below.
     */
    const val BASE_WEB_URL = "base_web_url"
    const val BASE_WEB_TITLE = "base_web_title"
    const val BASE_WEB_ROOM_ID = "base_web_room_id"
    const val BASE_WEB_SHOW_TITLE_MAGIN = "base_web_show_title_magin"
    const val BASE_WEB_SHOW_TITLE = "base_web_show_title"
    const val KEY_RED_PACK_RECORD = "key_red_pack_record"
    const val BASE_WEB_SHOW_CLOSE = "base_web_show_close"
    const val KEY_PACK = "key_pack"
    const val LOGIN_FROM = "login_from"

    /**create room type */
    object CreateType {
        val CREATE_TYPE = "create_type"

        /**
         * Written in hex, but the values are just 1 and 2. Any comparison against a plain Int such
         * as 1 matches CREATE_TYPE_UNION.
         */
        val CREATE_TYPE_UNION = 0x01 // 公会房
        val CREATE_TYPE_PERSON = 0x02 // 个人房
    }

    object RoomType {
        /**
         * The room codes are 1, 2, 7, 8, 9 and 10. Codes 3 to 6 have no name here, so don't treat
         * the set as a continuous range or as list indexes.
         */
        val ROOM_TYPE = "room_type"    //房间类型
        val ROOM_TYPE_FILM = 1   //房间类型 =  1 :观影房
        val ROOM_TYPE_FILM_AUTO = 2    //房间类型 =  2 :自动观影
        val ROOM_TYPE_GAME = 7   //房间类型 =  7 :游戏房
        val ROOM_TYPE_MUSIC = 8  //房间类型 =  音乐房
        val ROOM_TYPE_VIDEO = 9  //房间类型 =  陪视频房
        val ROOM_TYPE_VOICE = 10 //房间类型 =  语音房
    }

    object MineCharge {
        val KEY_ROOM = "key_room" // 1v1 or room
    }


    // state for login server
    object LOGINPAGE {
        // no prompt
        val LOGIN_STATE_NORMAL = 0//正常开发者向用户申请授权登录
        // to bind phone number
        val LOGIN_STATE_BINDPHONE = 1//需要绑定手机向用户申请授权登录
        // to change password
        val LOGIN_STATE_CHANGEPWD = 2//需要改密码向用户申请授权登录


        //传递给登录模块的线上回显状态字段
        val TO_LOGIN_INTENT_LOGIN_STATE = "state"
        //传递给登录模块的手机字段
        val TO_LOGIN_INTENT_LOGIN_PHONE = "mobile"
        //传递给登录模块的token字段
        val TO_LOGIN_INTENT_LOGIN_ACCESS_TOKEN = "token"
        //传递给登录模块的reset_token字段
        val TO_LOGIN_INTENT_LOGIN_RESET_TOKEN = "reset_token"
        //登录类型
        val TO_LOGIN_INTENT_LOGIN_VENDOR = "vendor"
        //传递给登录模块的code字段
        val TO_LOGIN_INTENT_LOGIN_CODE = "vcode"
    }


    /**视频服务 */
    const val VIDEO_ROOM_CLOSED_FRAGMENT = "/video/SyVideoRoomClosedFragment" // 直播间 直播中断
    const val VIDEO_ROOM_LEAVE_SHORT_TIME_FRAGMENT =
        "/video/SyVideoRoomLeaveShortTimeFragment" // 直播间 直播暂时离开
    const val VIDEO_ROOM_LOVE_TEAM_CONTROLLER_FRAGMENT =
        "/video/SyVideoRoomLoveTeamControllerFragment" // 后台控制位置

    /**ORDER LIST fragment */
    const val ORDER_ORDER_LIST_FRAGMENT = "/order/OrderListFragment"//我主动操作的订单

    /**ORDER service */
    const val ORDER_ORDER_SERVICE_IMPL = "/order/OrderServiceImpl"//订单服务

    /**ORDER send fragment */
    const val ORDER_ORDER_SEND_FRAGMENT = "/order/OrderSendFragment"//发单页面


    /**ORDER deal list fragment */
    const val ORDER_ORDER_DEAL_DETAIL_FRAGMENT = "/order/OrderDealListFragment"//订单主动推荐列表

    /**ORDER deal fragment */
    const val ORDER_ORDER_DEAL_FRAGMENT = "/order/OrderDealFragment"

    /**定位地址页面 fragment */
    const val LOCATION_SELECT_ADDR_FRAGMENT = "/location/SelectAddressFragment"//选择地址页面

    /** 定位 */
    const val LOCATION_SERVICE = "/location/LocationServiceImpl"

    /** 实名认证 */
    const val IDENTIFY_MAIN = "/identify/main"
    const val IDENTIFY_SCAN = "/identify/scan"

    /**
     * This holds the same text as IDENTIFY_MAIN, and IDENTIFY_LINKFACE_SCAN below repeats
     * IDENTIFY_SCAN. Each pair names one route, so they cannot point to different screens.
     */
    const val IDENTIFY_LINKFACE_MAIN = "/identify/main"
    const val IDENTIFY_LINKFACE_SCAN = "/identify/scan"

    /** DID */
    const val DID = "/did/did"

    /**watch 三方服务 */
    const val WATCH_SELECT_FILM_PAGE_FRAGMENT = "/watch/SelectFilmPageFragment"//观影房 首页电影列表
    const val WATCH_SELECT_FILM_FRAGMENT = "/watch/SelectFilmFragment"//观影房 房间拉起电影列表
    const val WATCH_PLAYING_LIST_FRAGMENT = "/watch/PlayingListFragment"//观影房 正在观影用户列表
    const val WATCH_SERVICE = "/watch/watch"

    /**游戏service */
    const val FINGER_GAME_FRAGMENT = "/fingergame/FingerGameListFragment"//游戏列表
    const val FINGER_GAME_SERVICE = "/fingergame/FingerGameServiceImpl"//游戏房间

    /**找人数据**/
    const val FIND_FRIEND_LIST_FRAGMENT = "/findfriend/FindFriendListFragment"//获取推荐用户

    /**推送**/
    const val PUSH_PERSON_VOICE_WORD = "/push/IPushServiceImp"//获取推送个人语音贴

    /**找人数据**/
    const val FIND_FIND_FRIEND_FRAGMENT = "/find/FindFriendFragment"//找人fragment
    const val FIND_PERSON_VOICE_WORD = "/find/PersonVoiceCardFragment"//个人语音贴路由
    const val FIND_FIND_FRIEND_XINGZUO_FRAGMENT = "/find/XingzuoFragment"//心动值


    /**GROUP VOICE*/
    const val VOICE_ACTIVITY = "/voice/VoiceActivity"//文声音fragment
    const val VOICE_ROOMLIST_FRAGMENT = "/voice/ChatRoomFragment"//语聊房聊天室
    const val VOICE_ROOMINFO = "/voice/RoomInfoActivity"//房间信息
    const val VOICE_ROOMINFO_EDIT = "/voice/RoomInfoEditActivity"//房间管理编辑
    const val VOICE_ROOMINFO_MANAGE = "/voice/RoomInfoManageActivity"//房间信息编辑
    /**
     * The path ends with a space, and routes are matched on the exact string, so reach this screen
     * through the constant rather than retyping "/voice/MyRoomFragment".
     */
    const val VOICE_MY_ROOM = "/voice/MyRoomFragment "//我的房间
    /**
     * The path ends with a space, like VOICE_MY_ROOM above, so it only matches when the full text,
     * space included, is used.
     */
    const val VOICE_CREATE_ROOM = "/voice/CreateRoomFragment "//我的房间fragment
    const val VOICE_MY_ROOM_CREATE = "/voice/MyRoomCreateActivity"//我的房间
    const val VOICE_ROOM_CREATE = "/voice/RoomCreateActivity"//创建房间
    const val VOICE_RANK_LIST_ACTIVITY = "/voice/RankListActivity"//排位榜单
    const val VOICE_RANK_LIST_FRAGMENT = "/voice/RankListFragment"//周星级的tab页
    const val VOICE_RANK_FRAGMENT = "/voice/RankFragment"//周星级
    const val VOICE_RANK_DETAIL_FRAGMENT = "/voice/RankDetailFragment"//周星级的详情
    const val VOICE_CHATROOM_MUSIC_ACTIVITY = "/voice/musicActivity"//播放音乐的房间
    const val VOICE_CHATROOM = "/voice/chatRoom"//普通房间
    const val VOICE_CHATROOM_ACTIVITY = "/voice/chatRoomActivity" // common chatRoom 选择房间模式
    const val VOICE_SELECT_BG_ACTIVITY = "/voice/RoomSelectBgActivity"//房间选择背景
    /**
     * ARouter groups this route under "checkverson", not "voice". Code that loads or checks routes
     * by group must look for it there.
     */
    const val CHECK_VERSON_INIT = "/checkverson/init"//版本更新检测
    const val VOICE_ROOMHOME_FRAGMENT = "/voice/RoomHomeFragment"//语聊房首页
    const val VOICE_MY_VOICE_CARD = "/voice/MyVoiceCardFragment"//我的语音贴
    /**
     * The trailing space is part of the path, so a hand-typed "/voice/SoundWordFragment" will not
     * match this route.
     */
    const val VOICE_SOUND_WORD = "/voice/SoundWordFragment "//发布语音贴
    const val VOICE_PERSON_GIFT_WALL_FRAGMENT = "/voice/PersonGiftWallFragment" // 个人页礼物墙
    const val VOICE_PERSON_HOME_FRAGMENT = "/voice/PersonHomeFragment"
    const val VOICE_EDIT_PERSON_HOME_ACYTIVITY = "/voice/EditPersonHomeActivity" //修改个人资料

    /**
     * 模块初始化
     */
    val MODULE_NEED_APP_INIT_LIST = arrayOf(
        IM_APP_INIT,
        SHARE_APP_INIT,
        STATS_APP_INIT
    )

    /** group mate */
    const val MATE_MY_VOICE_ACTIVITY = "/mate/MateMyVoiceActivity"//伴语音

    /** group statistics */
    const val STATS_APP_INIT = "/stats/app"
    /**
     * The first segment is "anaylis", so ARouter puts this route in that group, not in "stats"
     * with STATS_APP_INIT.
     */
    const val STATS_UMENG_UTILS = "/anaylis/stats"

    /** group share */
    const val SHARE_APP_INIT = "/share/app"

    const val SHARE_SERVICE_IMP = "/share/ShareServiceImp"//分享服务
    const val SHARE_FREGMENT_SELECT_FRIEND = "/share/SelectFriendFragment" // 选择好友Fregment

    /** group webSocket */
    const val WS_LOGIN_CHANGE = "/ws/login"

    /** group feedback */
    const val FEEDBACK_INIT = "/feedback/load"

    /** group message center*/
    const val MESSAGE_CENTER_INIT = "/messagecenter/update"

    /** float view */
    const val FLOAT_WINDOW_INIT = "/floatwindow/init"
}
