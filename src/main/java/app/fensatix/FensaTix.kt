/*
 * Records, in a weak set, objects that hit a shielded crash, so an entry disappears once its
 * object is collected, and answers whether an object was recorded. Nothing happens until enabled
 * is set to true. The throwable is reported and saved as crash-shield data only while the Facebook
 * SDK's auto-log-app-events setting is on.
 */
package app.fensatix

import com.facebook.LoggingBehavior
import com.facebook.internal.instrument.InstrumentData
import com.facebook.FacebookSdk as m_2
import com.facebook.internal.instrument.ExceptionAnalyzer as ThrowableReporter
import java.util.Collections
import java.util.HashSet
import java.util.WeakHashMap

internal object FensaTix {
    val shieldedObjects =
        Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
    var enabled = false

    @JvmStatic
    fun protectFromCrash(o: Any, t: Throwable?) {
        if (!enabled) {
            return
        }
        shieldedObjects.add(o)
        val loggingBehaviours: Set<LoggingBehavior> = m_2.getLoggingBehaviors()
        if (m_2.getAutoLogAppEventsEnabled()) {
            ThrowableReporter.execute(t)
            InstrumentData.Builder.build(t, InstrumentData.Type.CrashShield).save()
        }
    }

    @JvmStatic
    fun isShielded(o: Any): Boolean {
        return shieldedObjects.contains(o)
    }
}
