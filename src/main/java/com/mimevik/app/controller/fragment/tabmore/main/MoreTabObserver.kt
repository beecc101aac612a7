/*
 * Lets one Observer class serve three different LiveData sources, picking the work by a kind
 * number fixed at construction. Kind 0 forwards health-policy settings to MoreTabMainViewModel.
 * Kind 1 rebuilds membership card models for a MembershipViewModel. Any other kind refreshes a
 * ProfileHeaderViewModel. Every branch writes into the shared MergeableLiveData output. The target
 * is stored untyped and cast inside onChanged, so the kind and the target's type must agree.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.MembershipViewModel
import com.mimevik.app.model.CountryModel
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.SettingModel
import com.mimevik.app.model.viewModel.MembershipCardViewModel
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import kotlin.jvm.internal.k_2

/**
 * Private, so callers go through the two typed constructors below.
 */
class MoreTabObserver private constructor(
        private val kind: Int,
        private val application: Application,
        private val resources: Resources,
        private val target: Any,
        private val output: MergeableLiveData<Any?>
) : Observer<Any?> {
    /**
     * With kind 0 the model must be a MoreTabMainViewModel, and with any kind other than 0 or 1 it
     * must be a ProfileHeaderViewModel, or the cast in onChanged throws ClassCastException.
     */
    constructor(kind: Int, application: Application, resources: Resources, model: LokaliseAwareAndroidViewModel, result: MergeableLiveData<Any?>)
            : this(kind, application, resources, model as Any, result)

    /**
     * Always uses kind 1.
     */
    constructor(listenerInstance: MembershipViewModel, result: MergeableLiveData<Any?>, application: Application, resources: Resources)
            : this(1, application, resources, listenerInstance as Any, result)

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> MoreTabMainViewModel.onHealthPolicySettingsChanged(
                    resources,
                    target as MoreTabMainViewModel,
                    output as MergeableLiveData<String?>,
                    application,
                    value as List<SettingModel>?
            )

            // Cards come from the listener's current memberships, not from the emitted value;
            // while those are null, the output keeps its previous value.
            1 -> (target as MembershipViewModel).let { listenerInstance ->
                val memberships = value as List<MembershipModel>?
                val oldMemberships = listenerInstance.memberships.peekValue()

                if (oldMemberships != null) {
                    // Without a stored selection the first card is marked selected, and an index
                    // past the list's end selects no card.
                    val oldIndex = listenerInstance.selectedIndex.peekValue() ?: 0

                    output.value = oldMemberships.mapIndexed { index, _membershipModel ->
                        val countryName = CountryModel.countryFromCode(application, _membershipModel.countryCode)?.name ?: ""
                        val timeZone = k_2.i0(resources, countryName, null, "", 4)

                        // A missing brand code still looks up "logo_null"
                        val brandCode = _membershipModel.brandCode?.lowercase()
                        // With brand code "ABC" the lookup is for drawable logo_abc; getIdentifier
                        // returns 0 when no such drawable exists, and the card then gets no logo.
                        val resourceId = resources.getIdentifier("logo_$brandCode", "drawable", application.packageName)

                        MembershipCardViewModel(
                                _membershipModel.username,
                                if (resourceId == 0) null else resources.getDrawable(resourceId, null),
                                _membershipModel.memberFirstId.toString(),
                                _membershipModel.brandCode ?: "",
                                oldIndex == index,
                                timeZone
                        )
                    }
                }
            }

            else -> ProfileHeaderViewModel.refreshNonMemberViewLinkOnSettings(
                    resources,
                    target as ProfileHeaderViewModel,
                    output,
                    application,
                    value as List<ProfileHeaderViewModel>
            )
        }
    }
}
