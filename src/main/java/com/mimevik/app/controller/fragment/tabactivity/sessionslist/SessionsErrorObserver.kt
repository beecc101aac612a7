/*
 * Passes a VolleyError published by LiveData to VolleyUtil.handleError, giving Gson the
 * ApiErrorResponse type for reading the error body. Both id branches currently behave the same.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist

import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.model.responses.ApiErrorResponse
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class SessionsErrorObserver(@JvmField val activity: ParentAppCompatActivity, @JvmField val id: Int) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (id) {
            0 -> { // sessionsRequestError
                // The value must be a non-null VolleyError, or the cast throws.
                val error = value as VolleyError
                // The anonymous TypeToken subclass keeps the generic type ApiErrorResponse for
                // Gson at runtime.
                val type: Type = object : TypeToken<ApiErrorResponse>() {}.type
                VolleyUtil.handleError(activity, error, null, false, false, type)
            }
            else -> { // bookings of the day pager
                val error = value as VolleyError
                val type: Type = object : TypeToken<ApiErrorResponse>() {}.type
                VolleyUtil.handleError(activity, error, null, false, false, type)
            }
        }
    }
}
