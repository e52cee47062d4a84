package com.draretec.voice.baselib.constants

/**
 * EventBus 事件类型码（EventMessage.type），每个事件一个不同的值（soundState* 与录音事件同值，广场通知与动态页签同值）
 */
object EventCodes {

    fun cancelFollowCode() = 1001
    fun chatMessage() = 1002
    fun chatRoomActivityOpenCode() = 1003
    fun chipsExchangeStoreCode() = 1004
    fun clickMsgJumpToGameCode() = 1005
    fun clickMsgJumpToUserInfoCode() = 1006
    fun createWatchRoomCode() = 1007
    fun dailyTask() = 1008
    fun dailyTaskRefreshCode() = 1009
    fun eventTypeStopAudio() = 1010
    fun followSuccess() = 1011
    fun friendMessage() = 1012
    /** The hot tab's square notice opens the moments tab. */
    fun getSquareEventCode() = momentTab()
    fun imMessageStateChangedCode() = 1014
    fun keyboardClosed() = 1015
    fun keyboardHeightChanged() = 1016
    fun levelUpgradeCode() = 1017
    fun messageDeleted() = 1018
    fun messageRead() = 1019
    fun messageReceived() = 1020
    fun messagesRefresh() = 1021
    fun momentLikeClickCode() = 1022
    fun momentLikeUpdateCode() = 1023
    fun momentTab() = 1024
    fun moveUpToCancel() = 1025
    fun msgTab() = 1026
    fun netWorkChangedCode() = 1027
    fun newMessage() = 1028
    fun openChatFragment() = 1029
    fun openHistoryFragment() = 1030
    fun orderRefresh() = 1031
    fun playingVoiceDisappeared() = 1032
    fun refresh() = 1033
    fun refreshLoveTeamBaseInfo() = 1034
    fun refreshRoomRedPack() = 1035
    fun releaseToCancel() = 1036
    fun roomHomePagerSwitch() = 1037
    fun selectFriendShare() = 1038
    fun showGiftFragment() = 1039
    /** The hold-to-talk label follows the recorder's events: release to cancel, recording, stopped. */
    fun soundStateCancel() = releaseToCancel()
    fun soundStateStart() = moveUpToCancel()
    fun soundStateStop() = stopRecord()
    fun stopRecord() = 1043
    fun systemMessage() = 1044
    fun topUp() = 1045
    fun clickMsgJumpToOtherCode() = 1046
}
