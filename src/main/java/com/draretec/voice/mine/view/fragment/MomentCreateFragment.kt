package com.draretec.voice.mine.view.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.common.util.ImagePickerHelper
import com.draretec.voice.mine.R
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.voice.lib.gift.impl.MineApi
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

/**
 * 发布动态：文字与相册图片，经 MineApi.createMoment 发布；从观影房分享时带上房间（createFromWatchRoom）。
 * 发布成功后以 RESULT_OK 返回
 */
@Route(path = "/mine/MomentCreateFragment")
class MomentCreateFragment : BaseFragment() {

    private val mContentInput by lazy { findViewById<EditText>(R.id.moment_create_content) }
    private val mPicsText by lazy { findViewById<TextView>(R.id.moment_create_pics) }
    private val mPublishView by lazy { findViewById<View>(R.id.moment_create_publish) }
    private val mMedias = mutableListOf<LocalMedia>()

    override fun provideLayout(): Int = R.layout.mine_fragment_moment_create

    override fun useStateLayout(): Boolean = false

    override fun initView(rootView: View) {
        findViewById<View>(R.id.moment_create_add_pic).setOnClickListener {
            ImagePickerHelper.select(false, this, PictureMimeType.ofImage())
        }
        mPublishView.setOnClickListener { publish() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            mMedias.addAll(PictureSelector.obtainMultipleResult(data))
            mPicsText.text = "已选${mMedias.size}张图片"
        }
    }

    private fun publish() {
        val content = mContentInput.text.toString().trim()
        if (content.isEmpty() && mMedias.isEmpty()) {
            ToastUtils.showShort("说点什么吧")
            return
        }
        // One publish at a time
        mPublishView.isEnabled = false
        val room = arguments?.getString(CommonConstants.CREATE_MOMENT_BY_WATCHROOM) ?: ""
        HttpRequestHelper.request(MineApi.createMoment("add", content = content, uploadFiles = mMedias, movieRoomId = room))
                .`as`(bindAutoDispose())
                .subscribe({
                    ToastUtils.showShort("发布成功")
                    mActivity.setResult(Activity.RESULT_OK)
                    mActivity.finish()
                }, {
                    mPublishView.isEnabled = true
                })
    }
}
