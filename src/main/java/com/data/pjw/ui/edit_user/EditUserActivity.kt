package com.data.pjw.ui.edit_user

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import com.data.pjw.R
import com.data.pjw.base.activity.BaseActivity
import com.data.pjw.data.SpSetting
import com.data.pjw.ext.shortToast
import com.data.pjw.util.BitmapUtils
import com.data.pjw.util.GlideEngine
import com.data.pjw.util.GlideUtils
import com.data.pjw.util.glide.GlideCacheEngine
import com.data.pjw.view.CustomTextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import kotlinx.android.synthetic.main.activity_edit_user.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 个人资料: avatar and nickname; 保存 is enabled while either differs from the stored one.
 */
class EditUserActivity : BaseActivity() {

    private val mViewModel: EditUserViewModel by viewModel()

    /**
     * The avatar URL to save: the stored one until a picked picture has been uploaded.
     */
    private var icon = ""

    override fun getLayoutId(): Int = R.layout.activity_edit_user

    override fun getViewModel(): BaseViewModel = mViewModel

    override fun initView() {
        setImmerseLayout()
        findViewById<ImageView>(R.id.include_header_back).setOnClickListener { finish() }
        findViewById<CustomTextView>(R.id.include_header_title).text = "个人资料"
        val saveTv = findViewById<TextView>(R.id.include_header_last_tv)
        saveTv.visibility = View.VISIBLE
        saveTv.text = "保存"
        saveTv.setOnClickListener {
            mViewModel.saveUser(edit_user_name.text.toString(), icon)
        }
        setLastEnable(false)

        icon = SpSetting.icon
        GlideUtils.loadCircleImage(this, icon, edit_user_icon)
        edit_user_name.setText(SpSetting.name)
        edit_user_name.doAfterTextChanged { checkChange() }
        edit_user_icon.setOnClickListener { getPicture() }
    }

    override fun initData() {
        mViewModel.picPath.observe(this) {
            // A failed upload ("") keeps the current avatar.
            if (it.isNullOrBlank().not()) {
                icon = it
                GlideUtils.loadCircleImage(this, icon, edit_user_icon)
                checkChange()
            }
        }
        mViewModel.saveState.observe(this) {
            if (it) {
                // MineFragment reloads the profile on any value. MineSettingFragment, the screen
                // beneath, hides its exit button on true, so false keeps it for this logged-in user.
                LiveEventBus.get("login_state", Boolean::class.java).post(false)
                finish()
            } else {
                "保存失败".shortToast(this)
            }
        }
    }

    private fun checkChange() {
        setLastEnable(icon != SpSetting.icon || edit_user_name.text.toString() != SpSetting.name)
    }

    /**
     * Enables the header's 保存 button, in the theme colour while enabled.
     */
    fun setLastEnable(enable: Boolean) {
        val saveTv = findViewById<TextView>(R.id.include_header_last_tv)
        saveTv.isEnabled = enable
        saveTv.setTextColor(
            ContextCompat.getColor(this, if (enable) R.color.theme_color else R.color.text_color_9)
        )
    }

    /**
     * Picks one picture as AddGoodsFragment does, compresses it and uploads it; the URL comes back
     * through picPath.
     */
    private fun getPicture() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .selectionMode(PictureConfig.SINGLE)
            .isCamera(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia?>) {
                    if (result.isNotEmpty()) {
                        mViewModel.uploadImage(BitmapUtils.compressImage(result[0]!!.realPath, 40f))
                    }
                }

                override fun onCancel() {
                }
            })
    }
}
