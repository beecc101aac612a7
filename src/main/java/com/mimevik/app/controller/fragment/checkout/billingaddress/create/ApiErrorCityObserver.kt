/*
 * One observer class serves two streams of the create/update form, picked by kind. Kind 0 expects
 * a VolleyError and hands it to VolleyUtil.handleError together with the ApiErrorResponse type.
 * Any other kind expects a nullable string and shows or clears it as the city field's error.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.responses.ApiErrorResponse
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ApiErrorCityObserver(
    private val fragment: CreateUpdateBillingAddressFragment,
    private val kind: Int
) : Observer<Any?> {

    // kind 0 reports API errors, any other kind shows the city field error
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // A null or non-VolleyError value on this stream makes the cast throw.
                val error = value as VolleyError
                fragment.activity?.run {
                    // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson
                    // can read the error body as ApiErrorResponse.
                    val type: Type = object : TypeToken<ApiErrorResponse>() {}.type
                    VolleyUtil.handleError(this, error, null, false, false, type)
                }
            }
            else -> {
                val errorMessage = value as String?
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.cityLayout)?.setError(errorMessage)
                // A null message turns the error state off; any non-null message keeps it on.
                fragment.view?.findViewById<SelfValidateTextInputLayout>(R.id.cityLayout)?.isErrorEnabled = errorMessage != null
            }
        }
    }
}
