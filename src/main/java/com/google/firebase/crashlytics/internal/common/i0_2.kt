package com.google.firebase.crashlytics.internal.common

import com.google.firebase.messaging.FirebaseMessaging

class i0_2 : cc.i_2<Any?, Void> {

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

    override fun then(result: Any?): cc.j_2<Void> {
        val topic = this.b
        // Throws ClassCastException when result is not a jf.f0_2.
        val subscriber = result as jf.f0_2
        val scope = FirebaseMessaging.INSTANCE_ID_SCOPE
        val task = subscriber.e(jf.c0_2("U", topic))
        // f() runs after e() has produced the task that is returned.
        subscriber.f()
        return task
    }

    /**
     * Only type 2 prints the name, and it prints "null" when b is unset.
     */
    override fun toString(): String = when (a) {
        2 -> b.toString()
        else -> super.toString()
    }
}
