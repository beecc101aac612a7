/*
 * No-argument action that asks the fragment's view model to hide loading, and skips the call when
 * viewModel is null.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import actions.VoidAction

internal class HideLoadingAction(val fragment: PersonalDetailsFragment) : VoidAction {
    override fun invoke(): Any {
        fragment.viewModel?.hideLoading()
        return Unit
    }
}
