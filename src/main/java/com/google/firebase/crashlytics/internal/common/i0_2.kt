/*
 * Used as a task continuation that subscribes a TokenClient to the topic held in b, with a custom
 * string form when a is 2.
 */
package com.google.firebase.crashlytics.internal.common

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import topics.TokenClient
import topics.TopicRequest

class i0_2 : SuccessContinuation<Any?, Void> {

    @JvmField
    val a: Int

    @JvmField
    var b: String? = null

    constructor() {
        a = 0
    }

    constructor(name: String?, type: Int) {
        a = type
        this.b = name
    }

    /**
     * b goes into the request as it is, null included, and the task from enqueue is returned so
     * the next step in the chain waits for the topic request.
     */
    override fun then(result: Any?): Task<Void> {
        val topic = this.b
        // Throws ClassCastException when result is not a TokenClient.
        val subscriber = result as TokenClient
        val scope = FirebaseMessaging.INSTANCE_ID_SCOPE
        val task = subscriber.enqueue(TopicRequest("U", topic))
        // startSync() runs after enqueue() has produced the task that is returned.
        subscriber.startSync()
        return task
    }

    /**
     * When a is 2 and b is null, this returns the text "null".
     */
    override fun toString(): String = when (a) {
        2 -> b.toString()
        else -> super.toString()
    }
}
