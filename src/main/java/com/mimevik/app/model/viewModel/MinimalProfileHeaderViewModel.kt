/*
 * A profile header that fixes the toolbar choice: the profile and home toolbars are always hidden
 * and the titled toolbar is always shown.
 */
package com.mimevik.app.model.viewModel

import android.app.Application
import android.content.res.Resources
import android.view.View
import com.android.volley.RequestQueue

class MinimalProfileHeaderViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : ProfileHeaderViewModel(application, requestQueue, r) {
    /**
     * The argument is ignored, so the result is GONE for every input.
     */
    override fun toolbarProfileVisibilityCalculation(toolbarNonMemberVisibility: Int): Int = View.GONE

    override fun toolbarWithTitleVisibilityValue(): Int = View.VISIBLE

    override fun toolbarWithHomeVisibilityValue(): Int = View.GONE
}
