/*
 * Empty view model that only holds the injected ApiService.
 */
package com.data.pjw.ui.search.history

import com.data.pjw.data.ApiService
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class SearchHistoryViewModel(private val apiService: ApiService) : BaseViewModel()
