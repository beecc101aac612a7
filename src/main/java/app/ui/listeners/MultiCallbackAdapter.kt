/*
 * Implements five unrelated callback interfaces on one class that holds a single untyped target.
 * Each callback casts target to the one type it works with, so an instance is usable only for the
 * callback matching its target. The callbacks cover a two-statement database update, a critical
 * section, breadcrumb handler registration, BACS holder name edits, and a call forwarded to
 * Lokalise.c.
 */
package app.ui.listeners

import android.database.sqlite.SQLiteDatabase
import android.text.Editable

import com.adyen.checkout.bacs.BacsDirectDebitInputData
import com.adyen.checkout.bacs.databinding.BacsDirectDebitInputViewBinding
import com.adyen.checkout.components.ui.view.AdyenLinearLayout
import com.adyen.checkout.components.ui.view.AdyenTextInputEditText
import com.lokalise.sdk.Lokalise
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource

import com.adyen.checkout.bacs.BacsDirectDebitComponent as a_2
import com.adyen.checkout.bacs.BacsDirectDebitInputView as n_2

import io.realm.i0_2

import store.EventStore as s_2

class MultiCallbackAdapter(val target: Any) :
    com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection<Any?>,
    s_2.Function<Any, Any?>,
    BreadcrumbSource,
    i0_2.a_2,
    AdyenTextInputEditText.Listener {

    /**
     * db must be a SQLiteDatabase. The method deletes every row of log_event_dropped, then sets
     * last_metrics_upload_ms to the target's wallClock time, and returns null.
     */
    override fun apply(db: Any): Any? {
        val worker = target as s_2
        val compiledStatement =
            (db as SQLiteDatabase).compileStatement("DELETE FROM log_event_dropped")
        compiledStatement.execute()
        db.compileStatement(
            "UPDATE global_log_event_state SET last_metrics_upload_ms=" + worker.wallClock.time)
            .execute()
        return null
    }

    override fun a(t: i0_2) {
        Lokalise.c(target as String, t)
    }

    override fun registerBreadcrumbHandler(handler: BreadcrumbHandler?) {
        // The proxy's own source keeps handlers registered before analytics is available and
        // hands them to the registry that replaces it later.
        (target as AnalyticsDeferredProxy).deferredBreadcrumbSource.registerBreadcrumbHandler(handler)
    }

    /**
     * Stores the holder name as typed and notifies the view, then clears the holder name error, so
     * an error from a blur disappears on edit.
     */
    override fun onTextChanged(editable: Editable) {
        val style = target as n_2
        (a_2::class.java.getMethod("getInputData\$bacs_release").invoke(AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(style) as a_2) as BacsDirectDebitInputData).holderName = editable.toString()
        n_2::class.java.getDeclaredMethod("notifyInputDataChanged").apply { isAccessible = true }.invoke(style)
        (n_2::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(style) as BacsDirectDebitInputViewBinding).textInputLayoutHolderName.error = null
    }

    override fun execute(): Any? {
        // Whatever cleanUp returns becomes this critical section's result.
        return (target as com.google.android.datatransport.runtime.scheduling.persistence.EventStore).cleanUp()
    }
}
