/*
 * Builds the advanced filters dialog for a HomeTabSearchResultFragment: it fills the
 * showOnlyClasses label with the brandname string, attaches handlers to the clear and apply
 * buttons and to the distance and price seek bars, and observes three values of the fragment's
 * view model. All wiring runs once in init, against the views set by inflateLayout.
 * PriceRangeListener reaches the view model through this dialog's fragment property, so that
 * property must stay readable from other classes.
 */
package com.mimevik.app.controller.dialog

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.jaygoo.widget.RangeSeekBar
import kotlin.jvm.internal.k_2

class AdvancedFiltersDialog(
    activity: FragmentActivity,
    val fragment: HomeTabSearchResultFragment,
    dismissAction: (() -> Unit)?
) : BaseDialog(activity, dismissAction) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Every lookup here uses a safe call, so a view missing from the layout only skips its wiring
     * instead of throwing.
     */
    init {
        findViewById<TextView>(R.id.showOnlyClasses)?.text =
            fragment.getString(R.string.show_only_x_classes, fragment.getString(R.string.brandname))
        findViewById<AnimatedButton>(R.id.clearFiltersButton)?.setOnClickListener(
            com.adyen.checkout.dropin.ui.stored.a_2(1, this)
        )
        findViewById<AnimatedButton>(R.id.applyButton)?.setOnClickListener(
            com.adyen.checkout.dropin.ui.stored.b_2(2, this)
        )
        findViewById<RangeSeekBar>(R.id.distanceSeekBar)?.setOnRangeChangedListener(
            DistanceTextUpdater(this)
        )
        findViewById<RangeSeekBar>(R.id.priceSeekBar)?.setOnRangeChangedListener(
            PriceRangeListener(this)
        )
        // Observers are bound to the fragment's view lifecycle owner rather than to the dialog,
        // and none are registered when the fragment has no view model.
        fragment.viewModel?.let {
            it.distanceAdvancedFilterVisibility
                .observe(
                    fragment.viewLifecycleOwner,
                    com.adyen.checkout.dropin.ui.component.o_2(2, this)
                )
            it.availabilityFilterVisibility
                .observe(fragment.viewLifecycleOwner, c4.b_2(2, this))
            it.advancedFilters
                .observe(
                    fragment.viewLifecycleOwner,
                    com.adyen.checkout.dropin.ui.base.a_2(5, this)
                )
        }
        // Runs once per dialog instance, after every listener and observer is attached.
        k_2.b1(activity, "app_event_search_advanced_filters_open", Bundle())
    }

    override val screen: Analytics.Screen get() {
        return Analytics.Screen.DIALOG_SEARCH_RESULTS_ADVANCED_FILTERS
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_search_results_advanced_filters)
    }
}
