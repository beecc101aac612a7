/*
 * Fetches branding from the API on a background IO coroutine, maps it and writes it to the event
 * store through setReportDraft; getBranding reads that stored data back on the caller's thread and
 * maps it for display.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.Branding
import com.syvinor.shake.internal.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal class BrandingRepository(
    private val api: ShakeApi,
    private val database: EventStore,
    private val mapper: BrandingMapper
) {
    private val scope = CoroutineScope(Dispatchers.IO)

    fun fetchAndStoreBranding() {
        scope.launch {
            try {
                val apiBranding = suspendCoroutineUninterceptedOrReturn<ApiBranding> { api.fetchBranding(it) }
                val brandingData = mapper.toBrandingData(apiBranding)
                database.setReportDraft(brandingData)
            } catch (e: Exception) {
                Logger.logErrorWithThrowable("Failed to fetch branding", e)
            }
        }
    }

    fun getBranding(): Branding {
        val brandingData = database.getReportDraft()
        return mapper.toBranding(brandingData)
    }
}
