/*
 * Shows a modal privacy consent dialog with agree and refuse buttons and a footer link that opens
 * a web page. The host registers an OnBottomClick before the user taps. Each button reports to
 * that listener first and then dismisses the dialog. Touching outside the dialog, cancelling it
 * and pressing back are all blocked, so only the two buttons close it.
 */
package com.data.pjw.ui.splash

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.data.pjw.R
import com.data.pjw.ui.web.WebViewActivity

class PrivacyFragment : DialogFragment() {

    companion object {
        fun newInstance(): PrivacyFragment {
            val bundle = Bundle()
            return PrivacyFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * If no listener is set, the buttons still dismiss the dialog but report nothing.
     */
    private var mOnBottomClick: OnBottomClick? = null

    fun setOnBottomClick(onBottomClick: OnBottomClick?) {
        mOnBottomClick = onBottomClick
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.UpdateAppDialog)
    }

    /**
     * Window sizing happens here because the dialog and its window exist by onStart.
     */
    override fun onStart() {
        super.onStart()
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)
        val window = dialog!!.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            val wl = window.attributes
            //设置弹出框宽高
            val dm: DisplayMetrics = requireContext().resources.displayMetrics
            // The width is 70% of the screen width. The height also comes from the width (0.8 ×
            // 1.2 = 0.96 of it), so a 1080 px wide screen gives 756 × 1036 px.
            wl.width = (dm.widthPixels * 0.7f).toInt()
            wl.height = (dm.widthPixels * 0.8f * 1.2).toInt()
            window.attributes = wl
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_privacy, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData() {
        requireView().findViewById<TextView>(R.id.privacy_refuse).setOnClickListener {
            mOnBottomClick?.onRefuseClick()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.privacy_agree).setOnClickListener {
            mOnBottomClick?.onAgreeClick()
            dismiss()
        }
        // The footer is plain text followed by a clickable segment. The span's drawing overrides
        // make that segment blue with no underline, and tapping it opens the web page.
        val ssb = SpannableStringBuilder()
        ssb.append("查看完整版")
            .append("《隐私协议》", object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebViewActivity.toActivity(context!!, "https://www.privacy-site.example/privacy.html")
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(context!!, R.color.text_color_blue)
                    ds.isUnderlineText = false
                }
            }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.privacy_bottom).text = ssb
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        requireView().findViewById<TextView>(R.id.privacy_bottom).movementMethod =
            LinkMovementMethod()
        // Swallow the back key so the dialog can only be closed via the buttons
        dialog?.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    /**
     * Showing does nothing once the manager is destroyed, so calls that arrive after the host is
     * torn down are ignored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isDestroyed) return
        super.show(manager, tag)
    }
}
