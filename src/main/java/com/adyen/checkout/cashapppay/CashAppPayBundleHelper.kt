package com.adyen.checkout.cashapppay

import android.os.Bundle
import android.text.TextUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import za.o_2

/**
 * Removes a completion source from its owner once a task completes, and copies bundle extras.
 */
class CashAppPayBundleHelper : OnCompleteListener<Any?> {

    /**
     * Meaning depends on the constructor: completion source and owner, or two strings. onComplete
     * casts both, so only the first form may be registered as a listener.
     */
    private val first: Any?

    private val second: Any?

    constructor(owner: o_2, completionSource: TaskCompletionSource<*>) {
        // The owner goes into second and the completion source into first, the reverse of the
        // parameter order.
        second = owner
        first = completionSource
    }

    constructor(first: String, second: String) {
        this.first = first
        this.second = second
    }

    override fun onComplete(task: Task<Any?>) {
        (second as o_2).b.remove(first as TaskCompletionSource<*>)
    }

    companion object {
        /**
         * Copies a non-empty string extra from a source bundle to a target bundle.
         *
         * @param sourceKey The key to read from the source bundle
         * @param targetKey The key to write to the target bundle
         * @param sourceBundle The source bundle to read from
         * @param targetBundle The target bundle to write to
         */
        @JvmStatic
        fun copyStringExtra(sourceKey: String, targetKey: String, sourceBundle: Bundle, targetBundle: Bundle) {
            val value = sourceBundle.getString(sourceKey)
            // TextUtils.isEmpty is true for null and "", so a missing or empty value leaves any
            // existing targetKey value in the target untouched.
            if (!TextUtils.isEmpty(value)) {
                targetBundle.putString(targetKey, value)
            }
        }
    }
}
