package com.mimevik.app.controller.fragment.tabhome.choosepass

import android.app.Activity
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.util.volley.VolleyUtil

/**
 * Error listener that runs one of several handlers on [target], chosen by [caseIndex]. Case 2:
 * a failed favourite update, shown on the activity.
 */
class DailyPassErrorDispatcher(
    val caseIndex: Int,
    val target: Any,
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        when (caseIndex) {
            2 -> VolleyUtil.handleError(target as Activity, error, null, false, false, ApiErrorResponseTypeToken().type)
        }
    }
}
