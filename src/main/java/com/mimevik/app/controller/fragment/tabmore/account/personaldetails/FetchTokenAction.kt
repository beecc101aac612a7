package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import functions.ClassModelAction

/**
 * The view argument is ignored. This is a no-op while the fragment has no viewModel.
 */
internal class FetchTokenAction(val fragment: PersonalDetailsFragment) : ClassModelAction {
    override fun invoke(view: Any?): Any {
        fragment.viewModel?.fetchToken()
        return Unit
    }
}
