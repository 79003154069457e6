/*
 * Builds the settings screen as a RecyclerView of MineBean rows, each holding a runnable that the
 * adapter's item click listener runs. initView sets up the list, adapter and exit button, and
 * initData then fills five rows from the stored text size index and the current cache size. Rows
 * are read back by fixed position, so the text size row is list[0] and the cache row is list[1].
 * Picking a text size saves it, posts TEXT_SIZE for the hosting activity to see, and rebuilds the
 * list. A login_state event shows or hides the exit button.
 */
package com.data.pjw.ui.mine_setting

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.SpSetting
import com.data.pjw.data.TEXT_SIZE
import com.data.pjw.ui.edit_user.EditUserActivity
import com.data.pjw.ui.main.mine.MineAdapter
import com.data.pjw.ui.main.mine.MineBean
import com.data.pjw.ui.web.WebViewActivity
import com.data.pjw.util.DensityUtils
import com.data.pjw.util.FileUtils
import com.data.pjw.util.GlideUtils
import com.data.pjw.util.LoginUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import com.wukangjie.baselib.data.storage.Preference
import org.koin.androidx.viewmodel.ext.android.viewModel

class MineSettingFragment : BaseFragment() {

    private val mViewModel: MineSettingViewModel by viewModel()

    lateinit var list: MutableList<MineBean>

    lateinit var adapter: MineAdapter

    private var mPvOptions: OptionsPickerView<String>? = null

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(_mActivity)
        initAdapter()
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The exit button shows only while a non-blank uid is stored.
        view!!.findViewById<TextView>(R.id.bottomExit).isGone = SpSetting.uid.isBlank()
        view!!.findViewById<TextView>(R.id.bottomExit).setOnClickListener {
            // Clears the stored preferences and then closes the host. The host's finish still runs
            // its isChange check first.
            Preference.clear()
            _mActivity.finish()
        }
    }

    override fun initData() {
        val textSizeValue = getTextSizeValue()

        // Each call makes a new list and hands it to the adapter, so calling this again replaces
        // the old rows rather than adding to them.
        list = mutableListOf()
        // The order of rows matters: onClearCache writes list[1] and the picker writes list[0].
        list.add(MineBean("字号设置", MineBean.MethodRunnable { onTextSizeClick() }, textSizeValue))
        list.add(MineBean("清除缓存", MineBean.MethodRunnable { onClearCache() }, FileUtils.getTotalCacheSize(_mActivity)))
        list.add(MineBean("隐私协议", MineBean.MethodRunnable { toUserPrivacy() }))
        list.add(MineBean("推送设置", MineBean.MethodRunnable { onPushClick() }))
        list.add(MineBean("个人资料", MineBean.MethodRunnable { toEditUser() }))
        adapter.setNewInstance(list)
    }

    private fun onPushClick() {
        val intent = Intent()
        try { // android 8.0以上
            // On API 26 and above this opens the app's notification settings for this package. Any
            // exception from startActivity falls through to the app details page in the catch
            // block.
            if (Build.VERSION.SDK_INT >= 26) {
                //跳转到APP的通知设置界面
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra(
                    "android.provider.extra.APP_PACKAGE",
                    _mActivity.packageName
                )
                intent.putExtra(
                    "android.provider.extra.CHANNEL_ID",
                    _mActivity.applicationInfo.uid
                )
            } else {
                intent.putExtra("app_package", _mActivity.packageName)
                intent.putExtra("app_uid", _mActivity.applicationInfo.uid)
            }
            startActivity(intent)
        } catch (e: Exception) {
            //打开APP的详情设置
            e.printStackTrace()
            // The same intent is reused, so the extras set above stay attached alongside
            // "package". The details page is found by its package: data URI.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.putExtra("package", _mActivity.packageName)
            intent.data = Uri.fromParts("package", _mActivity.packageName, null)
            startActivity(intent)
        }
    }

    private fun toUserPrivacy() {
        WebViewActivity.toActivity(_mActivity,"https://www.app.example/privacy.html")
    }

    private fun toUserControl() {
        WebViewActivity.toActivity(_mActivity,"https://www.news.example/lives/9001.html")
    }

    private fun toEditUser() {
        val intent = Intent(_mActivity, EditUserActivity::class.java)
        // The activity starts only when LoginUtils.isLogin returns true for this intent.
        if (LoginUtils.isLogin(_mActivity,intent))
            startActivity(intent)
    }

    /**
     * Indexes 0 to 3 give the same labels, in the same order, as the picker options. Any other
     * stored value gives an empty string.
     */
    private fun getTextSizeValue(): String {
        return when (SpSetting.textSize) {
            0 -> {
                "小"
            }
            1 -> {
                "中（默认）"
            }
            2 -> {
                "大"
            }
            3 -> {
                "超大"
            }
            else -> {
                ""
            }
        }
    }

    private fun onClearCache() {
        FileUtils.clearAllCache(_mActivity)
        Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show()
        // The size is measured after clearAllCache but before the Glide caches are cleared.
        list[1].value = FileUtils.getTotalCacheSize(context)
        GlideUtils.clearDiskCache(context)
        GlideUtils.clearMemoryCache(context)
        // Redraws the rows so the new cache size shows.
        adapter.notifyDataSetChanged()
    }

    private fun initAdapter() {
        adapter = MineAdapter()
        adapter.setOnItemClickListener(
            OnItemClickListener { _, _, position ->
                adapter.getItem(position).runnable.run()
            })
        adapter.setHeaderView(getHeaderView())
    }

    private fun getHeaderView(): View {
        // A full-width strip 8 dp tall in color_f5, used as the list header.
        val v = View(_mActivity)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dip2px(_mActivity, 8f).toInt()
        )
        v.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.color_f5))
        v.layoutParams = layoutParams
        return v
    }

    private fun onTextSizeClick() {
        // The picker is built once and then reused. The starting selection comes from
        // SpSetting.textSize only when it is built; later shows keep whatever the picker last
        // held.
        if (mPvOptions == null) {
            val options = arrayListOf("小", "中（默认）", "大", "超大")
            mPvOptions = OptionsPickerBuilder(_mActivity,
                OnOptionsSelectListener { options1, _, _, _ ->
                    SpSetting.textSize = options1
                    // Posting TEXT_SIZE makes the hosting activity set isChange, so leaving
                    // settings restarts the main screen.
                    LiveEventBus.get<Any>(TEXT_SIZE).post(options1)
                    // initView makes a new MineAdapter and attaches it, and initData refills it.
                    // After this, the adapter field points to the new instance.
                    initView()
                    initData()
                    list[0].value = getTextSizeValue()
                    adapter.notifyDataSetChanged()
                })
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(SpSetting.textSize)
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(ContextCompat.getColor(_mActivity, R.color.text_color_3))
                .setBgColor(Color.WHITE)
                .setSubmitColor(ContextCompat.getColor(_mActivity, R.color.theme_color))
                .setTextColorCenter(ContextCompat.getColor(_mActivity, R.color.text_color_3))
                .setTextColorOut(ContextCompat.getColor(_mActivity, R.color.text_color_6))
                .isRestoreItem(false)
                .setOutSideColor(-0x78000000).build()
            // The options are in index order 0 to 3, so options1 is stored straight into
            // SpSetting.textSize.
            mPvOptions!!.setPicker(options)
        }
        mPvOptions!!.show()
    }

    override fun getViewModel(): BaseViewModel = mViewModel

    override fun getLayoutId(): Int = R.layout.fragment_mine_setting

    override fun createObserver() {
        // When login_state is true the exit button is hidden; when it is false the button shows.
        LiveEventBus.get("login_state", Boolean::class.java).observe(this, Observer<Boolean> {
            view!!.findViewById<TextView>(R.id.bottomExit).isGone = it
        })

    }

    companion object {

        fun newInstance() = MineSettingFragment()
    }

}
