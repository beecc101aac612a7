/*
 * Implements three unrelated callbacks on one class, each casting target to the type it needs.
 * onTextChanged copies an edited field into a payment view's input data, reports the change and
 * clears that field's error. handle wires a Crashlytics analytics listener into an
 * AnalyticsDeferredProxy once the AnalyticsConnector is available. then reports whether a
 * Crashlytics report was enqueued and deletes its file on success. Non-public library members are
 * reached by reflection each time, so every lookup repeats per event.
 */
package app.ui.listeners

import android.text.Editable
import android.util.Log

import com.google.firebase.crashlytics.internal.Logger as k1_2

import com.adyen.checkout.blik.BlikComponent
import com.adyen.checkout.blik.BlikInputData
import com.adyen.checkout.blik.BlikView
import com.adyen.checkout.bacs.databinding.BacsDirectDebitInputViewBinding
import com.adyen.checkout.components.ui.view.AdyenLinearLayout
import com.adyen.checkout.components.ui.view.AdyenTextInputEditText
import com.adyen.checkout.giftcard.GiftCardInputData
import com.adyen.checkout.giftcard.GiftCardView
import com.adyen.checkout.giftcard.databinding.GiftcardViewBinding
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.connector.AnalyticsConnector
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventReceiver
import com.google.firebase.crashlytics.internal.analytics.BlockingAnalyticsEventLogger
import com.google.firebase.crashlytics.internal.analytics.BreadcrumbAnalyticsEventReceiver
import com.google.firebase.crashlytics.internal.analytics.CrashlyticsOriginAnalyticsEventLogger
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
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
    Deferred.DeferredHandler<AnalyticsConnector>,
    com.google.android.gms.tasks.Continuation<Any?, Any> {

    override fun onTextChanged(editable: Editable) {
        when (type) {
            // Type 0 (BACS sort code) stores the text as typed, notifies the view, then clears the
            // sort code error, so an error from an earlier blur disappears while the user edits.
            0 -> {
                val style = target as n_2
                val inputData: e_2 = a_2::class.java.getMethod("getInputData\$bacs_release").invoke((AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(style) as a_2)) as e_2
                inputData.sortCode = editable.toString()
                n_2::class.java.getDeclaredMethod("notifyInputDataChanged").apply { isAccessible = true }.invoke(style)
                (n_2::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(style) as BacsDirectDebitInputViewBinding).textInputLayoutSortCode.error = null
            }
            // Type 1 takes the BLIK code from the edit text's getRawValue() rather than from
            // editable. It passes the same input data object to BlikComponent.inputDataChanged
            // before clearing the field error.
            1 -> {
                val view = target as BlikView
                val rawValue = (BlikView::class.java.getDeclaredField("mBlikCodeEditText").apply { isAccessible = true }.get(view) as AdyenTextInputEditText).getRawValue()
                val inputData = BlikView::class.java.getDeclaredField("mBlikInputData").apply { isAccessible = true }.get(view) as BlikInputData
                inputData.blikCode = rawValue
                val component = AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(view)
                (component as BlikComponent).inputDataChanged(inputData)
                (BlikView::class.java.getDeclaredField("mBlikCodeInput").apply { isAccessible = true }.get(view) as TextInputLayout).error = null
            }
            else -> {
                // Any type other than 0 and 1 is treated as the gift card number field and follows
                // the same order as the BLIK branch: read the raw value, store it, report it,
                // clear the error.
                val checkout = target as GiftCardView
                val binding = GiftCardView::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(checkout) as GiftcardViewBinding
                val rawValue = binding.editTextGiftcardNumber.getRawValue()
                val inputData = GiftCardView::class.java.getDeclaredField("giftCardInputData").apply { isAccessible = true }.get(checkout) as GiftCardInputData
                inputData.cardNumber = rawValue
                val component = AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(checkout)
                (component as GiftCardComponent).inputDataChanged(inputData)
                binding.textInputLayoutGiftcardNumber.error = null
            }
        }
    }

    override fun handle(t: Provider<AnalyticsConnector>) {
        val proxy = target as AnalyticsDeferredProxy
        val logger = k1_2.getLogger()
        logger.d("AnalyticsConnector now available.")
        // t.get() supplies the connector now that the deferred has resolved. eventLogger wraps it
        // for Crashlytics-origin events and is later placed behind the blocking logger.
        val connector = t.get() as AnalyticsConnector
        val eventLogger = CrashlyticsOriginAnalyticsEventLogger(connector)
        // CrashlyticsAnalyticsListener is built through its no-argument constructor by reflection;
        // its two receivers are set further down, inside the lock.
        val analyticsListener = Class.forName("com.google.firebase.crashlytics.CrashlyticsAnalyticsListener").getDeclaredConstructor().apply { isAccessible = true }.newInstance() as AnalyticsConnector.AnalyticsConnectorListener
        // Registration is tried with origin "clx" first; a null handle means the connector did not
        // register it.
        var registration: AnalyticsConnector.AnalyticsConnectorHandle? = connector.registerAnalyticsConnectorListener("clx", analyticsListener)

        if (registration == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null)
            }
            // Falls back to the "crash" origin. If this succeeds, the warning below is logged and
            // setup continues exactly as for "clx".
            registration = connector.registerAnalyticsConnectorListener("crash", analyticsListener)

            if (registration != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null)
            }
        }

        // With either handle, the same listener gets both receivers. With none, the proxy keeps
        // its current breadcrumb source and event logger untouched.
        if (registration != null) {
            logger.d("Registered Firebase Analytics listener.")
            val handlerRegistry = BreadcrumbAnalyticsEventReceiver()
            // Crashlytics-origin events go through a blocking logger with a 500 ms timeout.
            val timedLogger = BlockingAnalyticsEventLogger(eventLogger, 500, TimeUnit.MILLISECONDS)
            // MultiCallbackAdapter registers through the proxy, which takes the same lock, so no
            // handler can be added between the copy and the swap to the new registry.
            synchronized(proxy) {
                // hand the handlers collected so far to the new registry
                val iterator = (AnalyticsDeferredProxy::class.java.getDeclaredField("breadcrumbHandlerList").apply { isAccessible = true }.get(proxy) as List<BreadcrumbHandler>).iterator()
                // Each handler registered before this point is copied, in list order, into the new
                // registry, so none is dropped by the swap below.
                while (iterator.hasNext()) {
                    val handler = iterator.next()
                    handlerRegistry.registerBreadcrumbHandler(handler)
                }

                // The setters are looked up with getMethod, so they must be public on the
                // listener's class. The breadcrumb receiver gets the registry, and the
                // Crashlytics-origin receiver gets the 500 ms logger.
                analyticsListener.javaClass.getMethod("setBreadcrumbEventReceiver", AnalyticsEventReceiver::class.java).apply { isAccessible = true }.invoke(analyticsListener, handlerRegistry)
                analyticsListener.javaClass.getMethod("setCrashlyticsOriginEventReceiver", AnalyticsEventReceiver::class.java).apply { isAccessible = true }.invoke(analyticsListener, timedLogger)
                // Replacing the proxy's breadcrumbSource and analyticsEventLogger fields sends
                // later registrations and events to the new registry and logger instead of the
                // objects held before.
                AnalyticsDeferredProxy::class.java.getDeclaredField("breadcrumbSource").apply { isAccessible = true }.set(proxy, handlerRegistry)
                AnalyticsDeferredProxy::class.java.getDeclaredField("analyticsEventLogger").apply { isAccessible = true }.set(proxy, timedLogger)
            }
        } else {
            logger.w("Could not register Firebase Analytics listener; a listener is already registered.", null)
        }
    }

    /**
     * Returns a Boolean typed as Any. For example, a successful task whose file cannot be deleted
     * still returns true, and only a failed task returns false, with its exception logged.
     */
    override fun then(task: com.google.android.gms.tasks.Task<Any?>): Any {
        val sent: Boolean
        if (task.isSuccessful) {
            val report = task.result as a0_2
            val logger = k1_2.getLogger()
            logger.d("Crashlytics report successfully enqueued to DataTransport: " + report.sessionId)
            val file: File = report.reportFile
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
