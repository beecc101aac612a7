/*
 * Fixed-result disclaimer: for any ClassModel, invoke returns null, so no message is produced.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.model.ClassModel

internal class ClassDetailsFragmentSetupDisclaimerMessages6: (ClassModel) -> String? {
    override operator fun invoke(it: ClassModel): String? = null
}
