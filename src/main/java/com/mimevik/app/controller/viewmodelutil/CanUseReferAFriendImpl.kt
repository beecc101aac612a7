/*
 * Derives, as LiveData, whether the refer-a-friend entry is shown and what sharing message it
 * carries, from the stored user, its membership, the country code and a link setting. The
 * membership and a referral id are mapped from the user. A merged sharingMessage is fed by the
 * user, the link and the referral id, and a merged visibility flag is fed by the membership, the
 * country and a flag mapped from the message. The two companion functions recompute those merged
 * values from the current peeked inputs and write them into the mediator they are given.
 * emitReferralLink turns the current message into a one-off event.
 */
package com.mimevik.app.controller.viewmodelutil

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.map
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.splash.LiveDataObserver
import com.mimevik.app.controller.activity.splash.ObserverDispatcher
import com.mimevik.app.controller.activity.splash.SplashObserver
import com.mimevik.app.controller.fragment.auth.loginemail.LoginEmailObserver
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthSignInSignUpMapper
import com.mimevik.app.controller.fragment.auth.verifyemail.VerifyEmailValueMapper
import com.mimevik.app.controller.fragment.checkout.CheckoutValueMapper
import com.mimevik.app.controller.fragment.checkout.ViewModelObserver
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.DispatchObserver
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher

class CanUseReferAFriendImpl(application: Application, resources: Resources) {
    private val settingsRepository = SettingsLiveRepository(application, resources)
    private val userStorage = LiveStorageDispatcher.userStorage

    private val user = userStorage.getUserLiveData(application)
    private val membership =
        user.map(VerifyEmailValueMapper(8)::apply)

    private val countryCode = userStorage.getCountryCodeLiveData(application)

    /**
     * The lambda turns a blank link setting into null and casts each value to String.
     */
    private val referAFriendLink = androidx.activity.r.l1(
        settingsRepository.getLiveStringSettingWithMembership(SettingManager.SETTINGS.REFER_A_FRIEND_LINK)
    ) { url -> if ((url as String).isBlank()) null else url }

    private val referralLinkShareable = androidx.activity.r.M0(MergeableLiveData<String>().apply {
        addSource(membership.map(AuthSignInSignUpMapper(10)::apply), ObserverDispatcher(20, this))
    })

    private val sharingMessage = androidx.activity.r.M0(MergeableLiveData<String>().apply {
        // Each source's observer is given this instance, the resources and this mediator, so the
        // message can be rebuilt from whichever input changes.
        addSource(user, LiveDataObserver(this@CanUseReferAFriendImpl, resources, this as MergeableLiveData<Any?>))
        addSource(referAFriendLink, SplashObserver(this@CanUseReferAFriendImpl, resources, this as MergeableLiveData<Any?>))
        addSource(referralLinkShareable, DispatchObserver(this@CanUseReferAFriendImpl, resources, this, 2))
    })

    private val canReferAFriend =
        androidx.activity.r.M0(androidx.activity.r.y1(sharingMessage.map(CheckoutValueMapper(10)::apply)))

    private val canShowReferAFriend = androidx.activity.r.M0(MergeableLiveData<Boolean>().apply {
        // The visibility flag is fed by three inputs: the membership, the country code and the
        // flag derived from the sharing message.
        addSource(membership, LoginEmailObserver(0x8, this@CanUseReferAFriendImpl, this))
        addSource(countryCode, ViewModelObserver(6, this@CanUseReferAFriendImpl, this))
        addSource(
            canReferAFriend,
            com.mimevik.app.controller.fragment.checkout.ViewModelObserver(7, this@CanUseReferAFriendImpl, this)
        )
    })

    /**
     * One-shot channel for the sharing text. It is filled only by emitReferralLink.
     */
    private val referralLinkEvent = SingleLiveEvent<String>()

    val showReferAFriend: MergeableLiveData<Boolean> = canShowReferAFriend
    val referralLink: MergeableLiveData<String> = referralLinkShareable
    val referralLinkEvents: SingleLiveEvent<String> = referralLinkEvent

    /**
     * Emits only when the visibility flag is exactly true (null and false both skip) and a message
     * exists. The event carries the whole sharing message, not the bare link.
     */
    fun emitReferralLink() {
        if (canShowReferAFriend.peekValue() == true) sharingMessage.peekValue()?.also(referralLinkEvent::setValue)
    }

    companion object {
        @JvmStatic
        fun updateSharingMessage(
            impl: CanUseReferAFriendImpl,
            resources: Resources,
            mediator: MergeableLiveData<*>,
        ) {
            @Suppress("UNCHECKED_CAST")
            val dataMediator = mediator as MergeableLiveData<String>
            // If either the link or the referral id has no value yet, the message is cleared to
            // null instead of being built from partial data.
            val referAFriendLink = impl.referAFriendLink.peekValue() ?: return dataMediator.setValue(null)
            val referralLinkShareable = impl.referralLinkShareable.peekValue() ?: return dataMediator.setValue(null)
            // Falls back to the app's brand string when the user or the membership has no brand
            // code.
            val brandCode = impl.user.peekValue()?.membership?.brandCode ?: resources.getString(R.string.brand)
            // A link that already has a query string gets "&": "base?x=1" with id "A1" becomes
            // "base?x=1&referrerid=A1", and "base" becomes "base?referrerid=A1".
            val divider = if ('?' in referAFriendLink) '&' else '?'
            val completeReferralLink =
                "$referAFriendLink${divider}referrerid=$referralLinkShareable"
            // The key combines the brand code with the country code's current value, giving one
            // message per brand and country.
            val key =
                "app_refer_a_friend_sharing_message_${brandCode}_${impl.countryCode.value}"
            val formatArgs = listOf(referralLinkShareable, completeReferralLink)
            // The default message is formatted with the same two arguments, the referral id and
            // the full link, that go into formatArgs.
            val fallback = resources.getString(
                R.string.app_refer_a_friend_sharing_message_ff_id,
                referralLinkShareable,
                completeReferralLink
            )
            dataMediator.setValue(
                kotlin.jvm.internal.k_2.h0(
                    resources,
                    key,
                    formatArgs,
                    fallback
                )
            )
        }

        @JvmStatic
        fun updateCanReferAFriend(
            impl: CanUseReferAFriendImpl,
            mediator: MergeableLiveData<*>,
        ) {
            @Suppress("UNCHECKED_CAST")
            val dataMediator = mediator as MergeableLiveData<Boolean>
            // With no country code yet, the function returns and leaves the mediator's previous
            // value untouched.
            val countryCode = impl.countryCode.peekValue() ?: return
            val membership = impl.membership.value as MembershipModel?
            dataMediator.setValue(
                impl.canReferAFriend.peekValue() == true && membership != null && membership.countryCode == countryCode
                        && membership.status !in arrayOf(
                    MembershipModel.Status.MEMBER_STATUS_CANCELLED,
                    MembershipModel.Status.MEMBER_STATUS_BANNED,
                    MembershipModel.Status.MEMBER_STATUS_DECEASED
                )
            )
        }
    }
}
