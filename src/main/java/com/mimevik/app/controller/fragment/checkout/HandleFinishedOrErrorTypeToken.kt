/*
 * Gson TypeToken that captures VolleyUtil.ApiErrorViewModel as a runtime Type.
 */
package com.mimevik.app.controller.fragment.checkout

import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken

class HandleFinishedOrErrorTypeToken : TypeToken<VolleyUtil.ApiErrorViewModel>() {}
