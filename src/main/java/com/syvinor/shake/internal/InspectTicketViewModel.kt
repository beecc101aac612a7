/*
 * Turns one ShakeReport into the rows of an inspect screen. At construction, buildSections formats
 * each report field through string resources and publishes a single ItemHolder to sections. The
 * holder contains a title spacer, subtitle rows in a fixed order, and a logo row whose press sets
 * logoPressed. The report is read only once, so later changes to it are not shown.
 */
package com.syvinor.shake.internal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.syvinor.shake.R
import com.syvinor.shake.internal.data.ShakeReport
import com.syvinor.shake.internal.data.deviceinfo.NetworkType
import com.syvinor.shake.internal.helpers.SingleLiveEvent
import com.syvinor.shake.internal.utils.PermissionUtils
import kotlin.math.roundToInt

internal class InspectTicketViewModel(
    application: Application,
    private val shakeReport: ShakeReport,
    private val networkMapper: NetworkTypeResolver,
) : AndroidViewModel(application) {

    val sections = MutableLiveData<ItemHolder>()
    val logoPressed = SingleLiveEvent<Boolean>()

    private fun appVersionText(): String {
        return getApplication<Application>().getString(
            R.string.shake_sdk_inspect_ticket_app_version_placeholder,
            shakeReport.appVersion,
            shakeReport.buildVersion,
        )
    }

    private fun deviceText(): String {
        return shakeReport.device
            ?: getApplication<Application>().getString(R.string.shake_sdk_inspect_ticket_unknown)
    }

    private fun localeText(): String {
        // Underscores become hyphens, so "en_US" is shown as "en-US".
        return shakeReport.locale?.replace("_", "-")
            ?: getApplication<Application>().getString(R.string.shake_sdk_inspect_ticket_unknown)
    }

    private fun memoryText(): String {
        // The ratio is scaled to a rounded percentage: 512 used of 2048 gives 25. The raw amounts
        // are passed to the placeholder truncated to Int.
        val percent = ((shakeReport.usedMemory / shakeReport.availableMemory) * 100).roundToInt()
        return getApplication<Application>().getString(
            R.string.shake_sdk_inspect_ticket_used_memory_placeholder,
            percent,
            shakeReport.usedMemory.toInt(),
            shakeReport.availableMemory.toInt(),
        )
    }

    private fun metadataJson(): String {
        // Gson serializes the whole metadata value, and a null value becomes the text "null".
        return Gson().toJson(shakeReport.metadata)
    }

    private fun networkText(): String {
        val app = getApplication<Application>()
        val networkTypeText = when {
            // Any non-null result from the resolver is shown as cellular, whatever type it is.
            // Otherwise the lowercased raw type is compared with the Wi-Fi value, and anything
            // else is shown as offline.
            networkMapper.mapNetworkType(shakeReport.networkType) != null -> {
                app.getString(R.string.shake_sdk_inspect_ticket_network_cellular_placeholder)
            }

            // Reaching this branch with a null networkType throws a NullPointerException.
            shakeReport.networkType!!.lowercase() == NetworkType.WIFI.value -> {
                app.getString(R.string.shake_sdk_inspect_ticket_network_wifi_placeholder)
            }

            else -> {
                app.getString(R.string.shake_sdk_inspect_ticket_network_offline)
            }
        }
        return networkTypeText
    }

    private fun osText(): String {
        return getApplication<Application>().getString(
            R.string.shake_sdk_inspect_ticket_os_placeholder,
            shakeReport.os,
            shakeReport.osVersion,
        )
    }

    /**
     * Only granted permissions are listed. Their prettified names are joined with ", " and the
     * whole string is lowercased. With none granted, the text is empty.
     */
    private fun grantedPermissionsText(): String {
        val grantedPermissions = shakeReport.permissions
            .filter { it.isGranted }

        val mappedText = grantedPermissions.joinToString(", ") { permission ->
            PermissionUtils.mapToPrettifiedName(permission.name)
        }.lowercase()

        return mappedText
    }

    private fun resolutionText(): String {
        // The placeholder receives the height before the width.
        return getApplication<Application>().getString(
            R.string.shake_sdk_inspect_ticket_resolution_placeholder,
            shakeReport.screenHeight,
            shakeReport.screenWidth,
        )
    }

    private fun shakeAppVersionText(): String {
        return shakeReport.shakeAppVersion
            ?: getApplication<Application>().getString(R.string.shake_sdk_inspect_ticket_unknown)
    }

    private fun storageText(): String {
        // The Double conversion avoids integer division, and toInt truncates: 1999 of 4000 gives
        // 49, not 50. The sizes are then divided by 1024 as floats, so 2048 becomes 2.0.
        val percent = ((shakeReport.usedDiskSpace.toDouble() / shakeReport.availableDiskSpace) * 100).toInt()
        val used = shakeReport.usedDiskSpace / 1024f
        val available = shakeReport.availableDiskSpace / 1024f
        return getApplication<Application>().getString(
            R.string.shake_sdk_inspect_ticket_used_storage_placeholder,
            percent,
            used,
            available,
        )
    }

    private fun currentViewText(): String {
        return shakeReport.currentView
    }

    private fun onLogoPressed() {
        logoPressed.value = true
    }

    /**
     * The row order here is the order shown on screen.
     */
    private fun buildSections() {
        val holder = ItemHolder().apply {
            items.add(SpacerItem(R.string.shake_sdk_inspect_ticket_title))
            items.add(SubtitleItem(R.string.shake_sdk_inspect_ticket_os, osText()))
            items.add(SubtitleItem(R.string.shake_sdk_inspect_ticket_app_version, appVersionText()))
            items.add(SubtitleItem(R.string.shake_sdk_inspect_ticket_device, deviceText()))
            items.add(SubtitleItem(R.string.shake_sdk_inspect_ticket_locale, localeText()))
            items.add(SubtitleItem(R.string.shake_sdk_inspect_ticket_used_memory, memoryText()))
            items.add(SubtitleItem(R.string.shake_sdk_inspect_ticket_used_storage, storageText()))
            items.add(SubtitleItem(R.string.shake_sdk_inspect_ticket_resolution, resolutionText()))
            items.add(SubtitleItem(R.string.shake_sdk_inspect_ticket_network, networkText()))
            items.add(SubtitleItem(R.string.shake_sdk_inspect_ticket_current_view, currentViewText()))
            items.add(
                SubtitleItem(
                    R.string.shake_sdk_inspect_ticket_granted_permissions,
                    grantedPermissionsText(),
                )
            )
            items.add(
                SubtitleItem(
                    R.string.shake_sdk_inspect_ticket_shake_sdk_version,
                    shakeAppVersionText(),
                )
            )
            items.add(
                SubtitleItem(
                    R.string.shake_sdk_inspect_ticket_metadata,
                    metadataJson(),
                )
            )
            items.add(
                LogoComponent(
                    R.string.shake_sdk_logo_text,
                    R.drawable.shake_sdk_ic_logo_small,
                    ::onLogoPressed,
                )
            )
        }
        sections.value = holder
    }

    /**
     * This block sits after the property declarations because Kotlin runs initializers in textual
     * order. Placed earlier, buildSections would find sections and logoPressed not yet set.
     */
    init {
        buildSections()
    }
}
