/*
 * Adds nothing to BaseViewModel; SplashFragment's getViewModel() returns it.
 */
package com.data.pjw.ui.splash

import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class SplashViewModel : BaseViewModel()
