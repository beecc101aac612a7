/*
 * Click handler that forwards to mainViewModel.onClickFaqEvent and does nothing when mainViewModel
 * is null.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View

internal class MoreTabMainFragmentUi14(
    val fragment: MoreTabMainFragment
) : (View) -> Unit {
    override fun invoke(p0: View) {
        fragment.mainViewModel?.onClickFaqEvent()
    }
}
