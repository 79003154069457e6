/*
 * Drives the create-or-edit address form: initView fills the fields from the optional bean,
 * initData wires save validation and requests area data, and createObserver reacts to the view
 * model's results. Area data collected in areaBeans feeds the three-level province/city/district
 * picker, and the pick is written back into the area field as text. Save and delete both go
 * through NewAddressViewModel; a true save result or any delete result posts ADDRESS_CHANGE and
 * finishes the host activity. The area field's placeholder text also marks "nothing picked yet"
 * for initView, validation and save.
 */
package com.data.pjw.ui.new_address

import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.ADDRESS_CHANGE
import com.data.pjw.data.response.GetAddressDataResponseBean
import com.data.pjw.data.response.GetAreaDataResponseBean
import com.data.pjw.ext.shortToast
import com.data.pjw.lljjcoder.Interface.OnCityItemClickListener
import com.data.pjw.lljjcoder.style.cityjd.JDCityConfig
import com.data.pjw.lljjcoder.style.cityjd.JDCityPicker
import com.data.pjw.view.CustomTextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.suke.widget.SwitchButton
import com.wukangjie.baselib.base.viewmodel.BaseViewModel

import me.grantland.widget.AutofitTextView

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * ClassName : NewAddressFragment
 * Description : 新建地址
 */
class NewAddressFragment : BaseFragment() {

    private val mViewModel: NewAddressViewModel by viewModel()
    /**
     * Filled by the areaDataState observer; the picker will not open while it is empty.
     */
    private var areaBeans = ArrayList<GetAreaDataResponseBean>()
    /**
     * Set only through newInstance before the fragment is attached; null means create mode, which
     * hides delete and sends a null addressId on save.
     */
    private var bean :GetAddressDataResponseBean.ListBean ?=null

    companion object{
        /**
         * A null addressBean means a new address is being created; a non-null one fills the form for editing.
         */
        fun newInstance(addressBean:GetAddressDataResponseBean.ListBean?) = NewAddressFragment().apply {
            bean = addressBean
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_new_address

    override fun getViewModel(): BaseViewModel = mViewModel

    override fun initView() {
        requireView().findViewById<EditText>(R.id.input_people_value).setText(bean?.name)
        requireView().findViewById<EditText>(R.id.input_phone_value).setText(bean?.mobile)
        requireView().findViewById<AutofitTextView>(R.id.input_area_value).text = if (bean==null || bean?.region==null) "选择所在地区" else bean?.region
        // Colour is chosen by comparing the text just set against the placeholder, so a missing
        // region gets text_color_9 and a real region gets text_color_6.
        requireView().findViewById<AutofitTextView>(R.id.input_area_value).setTextColor(ContextCompat.getColor(_mActivity,if (requireView().findViewById<AutofitTextView>(R.id.input_area_value).text.toString()=="选择所在地区")  R.color.text_color_9 else R.color.text_color_6))
        requireView().findViewById<EditText>(R.id.input_address_value).setText(bean?.address)
        // Only the string "1" turns the switch on; any other value, or a null bean, leaves it off.
        requireView().findViewById<SwitchButton>(R.id.input_switch_button).isChecked  = bean?.default =="1"
        requireView().findViewById<CustomTextView>(R.id.delete_order).visibility = if (bean==null) View.GONE else View.VISIBLE

        requireView().findViewById<AutofitTextView>(R.id.input_area_value).setOnClickListener { showBottomView() }
        //删除地址
        requireView().findViewById<CustomTextView>(R.id.delete_order).setOnClickListener {
            // Guards the !! below, even though the button is already hidden when bean is null.
            if (bean!=null){
                mViewModel.deleteAddress(bean!!.addressId)
            }
        }
    }

    override fun initData() {
        requireView().findViewById<CustomTextView>(R.id.address_save).setOnClickListener {
            if (requireView().findViewById<EditText>(R.id.input_people_value).text.isBlank()){
                shortToast("请输入收货人的姓名",_mActivity)
                return@setOnClickListener
            }
            if (requireView().findViewById<EditText>(R.id.input_phone_value).text.isBlank()){
                shortToast("请输入收货人的手机号",_mActivity)
                return@setOnClickListener
            }
            // The area field is not an EditText, so an unpicked area is detected by its
            // placeholder text rather than by blankness.
            if (requireView().findViewById<AutofitTextView>(R.id.input_area_value).text.toString()=="选择所在地区"){
                shortToast("请选择所在地区",_mActivity)
                return@setOnClickListener
            }
            if (requireView().findViewById<EditText>(R.id.input_address_value).text.isBlank()){
                shortToast("请输入详细地址",_mActivity)
                return@setOnClickListener
            }
            // Sends the fields as shown; addressId stays null for a new address, and the switch is
            // mapped to 1 or 0.
            mViewModel.saveAddress(
                requireView().findViewById<EditText>(R.id.input_people_value).text.toString(),
                requireView().findViewById<EditText>(R.id.input_phone_value).text.toString(),
                requireView().findViewById<AutofitTextView>(R.id.input_area_value).text.toString(),
                requireView().findViewById<EditText>(R.id.input_address_value).text.toString(),
                bean?.addressId,
                if (requireView().findViewById<SwitchButton>(R.id.input_switch_button).isChecked) 1 else 0)
        }

        //获取省市区 信息
        mViewModel.getAreaData()
    }

    override fun createObserver() {
        mViewModel.areaDataState.observe(this, Observer {
            // Appends each emitted list, so the picker sees every list received so far.
            areaBeans.addAll(it)
        })

        mViewModel.deleteState.observe(this, Observer {
            // Any delete result tells ADDRESS_CHANGE listeners to refresh, then closes the
            // screen.
            LiveEventBus.get(ADDRESS_CHANGE, Boolean::class.java).post(true)
            _mActivity.finish()
        })

        mViewModel.saveState.observe(this, Observer {
            // A false result keeps the screen open with the entered values.
            if (it){
                LiveEventBus.get(ADDRESS_CHANGE, Boolean::class.java).post(true)
                _mActivity.finish()
            }
        })
    }

    /**
     * 底部选择弹窗
     */
    private fun showBottomView() {
        // Tapping before area data has arrived does nothing and shows no message.
        if (areaBeans.isEmpty()) {
            return
        }
        //三级联动效果
        val cityPicker = JDCityPicker()
        cityPicker.init(_mActivity,areaBeans)
        val cityConfig = JDCityConfig.Builder().setJDCityShowType(JDCityConfig.ShowType.PRO_CITY_DIS).build();
        cityPicker.setConfig(cityConfig);
        cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener {
            override fun onSelected(province: GetAreaDataResponseBean,
                                    city: GetAreaDataResponseBean.Son,
                                    district: GetAreaDataResponseBean.Son) {
                // Names are joined with no separator; validation checks this string, and
                // saveAddress receives it as the region.
                requireView().findViewById<AutofitTextView>(R.id.input_area_value).text = province.areaName + city.areaName + district.areaName
            }

            override fun onCancel() {
            }
        })
        cityPicker.showCityPicker()
    }
}
