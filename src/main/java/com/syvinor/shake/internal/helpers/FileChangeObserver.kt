/*
 * Runs callback on the main thread for each file event, and once more when watching starts.
 */
package com.syvinor.shake.internal.helpers

import android.os.FileObserver
import android.os.Handler
import android.os.Looper
import java.io.File

class FileChangeObserver(
    file: File,
    mask: Int,
    var callback: (() -> Unit)?
) : FileObserver(file.absolutePath, mask) {

    private val handler = Handler(Looper.getMainLooper())

    override fun onEvent(event: Int, path: String?) {
        // onEvent runs off the main thread, so posting hands the callback to the main looper.
        handler.post { callback?.invoke() }
    }

    override fun startWatching() {
        handler.post { callback?.invoke() }
        super.startWatching()
    }

}
