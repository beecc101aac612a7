/*
 * Registers a recorder fragment lifecycle callback on each FragmentActivity when it is created,
 * and passes the activity's window to a0_2.r on every pause and every resume. The other lifecycle
 * events do nothing.
 */
package app.replay

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.work.impl.a0_2
import com.datadog.android.sessionreplay.recorder.callback.RecorderFragmentLifecycleCallback
import java.util.concurrent.TimeUnit

class SessionReplayLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * Five seconds converted to milliseconds, which gives 5000.
         */
        private val DELAY_CAPTURE_WHEN_OVER_TEXTURE_VIEW_DURATION =
            TimeUnit.SECONDS.toMillis(5)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if(activity is FragmentActivity) {
            // Passing true registers the callback recursively, so fragments in child fragment
            // managers are reported as well as top-level ones.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
                RecorderFragmentLifecycleCallback(null),
                true
            )
        }
    }

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {
        // Skipped when the activity has no window; the same call runs on resume, so both
        // transitions pass the window on.
        activity.window?.let { window ->
            a0_2.r(window)
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        activity.window?.let { window ->
            a0_2.r(window)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

}
