package com.data.pjw.base.activity

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import com.data.pjw.data.SpSetting
import com.gyf.immersionbar.ImmersionBar
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import me.yokeyword.fragmentation.SupportActivity

/**
 * Base screen: applies the chosen text size, sets getLayoutId() as the content, then runs
 * initView() and initData() in onPostCreate.
 */
abstract class BaseActivity : SupportActivity() {

    private var loading: Dialog? = null

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun initData() {}

    /** The view model whose isShowDialog requests show this screen's loading dialog. */
    open fun getViewModel(): BaseViewModel? = null

    /** Screens made after a change of SpSetting.textSize use the new size. */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(withTextSize(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
    }

    /**
     * initView runs once the activity has started, so that the fragments it loads have their views
     * at once (MainActivity refreshes SortFragment's badge right after loading it).
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        initView()
        observeLoading(this, getViewModel()) { show ->
            if (show) loading = (loading ?: loadingDialog(this)).apply { show() } else loading?.dismiss()
        }
        initData()
    }

    override fun onDestroy() {
        loading?.dismiss()
        super.onDestroy()
    }

    /** Transparent status bar with dark icons. */
    fun setImmerseLayout() {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init()
    }
}

/** Font scales for SpSetting.textSize 0..3: small, standard, large, extra large. */
private val FONT_SCALES = floatArrayOf(0.85f, 1.0f, 1.15f, 1.3f)

/** [base] with the font scale of the text size chosen in settings. */
internal fun withTextSize(base: Context): Context {
    val config = Configuration(base.resources.configuration)
    config.fontScale = FONT_SCALES[SpSetting.textSize]
    return base.createConfigurationContext(config)
}

/** A small modal spinner shown while a request runs. */
internal fun loadingDialog(context: Context): Dialog = Dialog(context).apply {
    setContentView(ProgressBar(context))
    setCancelable(false)
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
}

/** Calls [onChange] with the view model's loading state, on the owner's lifecycle. */
internal fun observeLoading(owner: LifecycleOwner, viewModel: BaseViewModel?, onChange: (Boolean) -> Unit) {
    viewModel?.loadingDialog?.observe(owner) { onChange(it) }
}
