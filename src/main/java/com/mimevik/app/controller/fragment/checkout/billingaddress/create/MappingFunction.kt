/*
 * Maps a value through one of several unrelated view model helpers, chosen by the fixed id passed
 * in, so a single Transformer class can serve many mappings. The id decides both how the input is
 * cast and which function runs. Ids 0 to 7 cast to nullable types, and every other id casts to a
 * non-null List, so null input there throws.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import com.mimevik.app.controller.fragment.tabactivity.sessionslist.ActivityTabSessionsListPagerViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.GamificationModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import transform.Transformer

class MappingFunction(val id: Int) : Transformer {
    override fun apply(o: Any?): Any? {
        // An input of the wrong type for the id fails the cast with ClassCastException; generic
        // element types are not checked at runtime.
        return when (id) {
            0 -> CreateUpdateBillingAddressViewModel.toCityLayoutWeight(o as Int?)
            1 -> ActivityTabSessionsListPagerViewModel.computeSelectionContainerVisibility(o as List<Nothing>?)
            2 -> HomeTabSearchResultPagerViewModel.mapFromLong(o as Long?)
            3 -> HomeTabSearchResultViewModel.filterButtonIconVisibility(o as Int?)
            4 -> HomeTabSearchResultViewModel.instructorFilterTypeface(o as InstructorModel?)
            5 -> MoreTabMainViewModel.toCareersVisibility(o as String?)
            // True only if some club has allowCheckout exactly true. A null list, an empty list or
            // null flags all give false.
            6 -> (o as List<ClubModel>?)?.any { it.allowCheckout == true } ?: false
            7 -> ProfileHeaderViewModel.currentTierTextOf(o as GamificationModel?)
            else -> (o as List<*>).isEmpty()
        }
    }
}
