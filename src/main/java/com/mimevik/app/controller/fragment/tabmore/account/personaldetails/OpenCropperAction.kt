/*
 * Launches the fragment's image-crop launcher with OvalCropOptions converted by
 * ComparatorHelper.toFunctionN. Any exception from launching is printed and swallowed, and nothing
 * happens when the launcher is null.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import actions.ClassModelAction
import helpers.ComparatorHelper

internal class OpenCropperAction(val fragment: PersonalDetailsFragment) : ClassModelAction<Any?, Any?> {
    override fun invoke(view: Any?): Any {
        try { fragment.imageCropLauncher?.launch(ComparatorHelper.toFunctionN(OvalCropOptions)) } catch (e: Exception) { e.printStackTrace() }
        return Unit
    }
}
