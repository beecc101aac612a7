/*
 * Base view model for request screens that have an online-request tab and a call tab. It holds the
 * email and phone entered in the form, along with their validity, in postable live data seeded
 * from the stored user. It derives the membership, the support phone and both button labels by
 * mapping the user live data. Field handlers call the onXChanged methods, and subclasses supply
 * submitRequest and the submit-enabled state. Subclasses signal success through the thanks-screen
 * event, which the screen resets with doneNavigation.
 */
package com.mimevik.app.controller.fragment.other.brirenex

import android.app.Application
import android.content.res.Resources
import androidx.work.impl.a0_2
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import androidx.lifecycle.map as mapLiveData
import com.android.volley.RequestQueue as g_2

abstract class ParentBrireNexViewModel(
	application: Application,
	requestQueue: g_2,
	r: Resources
) : TabLayoutViewModel(application, requestQueue, r) {
	
	private val _user = LiveStorageDispatcher.userStorage.getUserLiveData(application)
	private val _countryCode = LiveStorageDispatcher.userStorage.getCountryCodeLiveData(application)
	/**
	 * Seeded once from whatever user value is loaded at construction, so later user updates do not
	 * change it; a missing user or phone gives an empty string.
	 */
	val _personalPhoneNumber: PostableLiveData<String> = PostableLiveData<String>().apply {
		value = _user.value?.phone.orEmpty()
	}
	/**
	 * Starts false, so the form counts as invalid until a field handler reports otherwise.
	 */
	val _personalPhoneNumberValidity: PostableLiveData<Boolean> = PostableLiveData<Boolean>().apply {
		value = false
	}
	val _email: PostableLiveData<String> = PostableLiveData<String>().apply {
		value = _user.value?.email.orEmpty()
	}
	val _emailValidity: PostableLiveData<Boolean> = PostableLiveData<Boolean>().apply {
		value = false
	}
	val _navigateToThanksScreen: SingleLiveEvent<Boolean> = SingleLiveEvent<Boolean>()
	val _submitRequestError: SingleLiveEvent<VolleyError> = SingleLiveEvent<VolleyError>()
	
	val submitRequestError: PeekableLiveData<VolleyError> = _submitRequestError
	val personalPhoneNumber: PeekableLiveData<String> = _personalPhoneNumber
	val email: PeekableLiveData<String> = _email
	val navigateToThanksScreen: PeekableLiveData<Boolean> = _navigateToThanksScreen
	
	abstract fun submitRequest(classId: Int?)
	
	abstract val btnSubmitEnabled: PeekableLiveData<Boolean>
	
	/**
	 * The tab labels are in order: online request first, then call.
	 */
	init {
		_tabs.value = a0_2.s(arrayOf(r.getString(R.string.online_request), r.getString(R.string.call)))
	}
	
	val membership = _user.mapLiveData { user: UserModel? ->
		membershipFromUser(user)
	}
	
	/**
	 * Without a membership, the brand falls back to the build's brand string and the country to
	 * the stored country code, so a guest still gets a support phone lookup.
	 */
	val supportPhone = membership.mapLiveData { membership: MembershipModel? ->
		SettingManager.getSettingValue(
			application,
			SettingManager.SETTINGS.SUPPORT_PHONE,
			membership?.brandCode
				?: /*get default brand from app build*/ r.getString(R.string.brand),
			membership?.countryCode
				?: /*get default country from app build*/ _countryCode.peekValue(),
			null
		)
	}
	
	val btnCallText = supportPhone.mapLiveData { phone: String ->
		ParentBrireNexViewModel.buildCallSupportText(r, phone)
	}
	
	val btnSubmitText = membership.mapLiveData { membership: MembershipModel? ->
		ParentBrireNexViewModel.buildSubmitButtonText(r, membership)
	}
	
	fun doneNavigation() {
		_navigateToThanksScreen.value = false
	}
	
	fun onPersonalPhoneNumberChanged(personalPhone: String) {
		// Equal values are not reassigned, so observers are not notified again for the same text.
		if (_personalPhoneNumber.value != personalPhone) {
			_personalPhoneNumber.value = personalPhone
		}
	}
	
	fun onEmailChanged(email: String) {
		if (_email.value != email) {
			_email.value = email
		}
	}
	
	fun onPersonalPhoneNumberValidityChanged(valid: Boolean) {
		_personalPhoneNumberValidity.value = valid
	}
	
	fun onEmailValidityChanged(valid: Boolean) {
		_emailValidity.value = valid
	}
	
	companion object {
		@JvmStatic
		fun buildCallSupportText(
			resources: Resources,
			phone: String?
		): String {
			return resources.getString(R.string.call_support_x, phone)
		}
		
		@JvmStatic
		fun membershipFromUser(userModel: UserModel?): MembershipModel? {
			return userModel?.membership
		}
		
		@JvmStatic
		fun buildSubmitButtonText(
			resources: Resources,
			membership: MembershipModel?
		): String {
			// A null membership or a null blocked flag counts as not blocked and gives the ok
			// label.
			return when (membership?.blocked ?: false) {
				false -> resources.getString(R.string.button_upgrade_request_support_membership_ok)
				true -> resources.getString(R.string.button_upgrade_request_support_membership_nok)
			}
		}
	}
}
