/*
 * Declares an empty subclass of BaseViewModel, adding no members.
 */
package com.data.pjw.ui.scan

import com.wukangjie.baselib.base.viewmodel.BaseViewModel

class ScanViewModel : BaseViewModel(){
}
