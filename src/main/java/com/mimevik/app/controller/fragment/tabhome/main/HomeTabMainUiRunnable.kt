/*
 * Runnable with one untyped argument whose meaning depends on type. Types 0 and 1 expect a
 * HomeTabMainFragment and show the COVID regulations dialog or open the penalty screen. Type 2
 * expects a ContentLoadingProgressBar.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import androidx.core.widget.ContentLoadingProgressBar
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.CovidRegulationsDialog

class HomeTabMainUiRunnable(private val type: Int, private val p0: Any) : Runnable {

    fun run0() {
        val fragment = p0 as HomeTabMainFragment
        CovidRegulationsDialog(fragment.requireContext(), CovidRegulationsTrackAction(fragment)).show()
    }

    /**
     * Because let runs even on a null activity, a missing or non-HomeActivity activity makes the
     * cast throw.
     */
    fun run1() {
        (p0 as HomeTabMainFragment).activity.let {
            (it as HomeActivity).navigateToPenalty("home_screen_header")
        }
    }

    fun run2() {
        val bar = p0 as ContentLoadingProgressBar
        // Cancels a pending hide and schedules the delayed show once (500 ms)
        bar.show()
    }

    override fun run() {
        when (type) {
            0 -> run0()
            1 -> run1()
            else -> run2()
        }
    }
}
