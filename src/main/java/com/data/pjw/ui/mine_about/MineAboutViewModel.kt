/*
 * Empty view model; it exists only so the fragment can supply one to its base class.
 */
package com.data.pjw.ui.mine_about

import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class MineAboutViewModel : BaseViewModel() {

}
