/*
 * Builds and edits a goods listing: cover pictures in a three-column grid, a category tree dialog,
 * a brand list, a unit picker and a rich-text description editor. initView wires the views and
 * dialogs, and initData seeds the cover list with a blank placeholder and asks the view model for
 * categories, brands and, when a goods id was given, the existing record. createObserver reacts to
 * view-model results by filling the dialogs, loading the record into the form and placing uploaded
 * pictures. Picking a picture first sets isCover and uploads through the view model, and picPath
 * then routes the returned path to the covers or into the editor. uploadData checks the form,
 * copies it into data and saves it.
 */
package com.data.pjw.ui.add_goods

import android.Manifest
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.customListAdapter
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.response.CategoryChoiceResponseBean
import com.data.pjw.data.response.GoodsDetailResponseBean
import com.data.pjw.ext.shortToast
import com.data.pjw.ui.edit_user.EditUserActivity
import com.data.pjw.util.BitmapUtils
import com.data.pjw.util.GlideEngine
import com.data.pjw.util.glide.GlideCacheEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import jp.wasabeef.richeditor.RichEditor
import org.koin.androidx.viewmodel.ext.android.viewModel
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class AddGoodsFragment : BaseFragment() {
    override fun getViewModel(): BaseViewModel {
        return mViewModel
    }

    /**
     * Without forwarding the result, a grant from the system dialog would never reach getPicture,
     * so picking a picture would silently do nothing the first time.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Null means a new listing; a non-null id makes initData load the existing record for editing.
     */
    private var goodsId: String? = null
    private val mViewModel: AddGoodsViewModel by viewModel()
    /**
     * The record being built and later passed to saveGoods; the category, brand and unit dialogs
     * write into it directly, and goodsDetailState replaces it wholesale.
     */
    var data: GoodsDetailResponseBean? = null
    private lateinit var coverAdapter: GoodsIconAdapter
    /**
     * Used only to seed the cover adapter with the placeholder; later changes go through
     * coverAdapter, not this list.
     */
    private val coverList = ArrayList<String>()
    private val typeAdapter = GoodsTypeAdapter()
    private lateinit var typeDialog: MaterialDialog
    lateinit var brandDialog: MaterialDialog
    /**
     * Set by getPicture before the picker opens and read when picPath delivers the uploaded path,
     * so it decides whether the picture becomes a cover (true) or is inserted into the description
     * (false).
     */
    private var isCover = true

    companion object {
        /**
         * The id is stored only on the instance field and is read in initData.
         */
        fun newInstance(goodsId: String?): AddGoodsFragment {
            val fragment = AddGoodsFragment()
            fragment.goodsId = goodsId
            return fragment
        }
    }

    /**
     * coverAdapter is assigned here and used by initData, so this must run first.
     */
    override fun initView() {

        requireView().findViewById<RichEditor>(R.id.editor)
            .setEditorFontSize(13)
        requireView().findViewById<RichEditor>(R.id.editor)
            .setEditorFontColor(ContextCompat.getColor(_mActivity, R.color.text_color_3))
        coverAdapter = GoodsIconAdapter()

        coverAdapter.setOnItemClickListener(object : OnItemClickListener {
            // Pictures are added at index 0, so the blank placeholder stays last and its index is
            // size - 1; taps on real covers do nothing.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // the last item is the "add" placeholder
                if (position == coverAdapter.data.size - 1) {
                    //选择图片
                    getPictureWithPermissionCheck(true)
                }
            }
        })
        // Registers the clear button so taps on it reach the child click listener rather than the
        // item click listener.
        coverAdapter.addChildClickViewIds(R.id.goods_icon_clear)
        coverAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Deletes the tapped cover from the adapter's list; uploadData then no longer
                // includes it.
                coverAdapter.removeAt(position)
                coverAdapter.notifyDataSetChanged()
            }
        })
        // Three columns, vertical scroll; with the placeholder last it always sits after the
        // chosen covers.
        requireView().findViewById<RecyclerView>(R.id.goods_icon_rv)
            .layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.goods_icon_rv).adapter = coverAdapter

        // Two TypeHeaderProvider instances, built with 1 and 2, are registered as node providers
        // so typeAdapter can render the category tree it receives from categoryState.
        val typeHeaderProvider = TypeHeaderProvider(2)
        typeAdapter.addNodeProvider(TypeHeaderProvider(1))
        typeAdapter.addNodeProvider(typeHeaderProvider)

        // The dialog is built once; its list content follows typeAdapter, which categoryState
        // refills when categories arrive.
        typeDialog =
            MaterialDialog(_mActivity).customListAdapter(typeAdapter).positiveButton(text = "确定") {
                // The selection is rebuilt from scratch on every confirm, so unchecking a child
                // removes it from data.
                data?.category?.clear()
                // Only Son children of top-level items are read; a checked parent item adds
                // nothing by itself.
                typeAdapter.data.forEach { baseNode ->
                    if (baseNode is CategoryChoiceResponseBean.CategoryChoiceResponseBeanItem) {
                        if (baseNode.childNode != null) {
                            baseNode.childNode!!.forEach { son ->
                                if (son is CategoryChoiceResponseBean.CategoryChoiceResponseBeanItem.Son) {
                                    //类型选中  构建反馈列表
                                    if (son.isChecked) {
                                        val category = GoodsDetailResponseBean.Category().apply {
                                            categoryId = son.categoryId
                                            name = son.name
                                        }
                                        data?.category?.add(category)
                                    }
                                }
                            }
                        }
                    }
                }
                // With no checked children the label goes back to its prompt text instead of
                // showing an empty string.
                if (data?.category?.isEmpty() == true) {
                    requireView().findViewById<TextView>(R.id.type_sel).text = "请选择分类"
                } else {
                    // Joins names with a separator and drops the trailing one: checked "A" and "B"
                    // give "A|B|" and then "A|B".
                    val names = StringBuilder()
                    data!!.category.forEach {
                        names.append(it.name)
                        names.append("|")
                    }
                    names.delete(names.length - 1, names.length)
                    requireView().findViewById<TextView>(R.id.type_sel).text = names
                }

                typeDialog.dismiss()
            }

        requireView().findViewById<TextView>(R.id.type_sel).setOnClickListener {
            typeDialog.show()
        }
        requireView().findViewById<TextView>(R.id.brand_sel).setOnClickListener {
            // brandDialog is created only when brandState first emits, so taps before the brand
            // list arrives are ignored.
            if (this::brandDialog.isInitialized)
                brandDialog.show()
        }

        // A new single-choice dialog is built on each tap; the chosen unit goes both to
        // data.unitName and to the label.
        requireView().findViewById<LinearLayout>(R.id.min_count_ll).setOnClickListener {
            val array = arrayOf("件", "个", "箱")
            MaterialDialog(_mActivity).listItemsSingleChoice(items = array.toList()) { _, index, text ->
                data?.unitName = text.toString()
                requireView().findViewById<TextView>(R.id.min_count_unit).text = text
            }.show()
        }
        //编辑区域
        requireView().findViewById<RichEditor>(R.id.editor)
            .setOnFocusChangeListener { v, hasFocus ->
                requireView().findViewById<HorizontalScrollView>(R.id.action_editor).visibility =
                    if (hasFocus) View.VISIBLE else View.GONE
            }
        requireView().findViewById<RichEditor>(R.id.editor).setPlaceholder("输入商品详情")
        requireView().findViewById<ImageButton>(R.id.action_undo).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).undo()
        }
        requireView().findViewById<ImageButton>(R.id.action_redo).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).redo()
        }
        requireView().findViewById<ImageButton>(R.id.action_bold).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setBold()
        }
        requireView().findViewById<ImageButton>(R.id.action_italic).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setItalic()
        }
        requireView().findViewById<ImageButton>(R.id.action_subscript).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setSubscript()
        }
        requireView().findViewById<ImageButton>(R.id.action_superscript).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setSuperscript()
        }
        requireView().findViewById<ImageButton>(R.id.action_strikethrough).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setStrikeThrough()
        }
        requireView().findViewById<ImageButton>(R.id.action_underline).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setUnderline()
        }
        requireView().findViewById<ImageButton>(R.id.action_heading1).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setHeading(1)
        }
        requireView().findViewById<ImageButton>(R.id.action_heading2).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setHeading(2)
        }
        requireView().findViewById<ImageButton>(R.id.action_heading3).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setHeading(3)
        }
        requireView().findViewById<ImageButton>(R.id.action_heading4).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setHeading(4)
        }
        requireView().findViewById<ImageButton>(R.id.action_heading5).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setHeading(5)
        }
        requireView().findViewById<ImageButton>(R.id.action_heading6).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setHeading(6)
        }
        requireView().findViewById<ImageButton>(R.id.action_txt_color).setOnClickListener(object :
            View.OnClickListener {
            // Each colour button keeps its own toggle: the first tap sets red, the next black, and
            // so on alternately.
            private var isChanged = false
            override fun onClick(v: View) {
                requireView().findViewById<RichEditor>(R.id.editor).setTextColor(if (isChanged) Color.BLACK else Color.RED)
                isChanged = !isChanged
            }
        })
        // Background colour alternates the same way, yellow on the first tap and transparent on
        // the next.
        requireView().findViewById<ImageButton>(R.id.action_bg_color).setOnClickListener(object :
            View.OnClickListener {
            private var isChanged = false
            override fun onClick(v: View) {
                requireView().findViewById<RichEditor>(R.id.editor)
                    .setTextBackgroundColor(if (isChanged) Color.TRANSPARENT else Color.YELLOW)
                isChanged = !isChanged
            }
        })
        requireView().findViewById<ImageButton>(R.id.action_indent).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setIndent()
        }
        requireView().findViewById<ImageButton>(R.id.action_outdent).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setOutdent()
        }
        requireView().findViewById<ImageButton>(R.id.action_align_left).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setAlignLeft()
        }
        requireView().findViewById<ImageButton>(R.id.action_align_center).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setAlignCenter()
        }
        requireView().findViewById<ImageButton>(R.id.action_align_right).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setAlignRight()
        }
        requireView().findViewById<ImageButton>(R.id.action_blockquote).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setBlockquote()
        }
        requireView().findViewById<ImageButton>(R.id.action_insert_bullets).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setBullets()
        }
        requireView().findViewById<ImageButton>(R.id.action_insert_numbers).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).setNumbers()
        }
        // Passing false makes the uploaded picture go into the description at the cursor instead
        // of the cover grid.
        requireView().findViewById<ImageButton>(R.id.action_insert_image).setOnClickListener {
            getPictureWithPermissionCheck(false)
        }
        requireView().findViewById<ImageButton>(R.id.action_insert_checkbox).setOnClickListener {
            requireView().findViewById<RichEditor>(R.id.editor).insertTodo()
        }

    }


    override fun initData() {
        // empty entry acts as the "add picture" placeholder
        coverList.add("")
        // The adapter starts with only the blank placeholder, which uploadData treats as "no
        // covers".
        coverAdapter.setList(coverList)
        mViewModel.getCategoryChoice()
        mViewModel.getBrandChoice()
        // A fresh record with a default unit; when editing, goodsDetailState later swaps in the
        // server record, which brings its own unitName.
        data = GoodsDetailResponseBean().apply {
            unitName = "件"
        }
        // goodsDetail's result arrives through goodsDetailState in createObserver.
        if (goodsId != null) {
            mViewModel.goodsDetail(goodsId!!)
        }


    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    fun getPicture(isCover: Boolean) {
        // Must be set before the picker opens because the result reaches picPath asynchronously.
        this.isCover = isCover
        // Single-selection mode with the camera enabled; only the first returned item is used.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(9)
            .isWeChatStyle(false)
            .isWithVideoImage(true)
            .imageSpanCount(4)
            .isReturnEmpty(false)
            .loadCacheResourcesCallback(GlideCacheEngine.createCacheEngine())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(false)
            .isPreviewImage(true)
            .isCamera(true)
            .isZoomAnim(true)
            .synOrAsy(true)
            .isPreviewEggs(false)
            .cutOutQuality(90)
            .minimumCompressSize(200)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // isReturnEmpty(false) is set, but an empty result is still handled by the else
                // branch.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    if (result.isNotEmpty()) {
                        // Only when the host is an EditUserActivity is its last-enable state
                        // switched, true after a pick and false on an empty result.
                        if (_mActivity is EditUserActivity) (_mActivity as EditUserActivity).setLastEnable(
                            true
                        )
                        // The picked file is compressed through BitmapUtils and handed to the view
                        // model for upload; nothing is added to the UI until picPath emits.
                        mViewModel.uploadImage(
                            BitmapUtils.compressImage(
                                result[0]!!.realPath,
                                40f
                            )
                        )

                    } else {
                        if (_mActivity is EditUserActivity) (_mActivity as EditUserActivity).setLastEnable(
                            false
                        )
                    }
                }

                override fun onCancel() {

                }
            })
    }


    override fun createObserver() {
        // Replaces the whole category tree; previous check states in typeAdapter are not carried
        // over by this code.
        mViewModel.categoryState.observe(this, {
            typeAdapter.setList(it)
        })

        // Brand names are collected in list order so the dialog's index maps straight back to the
        // same element for brandId.
        mViewModel.brandState.observe(this, {
            val array = arrayListOf<String>()
            it.forEach {
                array.add(it.brand)
            }
            // Rebuilt on each emission, replacing any earlier dialog; selection writes brandId and
            // brand into the current data object.
            brandDialog =
                MaterialDialog(_mActivity).listItemsSingleChoice(items = array) { dialog, index, text ->
                    data?.brandId = it[index].brandId
                    data?.brand = it[index].brand
                    requireView().findViewById<TextView>(R.id.brand_sel).text = data?.brand
                    dialog.dismiss()
                }
        })
        // Replaces data with the loaded record, so later dialog choices and uploadData work on the
        // server's object.
        mViewModel.goodsDetailState.observe(this, {
            data = it
            // Shows the existing categories as "name1|name2", using the same join-and-trim as the
            // category dialog.
            if (it.category != null && !it.category.isEmpty()) {
                val names = StringBuilder()
                it.category.forEach {
                    names.append(it.name)
                    names.append("|")
                }
                names.delete(names.length - 1, names.length)
                requireView().findViewById<TextView>(R.id.type_sel).text = names
            }
            requireView().findViewById<TextView>(R.id.brand_sel).text = it.brand
            requireView().findViewById<EditText>(R.id.price_ev).setText(it.price)
            requireView().findViewById<EditText>(R.id.goods_title).setText(it.name)
            val seg = '|'
            // The stored image field is one string with '|' between paths; splitting "a|b" gives
            // ["a","b"].
            val iconArr = it.image?.split(seg)
            if (iconArr?.isNullOrEmpty()!!.not()) {
                // Inserted at index 0 so the blank placeholder stays last, e.g. ["", ] becomes
                // ["a","b",""].
                coverAdapter.addData(0, iconArr)
                coverAdapter.notifyDataSetChanged()
            }
            requireView().findViewById<EditText>(R.id.market_price_ev).setText(it.marketPrice)
            requireView().findViewById<EditText>(R.id.min_count_ev).setText(it.minCount)
            requireView().findViewById<EditText>(R.id.specs_ev).setText(it.specs)
            requireView().findViewById<RichEditor>(R.id.editor).html = it.desc


        })

        // Any emission of saveState closes the host activity.
        mViewModel.saveState.observe(this, {
            _mActivity.finish()
        })

        // Blank paths are ignored; otherwise isCover from the last getPicture call picks the
        // destination.
        mViewModel.picPath.observe(this, {
            if (it.isNullOrBlank().not()) {
                // A new cover goes in front, so the newest picture appears first and the
                // placeholder stays last.
                if (isCover) {
                    coverAdapter.addData(0, it!!)
                    coverAdapter.notifyDataSetChanged()
                } else {
                    requireView().findViewById<RichEditor>(R.id.editor).insertImage(it, "", 300, 300)
                }
            }
        })
    }


    /**
     * Checks run in a fixed order and only the first failing one shows a toast; nothing is saved
     * unless all pass.
     */
    fun uploadData() {
        val iconSb = StringBuilder()
        coverAdapter.data.forEach {
            if (it.isNullOrBlank().not()) {
                iconSb.append(it)
                iconSb.append("|")
            }
        }
        if (iconSb.isNotEmpty()) {
            iconSb.delete(iconSb.length - 1, iconSb.length)
        }
        when {
            // data must already exist here, which initData guarantees by creating it.
            data!!.brandId.isBlank() -> "请选择品牌".shortToast(_mActivity)
            data!!.category.isEmpty() -> "请选择分类".shortToast(_mActivity)
            // A size of one means only the placeholder remains, i.e. no cover picture has been
            // added.
            coverAdapter.data.size == 1 -> "请添加封面图片".shortToast(_mActivity)
            requireView().findViewById<EditText>(R.id.price_ev).text?.isBlank() == true -> "请输入价格".shortToast(
                _mActivity
            )
            requireView().findViewById<EditText>(R.id.market_price_ev).text?.isBlank() == true -> "请输入市场价".shortToast(
                _mActivity
            )
            requireView().findViewById<EditText>(R.id.goods_title).text?.isBlank() == true -> "请输入商品标题".shortToast(
                _mActivity
            )
            requireView().findViewById<RichEditor>(R.id.editor).html.isNullOrBlank() -> "请输入商品详情".shortToast(
                _mActivity
            )
            else -> {
                // Joins all non-blank cover paths with '|' and trims the last separator, e.g.
                // ["u1","u2",""] gives "u1|u2".
                val imageStr = StringBuilder()
                coverAdapter.data.forEach {
                    if (it.isNullOrBlank().not()) {
                        imageStr.append(it)
                        imageStr.append("|")
                    }
                }
                imageStr.delete(imageStr.length - 1, imageStr.length)

                data?.name = requireView().findViewById<EditText>(R.id.goods_title).text.toString()
                data?.price = requireView().findViewById<EditText>(R.id.price_ev).text.toString()
                data?.image = imageStr.toString()
                data?.marketPrice =
                    requireView().findViewById<EditText>(R.id.market_price_ev).text.toString()
                data?.minCount = requireView().findViewById<EditText>(R.id.min_count_ev).text.toString()
                data?.desc = requireView().findViewById<RichEditor>(R.id.editor).html
                data?.specs = requireView().findViewById<EditText>(R.id.specs_ev).text.toString()

                // Form values were copied into data just above; the outcome comes back through
                // saveState, which finishes the activity.
                mViewModel.saveGoods(data!!)
            }
        }
    }

    /**
     * Layout holding every view id looked up in this fragment.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_add_goods
    }
}
