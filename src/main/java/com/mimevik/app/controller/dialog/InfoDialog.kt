/*
 * Shows one of two info bottom sheets, booking limitation or reopening, chosen by mode. BaseDialog
 * inflates the layout inside its own constructor, before mode is assigned. For that reason the
 * mode is first copied into the companion's layoutMode from within the super-constructor argument,
 * and inflateLayout reads that copy. After construction, setupButtons wires the button and, in the
 * default mode only, fills in the booking-limit text.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.storage.constant.UserStorage

class InfoDialog(val mode: Int, context: Context, onDismissCallback: () -> Unit) :
    BaseDialog(context.also { layoutMode = mode }, onDismissCallback) {

    init {
        setupButtons()
    }

    override val screen: Analytics.Screen
        get() = when(mode) {
            // Any mode other than REOPENING_MODE is tracked as the booking limitation screen.
            REOPENING_MODE -> Analytics.Screen.DIALOG_SINGAPORE_REOPENING
            else -> Analytics.Screen.DIALOG_BOOKING_LIMITATION
        }

    // Called from the base constructor, before mode has been assigned
    override fun inflateLayout() = when(layoutMode) {
        // Only DEFAULT_MODE gets the booking limitation layout, and every other value gets the
        // reopening layout.
        DEFAULT_MODE -> setContentView(R.layout.dialog_booking_limitation)
        else -> setContentView(R.layout.dialog_singapore_reopening)
    }

    fun setupButtons() {
        when(mode) {
            DEFAULT_MODE -> {
                findViewById<AnimatedButton>(R.id.dialogButton)?.setOnClickListener(com.adyen.checkout.dropin.ui.stored.c_2(1, this))
                val countryCode = UserStorage.getCountryCode(context)
                findViewById<TextView>(R.id.dialogMessage)?.apply {
                    // The BOOKING_LIMIT setting is looked up for the stored country code and
                    // substituted into the popup text.
                    text = this@InfoDialog.context.getString(R.string.booking_limits_popup_text, SettingManager.getSettingValue(this@InfoDialog.context, SettingManager.SETTINGS.BOOKING_LIMIT, null, countryCode, null))
                }
            }
            else -> findViewById<AnimatedButton>(R.id.dialogButton)?.setOnClickListener(com.adyen.checkout.dropin.ui.stored.c_2(2, this))
        }
    }

    // layoutMode is shared by all instances and holds a meaningful value only between the
    // super-constructor argument and inflateLayout.
    companion object {
        const val DEFAULT_MODE = 0
        const val REOPENING_MODE = 1

        // Mode of the dialog currently being constructed
        private var layoutMode = DEFAULT_MODE
    }
}
