/*
 * Pads a view's bottom by the keyboard or system inset, less the bottom nav bar height when
 * requested, and keeps ScrollView content in place.
 */
package com.mimevik.app.util

import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.core.view.OnApplyWindowInsetsListener as n0_2
import androidx.core.view.WindowInsetsCompat as u1_2

import com.mimevik.app.celebrityfitness.R

import kotlin.math.max

class BottomInsetsListener(
    private val container: ViewGroup,
    private val includeBottomNavBar: Boolean
) : n0_2 {
    override fun onApplyWindowInsets(v: View, windowInsets: u1_2): u1_2 {
        val bottomMarginDp = if (includeBottomNavBar) container.resources.getDimension(R.dimen.bottomNavBarSize).toInt() else 0
        // Bottom padding is the bottom inset minus the nav bar height when that is included.
        val bottomOffset = max(0, windowInsets.systemWindowInsetBottom - bottomMarginDp)
        // Example: old padding 100 and new offset 144 give diff 44, so a ScrollView scrolls down
        // 44 to match the grown padding.
        val diff = bottomOffset - v.paddingBottom
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomOffset)
        (v as? ScrollView)?.smoothScrollBy(0, diff)

        // Insets are passed on unconsumed, so other listeners still see them.
        return windowInsets
    }
}
