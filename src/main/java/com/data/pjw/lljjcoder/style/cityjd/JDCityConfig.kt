package com.data.pjw.lljjcoder.style.cityjd

/**
 * How JDCityPicker shows the areas; PRO_CITY_DIS picks province, city and district.
 */
class JDCityConfig private constructor(val showType: ShowType) {

    enum class ShowType { PRO_CITY_DIS }

    class Builder {
        private var showType = ShowType.PRO_CITY_DIS

        fun setJDCityShowType(showType: ShowType): Builder {
            this.showType = showType
            return this
        }

        fun build() = JDCityConfig(showType)
    }
}
