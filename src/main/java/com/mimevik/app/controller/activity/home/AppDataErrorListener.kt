/*
 * Routes a Volley error by type: 0 runs the () -> Unit held in arg1 and ignores the error, and any
 * other value passes the error to AppDataViewModel.onTopicGroupDataError with arg1 as the view
 * model.
 */
package com.mimevik.app.controller.activity.home

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.model.viewModel.AppDataViewModel

class AppDataErrorListener(val type: Int, val arg1: Any?) : Response.ErrorListener {
    @Suppress("UNCHECKED_CAST")
    override fun onErrorResponse(error: VolleyError?) {
        when (type) {
            0 -> {
                val next = arg1 as () -> Unit

                next()
            }
            else -> {
                val viewModel = arg1 as AppDataViewModel
                AppDataViewModel.onTopicGroupDataError(viewModel, error)
            }
        }
    }
}
