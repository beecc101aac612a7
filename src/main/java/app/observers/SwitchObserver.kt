/*
 * One Observer class shared by many screens. caseIndex picks the branch of onChanged, and owner is
 * cast to that branch's screen type. Every branch casts both owner and the emitted value, so
 * pairing an index with the wrong owner or value type throws at dispatch time. Most branches look
 * up a view through the owner's cached-view lookup and update it if it exists. Others forward
 * errors to VolleyUtil.handleError or open a screen. Any index outside 0 to 17 goes to the default
 * branch, which expects a BackableNamedFragment.
 */
package app.observers

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.adyen.checkout.dropin.ActionHandler as CheckoutApiHelper
import com.adyen.checkout.dropin.ui.viewmodel.PreselectedStoredPaymentViewModel as e_2
import com.mimevik.app.celebrityfitness.R as AppR
import com.mimevik.app.controller.activity.PersonalTrainerActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.dialog.deleteaccountsubmitted.DeleteAccountSubmittedDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.ActivityTabSessionsListPagerViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.passdisplay.DailyPassDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerFragment
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordFragment
import com.mimevik.app.model.responses.ApiErrorResponse as DistanceUnitErrorType
import com.mimevik.app.controller.fragment.tabmore.distanceunit.MoreTabDistanceUnitFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackFragment
import com.mimevik.app.model.responses.ApiErrorResponse as SendFeedbackErrorType
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import com.mimevik.app.model.responses.ApiErrorResponse as EmergencyErrorType
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyFragment
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameFragment as NameFragment
import com.mimevik.app.model.HomeCarouselTypeEnum
import com.mimevik.app.model.util.DrawableTextModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleyUtil
import com.android.volley.VolleyError
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.reflect.TypeToken
import com.mimevik.app.celebrityfitness.R
import kotlin.jvm.internal.k_2
import app.penalty.PenaltiesFragment
import com.adyen.checkout.components.ComponentError as ComponentErrorInfo

/**
 * Shared observer that dispatches a changed value to the handler selected by [caseIndex].
 */
class SwitchObserver(
	@JvmField val caseIndex: Int,
	@JvmField val owner: Any
) : Observer<Any?> {
	override fun onChanged(it: Any?) {
		// caseIndex is fixed at construction, so every emission to one instance takes the same
		// branch.
		when (caseIndex) {
			0 -> {
				// A null error falls back to a fixed message. The message reaches the helper's
				// private "callback" field, read by reflection, through its onActionError.
				val helper = owner as CheckoutApiHelper
				val error = it as ComponentErrorInfo?
				val message = error?.errorMessage ?: "Error handling action"
				(CheckoutApiHelper::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(helper) as CheckoutApiHelper.ActionHandlingInterface).onActionError(message)
			}
			// The value is cast to a non-null type, so a null emission throws instead of being
			// forwarded.
			1 -> {
				(owner as e_2).componentErrorOccurred(it as ComponentErrorInfo)
			}
			2 -> {
				val activity = owner as SplashActivity
				val result = it as Boolean?
				if (result == false) {
					activity.clearSessionData()
					activity.handleDeepLink(null)
				}
			}
			3 -> {
				val dialog = owner as DeleteAccountSubmittedDialog
				val text = it as String?
				val view = dialog.findViewById<TextView>(R.id.message)
				// If the dialog lacks the message view, the text is dropped.
				view?.setText(text)
			}
			4 -> {
				val fragment = owner as AuthEntryChoiceFragment
				val model = it as DrawableTextModel?
				val button = fragment.`_$_findCachedViewById`(AppR.id.buttonFacebook) as AnimatedButton?
				if (button != null) {
					// The model is dereferenced only when the button exists. A null model then
					// throws.
					button.setTextWithIcon(model!!.text, model.drawable)
				}
			}
			5 -> {
				val fragment = owner as CreateUpdateBillingAddressFragment
				val weight = it as Float?
				val view = fragment.`_$_findCachedViewById`(AppR.id.cityLayout) as SelfValidateTextInputLayout?
				if (view != null) {
					val layoutParams = view.layoutParams
					if (layoutParams != null) {
						val cityLayout = fragment.`_$_findCachedViewById`(AppR.id.cityLayout) as SelfValidateTextInputLayout?
						if (cityLayout != null) {
							// The existing width and height are kept and only the weight changes,
							// so 0 by WRAP_CONTENT becomes 0 by WRAP_CONTENT with the emitted
							// weight. A null weight throws.
							cityLayout.layoutParams = LinearLayout.LayoutParams(layoutParams.width, layoutParams.height, weight!!)
						}
					}
				}
			}
			// The emitted tab index must be a non-null Int.
			6 -> (owner as TabLayoutFragment<*>).selectTab(it as Int)
			7 -> (owner as ActivityTabSessionsListPagerViewModel).onMembershipClicked(it as Int)
			8 -> {
				val fragment = owner as HomeTabMainFragment
				// A null value or an unlisted carousel type does nothing.
				when (it as HomeCarouselTypeEnum?) {
					HomeCarouselTypeEnum.REFER_A_FRIEND -> fragment.showReferAFriendSheet()
					HomeCarouselTypeEnum.TRI_ACCESS -> {
						val url = fragment.resources.getString(AppR.string.tri_access_url)
						// A null or blank URL resource, or a detached fragment, opens nothing.
						if (!url.isNullOrBlank()) {
							val activity = fragment.activity
							if (activity != null) {
								UiUtils.openIntent(activity, Intent("android.intent.action.VIEW", Uri.parse(url)))
							}
						}
					}
					HomeCarouselTypeEnum.YOLO_FOODS -> {
						// The fragment must be attached to a HomeActivity. Otherwise this cast
						// throws before the activity starts.
						k_2.b1(fragment.activity as HomeActivity, "app_event_yolofood_home_banner_tapped", Bundle())
						fragment.startActivity(Intent(fragment.activity, PersonalTrainerActivity::class.java))
					}
					// The PT name is read from the view model when the value arrives and must be a
					// non-null String.
					HomeCarouselTypeEnum.PT_NO_ACCOUNT -> fragment.openTitledFragment(fragment.homeViewModel.getPtName().value as String)
					else -> {}
				}
			}
			9 -> {
				val fragment = owner as DailyPassDetailsFragment
				val loading = it as Int?
				val bar = fragment.`_$_findCachedViewById`(AppR.id.loading) as LoadingBar?
				if (bar != null) {
					// A null loading value throws with "it" in the message. That happens only when
					// the bar exists.
					AppHelpers.setLoadingState(loading, "it", bar)
				}
			}
			10 -> {
				val fragment = owner as HomeTabSearchResultPagerFragment
				val text = it as String?
				val view = fragment.`_$_findCachedViewById`(AppR.id.tryAgainButton) as AnimatedButton?
				view?.setText(text)
			}
			11 -> {
				val fragment = owner as MoreTabUpdatePasswordFragment
				val view = fragment.`_$_findCachedViewById`(AppR.id.changePasswordLayout) as LinearLayout
				// The emitted value is not read. Each emission resets the background to
				// colorBackground, resolved against the activity's theme or against none once the
				// fragment is detached.
				view.setBackgroundColor(fragment.resources.getColor(AppR.color.colorBackground, fragment.activity?.theme))
			}
			12 -> {
				val fragment = owner as MoreTabDistanceUnitFragment
				val error = it as VolleyError?
				val activity = fragment.activity
				// Nothing is handled for a detached fragment or a null error.
				if (activity != null && error != null) {
					val type = object : TypeToken<DistanceUnitErrorType>() {}.type
					// The TypeToken passes the error-response type, so handleError can read the
					// error body as that class.
					VolleyUtil.handleError(activity, error, null, false, false, type)
				}
			}
			13 -> {
				val fragment = owner as MoreTabSendFeedbackFragment
				val error = it as VolleyError?
				val activity = fragment.activity
				if (activity != null && error != null) {
					val type = object : TypeToken<SendFeedbackErrorType>() {}.type
					VolleyUtil.handleError(activity, error, null, false, false, type)
				}
			}
			14 -> {
				val fragment = owner as MoreTabMainFragment
				val visibility = it as Int?
				val layout = fragment.`_$_findCachedViewById`(AppR.id.healthPolicy) as LinearLayout?
				if (layout != null) {
					// A null visibility throws with "it" in the message when the layout exists.
					FrameSymbolAdapter.applyVisibility(visibility, "it", layout)
				}
			}
			15 -> {
				val fragment = owner as PenaltiesFragment
				val view = fragment.`_$_findCachedViewById`(AppR.id.penaltyLayout) as LinearLayout
				// Like branch 11, this ignores the value and only resets the penalty layout's
				// background.
				view.setBackgroundColor(fragment.resources.getColor(AppR.color.colorBackground, fragment.activity?.theme))
			}
			16 -> {
				val fragment = owner as UserOnboardingEmergencyFragment
				val error = it as VolleyError?
				val activity = fragment.activity
				if (activity != null) {
					val type = object : TypeToken<EmergencyErrorType>() {}.type
					// This differs from branches 12 and 13 in the fifth argument and in skipping
					// the null check. A null error throws here.
					VolleyUtil.handleError(activity, error!!, null, false, true, type)
				}
			}
			17 -> {
				val fragment = owner as NameFragment
				val lastName = it as String?
				if (!lastName.isNullOrBlank()) {
					val view = fragment.`_$_findCachedViewById`(AppR.id.lastNameInput) as TextInputEditText?
					view?.setText(lastName)
				}
			}
			else -> {
				// Every index above 17, or below 0, lands here and sets the tier text, which may
				// be null.
				val fragment = owner as BackableNamedFragment
				val text = it as SpannableString?
				val view = fragment.`_$_findCachedViewById`(AppR.id.memberCurrentTier) as TextView?
				view?.setText(text)
			}
		}
	}
}
