package com.mimevik.app.controller.fragment.tabmore.membership

import com.mimevik.app.controller.fragment.other.brirenex.BrireNexMainFragment
import com.mimevik.app.ui.MembershipUpgradeButton

// opens the upgrade form when the upgrade button is clicked
class UpgradeClickListener(private val fragment: MoreTabMembershipFragment) : MembershipUpgradeButton.OnUpgradeClickListener {

    override fun onUpgradeClick() {

        fragment.run {

            startFragment(BrireNexMainFragment.Factory.newInstance())
        }
    }
}
