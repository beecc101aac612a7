/*
 * Writes an observed String, or null, into a TextView chosen by kind: kind 0 targets the passport
 * field, and any other kind targets the membership ID text.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R

class PassportObserver(
    val fragment: PersonalDetailsFragment,
    val kind: Int
) : Observer<Any?> {
    override fun onChanged(v: Any?) {
        when (kind) {
            0 -> { val it = v as String?
            (fragment.`_$_findCachedViewById`(R.id.passport) as TextView?)?.text = it }
            else -> { val it = v as String?
            (fragment.`_$_findCachedViewById`(R.id.membershipIdText) as TextView?)?.text = it }
        }
    }
}
