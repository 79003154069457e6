package com.data.pjw.base.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.data.pjw.base.activity.loadingDialog
import com.data.pjw.base.activity.observeLoading
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import me.yokeyword.fragmentation.SupportFragment

/**
 * Base fragment: inflates getLayoutId(), then runs initView(), createObserver() and initData()
 * once the view exists.
 */
abstract class BaseFragment : SupportFragment() {

    /** The fragment's root view, set in onCreateView. */
    var mView: View? = null

    private var loading: Dialog? = null

    private var observersCreated = false

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun initData() {}

    open fun createObserver() {}

    /** The view model whose isShowDialog requests show the loading dialog over this fragment. */
    open fun getViewModel(): BaseViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(getLayoutId(), container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeLoading(viewLifecycleOwner, getViewModel()) { show ->
            if (show) showLoadingView() else showContentView()
        }
        // Observers are bound to the fragment, not its view: registered once however often the
        // view is rebuilt (a ViewPager page that comes back), so none is added or fed twice.
        if (!observersCreated) createObserver()
        observersCreated = true
        initData()
    }

    /** Shows a loading spinner over the screen until [showContentView]. */
    fun showLoadingView() {
        loading = (loading ?: loadingDialog(requireContext())).apply { show() }
    }

    fun showContentView() {
        loading?.dismiss()
    }

    override fun onDestroyView() {
        loading?.dismiss()
        loading = null
        super.onDestroyView()
    }
}
