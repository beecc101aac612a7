/*
 * Returns the fully-reserved tooltip for the class passed to invoke, and null otherwise.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.ClassModel

internal class ClassDetailsFragmentSetupDisclaimerMessagesText3 constructor(
    private val fragment: ClassDetailsFragment
): (ClassModel) -> String? {
    override operator fun invoke(it: ClassModel): String? {
        // isFullyReserved is nullable, so the == true test maps both false and null to no tooltip.
        return if (it.isFullyReserved == true) {
            fragment.getString(R.string.app_class_tooltip_bookable_fully_reserved)
        } else {
            null
        }
    }
}
