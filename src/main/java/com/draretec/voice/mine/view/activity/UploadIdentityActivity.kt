/*
 * Collects the user's real-name identity details (name, ID number and three ID-card photos) and
 * submits them through SettingPresenter. The name and ID are read from SPManager into the text
 * views at init and on every resume, while tapping either row opens InputIdentityActivity. Each
 * photo slot opens its own bottom sheet, which launches a single-image cropping picker with a
 * slot-specific request code. onActivityResult routes the result back by that code into the
 * matching ImageView and path field. Submit checks every field before calling the presenter, and
 * uploadResult then closes the screen or shows a failure toast.
 */
package com.draretec.voice.mine.view.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.luck.picture.lib.PictureSelector
import com.draretec.voice.baselib.base.BaseMVPActivity
import com.draretec.voice.baselib.bean.SyUpdateInfoBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.baselib.util.PhotoUtils
import com.draretec.voice.baselib.widget.IconSelectBottomSheet
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.common.util.ImagePickerHelper
import com.draretec.voice.mine.R
import com.draretec.voice.mine.SettingContact
import com.draretec.voice.mine.SettingPresenter
import java.io.File

/**
 * 上传实名信息界面
 */
@Route(path = "/mine/UploadIdentityActivity")
class UploadIdentityActivity : BaseMVPActivity<SettingPresenter>(), View.OnClickListener, SettingContact.View {

    /**
     * Each view is looked up on first access, so none may be touched before the layout from
     * provideLayout is in place.
     */
    private val titleView by lazy { findViewById<TitleLayout>(R.id.mine_tl_title_view) }
    private val nameLayout by lazy { findViewById<RelativeLayout>(R.id.identity_name) }
    private val identityLayout by lazy { findViewById<RelativeLayout>(R.id.identity_id) }
    private val identity_name_textView by lazy { findViewById<TextView>(R.id.identity_name_text) }
    private val identity_id_textView by lazy { findViewById<TextView>(R.id.identity_id_text) }
    private val identity_positive_image by lazy { findViewById<ImageView>(R.id.identity_positive_image) }
    private val identity_reverse_image by lazy { findViewById<ImageView>(R.id.identity_reverse_image) }
    private val identity_byhand_image by lazy { findViewById<ImageView>(R.id.identity_byhand_image) }
    private val submitTextView by lazy { findViewById<TextView>(R.id.submit) }


    /**
     * Each sheet is built on the first tap of its photo slot and kept for reuse, so its callback
     * is registered only once.
     */
    private var mPositiveSelectBottomSheet: IconSelectBottomSheet? = null
    private var mReverseSelectBottomSheet: IconSelectBottomSheet? = null
    private var mByhandSelectBottomSheet: IconSelectBottomSheet? = null

    /**
     * These codes tie a picker launch to its slot; onActivityResult uses them to decide which
     * image and path to update.
     */
    private val POSITIVE_IMAGE_PICKER: Int = 1001
    private val REVERSE_IMAGE_PICKER: Int = 1002
    private val BYHAND_IMAGE_PICKER: Int = 1003

    /**
     * An empty string means no photo has been picked for that slot yet; submit refuses to proceed
     * while any of the three is empty.
     */
    var icard_front_photopath: String = ""
    var icard_reverse_photopath: String = ""
    var icard_withuser_photopath: String = ""

    val mHandler = Handler(Looper.getMainLooper())

    override fun provideLayout() = R.layout.mine_layout_identity

    /**
     * Both info rows go to the same input screen; the ID row adds key "id", and the name row sends
     * no extra.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.identity_name -> {
                ARouter.getInstance().build("/mine/InputIdentityActivity").navigation()
            }
            R.id.identity_id -> {
                ARouter.getInstance().build("/mine/InputIdentityActivity").withString("key","id").navigation()
            }
            R.id.identity_positive_image -> {
                showPositiveDialog()
            }
            R.id.identity_reverse_image -> {
                showReverseDialog()
            }
            R.id.identity_byhand_image -> {
                showByhandDialog()
            }
            R.id.submit -> {
                // A field counts as missing when it is blank or still equals the prompt string, so
                // the prompt text here must match what the layout or SPManager can put in the
                // view.
                if (TextUtils.isEmpty(identity_name_textView.text) || identity_name_textView.text == "请输入身份证上的姓名") {
                    ToastUtils.showShort("姓名不能为空")
                    return
                }
                if (TextUtils.isEmpty(identity_id_textView.text) || identity_id_textView.text == "请输入身份证上的号码") {
                    ToastUtils.showShort("身份证号不能为空")
                    return
                }
                // All three photos are required together; a single missing one gives the same
                // toast.
                if (TextUtils.isEmpty(icard_front_photopath) || TextUtils.isEmpty(icard_reverse_photopath) || TextUtils.isEmpty(icard_withuser_photopath)) {
                    ToastUtils.showShort("请上传相关身份证照片")
                    return
                }
                // The checks run in order and the first failing one shows its toast and returns,
                // so at most one message appears per tap.
                if (!NetworkUtil.isNetNotConnectedShowToast()) {
                    ToastUtils.showShort("网络异常")
                    return
                }
                // The name and ID sent come from SPManager, which is also what onResume copies
                // into the text views. The photo arguments are the local compressed-file paths
                // stored in onActivityResult.
                mPresenter?.uploadUserIdentity(SPManager.getUserIdentityName(),SPManager.getUserIdentityID(),icard_front_photopath,icard_reverse_photopath,icard_withuser_photopath)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PhotoUtils.disableFileUriExposure();
    }

    override fun initView() {
        super.initView()
        // Attaching here makes this activity the target of the presenter's uploadResult callback
        // for the submit below.
        mPresenter?.attachView(this)
        titleView.setOnBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        nameLayout.setOnClickListener(this)
        identityLayout.setOnClickListener(this)
        identity_positive_image.setOnClickListener(this)
        identity_reverse_image.setOnClickListener(this)
        identity_byhand_image.setOnClickListener(this)
        submitTextView.setOnClickListener(this)
        // Initial fill; onResume repeats it, so the values shown are whatever SPManager returns at
        // the latest resume.
        identity_name_textView.text = SPManager.getUserIdentityName()
        identity_id_textView.text = SPManager.getUserIdentityID()
    }

    protected override fun onResume() {
        super.onResume()
        // Re-reading on each resume lets a value saved to SPManager while InputIdentityActivity
        // was on top show up when this screen returns.
        identity_name_textView.text = SPManager.getUserIdentityName()
        identity_id_textView.text = SPManager.getUserIdentityID()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results with no data leave the slot's image and path unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && requestCode == POSITIVE_IMAGE_PICKER) {
                val tempList = PictureSelector.obtainMultipleResult(data)
                if (tempList != null && tempList.size > 0) {
                    // Only the first selected item is used, which fits the maxSelectNum of 1
                    // passed when launching. A null compressPath becomes an empty path, so that
                    // slot still fails the submit check.
                    val path: String? = tempList[0].compressPath
                    // The image is loaded from the local file through a file Uri into the tapped
                    // ImageView, replacing its placeholder.
                    Glide.with(this).load(Uri.fromFile(File(path ?: ""))).diskCacheStrategy(DiskCacheStrategy.ALL).into(identity_positive_image)
                    icard_front_photopath = path ?: ""
                }
            } else if (data != null && requestCode == REVERSE_IMAGE_PICKER) {
                // Same handling as the front photo, but stored in the reverse slot.
                val reverseList = PictureSelector.obtainMultipleResult(data)
                if (reverseList != null && reverseList.size > 0) {
                    val path: String? = reverseList[0].compressPath
                    Glide.with(this).load(Uri.fromFile(File(path ?: ""))).diskCacheStrategy(DiskCacheStrategy.ALL).into(identity_reverse_image)
                    icard_reverse_photopath = path ?: ""
                }
            } else if (data != null && requestCode == BYHAND_IMAGE_PICKER) {
                // Same handling again for the photo of the user holding the card.
                val withUserList = PictureSelector.obtainMultipleResult(data)
                if (withUserList != null && withUserList.size > 0) {
                    val path: String? = withUserList[0].compressPath
                    Glide.with(this).load(Uri.fromFile(File(path ?: ""))).diskCacheStrategy(DiskCacheStrategy.ALL).into(identity_byhand_image)
                    icard_withuser_photopath = path ?: ""
                }
            }
        }
    }

    /**
     * Empty body; among the presenter callbacks here, only uploadResult does anything.
     */
    override fun showStreamerState(code: Int, state: String) {
    }

    // ----------------SettingContact.View--------------

    override fun showUpdateInfo(info: SyUpdateInfoBean?) {

    }

    /**
     * Creates the front-photo sheet on first use and shows it. Later taps reuse the same sheet and
     * callback.
     */
    private fun showPositiveDialog() {
        if (mPositiveSelectBottomSheet == null) {
            mPositiveSelectBottomSheet = IconSelectBottomSheet(this)
            mPositiveSelectBottomSheet!!.setCallback(object : IconSelectBottomSheet.Callback {
                override fun onTVClick(v: View) {
                    when (v.getId()) {
                        R.id.icon_select_camera -> {
                            // The first argument is false on the camera row and true on the photo
                            // row. Crop height keeps the screen's aspect ratio at a width of 500,
                            // multiplying before the integer division: on a 1080×2340 display, 500
                            // * 2340 = 1170000, and 1170000 / 1080 = 1083.
                            ImagePickerHelper.openImagePicker(false,
                                    this@UploadIdentityActivity,
                                    maxSelectNum = 1,
                                    enableCrop = true,
                                    cropWidth = 500,
                                    cropHeight = 500 * resources.displayMetrics.heightPixels / resources.displayMetrics.widthPixels,
                                    requestCode = POSITIVE_IMAGE_PICKER)
                        }
                        R.id.icon_select_photo -> {
                            ImagePickerHelper.openImagePicker(true,
                                    this@UploadIdentityActivity,
                                    maxSelectNum = 1,
                                    enableCrop = true,
                                    cropWidth = 500,
                                    cropHeight = 500 * resources.displayMetrics.heightPixels / resources.displayMetrics.widthPixels,
                                    requestCode = POSITIVE_IMAGE_PICKER)
                        }
                    }
                    // The sheet is dismissed after any tap it reports, including ids other than
                    // the two rows.
                    mPositiveSelectBottomSheet?.cancel()
                }
            })
        }
        mPositiveSelectBottomSheet?.show()
    }

    /**
     * Same as showPositiveDialog, but results come back under REVERSE_IMAGE_PICKER.
     */
    private fun showReverseDialog() {
        if (mReverseSelectBottomSheet == null) {
            mReverseSelectBottomSheet = IconSelectBottomSheet(this)
            mReverseSelectBottomSheet!!.setCallback(object : IconSelectBottomSheet.Callback {
                override fun onTVClick(v: View) {
                    when (v.getId()) {
                        R.id.icon_select_camera -> {
                            ImagePickerHelper.openImagePicker(false,
                                    this@UploadIdentityActivity,
                                    maxSelectNum = 1,
                                    enableCrop = true,
                                    cropWidth = 500,
                                    cropHeight = 500 * resources.displayMetrics.heightPixels / resources.displayMetrics.widthPixels,
                                    requestCode = REVERSE_IMAGE_PICKER)
                        }
                        R.id.icon_select_photo -> {
                            ImagePickerHelper.openImagePicker(true,
                                    this@UploadIdentityActivity,
                                    maxSelectNum = 1,
                                    enableCrop = true,
                                    cropWidth = 500,
                                    cropHeight = 500 * resources.displayMetrics.heightPixels / resources.displayMetrics.widthPixels,
                                    requestCode = REVERSE_IMAGE_PICKER)
                        }
                    }
                    // Closing here keeps the sheet from staying under the picker screen.
                    mReverseSelectBottomSheet?.cancel()

                }
            })
        }
        mReverseSelectBottomSheet?.show()
    }

    /**
     * Same pattern for the hand-held photo, with BYHAND_IMAGE_PICKER as the request code.
     */
    private fun showByhandDialog() {
        if (mByhandSelectBottomSheet == null) {
            mByhandSelectBottomSheet = IconSelectBottomSheet(this)
            mByhandSelectBottomSheet!!.setCallback(object : IconSelectBottomSheet.Callback {
                override fun onTVClick(v: View) {
                    when (v.getId()) {
                        R.id.icon_select_camera -> {
                            ImagePickerHelper.openImagePicker(false,
                                    this@UploadIdentityActivity,
                                    maxSelectNum = 1,
                                    enableCrop = true,
                                    cropWidth = 500,
                                    cropHeight = 500 * resources.displayMetrics.heightPixels / resources.displayMetrics.widthPixels,
                                    requestCode = BYHAND_IMAGE_PICKER)
                        }
                        R.id.icon_select_photo -> {
                            ImagePickerHelper.openImagePicker(true,
                                    this@UploadIdentityActivity,
                                    maxSelectNum = 1,
                                    enableCrop = true,
                                    cropWidth = 500,
                                    cropHeight = 500 * resources.displayMetrics.heightPixels / resources.displayMetrics.widthPixels,
                                    requestCode = BYHAND_IMAGE_PICKER)
                        }
                    }
                    // Dismisses the hand-held sheet after either choice, as the other two sheets
                    // do.
                    mByhandSelectBottomSheet?.cancel()
                }
            })
        }
        mByhandSelectBottomSheet?.show()
    }

    /**
     * On success the screen finishes. On failure it stays open with all picked paths kept, so the
     * user can tap submit again without picking the photos a second time.
     */
    override fun uploadResult(isSucess:Boolean) {
        if (isSucess) {
            ToastUtils.showShort("提交成功")
            finish()
        } else {
            ToastUtils.showShort("提交失败")
        }
    }

}
