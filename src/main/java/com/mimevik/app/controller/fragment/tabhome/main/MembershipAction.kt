/*
 * Opens a new membership screen from the home fragment on each tap and ignores the tapped view.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.view.View
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment

class MembershipAction(val fragment: HomeTabMainFragment) : (View) -> Unit {
  override fun invoke(p: View) {
    fragment.startFragment(MoreTabMembershipFragment())
  }
}
