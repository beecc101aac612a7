/*
 * Holds a user's ids, a string metadata map and a sync flag that starts false.
 */
package com.syvinor.shake.internal.data

class User {
    // User id
    var id: Int = 1

    var userId: String? = null

    var endUserId: String = ""

    // User metadata
    var metadata: MutableMap<String, String> = HashMap()

    var isSynced: Boolean = false
}
