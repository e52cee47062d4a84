/*
 * When a member in the love team list is long-pressed, asks for confirmation and then removes that
 * member through the fragment's presenter. The fragment's loading dialog stays up while the
 * request runs, and the member list is reloaded after a successful removal.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.voice.lib.adapter.LoveTeamMemberAdapter
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo
import com.draretec.voice.voice.lib.bean.LoveTeamFansBean

class ItemChildLongClickListener(private val adapter: LoveTeamMemberAdapter, private val info: LoveTeamBaseInfo, private val fragment: ChatRoomLoveTeamMemberFragment) : BaseQuickAdapter.OnItemChildLongClickListener{
    override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
        val data: LoveTeamFansBean? = this.adapter.data.getOrNull(position) as LoveTeamFansBean?
        ConfirmDialog(fragment.hostContext as Context).apply {
            // If the position has no item, the name appears in the message as the text null.
            setMessage("是否要将${data?.name}踢出真爱团")
            setCancelText("取消")
            setConfirmText("确认")
            setCancelListener(null)
            setConfirmListener(View.OnClickListener {
                fragment.loadingDialog.show()
                // The team id comes from fragment.teamInfo, not from info. A null teamInfo becomes
                // the string "null" through toString, and a missing uid or teamId is sent as an
                // empty string.
                fragment.presenter?.removeUserFromTeam(fragment.teamInfo?.id.toString(), MessageCenter.UserCenter.getCurrentUser().userid.toString(), data?.uid ?: "",fragment.teamId ?: "",{
                    fragment.loadingDialog.dismiss()
                    ToastUtils.showShort("已移除该用户!")
                    // Reload the member list from the start
                    fragment.presenter?.getTeamUser(fragment.teamId ?: "", true)
                },{
                    fragment.loadingDialog.dismiss()
                })
            })
            show()
        }
        // Returning true consumes the long press.
        return true
    }
}
