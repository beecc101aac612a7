/*
 * A runnable with two jobs, chosen by kind. Kind 0 completes a logo load: it reads the task's logo
 * API by reflection, drops the URL from the pending map, caches the drawable and hands it to each
 * waiting callback. Any other kind takes a reading from a timer and keeps it only when it is
 * non-null.
 */
package app.image

import android.graphics.drawable.BitmapDrawable
import android.util.LruCache
import com.adyen.checkout.components.api.LogoApi
import com.adyen.checkout.components.api.LogoConnectionTask
import metrics.ReadingCollector

class LogoLoadTask(val kind: Int, val target: Any, val argument: Any) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val t = target as com.adyen.checkout.components.api.LogoConnectionTask
                val drawable = argument as BitmapDrawable
                val logoApi = LogoConnectionTask::class.java.getDeclaredField("logoApi").apply { isAccessible = true }.get(t) as LogoApi
                val logoUrl = t.logoUrl
                // Move the logo from pending to the cache
                synchronized(logoApi) {
                    (LogoApi::class.java.getDeclaredField("connectionsMap").apply { isAccessible = true }.get(logoApi) as MutableMap<String, LogoConnectionTask>).remove(logoUrl)
                    (LogoApi::class.java.getDeclaredField("cache").apply { isAccessible = true }.get(logoApi) as LruCache<String, BitmapDrawable>).put(logoUrl, drawable)
                }
                // The task's lock guards its callback list, and clearing after the loop means each
                // queued callback hears of this drawable once.
                synchronized(t) {
                    t.callbacks.forEach { it.onLogoReceived(drawable) }
                    t.callbacks.clear()
                }
            }

            else -> {
                val collector = target as ReadingCollector
                val timer = argument as com.google.firebase.perf.util.Timer
                collector.takeReading(timer)?.let { collector.readings.add(it) }
            }
        }
    }
}
