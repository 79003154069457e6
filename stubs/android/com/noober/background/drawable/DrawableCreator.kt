// Stand-in for BackgroundLibrary (com.noober.background): DrawableCreator.Builder, which builds a
// GradientDrawable rectangle with a solid colour and corner radii.
package com.noober.background.drawable

import android.graphics.drawable.GradientDrawable

object DrawableCreator {

    class Builder {
        private var cornersRadius = 0f
        private var radii: FloatArray? = null
        private var solidColor: Int? = null

        /** One radius (px) for all corners; when above 0 it wins over the four-value form. */
        fun setCornersRadius(cornersRadius: Float) = apply { this.cornersRadius = cornersRadius }

        /** Radii (px) of each corner, in the library's order: bottom-left, bottom-right, top-left, top-right. */
        fun setCornersRadius(
            cornersBottomLeftRadius: Float,
            cornersBottomRightRadius: Float,
            cornersTopLeftRadius: Float,
            cornersTopRightRadius: Float
        ) = apply {
            radii = floatArrayOf(
                cornersTopLeftRadius, cornersTopLeftRadius, cornersTopRightRadius, cornersTopRightRadius,
                cornersBottomRightRadius, cornersBottomRightRadius, cornersBottomLeftRadius, cornersBottomLeftRadius
            )
        }

        fun setSolidColor(solidColor: Int) = apply { this.solidColor = solidColor }

        fun build(): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            solidColor?.let { drawable.setColor(it) }
            val r = radii
            if (cornersRadius > 0) drawable.cornerRadius = cornersRadius else if (r != null) drawable.cornerRadii = r
            return drawable
        }
    }
}
