/*
 * Binds each address row: a white card whose rounded corners depend on the row's position, the
 * name and phone, and an address line that starts with a rendered tag image when the address is
 * the default. The tag is a layout inflated off-screen, measured, laid out and captured as a
 * bitmap, which then replaces the text 默认 through an ImageSpan.
 */
package com.data.pjw.ui.mine_address

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.data.pjw.R
import com.data.pjw.data.response.GetAddressDataResponseBean.ListBean
import com.data.pjw.util.DensityUtils
import com.data.pjw.view.CommonBaseAdapter
import com.data.pjw.view.CommonViewHolder
import com.data.pjw.view.CustomTextView
import com.noober.background.drawable.DrawableCreator

class MineAddressAdapter :
    CommonBaseAdapter<ListBean>(layoutResId = R.layout.mine_address_item) {
    override fun convert(holder: CommonViewHolder, item: ListBean) {

        // A new builder is made for each bind, so corner radii set for an earlier row never carry
        // over to this one.
        val drawBuilder =
            DrawableCreator.Builder().setSolidColor(ContextCompat.getColor(context, R.color.white))
        holder.getView<ConstraintLayout>(R.id.address_cl).background =
            when (holder.adapterPosition) {
                // With a single row, position 0 is also the last position, and the first branch
                // wins, so that row gets only the first-row corners.
                0 ->
                    drawBuilder.setCornersRadius(
                        0F, 0F, DensityUtils.dip2px(context, 7F).toFloat(),
                        DensityUtils.dip2px(context, 7F).toFloat()
                    ).build()
                data.size - 1 ->
                    drawBuilder.setCornersRadius(
                        DensityUtils.dip2px(context, 7F).toFloat(),
                        DensityUtils.dip2px(context, 7F).toFloat(), 0F, 0F
                    ).build()
                else ->
                    drawBuilder.build()
            }


        val spannableString = SpannableStringBuilder()
        if (item.default == "1") {
            val tagView =
                LayoutInflater.from(context).inflate(R.layout.mine_address_tag, null) as CustomTextView
            tagView.text = "默认"
            val bitmap = convertViewToBitmap(tagView)
            val tagDrawable = BitmapDrawable(null, bitmap)
            // Width and height are non-zero here only because convertViewToBitmap has just
            // measured the view and laid it out.
            tagDrawable.setBounds(0, 0, tagView.width, tagView.height)
            val span = ImageSpan(tagDrawable)
            spannableString.append("默认", span, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The two spaces separate the tag from the address, and a row that is not the default
        // still starts with them.
        spannableString.append("  ").append(item.region).append(item.address)
        holder.setText(R.id.address_name, item.name)
            .setText(R.id.address_phone, item.mobile)
            .getView<TextView>(R.id.address_content).text = spannableString

    }


    private fun convertViewToBitmap(view: View): Bitmap? {
        // UNSPECIFIED lets the tag take its own content size, which the following layout call then
        // applies.
        view.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()
        return view.drawingCache
    }
}
