/*
 * Routes the state change of one checkbox or switch to one of three screens, chosen by an integer
 * kind, and casts the untyped target to that screen's type.
 */
package com.mimevik.app.controller.activity

import android.widget.CompoundButton
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.AcceptTandCsDialog
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.UiUtils

class ToggleCheckedListener(private val kind: Int, private val target: Any) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // kind tells which screen the listener was created for
        when (kind) {
            0 -> {
                // A kind that does not match the real type of the target makes this cast throw
                // ClassCastException.
                val activity = target as ThemeSwitchActivity
                if (isChecked) {
                    activity.applyTheme("default")
                } else {
                    activity.setThemeButtonsEnabled(true)
                    // Unchecking re-enables the manual theme buttons and applies dark or light to
                    // match the current system theme, while checking applies the default theme.
                    activity.applyTheme(if (UiUtils.isDarkTheme(activity)) "dark" else "light")
                }
            }
            1 -> {
                val dialog = target as AcceptTandCsDialog
                // The dialog's confirm button is enabled only while the box is checked.
                dialog.findViewById<AnimatedButton>(R.id.dialogButton)!!.isEnabled = isChecked
            }
            else -> {
                // Any kind other than 0 or 1 lands here, and nothing happens if the fragment's
                // viewModel is null.
                val fragment = target as AuthEntryChoiceFragment
                fragment.viewModel?.toggleTandc(isChecked)
            }
        }
    }
}
