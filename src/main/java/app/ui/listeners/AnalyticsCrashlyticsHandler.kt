package app.ui.listeners

import android.text.Editable
import android.util.Log

import com.google.firebase.crashlytics.internal.Logger as k1_2

import com.adyen.checkout.components.ui.view.AdyenTextInputEditText
import com.adyen.checkout.giftcard.GiftCardComponent
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId as a0_2

import com.adyen.checkout.bacs.BacsDirectDebitComponent as a_2
import com.adyen.checkout.bacs.BacsDirectDebitInputData as e_2
import com.adyen.checkout.bacs.BacsDirectDebitInputView as n_2

import java.io.File
import java.util.concurrent.TimeUnit

// type selects which of the merged text callbacks this instance runs
class AnalyticsCrashlyticsHandler(
    val type: Int,
    val target: Any
) :
    AdyenTextInputEditText.Listener,
    df.a_2.a_3,
    com.google.android.gms.tasks.Continuation<Any?, Any> {

    /**
     * Each branch copies the new value into the component's input data, pushes it, and clears the
     * field's error so a stale message disappears while typing.
     */
    override fun onTextChanged(editable: Editable) {
        when (type) {
            0 -> {
                val style = target as n_2
                val inputData: e_2 = (style.getComponent() as a_2).F
                inputData.c = editable.toString()
                style.h()
                style.c.k.error = null
            }
            1 -> {
                val view = target as f3.e_2
                // The raw value is used, not editable.toString(), so formatting added by the field
                // is not stored.
                val rawValue = view.e.getRawValue()
                val inputData = view.c
                inputData.a = rawValue
                val component = view.getComponent()
                (component as f3.a_2).D(inputData)
                view.d.error = null
            }
            else -> {
                val checkout = target as com.adyen.checkout.giftcard.g_2
                val binding = checkout.c
                val rawValue = binding.b.getRawValue()
                val inputData = checkout.d
                inputData.a = rawValue
                val component = checkout.getComponent()
                (component as GiftCardComponent).D(inputData)
                binding.d.error = null
            }
        }
    }

    override fun d(t: df.b_2) {
        val proxy = target as ee.a_2
        val logger = k1_2.getLogger()
        logger.d("AnalyticsConnector now available.")
        val connector = t.get() as be.a_2
        val eventLogger = ca.a_2(3, connector)
        val analyticsListener = ee.b_2()
        // Registration is tried with the "clx" origin first. A null result means that origin was
        // refused.
        var registration: be.b_2? = connector.h("clx", analyticsListener)

        if (registration == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null)
            }
            // If this fallback succeeds, a warning asking for an SDK update is logged.
            registration = connector.h("crash", analyticsListener)

            if (registration != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null)
            }
        }

        if (registration != null) {
            logger.d("Registered Firebase Analytics listener.")
            val handlerRegistry = ge.d_2()
            val timedLogger = ge.c_2(eventLogger, TimeUnit.MILLISECONDS)
            // MultiCallbackAdapter registers through the proxy, which takes the same lock, so no
            // handler can be added between the copy and the swap to the new registry.
            synchronized(proxy) {
                // hand the handlers collected so far to the new registry
                val iterator = proxy.c.iterator()
                while (iterator.hasNext()) {
                    val handler = iterator.next()
                    handlerRegistry.c(handler)
                }

                analyticsListener.b = handlerRegistry
                analyticsListener.a = timedLogger
                // The proxy and the listener get the same registry and logger, so events go to the
                // handlers that were moved over.
                proxy.b = handlerRegistry
                proxy.a = timedLogger
            }
        } else {
            // Both origins were refused, and the proxy keeps its current registry.
            logger.w("Could not register Firebase Analytics listener; a listener is already registered.", null)
        }
    }

    /**
     * Returns true only when the report was enqueued. A failed delete of the report file is logged
     * and still counts as sent.
     */
    override fun then(task: com.google.android.gms.tasks.Task<Any?>): Any {
        val sent: Boolean
        if (task.isSuccessful) {
            val report = task.result as a0_2
            val logger = k1_2.getLogger()
            logger.d("Crashlytics report successfully enqueued to DataTransport: " + report.sessionId)
            val file: File = report.reportFile
            // The file is removed only after the report is enqueued, so failed reports stay on
            // disk.
            if (file.delete()) {
                logger.d("Deleted report file: " + file.path)
            } else {
                logger.w("Crashlytics could not delete report file: " + file.path, null)
            }
            sent = true
        } else {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.exception)
            sent = false
        }
        return sent
    }
}
