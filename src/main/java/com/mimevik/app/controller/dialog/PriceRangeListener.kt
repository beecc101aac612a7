/*
 * Keeps the price label of an AdvancedFiltersDialog in step with two price values, snapping each
 * to the priceInterval of the fragment's current advanced filters; AdvancedFiltersDialog registers
 * it on its price seek bar. Only c does work, and a and b are left empty.
 */
package com.mimevik.app.controller.dialog

import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.UiUtils
import mg.a_2
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

class PriceRangeListener(
    val dialog: AdvancedFiltersDialog
) : a_2 {
    override fun c(
        leftValue: Float,
        rightValue: Float
    ) {
        // If the view model or its current filters value is null, the label is left unchanged.
        val filters = dialog.fragment.viewModel?.advancedFilters?.value
        filters?.let {
            // Rounds to the nearest multiple of priceInterval: with interval 5, 12.4 / 5 = 2.48
            // rounds to 2, giving 10, and 37.6 gives 40.
            var leftPrice = it.priceInterval * (leftValue / it.priceInterval).roundToInt()
            var rightPrice = it.priceInterval * (rightValue / it.priceInterval).roundToInt()
            // ceil on the low end and floor on the high end only matter for fractional results:
            // interval 2.5 and 6.3 give 7.5, which becomes 8 on the left and 7 on the right.
            leftPrice = ceil(leftPrice.toDouble()).toFloat()
            rightPrice = floor(rightPrice.toDouble()).toFloat()
            val leftPriceStr = UiUtils.formatPrice(dialog.context, leftPrice.toDouble())
            val rightPriceStr = UiUtils.formatPrice(dialog.context, rightPrice.toDouble())
            dialog.findViewById<TextView>(R.id.currentPrice)?.text = dialog.fragment.getString(
                R.string.x_currency_x,
                leftPriceStr,
                rightPriceStr
            )
        }
    }

    override fun a() {
        // Do nothing
    }

    override fun b() {
        // Do nothing
    }
}
