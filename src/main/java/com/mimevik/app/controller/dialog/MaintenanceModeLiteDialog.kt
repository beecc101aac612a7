/*
 * Non-cancelable dialog for a reduced maintenance mode. It fills two bullet lists, each in its own
 * colour, from numbered string keys that differ only by suffix. A button opens a link through the
 * stored activity. While the dialog lives it holds LiteMaintenanceModeFlag set, and the flag is
 * cleared on dismissal or on window detachment.
 */
package com.mimevik.app.controller.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.BulletPointAdapter
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.Analytics
import kotlin.jvm.internal.S0
import kotlin.jvm.internal.l0

class MaintenanceModeLiteDialog(
    val activity: Activity,
    onDismissCallback: () -> Unit
)
    : BaseDialog(activity, onDismissCallback) {

    override val screen: Analytics.Screen
        get() = Analytics.Screen.DIALOG_MAINTENANCE_MODE_LITE


    override val defaultState: Int get() {
        return -1
    }

    init {
        // The link is started from the activity passed in, not from the dialog's context.
        findViewById<AnimatedButton>(R.id.button)?.S0 {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.liteMaintenanceDialogLink))))
        }
        findViewById<NonScrollListView>(R.id.accessibleFeatureList)?.adapter = createBulletAdapter(
            ContextCompat.getColor(context, R.color.secondary),
            "_accessible_bullet_"
        )
        findViewById<NonScrollListView>(R.id.maintenanceFeatureList)?.adapter = createBulletAdapter(
            ContextCompat.getColor(context, R.color.textBulletPointUnderLiteMaintenance),
            "_maintenance_bullet_"
        )
        setCancelable(false)
        LiteMaintenanceModeFlag.active = true
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_maintenance_mode_lite)
    }

    /**
     * Builds keys from the fixed prefix, the suffix and a counter starting at 1, and collects each
     * non-null result of the l0 lookup. It stops at the first null. For example, with suffix
     * _accessible_bullet_, if the lookups for 1 and 2 return text and 3 returns null, the list has
     * two items. A null for 1 yields an empty list. A null at any number ends the list even if
     * higher numbers would return text.
     */
    fun createBulletAdapter(@ColorInt bulletColor: Int, suffix: String): BulletPointAdapter {
        return BulletPointAdapter(context, kotlin.reflect.full.a_2(bulletColor)).apply {
            setItems(run {
                var index = 1
                ArrayList<String>().also { items ->
                    var currentKey: String?
                    do {
                        currentKey = context.resources.l0("app_maintenance_mode_lite_dialog$suffix$index")
                        index++
                        if (currentKey != null) {
                            items.add(currentKey)
                        }
                    } while (currentKey != null)
                }
            })
        }
    }

    override fun notifyDismissed() {
        // Cleared in both notifyDismissed and onDetachedFromWindow, so the flag returns to false
        // whichever of the two runs.
        LiteMaintenanceModeFlag.active = false
        super.notifyDismissed()
    }

    override fun onDetachedFromWindow() {
        LiteMaintenanceModeFlag.active = false
        super.onDetachedFromWindow()
    }

    /**
     * Independent of MaintenanceModeDialog's flag, so each dialog kind reports only its own
     * visibility.
     */
    object LiteMaintenanceModeFlag {

        var active = false

    }

    companion object {
        val isActive: Boolean
            get() = LiteMaintenanceModeFlag.active
    }
}
