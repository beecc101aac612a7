/*
 * Validator for the emergency phone that ignores its text argument. It passes only when the
 * picker's full number differs from the given user phone; a missing picker yields null, which
 * differs unless userPhone is null.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import com.mimevik.app.celebrityfitness.R
import com.hbb20.CountryCodePicker

internal class UserOnboardingEmergencyFragmentListeners2Listener11 : (String) -> Boolean {
  public constructor(fragment: UserOnboardingEmergencyFragment, userPhone: String?) : super() {
    this.fragment = fragment
    this.userPhone = userPhone
  }

  public override fun invoke(it: String): Boolean {
    var ccp = fragment.view?.findViewById<CountryCodePicker>(R.id.ccp)
    return ccp?.getFullNumberWithPlus() != userPhone
  }

  private final var fragment: UserOnboardingEmergencyFragment
  private final var userPhone: String?
}
