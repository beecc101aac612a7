/*
 * Validator that ignores its text argument and asks the country code picker whether its full
 * number is valid; a missing view or picker yields false.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import com.mimevik.app.celebrityfitness.R
import com.hbb20.CountryCodePicker

internal class UserOnboardingEmergencyFragmentListeners2Listener1Valid1 : (String) -> Boolean {
  public constructor(fragment: UserOnboardingEmergencyFragment) : super() {
    this.fragment = fragment
  }

  public override fun invoke(phoneNumber: String): Boolean {
    return fragment.view
        ?.findViewById<CountryCodePicker>(R.id.ccp)?.isValidFullNumber() == true
  }

  private final var fragment: UserOnboardingEmergencyFragment
}
