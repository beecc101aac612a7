/*
 * A verifier whose enable only sets the flag and whose verify always reports a null token.
 */
package app.verify

import android.app.Application
import com.mimevik.app.celebrityfitness.R

class HuaweiVerifier(application: Application) : VerifierBase(application) {

    init {
        application.getString(R.string.huawei_appId)
    }

    override fun enable() {
        enabled = true
    }

    override fun verify(onResult: (String?) -> Unit) {
        onResult(null)
    }
}
