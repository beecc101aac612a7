/*
 * Click handler that forwards to mainViewModel.onClickTAndcsEvent and does nothing when
 * mainViewModel is null.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View

internal class MoreTabMainFragmentUi11 (
    val fragment: MoreTabMainFragment
) : (View) -> Unit {
    override fun invoke(p0: View) {
        fragment.mainViewModel?.onClickTAndcsEvent()
    }
}
