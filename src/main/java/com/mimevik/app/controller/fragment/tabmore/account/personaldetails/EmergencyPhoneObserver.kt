/*
 * Writes the emergency phone text for kind 0. Other kinds take the Int visibility from
 * dateOfBirthVisibility and apply it to the date-of-birth container through FrameSymbolAdapter.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.observers.FrameSymbolAdapter
import com.mimevik.app.celebrityfitness.R

class EmergencyPhoneObserver(private val fragment: PersonalDetailsFragment, private val kind: Int) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                fragment.view?.findViewById<TextView>(R.id.emergencyPhone)?.text = value as String?
            }
            else -> {
                val visibility = value as Int?
                val layout = fragment.view?.findViewById<LinearLayout>(R.id.dateOfBirthContainer)
                // Nothing happens before the view exists or if the layout has no such container.
                if (layout != null) {
                    FrameSymbolAdapter.applyVisibility(visibility, "", layout)
                }
            }
        }
    }
}
