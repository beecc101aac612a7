/*
 * Sends a click on the upgrade button on the class details screen to the fragment's openBrireNex.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.ui.MembershipUpgradeButton

class MembershipUpgradeListener(
    private val fragment: ClassDetailsFragment
) : MembershipUpgradeButton.OnUpgradeClickListener {
    override fun onUpgradeClick() {
        fragment.openBrireNex()
    }
}
