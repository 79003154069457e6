/*
 * Sends the trimmed phone number to request a code, and later the trimmed phone number and code to
 * log in, both through PhoneLoginViewModel. The results come back as Boolean LiveData observed in
 * createObserver, each shown as a toast except a successful login.
 */
package com.data.pjw.ui.login

import android.content.Intent
import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.ext.shortToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import kotlinx.android.synthetic.main.fragment_phone_login.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Phone number and sent code; a successful login posts "login_state" and goes on to [loginIntent].
 */
class PhoneLoginFragment : BaseFragment() {

    private val mViewModel: PhoneLoginViewModel by viewModel()

    /**
     * The screen that asked for the login, started once it succeeds; null just closes the login.
     */
    private var loginIntent: Intent? = null

    override fun getViewModel(): BaseViewModel = mViewModel

    override fun getLayoutId(): Int = R.layout.fragment_phone_login

    override fun initView() {
        login_send_code.setOnClickListener {
            mViewModel.getPhoneCode(login_phone.text.toString().trim())
        }
        login_btn.setOnClickListener {
            mViewModel.phoneLogin(
                login_phone.text.toString().trim(),
                login_code.text.toString().trim()
            )
        }
    }

    override fun initData() {
    }

    override fun createObserver() {
        // Both outcomes are reported: a toast says whether the code was sent.
        mViewModel.verifyCodeState.observe(this) {
            (if (it) "验证码已发送" else "验证码发送失败").shortToast(_mActivity)
        }
        mViewModel.loginState.observe(this) {
            if (it) {
                // The login event is posted before the next screen starts, so its subscribers hear
                // it first.
                LiveEventBus.get("login_state", Boolean::class.java).post(true)
                loginIntent?.let { intent -> startActivity(intent) }
                // Finishes the hosting activity, not just this fragment, so the whole login screen
                // closes.
                _mActivity.finish()
            } else {
                "登录失败".shortToast(_mActivity)
            }
        }
    }

    companion object {
        /**
         * The intent is kept in a plain field, not in the fragment's arguments.
         */
        fun newInstance(loginIntent: Intent?): PhoneLoginFragment {
            val fragment = PhoneLoginFragment()
            fragment.loginIntent = loginIntent
            return fragment
        }
    }
}
