/*
 * A Runnable that sends one app event for one application id to the on-device service. The send is
 * skipped when the task or RemoteServiceWrapper is shielded.
 */
package app.facebook.events

import androidx.work.impl.a0_2
import app.fensatix.FensaTix
import com.facebook.appevents.AppEvent
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper

internal class SendCustomEventsTask(private val applicationId: String, private val event: AppEvent) : Runnable {
    public override fun run() {
        if (FensaTix.isShielded(this)) {
            return
        }
        // Any throwable from building or sending goes to FensaTix instead of escaping run.
        try {
            val events = a0_2.r(event)
            if (!FensaTix.isShielded(RemoteServiceWrapper::class.java)) {
                try {
                    // A throwable here is reported against the wrapper class, not the task, and
                    // never reaches the outer catch.
                    RemoteServiceWrapper.sendCustomEvents(applicationId, events)
                } catch (throwable: Throwable) {
                    FensaTix.protectFromCrash(RemoteServiceWrapper::class.java, throwable)
                }
            }
        } catch (throwable: Throwable) {
            FensaTix.protectFromCrash(this, throwable)
        }
    }
}
