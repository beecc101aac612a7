/*
 * Shows the emergency contact name for kind 0; any other kind shows the cant_decode_image string
 * whenever the image-encode error stream emits.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R

class EmergencyNameObserver(private val fragment: PersonalDetailsFragment, private val kind: Int) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                fragment.view?.findViewById<TextView>(R.id.emergencyName)?.text = value as String?
            }
            else -> {
                // The cast only checks the type. The Boolean itself is never read, so each
                // emission, false included, shows the message while a context exists.
                value as Boolean?
                val context = fragment.context
                if (context != null) {
                    androidx.navigation.fragment.c_2.n(context, R.string.cant_decode_image).show()
                }
            }
        }
    }
}
