/*
 * Activity base that loads the given layout through the AppCompatActivity constructor and writes a
 * debug log line after each lifecycle callback. Every message names ShakeActivity, whichever
 * subclass is running.
 */
package com.syvinor.shake.ui.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.syvinor.shake.internal.utils.Logger

internal open class LoggerActivity(@LayoutRes contentLayoutId: Int) : AppCompatActivity(contentLayoutId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each override calls super first, so its log line marks that the platform work for that
        // callback has finished.
        super.onCreate(savedInstanceState)

        Logger.logDebug(("ShakeActivity onCreate called"))
    }

    override fun onStart() {
        super.onStart()

        Logger.logDebug(("ShakeActivity onStart called"))
    }

    override fun onDestroy() {
        super.onDestroy()

        Logger.logDebug(("ShakeActivity onDestroy called"))
    }

    override fun onPause() {
        super.onPause()

        Logger.logDebug(("ShakeActivity onPause called"))
    }

    override fun onStop() {
        super.onStop()

        Logger.logDebug(("ShakeActivity onStop called"))
    }

    override fun onResume() {
        super.onResume()

        Logger.logDebug(("ShakeActivity onResume called"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        Logger.logDebug(("ShakeActivity onSaveInstanceState called"))
    }
}
