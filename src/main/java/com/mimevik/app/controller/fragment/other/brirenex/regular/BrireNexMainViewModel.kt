/*
 * Holds the state of the upgrade request form and sends it to the support service. The request
 * text and the phone and email validity values feed btnSubmitEnabled. charLeftText is derived from
 * the text, and requestHint from the membership. submitRequest checks that flag and the fields,
 * raises the loader counter and queues the request. The success or failure handler lowers the
 * counter and then either raises the navigation flag or publishes the error.
 */
package com.mimevik.app.controller.fragment.other.brirenex.regular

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
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import kotlin.jvm.internal.k_2
import com.android.volley.RequestQueue

class BrireNexMainViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : ParentBrireNexViewModel(application, requestQueue, r) {
    companion object {
        private const val REQUEST_TEXT_CHAR_MAXIMUM = 500
        @JvmStatic
        fun requestHintFor(res: Resources, membershipModel: MembershipModel?): String {
            return when (membershipModel?.status) {
                null                                                    -> res.getString(R.string.contact_form_placeholder_become_a_member)
                MembershipModel.Status.MEMBER_STATUS_OK                 -> res.getString(R.string.contact_form_placeholder_add_class_to_membership)
                MembershipModel.Status.MEMBER_STATUS_JOINED             -> res.getString(R.string.contact_form_placeholder_joined_start)
                MembershipModel.Status.MEMBER_STATUS_FROZEN,
                MembershipModel.Status.MEMBER_STATUS_CANCELLED,
                MembershipModel.Status.MEMBER_STATUS_PERSONAL_TRAINER,
                MembershipModel.Status.MEMBER_STATUS_EXPRESS,
                MembershipModel.Status.MEMBER_STATUS_DECEASED,
                MembershipModel.Status.MEMBER_STATUS_GRACE,
                MembershipModel.Status.MEMBER_STATUS_PROSPECT,
                MembershipModel.Status.MEMBER_STATUS_NOT_DEFINED        -> res.getString(R.string.contact_form_placeholder_frozen_unfreeze)
                MembershipModel.Status.MEMBER_STATUS_ARREARS,
                MembershipModel.Status.MEMBER_STATUS_BANNED,
                MembershipModel.Status.MEMBER_STATUS_SUSPENDED          -> res.getString(R.string.contact_form_placeholder_suspended_reinstate)
            }
        }

        /**
         * Re-evaluates the full submit condition from the model's current fields. The other two
         * change handlers do the same, so a change to any one source refreshes the button.
         */
        fun onPhoneValidityChanged(
            model: BrireNexMainViewModel,
            submitEnabled: MergeableLiveData<Boolean>,
            phoneNumberValidity: Boolean?
        ) {
            updateSubmitEnabled(model, submitEnabled)
        }

        /**
         * Counts characters against the 500 limit. For example, a 120-character request gives
         * "380" in the characters_left string, and text longer than 500 gives a negative count.
         */
        fun charLeftTextFor(model: BrireNexMainViewModel, requestText: String): String {
            val charactersLeft = REQUEST_TEXT_CHAR_MAXIMUM - requestText.count()
            return model.resources.getString(R.string.characters_left, charactersLeft.toString())
        }

        @JvmStatic
        fun onSubmitRequestFailed(model: BrireNexMainViewModel, error: VolleyError) {
            // The loader value counts requests in flight, with null read as 0. A single pending
            // submit takes it from 1 back to 0.
            model._showLoader.value = (model._showLoader.value ?: 0) - 1
            model._submitRequestError.value = error
        }

        fun onEmailValidityChanged2(
            model: BrireNexMainViewModel,
            submitEnabled: MergeableLiveData<Boolean>,
            emailValidity: Boolean?
        ) {
            updateSubmitEnabled(model, submitEnabled)
        }

        fun onRequestTextChangedForButton(
            model: BrireNexMainViewModel,
            submitEnabled: MergeableLiveData<Boolean>,
            requestText: String?
        ) {
            updateSubmitEnabled(model, submitEnabled)
        }

        @JvmStatic
        fun onSubmitRequestSucceeded(
            model: BrireNexMainViewModel,
            application: ApplicationClass,
            response: ApiResponse<*>
        ) {
            model._showLoader.value = (model._showLoader.value ?: 0) - 1
            val bundle = Bundle()
            bundle.putString("target", "support")
            k_2.b1(application, "support_form_sent", bundle)
            model._navigateToThanksScreen.value = true
        }

        private fun updateSubmitEnabled(
            model: BrireNexMainViewModel,
            submitEnabled: MergeableLiveData<Boolean>
        ) {
            // All three conditions must hold. For example, text "Add yoga" with valid phone true
            // and email validity null still gives false, because null is not true.
            submitEnabled.value =
                !model._requestText.value.isNullOrBlank() &&
                model._personalPhoneNumberValidity.value == true &&
                model._emailValidity.value == true
        }

    }
    /**
     * Starts as an empty string so this source emits at once. That gives the button an initial
     * false and the counter an initial 500.
     */
    private val _requestText = PostableLiveData<String>().apply { value = "" }
    /**
     * Sets the contact channel sent with the request. It is "phone" unless the user picks email.
     */
    private val _contact = PostableLiveData<String>().apply { value = "phone" }
    val charLeftText: LiveData<String> = AppSupport.map(_requestText) { requestText -> charLeftTextFor(this, requestText) }
    override val btnSubmitEnabled: PeekableLiveData<Boolean> = MergeableLiveData<Boolean>().apply {
        addSource(_requestText) { requestText ->
            onRequestTextChangedForButton(this@BrireNexMainViewModel, this, requestText)
        }
        addSource(_personalPhoneNumberValidity) { phoneNumberValidity ->
            onPhoneValidityChanged(this@BrireNexMainViewModel, this, phoneNumberValidity)
        }
        addSource(_emailValidity) { emailValidity ->
            onEmailValidityChanged2(this@BrireNexMainViewModel, this, emailValidity)
        }
    }
    fun onRequestTextChanged(feedback: String) { _requestText.value = feedback }
    fun onSelectContactByEmail() { _contact.value = "email" }
    fun onSelectContactByPhone() { _contact.value = "phone" }
    override val pageTitle: String = r.getString(R.string.upgrade_request)
    val requestHint: LiveData<String> = AppSupport.map(membership) { membershipModel -> requestHintFor(r, membershipModel) }
    /**
     * Repeats the enabled check so a late click does nothing. It then returns without sending if
     * the phone, email or contact is null or blank, while the request text is sent as stored.
     */
    override fun submitRequest(classId: Int?) {
        if (btnSubmitEnabled.value != true) return
        val application = getApplication<ApplicationClass>()
        val phoneNumber = _personalPhoneNumber.value.takeUnless { it.isNullOrBlank() } ?: return
        val email = _email.value.takeUnless { it.isNullOrBlank() } ?: return
        val requestText = _requestText.value
        val contact = _contact.value.takeUnless { it.isNullOrBlank() } ?: return
        // Volley calls exactly one of the two listeners per request, and each listener decrements
        // this count. So with overlapping submits the count stays above 0 until every request has
        // answered.
        _showLoader.value = (_showLoader.value ?: 0) + 1
        requestQueue.add(
            WebServiceManager.getApi().getSupportService().submitUpgradeRequest(
                application,
                phoneNumber,
                email,
                requestText,
                contact,
                classId,
                { response -> onSubmitRequestSucceeded(this, application, response) },
                { error -> onSubmitRequestFailed(this, error) }
            )
            .setTag(name())
        )
    }

}
