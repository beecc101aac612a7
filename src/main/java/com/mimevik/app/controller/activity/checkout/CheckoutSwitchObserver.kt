/*
 * Dispatches LiveData changes for several screens through one Observer, choosing a branch by
 * caseIndex and casting primary, secondary and the new value to that branch's types. Branch 0
 * opens the checkout screen, and branch 1 refreshes the country picker dialog. The rest forward to
 * static handlers on view models or on FormValidator. In branches 3, 4, 5 and 9, primary holds the
 * live data and secondary the view model, which is the reverse of branches 2, 6, 7 and 8. Callers
 * must build each instance in the order its branch expects.
 */
package com.mimevik.app.controller.activity.checkout

import android.os.Bundle
import android.widget.Spinner
import androidx.lifecycle.Observer
import androidx.lifecycle.MediatorLiveData as y
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.choosecountry.AuthChooseCountryDialog
import com.mimevik.app.controller.dialog.choosecountry.AuthChooseCountryDialogViewModel
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceViewModel
import com.mimevik.app.controller.fragment.checkout.CheckoutFragment
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.useronboarding.dateofbirth.UserOnboardingDateOfBirthViewModel
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameViewModel
import com.mimevik.app.manager.FragmentNavigation
import com.mimevik.app.model.CountryModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.util.FormValidator
import com.mimevik.app.util.livedataktx.MergeableLiveData

/**
 * Observer shared by several screens; [caseIndex] selects the handler and
 * [primary] / [secondary] are the values it works on.
 */
class CheckoutSwitchObserver(
    private val caseIndex: Int,
    private val primary: Any,
    private val secondary: Any
) : Observer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // Any index above 9 falls to the FormValidator branch, which ignores the new value and
        // passes only the validator and its MergeableLiveData.
        when (caseIndex) {
            0 -> {
                val activity = primary as CheckoutActivity
                val purchasable = secondary as Purchasable
                // The checkout fragment is shown only on true, and it carries the purchasable
                // captured at construction under the "purchasable" key.
                if (value as Boolean) {
                    activity.showFragment(
                        activity.supportFragmentManager,
                        CheckoutFragment().apply {
                            arguments = Bundle().apply {
                                putSerializable("purchasable", purchasable)
                            }
                        }
                    )
                }
            }
            1 -> {
                val dialog = primary as AuthChooseCountryDialog
                val countriesViewModel = secondary as AuthChooseCountryDialogViewModel
                val countries = value as List<CountryModel>

                // The dialog's existing adapter gets the new list and is told to redraw before the
                // saved code is looked up, so the chosen position refers to rows the adapter
                // already holds.
                val adapter = dialog.adapter
                adapter.countries = countries
                adapter.notifyDataSetChanged()

                // Selection happens only when a code is set. A code found at index 2 selects row
                // 3, while a code missing from the list gives indexOfFirst -1 and moves the picker
                // to row 0, the non-country row.
                countriesViewModel.countryCode.value?.let { code ->
                    countries.indexOfFirst { it.code == code }.let { position ->
                        // The picker's first row is not a country, hence the offset.
                        dialog.findViewById<Spinner>(R.id.countryPicker)?.setSelection(position + 1)
                    }
                }
            }
            2 -> AuthEntryChoiceViewModel.onButtonsParqChanged(
                primary as AuthEntryChoiceViewModel, secondary as MergeableLiveData<Boolean>, value as Boolean
            )
            3 -> CheckoutFragmentViewModel.onTextUpdated(
                primary as y<*>, secondary as CheckoutFragmentViewModel, value as String
            )
            4 -> ChallengeTabMainViewModel.onCountryChallengesChanged(
                primary as MergeableLiveData<List<Any>>, secondary as ChallengeTabMainViewModel, value as List<CountryModel>
            )
            5 -> HomeTabMainViewModel.onMembershipLinkListChanged(
                primary as MergeableLiveData<List<Any>>, secondary as HomeTabMainViewModel, value as List<Any>
            )
            6 -> HomeTabSearchResultViewModel.updateAvailabilityFilterVisibilityOnUser(
                primary as HomeTabSearchResultViewModel, secondary as MergeableLiveData<Boolean>, value as UserModel
            )
            7 -> UserOnboardingDateOfBirthViewModel.onLoaderChanged(
                primary as UserOnboardingDateOfBirthViewModel, secondary as MergeableLiveData<Boolean>, value as Int
            )
            8 -> UserOnboardingNameViewModel.updateNextButtonOnLoaderChange(
                primary as UserOnboardingNameViewModel, secondary as MergeableLiveData<Boolean>, value as Int
            )
            // Unlike the branches around it, the view model comes from secondary and the live data
            // from primary; both are then passed in the handler's own parameter order.
            9 -> ProfileHeaderViewModel.onMembershipLinkSettingChanged(
                secondary as ProfileHeaderViewModel, primary as MergeableLiveData<Boolean>, value as String
            )
            else -> FormValidator.updateErrors(primary as FormValidator, secondary as MergeableLiveData<Boolean>)
        }
    }
}
