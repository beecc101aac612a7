/*
 * Asks the country code picker whether its full number is valid and ignores the passed text; a
 * missing view or picker counts as invalid.
 */
package com.mimevik.app.controller.fragment.other.brirenex

import com.mimevik.app.celebrityfitness.R
import com.hbb20.CountryCodePicker
import actions.ClassModelAction

internal class PhoneNumberValidator(
    private val fragment: BrireNexRequestBaseFragment
) : ClassModelAction<String, Boolean> {
    override fun invoke(p1: String): Boolean {
        val ccp = fragment.view?.findViewById<CountryCodePicker>(R.id.ccp)
        return ccp?.isValidFullNumber() ?: false
    }
}
