/*
 * Checks the emergency name field each time its text changes, using the fragment's name layout
 * with a not-blank rule, and reports the result to the fragment's view model.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import android.text.Editable
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.Validation

internal class UserOnboardingEmergencyFragmentListeners1Listener1 : (Editable?) -> Unit {
  public constructor(fragment: UserOnboardingEmergencyFragment) : super() {
    this.fragment = fragment
  }

  public override fun invoke(emergencyName: Editable?) {
    var fragment = this@UserOnboardingEmergencyFragmentListeners1Listener1.fragment
    var nameLayout = fragment.view?.findViewById<SelfValidateTextInputLayout>(
      R.id.nameLayout	)
    // False when the view or the layout is missing, so the name then counts as invalid.
    var nameNotBlank = nameLayout !== null && nameLayout.validate(
      fragment.viewModel?.emergencyNameErrorText 
        ?: "", Validation.notBlankValidator)
    if (nameNotBlank) {
      var emergencyName = emergencyName?.toString() ?: ""
      fragment.viewModel?.onEmergencyNameChanged(emergencyName)
    }
    // Validity is reported even when it is false, while the name itself is only passed on once it
    // is valid.
    fragment.viewModel?.onEmergencyNameValidityChanged(nameNotBlank)
  }

  private final var fragment: UserOnboardingEmergencyFragment
}
