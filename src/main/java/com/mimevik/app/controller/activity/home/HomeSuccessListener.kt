/*
 * Dispatches a Volley success response on type, casting arg1 to arg3 differently in each branch.
 * Type 0 handles a user response for the HomeActivity: it passes the user and its country code to
 * c_2.w and, if the country changed, clears the country data and fragment history and selects the
 * HOME tab before running onSuccess. Type 1 stores a refreshed token and returns it. Any other
 * type turns the response data into JSON with Gson and sends it to a web view.
 */
package com.mimevik.app.controller.activity.home

import androidx.emoji2.text.o_2
import androidx.navigation.fragment.c_2
import com.android.volley.Response
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.JSInterface
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.google.gson.Gson
import kotlin.jvm.internal.Ref

class HomeSuccessListener(val type: Int, val arg1: Any?, val arg2: Any?, val arg3: Any?) : Response.Listener<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: Any?) {
        when (type) {
            0 -> {
                val onSuccess = arg1 as () -> Unit
                val activity = arg2 as HomeActivity
                // The code is compared with the returned country code. A null here counts as a
                // change unless the returned code is also null.
                val previousCountryCode = arg3 as String?
                with(response as ApiResponse<UserModel>?) {
                    this?.data?.run {
                        c_2.w(activity, this, "user")
                        c_2.w(activity, countryCode, "country_code")

                        // For example, a previous "GB" and a returned "IE" differ, so the country
                        // data and history are cleared and HOME is reselected. Equal codes leave
                        // navigation untouched.
                        if (countryCode != previousCountryCode) {
                            CountryDataStorage.clearCountryData(activity)

                            activity.supportFragmentManager.run {
                                activity.historyManager.clearHistory(this)
                                activity.selectTab(FragmentHistoryManagerWithHomeTabs.Tab.HOME, true)
                            }
                        }
                    }
                }
                // onSuccess runs in every case, even when the response or its data is null.
                onSuccess()
            }
            1 -> {
                val service = arg1 as CanInteractWithIdpImpl
                val userToken = arg2 as IdpConnectResponse
                val callbacks = arg3 as RequestCallbacks<IdpConnectResponse?>
                // The refreshed token may be null. It is passed to c_2.w and to the callbacks
                // exactly as received.
                val token = response as IdpConnectResponse?
                o_2.c(service.loading.value, -1, service.loading)
                LogManager.info(
                    "CanInteractWithIdp",
                    "Access Token Refreshed: (access: ${CanInteractWithIdpImpl.tokenPrefix(userToken, true)}, refresh: ${CanInteractWithIdpImpl.tokenPrefix(userToken, false)})",
                    true
                )

                c_2.w(service.application, token, "idp_token")
                callbacks.onSuccess(token)
            }
            else -> {
                // tier is a shared holder created by the caller, so the JSON written to element
                // stays readable there after this call returns.
                val tier = arg1 as Ref.ObjectRef<Any?>
                val jsInterface = arg2 as JSInterface
                val json = arg3 as String
                response as ApiResponse<*>
                tier.element = Gson().toJson(response.data)
                // JSInterface.extractCallback takes the callback name from the json string. Gson
                // writes null data as the text "null".
                jsInterface.sendToWebView(JSInterface.extractCallback(json), "${tier.element}")
            }
        }
    }
}
