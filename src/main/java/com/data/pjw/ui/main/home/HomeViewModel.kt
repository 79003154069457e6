package com.data.pjw.ui.main.home

import com.data.pjw.data.ApiService
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

/**
 * Holds no state; the home tab's data is loaded by HomeRecommendFragment's own view model.
 */
class HomeViewModel(apiService: ApiService) : BaseViewModel()
