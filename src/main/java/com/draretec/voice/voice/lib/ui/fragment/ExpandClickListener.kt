/*
 * Asks for confirmation before enlarging the team's member limit, then calls the fragment's
 * presenter. On success it rewrites the fragment's member-count label using the new limit returned
 * by that call.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo

class ExpandClickListener(private val info: LoveTeamBaseInfo, private val fragment: ChatRoomLoveTeamMemberFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        ConfirmDialog(fragment.hostContext as Context).apply {
            setMessage("您将花费200蜜豆，扩容20团员上限")
            setCancelText("取消")
            setConfirmText("确认")
            setCancelListener(null)
            setConfirmListener(View.OnClickListener {
                    // Nothing is sent if the fragment has no presenter. A null teamId is sent as
                    // an empty string, and the failure callback does nothing.
                    fragment.presenter?.widenTeamSize(info.id.toString(), MessageCenter.UserCenter.getCurrentUser().userid.toString(),fragment.teamId ?: "",{size ->
                        ToastUtils.showShort("真爱团扩容成功")
                        fragment.teamCountView.text = "粉丝团成员${fragment.teamInfo?.number}人（上限：$size）"
                    },{
                    })
            })
            show()
        }
    }
}
