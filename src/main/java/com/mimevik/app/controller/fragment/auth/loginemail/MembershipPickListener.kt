/*
 * Passes a membership picked in ChooseMembershipDialog to the login fragment's view model, and
 * drops the choice if that view model is null.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import com.mimevik.app.controller.dialog.ChooseMembershipDialog
import com.mimevik.app.model.MembershipModel

class MembershipPickListener(private val fragment: AuthLoginEmailFragment) :
        ChooseMembershipDialog.MembershipSelectionListener {
    override fun onMembershipSelected(model: MembershipModel) {
            fragment.viewModel?.onChooseMembershipToUse(model)
    }
}
