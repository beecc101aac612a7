/*
 * Runs on each change of the emergency phone text. It first checks the number's format through the
 * country code picker, then rejects a number equal to the user's own stored phone, and only then
 * hands the full number with plus sign to the view model. Each check shows its own error text on
 * the same layout.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import android.text.Editable
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.hbb20.CountryCodePicker
import storage.StorageProvider

internal class UserOnboardingEmergencyFragmentListeners2Listener1 : (Editable?) -> Unit {
  public constructor(fragment: UserOnboardingEmergencyFragment) : super() {
    this.fragment = fragment
  }

  public override fun invoke(phone: Editable?) {
    var user = StorageProvider.userStorage.getUser(fragment.activity)
    // A blank own phone becomes null, so any number read from the picker counts as different.
    var userPhone = user?.phone?.ifBlank {
      null
      }
    var fragment = this@UserOnboardingEmergencyFragmentListeners2Listener1.fragment
    var phoneLayout = fragment.view?.findViewById<SelfValidateTextInputLayout>(
      R.id.phoneLayout	)
    var phoneNumberValid = phoneLayout !== null &&
        phoneLayout.validate(fragment.viewModel?.emergencyPhoneErrorText
          ?: "", UserOnboardingEmergencyFragmentListeners2Listener1Valid1(fragment))	
    var phoneNumberDifferent = phoneNumberValid
    // The second check runs only after the first passes, so a format error is shown before the
    // "same as own phone" error.
    if (phoneNumberValid) {
      phoneNumberDifferent = fragment.view?.findViewById<SelfValidateTextInputLayout>(
      R.id.phoneLayout	)?.validate(fragment.viewModel
        ?.emergencyPhoneDifferentFromPhoneErrorText ?: "",
        UserOnboardingEmergencyFragmentListeners2Listener11(fragment, userPhone))	== true
    }
    // Stays invalid unless the full number could be handed to the view model
    var phoneNumberStored = false
    if (phoneNumberDifferent) {
      var stored = fragment.view?.findViewById<CountryCodePicker>(R.id.ccp)?.getFullNumberWithPlus()?.let  {
        fragment.viewModel?.onEmergencyPhoneChanged(it)
      }
      phoneNumberStored = stored != null
    }
    fragment.viewModel?.onEmergencyPhoneValidityChanged(phoneNumberStored)
  }

  private final var fragment: UserOnboardingEmergencyFragment
}
