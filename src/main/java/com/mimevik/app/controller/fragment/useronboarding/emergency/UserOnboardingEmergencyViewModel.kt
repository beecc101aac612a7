/*
 * Holds the state of the onboarding step for an emergency contact: the entered name and phone, a
 * validity flag for each, texts read from resources, and the stored user as live data. The
 * fragment's listeners call the change and validity setters. nextButtonEnabled is recomputed
 * whenever either flag or _showLoader changes. updateUser writes the entered values into the
 * stored user object and then calls doUpdate.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.useronboarding.UserUpdateViewModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import androidx.navigation.fragment.c_2
import androidx.lifecycle.map as mapLiveData
import com.android.volley.RequestQueue as g_2

public class UserOnboardingEmergencyViewModel : UserUpdateViewModel {
  public constructor(application: Application, requestQueue: g_2, r: Resources) : super(application,
      requestQueue, r) {
    // storeUser later changes this same user object in place.
    this._user = LiveStorageDispatcher.userStorage.getUserLiveData(application)
    this._emergencyNameValidity = PostableLiveData()
    // Both flags start false, so the next button stays disabled until each field has been
    // validated once.
    this._emergencyNameValidity.value = false
    this._emergencyName = PostableLiveData()
    this._emergencyName.value = ""
    this._emergencyPhoneValidity = PostableLiveData()
    this._emergencyPhoneValidity.value = false
    this._emergencyPhone = PostableLiveData()
    this._emergencyPhone.value = ""
    // A null user maps to null for both the contact and the phone.
    this.currentEmergencyContact = _user.mapLiveData { u 
      ->
      u?.emergencyContact 
      }

    this.currentEmergencyPhone = _user.mapLiveData { u 
      ->
      u?.emergencyPhone 
      }

    this.titleText = r.getString(R.string.app_user_onboarding_emergency_title)
    this.emergencyNameFieldHint =
        r.getString(R.string.app_user_onboarding_emergency_name_field_hint)
    this.emergencyNameErrorText =
        r.getString(R.string.app_user_onboarding_emergency_name_field_error)
    this.emergencyPhoneFieldHint =
        r.getString(R.string.app_user_onboarding_emergency_phone_field_hint)
    this.emergencyPhoneErrorText =
        r.getString(R.string.app_user_onboarding_emergency_phone_field_error)
    this.emergencyPhoneDifferentFromPhoneErrorText =
        r.getString(R
        .string
        .app_user_onboarding_emergency_phone_field_error_different_from_phone)

    this.nextButtonText = r.getString(R
        .string.app_user_onboarding_emergency_next_button_text)
    // Each merge recomputes from all three sources rather than from the one that changed, so the
    // order of updates does not matter.
    val nextButtonEnabled = MergeableLiveData<Boolean>()
    nextButtonEnabled.merge(_emergencyNameValidity) {
      updateNextButtonEnabled(this, nextButtonEnabled)
    }

    nextButtonEnabled.merge(_emergencyPhoneValidity) {
      updateNextButtonEnabled(this, nextButtonEnabled)
    }

    nextButtonEnabled.merge(_showLoader) {
      updateNextButtonEnabled(this, nextButtonEnabled)
    }

    this.nextButtonEnabled = nextButtonEnabled
  }

  public fun onEmergencyNameChanged(emergencyName: String): Unit {
    // Writes only when the value differs, so an identical entry produces no new value.
    if (_emergencyName.value != emergencyName) {
      _emergencyName.value = emergencyName
      }
  }

  public fun onEmergencyNameValidityChanged(emergencyNameValid: Boolean): Unit {
    // Set unconditionally; the phone listener reports false when it could not store the number,
    // even though the last stored phone stays in _emergencyPhone.
    _emergencyNameValidity.value = emergencyNameValid
  }

  public fun onEmergencyPhoneChanged(emergencyPhone: String): Unit {
    if (_emergencyPhone.value != emergencyPhone) {
      _emergencyPhone.value = emergencyPhone
      }
  }

  public fun onEmergencyPhoneValidityChanged(emergencyPhoneValid: Boolean): Unit {
    _emergencyPhoneValidity.value = emergencyPhoneValid
  }

  /**
   * Writes the edited contact into the stored user, then sends that user.
   */
  public fun updateUser(): Unit {
    storeUser()
    doUpdate()
  }

  public fun storeUser(): Unit {
    // A blank entry such as "   " becomes null, so the stored user gets no contact rather than
    // spaces.
    var emergencyName = _emergencyName.value?.ifBlank {
    null
    }

    var emergencyPhone = _emergencyPhone.value?.ifBlank {
    null
    }

    // user and _user.value are the same object, so the two writes below are part of what is passed
    // to c_2.w under the key "user". If no user is loaded, both writes are skipped and null is
    // passed on.
    var user = _user.value
    _user.value?.emergencyContact = emergencyName
    _user.value?.emergencyPhone = emergencyPhone
    c_2.w(
        getApplication<Application>(), user, "user")
  }

  private final var _user: PeekableLiveData<UserModel>
  private final var _emergencyNameValidity: PostableLiveData<Boolean>
  private final var _emergencyName: PostableLiveData<String>
  private final var _emergencyPhoneValidity: PostableLiveData<Boolean>
  private final var _emergencyPhone: PostableLiveData<String>
  public final val currentEmergencyContact: LiveData<String?>
  public final val currentEmergencyPhone: LiveData<String?>
  public final val titleText: String
  public final val emergencyNameFieldHint: String
  public final val emergencyNameErrorText: String
  public final val emergencyPhoneFieldHint: String
  public final val emergencyPhoneErrorText: String
  public final val emergencyPhoneDifferentFromPhoneErrorText: String
  public final val nextButtonText: String
  public override final val nextButtonEnabled: PeekableLiveData<Boolean>
  public companion object { 
    @JvmStatic()
    @Suppress("UNCHECKED_CAST")
    public fun onNameValidChanged(thisA: UserOnboardingEmergencyViewModel, res: MergeableLiveData<*>, valid: Boolean?): Unit =
        updateNextButtonEnabled(thisA, res as MergeableLiveData<Boolean>)

    @JvmStatic()
    @Suppress("UNCHECKED_CAST")
    public fun refreshNextButtonOnPhoneValidity(thisA: UserOnboardingEmergencyViewModel, res: MergeableLiveData<*>, valid: Boolean?): Unit =
        updateNextButtonEnabled(thisA, res as MergeableLiveData<Boolean>)

    @JvmStatic()
    public fun mapUserToEmergencyContact(user: UserModel?): String? = user?.emergencyContact

    @JvmStatic()
    public fun emergencyPhoneOf(user: UserModel?): String? = user?.emergencyPhone

    @JvmStatic()
    private fun updateNextButtonEnabled(thisA: UserOnboardingEmergencyViewModel, res:
        MergeableLiveData<Boolean>): Unit {
      // True only when both flags are true and _showLoader holds 0. For example, name true, phone
      // true and loader 1 give false, and a null flag counts as false.
      res.value = thisA._emergencyNameValidity.value == true
          && thisA._emergencyPhoneValidity.value == true && thisA._showLoader.value == 0	
    }

  }
}
