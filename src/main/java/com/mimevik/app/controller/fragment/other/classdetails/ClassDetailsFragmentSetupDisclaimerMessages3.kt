/*
 * Disclaimer function that yields no text: invoke returns null for every class passed to it.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.model.ClassModel

internal class ClassDetailsFragmentSetupDisclaimerMessages3: (ClassModel) -> String? {
    override operator fun invoke(it: ClassModel): String? = null
}
