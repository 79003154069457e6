/*
 * Declares string key constants and a singleton whose properties are each delegated to Preference
 * with a storage key and a default value. TEXT_SIZE is both an exported constant and the key
 * behind textSize.
 */
package com.data.pjw.data

import com.wukangjie.baselib.data.storage.Preference

const val IS_LOGIN = "is_login"
const val CART_CHANGE = "cart_change"
const val TEXT_SIZE = "text_size"
const val PAY_SUCCESS = "pay_success"
const val ADDRESS_CHANGE = "address_change"
const val ORDER_BEANS = "order_beans"

object SpSetting {
    var name by Preference("name", "")
    var memberId by Preference("member_id", "")
    var icon by Preference("icon", "")
    /**
     * The key "give_name" differs from the property name, so renaming it would stop reading values
     * saved under it.
     */
    var givenName by Preference("give_name", "")
    var email by Preference("email", "")
    var role by Preference("role", "")
    var uid by Preference("uid", "")
    var textSize by Preference(TEXT_SIZE, 1)
    var history by Preference("history", "")
    var isUserAgree by Preference("is_user_agree", false)
    var cartCount by Preference("cart_count", 0)
    var loadIsAgree by Preference("load_is_agree",false)



}
