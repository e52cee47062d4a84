/*
 * Collects two identity card photos and a voice recording of at least 5 seconds, then hands the
 * three file paths to the presenter for submission. Tapping the front or back card area stores the
 * matching request code in mRequestCode and opens the shared picker sheet, which passes that code
 * to the image picker. onActivityResult then uses the code to decide which path and image view to
 * fill. The record button asks for microphone access and shows the record panel, where touches go
 * to VoiceRecorderView. Commit needs the agreement box checked and all three paths set, and
 * finishStreamerIdenty closes the activity once the presenter reports success.
 */
package com.draretec.voice.mine.view.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.StringUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.BaseClickImageView
import com.draretec.voice.baselib.widget.BaseClickTextView
import com.draretec.voice.baselib.widget.IconSelectBottomSheet
import com.draretec.voice.baselib.widget.MusicShowLayout
import com.draretec.voice.common.util.ImagePickerHelper
import com.draretec.voice.common.widget.VoiceRecorderView
import com.draretec.voice.mine.R
import com.draretec.voice.mine.contact.StreamerIdentyContact
import com.draretec.voice.mine.presenter.StreamerIdentyPresenter
import com.draretec.voice.permission.LePermissionUtilsSimple
import com.draretec.voice.permission.PermissionRequester
import com.draretec.voice.permission.PermissionsListener
import com.draretec.voice.permission.PermissionsReport

/**
 * The fragment is its own presenter view, so initView attaches it first; finishStreamerIdenty is
 * the callback the presenter uses after a successful upload.
 */
class StreamerIdentyFragment : BaseMVPFragment<StreamerIdentyPresenter>(), StreamerIdentyContact.View {

    private val mLayoutFront: RelativeLayout by lazy {
        findView<RelativeLayout>(R.id.layout_streamer_identy_front)
    }
    private val mLayoutBack: RelativeLayout by lazy {
        findView<RelativeLayout>(R.id.layout_streamer_identy_back)
    }
    private val mIvFront: ImageView by lazy {
        findView<ImageView>(R.id.iv_streamer_identy_front)
    }
    private val mIvBack: ImageView by lazy {
        findView<ImageView>(R.id.iv_streamer_identy_back)
    }
    private val mIvRecord: BaseClickImageView by lazy {
        findView<BaseClickImageView>(R.id.iv_streamer_identy_record)
    }
    private val mIvDel: BaseClickImageView by lazy {
        findView<BaseClickImageView>(R.id.iv_streamer_identy_del)
    }
    private val mMusicShowLayout: MusicShowLayout by lazy {
        findView<MusicShowLayout>(R.id.layout_streamer_identy_musicshow)
    }
    private val mLayoutContent: LinearLayout by lazy {
        findView<LinearLayout>(R.id.layout_streamer_identy_content)
    }
    private val mLayoutRecord: RelativeLayout by lazy {
        findView<RelativeLayout>(R.id.layout_streamer_identy_record)
    }
    private val mTvClose: BaseClickTextView by lazy {
        findView<BaseClickTextView>(R.id.tv_streamer_identy_close)
    }
    private val mTvRecordPress: TextView by lazy {
        findView<TextView>(R.id.iv_streamer_identy_record_press)
    }
    private val mTvService: TextView by lazy {
        findView<TextView>(R.id.tv_streamer_identy_service)
    }
    private val mVoiceRecorderView: VoiceRecorderView by lazy {
        findView<VoiceRecorderView>(R.id.vrlayout_streamer_identy)
    }
    private val mBtnCommit: BaseClickTextView by lazy {
        findView<BaseClickTextView>(R.id.tv_stream_identy_commit)
    }
    private val mCheckBox: CheckBox by lazy {
        findView<CheckBox>(R.id.cbox_streamer_identy)
    }

    /**
     * Created on first use and then reused; its callback reads mRequestCode at click time, so one
     * sheet serves both the front and back card.
     */
    private var mIconSelectBottomSheet: IconSelectBottomSheet? = null
    /**
     * Set by the front or back click just before the sheet opens, and passed to the picker as
     * fromCode so the result can be routed in onActivityResult.
     */
    private var mRequestCode: Int = 0

    /**
     * These values act both as picker request codes and as the keys onActivityResult checks, so
     * they must stay distinct.
     */
    private val REQ_FRONT = 1
    private val REQ_BACK = 2
    /**
     * The three paths stay null until a pick or recording succeeds; commit refuses to submit while
     * any of them is empty.
     */
    private var mFrontPath: String? = null
    private var mBackPath: String? = null
    private var mVoicePath: String? = null


    override fun provideLayout(): Int {
        return R.layout.mine_fragment_streamer_identify
    }


    override fun initView(rootView: View) {
        presenter?.attachView(this)

        // Width left after 45dp of margins, split between two images in the card's 856:540 ratio.
        // At 1080px wide and density 3, 1080 - 135 = 945, then 945 / 2 = 472 by integer division,
        // and 472 * 540 / 856 = 297px tall.
        val screenWidth = DensityUtils.getScreenWidth(mActivity) - DensityUtils.dp2px(45f)
        val itemHeight = screenWidth / 2 * (540) / (856)

        mIvFront.layoutParams.height = itemHeight
        mIvBack.layoutParams.height = itemHeight

        mLayoutFront.setOnClickListener {
            mRequestCode = REQ_FRONT
            showIconDialog()
        }

        mLayoutBack.setOnClickListener {
            mRequestCode = REQ_BACK
            showIconDialog()
        }

        // Recording needs RECORD_AUDIO, so the panel is opened only from the permission callback
        // and not directly from the click.
        mIvRecord.setOnClickListener {
            PermissionRequester.with(mActivity)
                .permissions(Manifest.permission.RECORD_AUDIO)
                .listener(object : PermissionsListener {
                    override fun onPermissionsChecked(report: PermissionsReport) {
                        showRecordLayout()
                    }

                }).request()
        }

        mLayoutContent.setOnClickListener {
            hideRecordLayout()
        }


        // Restores the state from before any recording and clears mVoicePath, so commit will again
        // ask for a recording.
        mIvDel.setOnClickListener {
            mIvDel.visibility = View.GONE
            mMusicShowLayout.visibility = View.GONE
            mIvRecord.visibility = View.VISIBLE
            mMusicShowLayout.release()
            mVoicePath = null
        }


        mTvClose.setOnClickListener {
            hideRecordLayout()
        }

        mTvService.setOnClickListener {
            ARouterHelper.build("/base/SyWebActivity")
                ?.withString("base_web_url", "https://cdn.example/web/doc/be/streamer_settlement")
                ?.withString("base_web_title", "主播入驻协议")
                ?.navigation()
        }

        mBtnCommit.setOnClickListener {
            if (mCheckBox.isChecked) {
                // Null and empty paths are both rejected here, which is what allows the non-null
                // assertions in the presenter call below.
                if (StringUtils.isEmpty(mFrontPath) || StringUtils.isEmpty(mBackPath) || StringUtils.isEmpty(mVoicePath)) {
                    ToastUtils.showShort("请上传身份证照片并录制语音")
                } else {
                    // The loading overlay stays up until finishStreamerIdenty calls showContent.
                    mStateLayout.showLoading(true)
                    presenter?.streamerIdenty(mFrontPath!!, mBackPath!!, mVoicePath!!)
                }
            } else {
                ToastUtils.showShort("请查看并同意\"主播入驻协议\"")
            }
        }

        // Returning true consumes every touch event, so the press, move and release all reach this
        // view and are forwarded to the recorder, which decides when a recording starts and ends.
        mTvRecordPress.setOnTouchListener(View.OnTouchListener { v, event ->
            mVoiceRecorderView.onPressToSpeakBtnTouch(v, event, object: VoiceRecorderView.IMVoiceRecorderCallback {
                override fun onVoiceRecordComplete(voiceFilePath: String, voiceTimeLength: Int) {

                    // Recordings shorter than 5 are rejected with a toast and do not change
                    // mVoicePath or the panel. A 4-length take leaves any earlier recording in
                    // place.
                    if(voiceTimeLength >= 5){
                        mMusicShowLayout.visibility = View.VISIBLE
                        mIvDel.visibility = View.VISIBLE

                        mMusicShowLayout.setLocalPath(voiceFilePath)
                        hideRecordLayout()
                        mIvRecord.visibility = View.GONE
                        mVoicePath = voiceFilePath;
                    }else{
                        ToastUtils.showShort("录音时长需超过5秒")
                    }

                }
            })

            true
        })


    }


    private fun showRecordLayout() {
        mLayoutRecord.visibility = View.VISIBLE
        // The wake lock is taken only while the record panel is shown and is freed in
        // hideRecordLayout or when the view is destroyed.
        mVoiceRecorderView.initWakeLock(mActivity)
    }

    private fun hideRecordLayout() {
        mLayoutRecord.visibility = View.GONE
        mVoiceRecorderView.freeLock()
    }

    /**
     * Stops playback of the recorded clip while the fragment is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        mMusicShowLayout.pause()
    }

    /**
     * Releases the player and the wake lock in case the view is torn down while the record panel
     * is still open.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mMusicShowLayout.release()
        mVoiceRecorderView.freeLock()
    }

    /**
     * The success path hides the loading overlay and finishes the hosting activity, so the user
     * leaves the screen after one upload.
     */
    override fun finishStreamerIdenty() {
        ToastUtils.showShort("上传成功，请耐心等待审核")
        mStateLayout.showContent()
        mActivity.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d("onPhoto Result")
        // Any other result code, such as a cancelled pick, keeps the earlier path and image
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_FRONT) {
                // 图片、视频、音频选择结果回调
                val selectImages: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                // Only the first item is read because the picker is opened with maxSelectNum = 1;
                // its compressPath becomes the stored path and the preview.
                if (selectImages.isNotEmpty() && selectImages.size >= 1) {
                    mFrontPath = selectImages[0]?.compressPath
                    LogUtils.d(mFrontPath)
                    ImageLoader.showRoundedTagImg(mFrontPath, mIvFront)
                }
            } else if (requestCode == REQ_BACK) {
                val selectImages: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                if (selectImages.isNotEmpty() && selectImages.size >= 1) {
                    mBackPath = selectImages[0]?.compressPath
                    LogUtils.d(mBackPath)
                    ImageLoader.showRoundedTagImg(mBackPath, mIvBack)
                }
            }
        }
    }

    /**
     * The sheet offers camera or album. Each choice first checks the matching permission and then
     * opens the same 856x540 crop, so both card sides end up with the ratio used for the preview
     * heights.
     */
    private fun showIconDialog() {
        if (mIconSelectBottomSheet == null) {
            mIconSelectBottomSheet = IconSelectBottomSheet(mActivity)
            mIconSelectBottomSheet?.setCallback(object : IconSelectBottomSheet.Callback {
                override fun onTVClick(view: View) {
                    when (view.id) {
                        //拍摄
                        R.id.icon_select_camera -> LePermissionUtilsSimple.checkCameraPermission(mActivity) {
                            ImagePickerHelper.pickImage(
                                false, mActivity, maxSelectNum = 1, enableCrop = true,
                                aspectRatioX = 856, aspectRatioY = 540, cropWidth = 856, cropHeight = 540,
                                fromCode = mRequestCode
                            )
                        }
                        //从相册选取
                        R.id.icon_select_photo -> LePermissionUtilsSimple.checkStoragePermission(
                            mActivity
                        ) {
                            ImagePickerHelper.pickImage(
                                true, mActivity, maxSelectNum = 1, enableCrop = true,
                                aspectRatioX = 856, aspectRatioY = 540, cropWidth = 856, cropHeight = 540,
                                fromCode = mRequestCode
                            )
                        }
                    }
                    // The sheet is dismissed after every click, without waiting for the permission
                    // check or the picker.
                    mIconSelectBottomSheet?.cancel()
                }
            })
        }
        mIconSelectBottomSheet?.show()
    }

}
