/*
 * Runs the search screen, switching one container between a history child and a result child. An
 * IME action or Enter calls searchData, which shows the result child, passes it the text and
 * records the term in a JSON list in SpSetting. Emptying the box switches back to history. A hint
 * from newInstance is typed into the box in initData and submitted through the same editor action.
 */
package com.data.pjw.ui.search

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import com.data.pjw.R
import com.data.pjw.base.fragment.BaseFragment
import com.data.pjw.data.SpSetting
import com.data.pjw.ui.search.history.SearchHistoryFragment
import com.data.pjw.ui.search.result.SearchResultFragment
import com.google.gson.reflect.TypeToken
import com.wukangjie.baselib.base.viewmodel.BaseViewModel
import com.wukangjie.baselib.util.GsonUtils

import kotlinx.android.synthetic.main.fragment_search.*

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 搜索界面Fragment
 */
class SearchFragment : BaseFragment() {

    /**
     * Set by newInstance before the fragment is attached; when non-null, initData fills the box
     * with it and searches at once.
     */
    var hint: String? = null

    private val mViewModel: SearchViewModel by viewModel()

    private val historyFragment = SearchHistoryFragment.newInstance()
    private val resultFragment = SearchResultFragment.newInstance()

    companion object {
        fun newInstance(hint: String?) = SearchFragment().apply {
            this.hint = hint
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_search

    override fun initView() {
        loadMultipleRootFragment(R.id.content_frame, 0, historyFragment, resultFragment)
    }

    override fun initData() {
        //编辑框获取焦点并弹出软键盘
        searchEdit.requestFocus()
        showSoftInput(searchEdit)
        cancel.setOnClickListener {
            _mActivity.finish()
            hideSoftInput()
        }
        //清空搜索框
        searchClear.setOnClickListener {
            searchEdit.setText("")
            searchEdit.requestFocus()
            showSoftInput(searchEdit)
            searchClear.visibility = View.GONE
            showHideFragment(historyFragment)
            historyFragment.refreshView()
        }
        //搜索点击操作监听
        searchEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action)) {
                // Reached on send, search or done actions, or on a hardware Enter key-down; empty
                // text only shows a toast and the listener returns false.
                if (!TextUtils.isEmpty(searchEdit.editableText.toString())) {
                    //清除编辑框焦点
                    searchEdit.clearFocus()
                    //隐藏软键盘
                    hideSoftInput()
                    //获取搜索信息
                    searchData()
                    return@setOnEditorActionListener true
                } else {
                    Toast.makeText(_mActivity, "输入内容不能为空", Toast.LENGTH_SHORT).show()
                }
            }
            false
        }
        //给搜索编辑框添加文字变化的监听
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence, start: Int, before: Int, count: Int) {
                // Any emptying, including backspace, returns to history, but unlike the clear
                // button it does not call refreshView.
                if (p0.isNotEmpty()) {
                    searchClear.visibility = View.VISIBLE
                } else {
                    searchClear.visibility = View.GONE
                    showHideFragment(historyFragment)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
        if (hint != null) {
            searchEdit.setText(hint)
            // Fires the listener above directly, so a hint search gets the same empty check and
            // history update as a typed one.
            searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEND)
        }
    }

    /**
     * 更新标题
     */
    fun updateTitle(keywords: String?) {
        // setText also triggers the watcher, so non-empty keywords show the clear button; the
        // search runs without the empty check.
        searchEdit.setText(keywords)
        searchEdit.clearFocus()
        searchData()
    }

    /**
     * 处理搜索信息
     */
    private fun searchData() {
        showHideFragment(resultFragment)
        hideSoftInput()
        val key = searchEdit.text.toString()
        resultFragment.searchGoods(key)
        //更新搜索历史
        var history = ArrayList<String>()
        if (!TextUtils.isEmpty(SpSetting.history)) {
            history =
                GsonUtils.jsonToBean(
                    SpSetting.history,
                    object : TypeToken<ArrayList<String>>() {}.type
                )
            if (history.size > 20) {
                // Trimming happens before the insert below, so 20 saved terms become 21 once a new
                // term is added.
                while (history.size > 20) {
                    history.removeAt(history.size - 1)
                }
            }
            for (i in 0 until history.size) {
                // Only the first match is removed; e.g. stored [a, b, c] with key b becomes [a,
                // c], then [b, a, c] after the insert.
                if (TextUtils.equals(key, history[i])) {
                    history.removeAt(i)
                    break
                }
            }
        }
        history.add(0, key)
        SpSetting.history = GsonUtils.beanToJson(history)
    }

    override fun onStop() {
        super.onStop()
        hideSoftInput()
    }

    override fun getViewModel(): BaseViewModel = mViewModel

    override fun createObserver() {
    }
}
