/*
 * Registers the token from a successful Google Play services task as a push token through the
 * notification API. The request is tagged "HomeActivity" and added to the activity's request
 * queue.
 */
package com.mimevik.app.controller.activity.home

import com.google.android.gms.tasks.OnSuccessListener as SuccessCallback
import com.mimevik.app.api.WebServiceManager

class HomeWebServiceSuccessCallback(val activity: HomeActivity) : SuccessCallback<String> {
    override fun onSuccess(accessToken: String) {
        WebServiceManager.api.notificationApi().registerPushToken(
            activity,
            accessToken,
            TopicSubscribeListener(),
            HomeTokenErrorListener()
        ).also {
            it.setTag("HomeActivity")
            activity.getRequestQueue().add(it)
        }
    }
}
