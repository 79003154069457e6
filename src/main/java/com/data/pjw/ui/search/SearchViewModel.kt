/*
 * Subclasses BaseViewModel without adding any members of its own.
 */
package com.data.pjw.ui.search

import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class SearchViewModel : BaseViewModel()
