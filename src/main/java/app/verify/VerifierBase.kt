/*
 * A base for verifiers: an enabled flag, enabling, and callback-based token verification.
 */
package app.verify

import android.app.Application

abstract class VerifierBase(val application: Application) {

    var enabled = false

    abstract fun enable()

    abstract fun verify(onResult: (String?) -> Unit)
}
