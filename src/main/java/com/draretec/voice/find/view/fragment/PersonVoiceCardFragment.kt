package com.draretec.voice.find.view.fragment

import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.find.R
import com.draretec.voice.find.contact.PersonVoiceCardContact
import com.draretec.voice.find.presenter.PersonVoiceCardPresenter

/**
 * 个人声音名片：头像、昵称、声音时长，点播放键播放/停止
 */
@Route(path = "/find/PersonVoiceCardFragment")
class PersonVoiceCardFragment : BaseMVPFragment<PersonVoiceCardPresenter>(), PersonVoiceCardContact.PersonVoiceCardContactView {

    private var mPlayer: MediaPlayer? = null

    override fun provideLayout(): Int = R.layout.fragment_person_voice_card

    override fun initView(rootView: View) {
        presenter.attachView(this)
        presenter.getPersonSoundtone(arguments?.getInt(CommonConstants.PERSON_KEY_USER_ID) ?: 0)
    }

    override fun showPersonInfo(bean: FindFriendBean) {
        val user = bean.user
        findView<TextView>(R.id.voice_card_name).text = user.username
        findView<TextView>(R.id.voice_card_duration).text = "${user.voice_duration}\""
        ImageLoader.showCircleImg(user.avatar_imgurl, findView<ImageView>(R.id.voice_card_avatar))
        findView<View>(R.id.voice_card_play).setOnClickListener { toggle(user.voice_url) }
    }

    private fun toggle(url: String) {
        val player = mPlayer
        if (player != null) {
            player.release()
            mPlayer = null
            return
        }
        mPlayer = MediaPlayer().apply {
            setDataSource(url)
            setOnPreparedListener { it.start() }
            setOnCompletionListener { stop() }
            prepareAsync()
        }
    }

    private fun stop() {
        mPlayer?.release()
        mPlayer = null
    }

    override fun onPause() {
        super.onPause()
        stop()
    }

    override fun showError(error: StateLayout.Error) = mStateLayout.showError("", error)

    override fun loading() = mStateLayout.showLoading()

    override fun showContent() = mStateLayout.showContent()

    override fun errorNoNet() = mStateLayout.showError("", StateLayout.Error.NETWORK_UNAVILABLE)

    override fun errorNoData() = mStateLayout.showError("还没有声音名片", StateLayout.Error.DATA_NULL)
}
