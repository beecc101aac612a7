/*
 * When the push-token registration succeeds, subscribes the device to the Firebase Messaging topic
 * from Firebase.Topic.ALL. The response body is only type-checked.
 */
package com.mimevik.app.controller.activity.home

import com.android.volley.Response
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.Firebase
import com.google.firebase.messaging.FirebaseMessaging

class TopicSubscribeListener : Response.Listener<Any?> {
    override fun onResponse(response: Any?) {
        response as ApiResponse<*>?
        FirebaseMessaging.getInstance().subscribeToTopic(Firebase.Topic.ALL.topic)
    }
}
