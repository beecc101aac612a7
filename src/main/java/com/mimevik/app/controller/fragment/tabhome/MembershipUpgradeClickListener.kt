package com.mimevik.app.controller.fragment.tabhome

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexMainFragment
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.MembershipUpgradeButton

class MembershipUpgradeClickListener(
    private val fragment: HomeTabVodUpgradeFragment,
    private val user: UserModel?
) : MembershipUpgradeButton.OnUpgradeClickListener {

    /**
     * Users without an account are redirected instead of opening the form. isVod is false when
     * the user or membership is null.
     */
    override fun onUpgradeClick() {
        if (NoAccountManager.hasNoAccount(fragment)) {
            NoAccountManager.redirectWithTitleResource(fragment, R.string.class_details, true)
        } else {
            fragment.startFragment(
                BrireNexMainFragment.newInstance(
                    isVod = user?.membership?.status == MembershipModel.Status.MEMBER_STATUS_OK
                )
            )
        }
    }
}
