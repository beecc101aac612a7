package compat

import android.content.Intent

object IntentSanitizer {

    /**
     * For a text-only share: drops any clip data and the URI read grant that came with it, so no
     * stream is passed on to the chosen app.
     */
    fun sanitize(intent: Intent) {
        intent.clipData = null
        intent.flags = intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION.inv()
    }
}
