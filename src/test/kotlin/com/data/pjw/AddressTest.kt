/*
 * Runs the address list and the new/edit address form under Robolectric against the shop server on
 * a fixed local port. Each test either seeds addresses through the server's save endpoint or
 * starts with none, then opens the list and reaches the form through the intent the list fired.
 * Rows are compared as the joined texts of each laid-out row. The steps must come in order: the
 * area picker opens only after the areas have loaded, and the default switch flips only after its
 * animation time has passed.
 */
package com.data.pjw

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.data.pjw.ui.mine_address.MineAddressActivity
import com.data.pjw.ui.new_address.NewAddressActivity
import com.suke.widget.SwitchButton
import java.net.URL
import java.time.Duration
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The address list, the new / edit address form with its area picker, delete, default flag. */
class AddressTest : ShopTestBase() {

    /** Adds an address for the manager through the server, as an earlier session would have. */
    private fun addAddress(name: String, default: Int) {
        // The query is built by hand, so name and region are URL-encoded. Mobile and detailed
        // address are fixed, and default is passed on as given (the tests use 1 to mark the
        // default address).
        val q = "name=${URLEncoder.encode(name, "UTF-8")}&mobile=13900000000&region=" +
            URLEncoder.encode("浙江省杭州市西湖区", "UTF-8") + "&address=1&default=$default"
        // Reading and closing the input stream is what sends the request. The manager uid header
        // makes the address belong to the same user whose list the tests open after login().
        URL("http://127.0.0.1:8321/address/save?$q").openConnection()
            .apply { setRequestProperty("uid", MANAGER_UID) }.getInputStream().close()
    }

    private fun openList(): MineAddressActivity {
        login()
        // The wait also ends on the single empty-state row, which is shown when there is no data
        // (deletingRemovesTheAddress expects exactly that row).
        return start(MineAddressActivity::class.java).get().also { list -> waitUntil { rows(list).isNotEmpty() } }
    }

    /** The texts of the list's rows, one string a row. */
    private fun rows(list: Activity): List<String> {
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Only children that are laid out now are read, so a row scrolled off screen would be
        // missed; the tests keep to two addresses or fewer.
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)).joinToString(" ") }
    }

    /** Opens the form that [list] started (new address, or the edit icon of a row). */
    private fun openForm(list: Activity): NewAddressActivity =
        start(NewAddressActivity::class.java, shadowOf(list).nextStartedActivity).get()

    private fun editRow(list: Activity, row: Int): NewAddressActivity {
        // findViewHolderForAdapterPosition needs the row to be laid out; the !! fails the test
        // instead of silently clicking nothing.
        list.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(row)!!
            .itemView.findViewById<View>(R.id.address_edit).performClick()
        return openForm(list)
    }

    /** Opens the area picker once the areas have arrived (taps before that do nothing). */
    private fun openPicker(form: Activity) = assertTrue(waitUntil {
        // The click is repeated on every poll, because a tap before the areas arrive shows no
        // dialog; polling stops once the latest dialog is showing.
        form.findViewById<View>(R.id.input_area_value).performClick()
        ShadowDialog.getLatestDialog()?.isShowing == true
    })

    /** Taps the entry [name] of the area picker's list. */
    private fun pick(name: String) {
        val listView = ShadowDialog.getLatestDialog().findViewById<AdapterView<*>>(R.id.city_picker_list)
        // first throws if no entry equals name, so a missing area fails at once. Each pick moves
        // the picker one level down (province, city, district).
        val position = (0 until listView.count).first { listView.getItemAtPosition(it) == name }
        listView.performItemClick(null, position, 0)
    }

    /** Turns the default switch on and lets its animation end (the state flips at its end). */
    private fun setDefault(form: Activity) {
        form.findViewById<SwitchButton>(R.id.input_switch_button).isChecked = true
        // Idling the main looper for one second runs the switch animation to its end; without
        // this, save would read the switch's old state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun newAddressWithAreaPickerAppearsInTheList() {
        val list = openList()
        list.findViewById<View>(R.id.address_bottom).performClick()
        val form = openForm(list)
        form.findViewById<EditText>(R.id.input_people_value).setText("张三")
        form.findViewById<EditText>(R.id.input_phone_value).setText("13912345678")
        openPicker(form)
        pick("广东省")
        pick("深圳市")
        pick("南山区")
        // After the third level the picker writes the three names, joined with no separator, into
        // the area field.
        assertEquals("广东省深圳市南山区", text(form, R.id.input_area_value))
        form.findViewById<EditText>(R.id.input_address_value).setText("科技园1号")
        setDefault(form)
        form.findViewById<View>(R.id.address_save).performClick()
        // Saving finishes the form. The list is first checked by the name prefix of its top row
        // and only then compared in full, so the refresh has landed before the exact check.
        assertTrue(waitUntil { form.isFinishing })
        assertTrue(waitUntil { rows(list).firstOrNull()?.startsWith("张三") == true })
        assertEquals(listOf("张三 13912345678 编辑 默认  广东省深圳市南山区科技园1号"), rows(list))
    }

    @Test
    fun editingSavesChangesAndMovesTheDefaultFlag() {
        addAddress("李四", 1)
        addAddress("王五", 0)
        val list = openList()
        // Seeded in this order, with only the first marked as default.
        assertEquals(listOf("李四", "王五"), rows(list).map { it.substringBefore(' ') })
        assertTrue(rows(list)[0].contains("默认") && !rows(list)[1].contains("默认"))

        val form = editRow(list, 1)
        assertEquals("王五", text(form, R.id.input_people_value))
        assertEquals("浙江省杭州市西湖区", text(form, R.id.input_area_value))
        // The delete button is shown only when editing; formToastsForEachMissingField checks that
        // it is gone on a new form.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.delete_order).visibility)
        form.findViewById<EditText>(R.id.input_people_value).setText("王六")
        setDefault(form)
        form.findViewById<View>(R.id.address_save).performClick()
        // Making the edited address the default moves it to the top and takes the label from the
        // other, so only one row keeps it.
        assertTrue(waitUntil { rows(list).firstOrNull()?.startsWith("王六") == true })
        assertTrue(rows(list)[0].contains("默认") && !rows(list)[1].contains("默认"))
    }

    @Test
    fun deletingRemovesTheAddress() {
        addAddress("李四", 1)
        val list = openList()
        val form = editRow(list, 0)
        form.findViewById<View>(R.id.delete_order).performClick()
        assertTrue(waitUntil { form.isFinishing })
        // With its only address deleted, the list shows the single empty-state row.
        assertTrue(waitUntil { rows(list) == listOf("暂无数据") })
    }

    @Test
    fun formToastsForEachMissingField() {
        login()
        // Started without an intent from the list, the form opens in new-address mode.
        val form = start(NewAddressActivity::class.java).get()
        assertEquals(View.GONE, form.findViewById<View>(R.id.delete_order).visibility)
        val toasts = mutableListOf<String?>()
        fun save() {
            form.findViewById<View>(R.id.address_save).performClick()
            // lastToast is read after every tap, and each step fills one more field. The toasts
            // therefore follow the form's check order: name, phone, area, detailed address.
            toasts.add(lastToast())
        }
        save()
        form.findViewById<EditText>(R.id.input_people_value).setText("张三")
        save()
        form.findViewById<EditText>(R.id.input_phone_value).setText("13912345678")
        save()
        openPicker(form)
        pick("北京市")
        // Both the province and the city level carry this name, so it is picked twice.
        pick("北京市")
        pick("海淀区")
        save()
        assertEquals(listOf("请输入收货人的姓名", "请输入收货人的手机号", "请选择所在地区", "请输入详细地址"), toasts)
        // The detailed address is still empty, so the form stays open.
        assertTrue(!form.isFinishing)
    }
}
