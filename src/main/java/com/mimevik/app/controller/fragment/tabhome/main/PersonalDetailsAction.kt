/*
 * Opens a new personal details screen from the home fragment on each tap and ignores the tapped
 * view.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.view.View
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.PersonalDetailsFragment

class PersonalDetailsAction(val fragment: HomeTabMainFragment) : (View) -> Unit {
  override fun invoke(p: View) {
    fragment.startFragment(PersonalDetailsFragment())
  }
}
