/*
 * Sets the phone text for kind 0. Otherwise it treats the value as the Int visibility emitted by
 * showLoader and passes it to the fragment's loading bar through AppHelpers.setLoadingState.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.TextView
import androidx.lifecycle.Observer
import app.observers.AppHelpers
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.LoadingBar

class PhoneAndLoaderObserver(private val fragment: PersonalDetailsFragment, private val kind: Int) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                fragment.view?.findViewById<TextView>(R.id.phone)?.text = value as String?
            }
            else -> {
                val visibility = value as Int?
                val loader: LoadingBar? = fragment.getLoader()
                // Skipped when the fragment provides no loader, so the visibility value is
                // dropped.
                if (loader != null) {
                    AppHelpers.setLoadingState(visibility, "", loader)
                }
            }
        }
    }
}
