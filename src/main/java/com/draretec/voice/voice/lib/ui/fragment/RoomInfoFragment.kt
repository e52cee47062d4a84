package com.draretec.voice.voice.lib.ui.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.RoomPassword
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.ui.contact.RoomInfoContact
import com.draretec.voice.voice.lib.ui.presenter.RoomInfoPresenter

/**
 * 房间信息（“+”面板打开，参数房间 id、名称、公告）：改名称、公告与密码（有密码即上锁），看管理员人数
 */
class RoomInfoFragment : BaseMVPFragment<RoomInfoPresenter>(), RoomInfoContact.View {

    private val roomId get() = arguments?.getString(AppConstant.roomId) ?: ""
    private val name by lazy { findView<EditText>(R.id.room_info_name) }
    private val notice by lazy { findView<EditText>(R.id.room_info_notice) }
    private val password by lazy { findView<EditText>(R.id.room_info_password) }

    override fun provideLayout() = R.layout.fragment_room_info

    override fun useStateLayout() = false

    override fun initView(rootView: View) {
        presenter.attachView(this)
        name.setText(arguments?.getString(AppConstant.roomName))
        notice.setText(arguments?.getString("greeting"))
        findView<View>(R.id.room_info_save).setOnClickListener {
            val pwd = password.text.toString().trim()
            presenter.roomUpdate(roomId, name.text.toString().trim(), "", "", notice.text.toString().trim(), "",
                if (pwd.isEmpty()) "0" else "1", pwd, -1, "", "")
        }
        presenter.getRoomAdminerList(roomId)
        presenter.getRoomPassword(roomId)
    }

    /** The room screen reads its room again when it shows once more. */
    override fun onRoomUpdated(room: RoomBean) {}

    override fun onRoomUpdateFinished() {
        mActivity.finish()
    }

    override fun onAdminCountLoaded(count: Int) {
        findView<TextView>(R.id.room_info_admins).text = getString(R.string.room_info_admins, count)
    }

    override fun onPasswordLoaded(password: RoomPassword) {
        this.password.setText(password.password)
    }

    override fun onImgCheckResult(pass: Boolean) {
        if (!pass) ToastUtils.showShort(R.string.room_info_image_refused)
    }
}
