package com.data.pjw.ui.splash

import android.content.Intent
import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.SpSetting
import com.data.pjw.ui.main.MainActivity
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The first start asks for the privacy agreement; once it is stored, the main screen opens at once.
 */
class SplashFragment : BaseFragment() {

    private val mViewModel: SplashViewModel by viewModel()

    override fun getViewModel(): BaseViewModel = mViewModel

    override fun getLayoutId(): Int = R.layout.fragment_splash

    override fun initView() {
    }

    override fun initData() {
        if (SpSetting.isUserAgree) {
            toMain()
            return
        }
        val privacyFragment = PrivacyFragment.newInstance()
        privacyFragment.setOnBottomClick(object : OnBottomClick {
            override fun onAgreeClick() {
                SpSetting.isUserAgree = true
                toMain()
            }

            // Refusing closes the app: the splash screen is its only activity.
            override fun onRefuseClick() {
                _mActivity.finish()
            }
        })
        privacyFragment.show(childFragmentManager, "privacy")
    }

    override fun createObserver() {
    }

    private fun toMain() {
        startActivity(Intent(_mActivity, MainActivity::class.java))
        _mActivity.finish()
    }

    companion object {
        fun newInstance() = SplashFragment()
    }
}
