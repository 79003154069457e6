/*
 * Builds a fresh dialog on every showCityPicker call, using the context and areas given to init,
 * which must come first. The chosen province, chosen city and current level live in fields. They
 * are shared by the local showLevel and by the list's click handler, and they persist across
 * shows. Each click at a level stores that level's choice and calls showLevel for the next one. A
 * click at the last level hands all three choices to the listener.
 */
package com.data.pjw.lljjcoder.style.cityjd

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.data.pjw.R
import com.data.pjw.data.response.GetAreaDataResponseBean
import com.data.pjw.lljjcoder.Interface.OnCityItemClickListener

/**
 * A bottom dialog that picks province → city → district from the loaded areas. The tabs above the
 * list show what is chosen so far; a tap on an earlier tab goes back to that level. Choosing a
 * district closes it and calls onSelected; closing it otherwise calls onCancel.
 */
class JDCityPicker {

    /**
     * Calling showCityPicker before init throws, because context is still unset.
     */
    private lateinit var context: Context
    private var provinces: List<GetAreaDataResponseBean> = listOf()
    private var config: JDCityConfig? = null
    private var listener: OnCityItemClickListener? = null

    /**
     * 0 lists provinces, 1 the chosen province's cities and 2 the chosen city's districts. Both
     * the click handler and the tab labels read it.
     */
    private var level = 0
    private var province: GetAreaDataResponseBean? = null
    private var city: GetAreaDataResponseBean.Son? = null

    fun init(context: Context, areas: List<GetAreaDataResponseBean>) {
        this.context = context
        this.provinces = areas
    }

    fun setConfig(config: JDCityConfig) {
        this.config = config
    }

    fun setOnCityItemClickListener(listener: OnCityItemClickListener) {
        this.listener = listener
    }

    fun showCityPicker() {
        val view = LayoutInflater.from(context).inflate(R.layout.city_picker_dialog, null)
        val dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(view)
            setOnCancelListener { listener?.onCancel() }
        }
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.white)))
            // The dialog takes 3/5 of the screen height, so 1920px gives 1152px.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.displayMetrics.heightPixels * 3 / 5)
        }
        val tabs = listOf<TextView>(
            view.findViewById(R.id.city_picker_province),
            view.findViewById(R.id.city_picker_city),
            view.findViewById(R.id.city_picker_district)
        )
        val listView = view.findViewById<ListView>(R.id.city_picker_list)

        // Rebuilds the adapter and every tab from level alone. Level 1 needs province set and
        // level 2 needs city set, which the click handler ensures before calling it.
        fun showLevel(newLevel: Int) {
            level = newLevel
            val names = when (level) {
                0 -> provinces.map { it.areaName }
                1 -> province!!.son.map { it.areaName }
                else -> city!!.son.map { it.areaName }
            }
            listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, names)
            tabs.forEachIndexed { i, tab ->
                tab.visibility = if (i <= level) View.VISIBLE else View.GONE
                // The current tab reads 请选择 and earlier tabs show the choice. At level 2 the tabs
                // read province name, city name, 请选择.
                tab.text = when {
                    i == level -> "请选择"
                    i == 0 -> province?.areaName
                    else -> city?.areaName
                }
                tab.setTextColor(
                    ContextCompat.getColor(context, if (i == level) R.color.theme_color else R.color.text_color_3)
                )
            }
        }

        listView.setOnItemClickListener { _, _, position, _ ->
            when (level) {
                0 -> {
                    // A new province leaves the old city in place until a city is chosen at level
                    // 1, so level 2 is never shown with a city from another province.
                    province = provinces[position]
                    showLevel(1)
                }
                1 -> {
                    city = province!!.son[position]
                    showLevel(2)
                }
                else -> {
                    // dismiss does not fire the cancel listener, so a finished pick calls only
                    // onSelected. The close button and the back key go through cancel and call
                    // onCancel.
                    dialog.dismiss()
                    listener?.onSelected(province!!, city!!, city!!.son[position])
                }
            }
        }
        // Going back to a level keeps the deeper choices stored until a new click replaces them.
        tabs[0].setOnClickListener { showLevel(0) }
        tabs[1].setOnClickListener { showLevel(1) }
        view.findViewById<View>(R.id.city_picker_close).setOnClickListener { dialog.cancel() }

        // Every show opens at the province list, whatever was chosen last time.
        showLevel(0)
        dialog.show()
    }
}
