/*
 * Action that calls deletePicture on the fragment's view model, ignoring its argument and doing
 * nothing when viewModel is null.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import actions.ClassModelAction

internal class DeletePictureAction(val fragment: PersonalDetailsFragment) : ClassModelAction<Any?, Any?> {
    override fun invoke(view: Any?): Any {
        fragment.viewModel?.deletePicture()
        return Unit
    }
}
