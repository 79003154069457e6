/*
 * An empty view model that Koin supplies to MineSettingFragment's getViewModel.
 */
package com.data.pjw.ui.mine_setting

import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class MineSettingViewModel : BaseViewModel() {

}
