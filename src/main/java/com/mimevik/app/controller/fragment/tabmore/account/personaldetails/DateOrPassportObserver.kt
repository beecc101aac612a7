/*
 * Reacts to LiveData changes on PersonalDetailsFragment. Depending on kind, it either sets the
 * date-of-birth text or passes a visibility value to FrameSymbolAdapter.applyVisibility for the
 * passport layout.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import app.observers.FrameSymbolAdapter

class DateOrPassportObserver(
    val fragment: PersonalDetailsFragment,
    val kind: Int
) : Observer<Any?> {
    override fun onChanged(v: Any?) {
        // Kind 0 expects a String or null, and every other kind expects an Int or null.
        when (kind) {
            0 -> { val it = v as String?
            (fragment.`_$_findCachedViewById`(R.id.dateOfBirth) as TextView?)?.text = it }
            else -> { val it = v as Int?
            (fragment.`_$_findCachedViewById`(R.id.passportLayout) as LinearLayout?)?.let { layout -> FrameSymbolAdapter.applyVisibility(it, "it", layout) } }
        }
    }
}
