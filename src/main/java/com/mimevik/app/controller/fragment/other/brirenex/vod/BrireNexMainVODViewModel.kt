/*
 * Backs the virtual studio upgrade form. The stored user is mapped into the list of offers and
 * into a terms message with an optional link. Four sources feed a merged submit-button state.
 * Mapping the offers also preselects one, so a user emission alone can change the button. The
 * screen reports the chosen offer and the terms checkbox through onOptionSelected and
 * onTancCsChanges, and submitRequest builds a text summary and queues it as an upgrade request.
 * The response goes to submitOk or submitError, which undo the loader count raised before sending
 * and set either the navigation flag or the error.
 */
package com.mimevik.app.controller.fragment.other.brirenex.vod

import android.app.Application
import android.content.res.Resources
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations as AppSupport
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.brirenex.ParentBrireNexViewModel
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.viewModel.VODOfferViewModel
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.google.gson.reflect.TypeToken
import kotlin.jvm.internal.k_2
import com.android.volley.RequestQueue

class BrireNexMainVODViewModel(application: Application, requestQueue: RequestQueue, r: Resources) : ParentBrireNexViewModel(application, requestQueue, r) {

	override val pageTitle: String = r.getString(R.string.upgrade_form_vod_page_title)

	/**
	 * This single user source drives both vodOffers and tAndCBundle, so each new user value
	 * rebuilds the offers and the terms together.
	 */
	private val _user: PeekableLiveData<UserModel> = LiveStorageDispatcher.userStorage.getUserLiveData(application)
	/**
	 * Starts false, so the submit button stays off until the terms box is ticked on screen.
	 */
	private val _tandcs: PostableLiveData<Boolean> = PostableLiveData<Boolean>().apply { value = false }
	/**
	 * Null means no offer is chosen, which keeps the button off and makes submitRequest send
	 * nothing.
	 */
	private val _virtualStudioSelection: PostableLiveData<VODOfferViewModel?> = PostableLiveData<VODOfferViewModel?>().apply { value = null }

	/**
	 * While vodOffers is observed, the mapping runs for each user emission and also writes the
	 * preselected offer into _virtualStudioSelection as a side effect.
	 */
	val vodOffers: LiveData<List<VODOfferViewModel>> = AppSupport.map(_user, vodOffersFrom(r, application, this))
	/**
	 * Emits null while there is no user, otherwise the message text and a link that may be null.
	 */
	val tAndCBundle: LiveData<Pair<String/*message*/, String?/*link*/>?> = AppSupport.map(_user, tAndCBundleFrom(application, r))

	/**
	 * A change in any one of the four sources recomputes the whole condition in updateBtn instead
	 * of using only the emitted value.
	 */
	override val btnSubmitEnabled: PeekableLiveData<Boolean> = MergeableLiveData<Boolean>().apply {
		addSource(_tandcs) { tandCsChanged(this@BrireNexMainVODViewModel, this, it) }
		addSource(_virtualStudioSelection) { virtualStudioChanged(this@BrireNexMainVODViewModel, this, it) }
		addSource(_personalPhoneNumberValidity) { phoneValidityChanged(this@BrireNexMainVODViewModel, this, it) }
		addSource(_emailValidity) { emailValidityChanged(this@BrireNexMainVODViewModel, this, it) }
	}

	/**
	 * Replaces any preselection made by the offer mapping, then passes the chosen title to k_2.b1
	 * under vod_option.
	 */
	fun onOptionSelected(selection: VODOfferViewModel) {
		_virtualStudioSelection.value = selection
		k_2.b1(
			getApplication<ApplicationClass>(), "app_event_select_vod_option",
			Bundle().apply {
				putString("vod_option", selection.title)
			}
		)
	}

	fun onTancCsChanges(onScreenTandCsChecked: Boolean) {
		_tandcs.value = onScreenTandCsChecked
	}

	override fun submitRequest(classId: Int?) {
		// Rechecks the same condition the button shows, so a call while the button is off does
		// nothing.
		if (!btnSubmitEnabled.value!!) return
		val ac = getApplication<Application>() as ApplicationClass
		// A blank phone or email ends the call without a request, even when the validity flags are
		// true.
		val phone = _personalPhoneNumber.value!!.takeIf { it.isNotBlank() } ?: return
		val email = _email.value!!.takeIf { it.isNotBlank() } ?: return
		val user = _user.value
		// Brand and country fall back to the app brand string and the stored country code when the
		// user or its membership is missing, the same way the two mappers below do.
		val brandCode = user?.membership?.brandCode ?: resources.getString(R.string.brand)
		val countryCode = user?.membership?.countryCode ?: UserStorage.getCountryCode(ac)
		val currency = UiUtils.getCurrencyCode2(ac, countryCode)
		val offerSelection = _virtualStudioSelection.value
		// The body is a CRLF-separated list with one line per field. No selected offer leaves
		// message null, and then no request is made.
		val message = if (offerSelection != null) {
			val offerTitle = offerSelection.title
			val offerDescription = offerSelection.subtitle
			val offerPrice = offerSelection.price
			val areTandcsChecked = _tandcs.value
			val tAndCsText = tAndCBundle.value?.first
			("Virtual Studio Upgrade Request" +
					"\r\n- ***Title:*** ${offerTitle}" +
					"\r\n- ***Description:*** ${offerDescription}" +
					"\r\n- ***Price:*** ${offerPrice}" +
					"\r\n- ***Currency:*** ${currency}" +
					"\r\n- ***Country Code:*** ${countryCode}" +
					"\r\n- ***Brand Code:*** ${brandCode}" +
					"\r\n- ***Terms and conditions accepted:*** ${areTandcsChecked}" +
					"\r\n- ***Terms and conditions message:*** ${tAndCsText}")
		} else null
		if (message == null) return
		// The loader value is a counter, not a flag. Each request adds one here and submitOk or
		// submitError subtracts one, so overlapping requests keep it above zero until each has
		// answered.
		_showLoader.value = (_showLoader.value!!) + 1
		val requestQuery = WebServiceManager.getApi().getSupportService().submitUpgradeRequest(
			ac, phone, email, message, "phone", classId,
			{ response: ApiResponse<*> -> submitOk(this, ac, response) },
			{ error: VolleyError -> submitError(this, error) }
		)
		// Tagging with name() lets Volley's cancelAll(tag) find this request on the queue.
		requestQuery.setTag(name())
		requestQueue.add(requestQuery)
	}

	companion object {
		/**
		 * All four handlers ignore the emitted value and reread every source, because the button
		 * depends on all of them at once.
		 */
		fun tandCsChanged(viewModel: BrireNexMainVODViewModel, mediator: MergeableLiveData<Boolean>, value: Boolean?) = updateBtn(viewModel, mediator)
		fun virtualStudioChanged(viewModel: BrireNexMainVODViewModel, mediator: MergeableLiveData<Boolean>, value: VODOfferViewModel?) = updateBtn(viewModel, mediator)
		private fun phoneValidityChanged(viewModel: BrireNexMainVODViewModel, mediator: MergeableLiveData<Boolean>, value: Boolean?) = updateBtn(viewModel, mediator)
		fun emailValidityChanged(viewModel: BrireNexMainVODViewModel, mediator: MergeableLiveData<Boolean>, value: Boolean?) = updateBtn(viewModel, mediator)
		private fun updateBtn(viewModel: BrireNexMainVODViewModel, mediator: MergeableLiveData<Boolean>) {
			// True only when terms are ticked, an offer is chosen and both validity flags are
			// true. For example, ticked, offer chosen, phone valid and email invalid gives false.
			mediator.value = viewModel._tandcs.value!! && viewModel._virtualStudioSelection.value != null && viewModel._personalPhoneNumberValidity.value!! && viewModel._emailValidity.value!!
		}
		/**
		 * On success it lowers the loader count, passes target VOD to k_2.b1 and sets the flag
		 * that leads to the thanks screen.
		 */
		private fun submitOk(viewModel: BrireNexMainVODViewModel, application: ApplicationClass, response: ApiResponse<*>) {
			viewModel._showLoader.value = (viewModel._showLoader.value!!) - 1
			k_2.b1(
				application, "support_form_sent",
				Bundle().apply {
					putString("target", "VOD")
				}
			)
			viewModel._navigateToThanksScreen.value = true
		}
		/**
		 * On failure the loader count drops the same way and the VolleyError is exposed to the
		 * screen. No navigation flag is set.
		 */
		@JvmStatic
		fun submitError(viewModel: BrireNexMainVODViewModel, error: VolleyError) {
			viewModel._showLoader.value = (viewModel._showLoader.value!!) - 1
			viewModel._submitRequestError.value = error
		}

		/**
		 * A null user maps to null. Otherwise the key depends on access level and country code. A
		 * full-access user with country code XX gives
		 * upgrade_form_vod_terms_message_full_access_XX, with the generic full-access string
		 * passed alongside it to k_2.i0.
		 */
		private fun tAndCBundleFrom(application: Application, resources: Resources): (UserModel?) -> Pair<String, String?>? = { user: UserModel? ->
			if (user == null) null
			else {
				val brandCode = user.membership?.brandCode ?: resources.getString(R.string.brand)
				val countryCode = user.membership?.countryCode ?: UserStorage.getCountryCode(application)
				val tandCsKey = if (user.hasFullAccess) "upgrade_form_vod_terms_message_full_access_${countryCode}" to resources.getString(R.string.upgrade_form_vod_terms_message_full_access)
				else "upgrade_form_vod_terms_message_limited_access_${countryCode}" to resources.getString(R.string.upgrade_form_vod_terms_message_limited_access)
				val tandCsMessage: String = k_2.i0(resources, tandCsKey.first, null, tandCsKey.second, 4)
				val tandCsLink: String? = SettingManager.getTermsAndConditionsLink(application, brandCode, countryCode)
				Pair(tandCsMessage, tandCsLink)
			}
		}

		/** The terms pair for one user emission, as tAndCBundle maps it. */
		@JvmStatic
		fun mapUserModel(application: Application, resources: Resources, user: UserModel?): Pair<String, String?>? =
			tAndCBundleFrom(application, resources)(user)

		/** The offers for one user emission, as vodOffers maps them. */
		@JvmStatic
		fun mapUser(resources: Resources, application: Application, viewModel: BrireNexMainVODViewModel, user: UserModel?): List<VODOfferViewModel> =
			vodOffersFrom(resources, application, viewModel)(user)

		/**
		 * Gives an empty list when the user is null, when the VOD_OFFERS setting deserializes to
		 * null, or when neither price is usable.
		 */
		private fun vodOffersFrom(resources: Resources, application: Application, `this`: BrireNexMainVODViewModel): (UserModel?) -> List<VODOfferViewModel> = vodOffers@{ user: UserModel? ->
			if (user == null) emptyList()
			else {
				val brandCode = user.membership?.brandCode ?: resources.getString(R.string.brand)
				val countryCode = user.membership?.countryCode ?: UserStorage.getCountryCode(application)
				val vodOffersSettings = SettingManager.getSettingValue(application, SettingManager.SETTINGS.VOD_OFFERS, brandCode, countryCode, null)
				val vodPricingModel = DeserializerImpl.fromJson<Any?>(
					vodOffersSettings,
					object : TypeToken<VODOfferViewModel.VODPricingModel>() {}.type
				) as VODOfferViewModel.VODPricingModel? ?: return@vodOffers emptyList()
				// The resolved brand name is filled into both offer subtitles.
				val brandName = "brandname_${brandCode}" to resources.getString(R.string.brandname)
				val brandName2 = k_2.i0(resources, brandName.first, null, brandName.second, 4)
				// The price is picked by access level, and a negative value drops the offer. For
				// example, a limited-access proPlus price of -1 with a pro price of 9.99 yields
				// only the pro offer.
				val proPlus = (if (user.hasFullAccess) vodPricingModel.fullAccessProPlusPrice else vodPricingModel.limitedAccessProPlusPrice)?.takeIf{ it.toDouble() >= 0 }?.let {
					// getIdentifier returns 0 when no brand-specific drawable exists, so the
					// generic image is used.
					val vodOfferIcon = resources.getIdentifier("vod_offer_pro_plus_img_${brandCode}", "drawable", application.packageName).let{
						if(it > 0) it else R.drawable.vod_offer_pro_plus_img_ff
					}
					VODOfferViewModel(
						title = k_2.i0(resources, "upgrade_form_vod_offer_pro_plus_title_${countryCode}", null, resources.getString(R.string.upgrade_form_vod_offer_pro_plus_title), 4),
						price = UiUtils.formatPrice(application, it.toDouble(), countryCode),
						recurrency = resources.getString(R.string.upgrade_form_vod_offer_recurrency),
						subtitle = resources.getString(R.string.upgrade_form_vod_offer_pro_plus_subtitle, brandName2),
						selected = true,
						imageId = vodOfferIcon
					)
				}
				// Pro is marked selected only when proPlus was dropped, so at most one offer is
				// ever selected.
				val pro = (if (user.hasFullAccess) vodPricingModel.fullAccessProPrice else vodPricingModel.limitedAccessProPrice)?.takeIf{ it.toDouble() >= 0 }?.let {
					val vodOfferIcon = resources.getIdentifier("vod_offer_pro_img_${brandCode}", "drawable", application.packageName).let{
						if(it > 0) it else R.drawable.vod_offer_pro_img_ff
					}
					VODOfferViewModel(
						title = k_2.i0(resources, "upgrade_form_vod_offer_pro_title_${countryCode}", null, resources.getString(R.string.upgrade_form_vod_offer_pro_title), 4),
						price = UiUtils.formatPrice(application, it.toDouble(), countryCode),
						recurrency = resources.getString(R.string.upgrade_form_vod_offer_recurrency),
						subtitle = resources.getString(R.string.upgrade_form_vod_offer_pro_subtitle, brandName2),
						selected = proPlus == null,
						imageId = vodOfferIcon
					)
				}
				val offers = listOfNotNull(proPlus, pro)
				// Writes the preselected offer, or null for an empty list. This resets any earlier
				// choice on each user emission and re-evaluates the button.
				`this`._virtualStudioSelection.value = offers.firstOrNull { it.selected }
				offers
			}
		}
	}
}
