/*
 * Reacts to LiveData changes for the home tab. Depending on kind, it either recomputes a combined
 * loading count or passes the new value to a static helper on a view model. The private
 * constructor keeps five untyped slots, and the two public constructors decide what each slot
 * holds. onChanged casts the slots back according to kind, so each slot must hold the type its
 * kind expects.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData

// kind 0 sums the three loader counts into result; other kinds forward the change to a view model
class HomeTabObserver private constructor(val kind: Int, val result: MergeableLiveData<*>, val viewModel: Any, val resources: Any, val application: Any) : Observer<Any?> {
    /**
     * Fixes kind at 0 and stores the three loaders in the viewModel, resources and application
     * slots, in that order.
     */
    constructor(fragmentTabMerged: MergeableLiveData<*>, loader: PeekableLiveData<Int>, profileLoader: PeekableLiveData<Int>, countryDataLoader: PeekableLiveData<Int>) : this(0, fragmentTabMerged, loader, profileLoader, countryDataLoader) { }

    /**
     * Kind should be nonzero here, because kind 0 reads these same slots back as loaders.
     */
    constructor(kind: Int, application: Application, resources: Resources, viewModel: LokaliseAwareAndroidViewModel, result: MergeableLiveData<*>) : this(kind, result, viewModel, resources, application) { }

    override fun onChanged(it: Any?) {
        when (kind) {
            // Each loader is peeked and a missing value counts as 0, so counts of 2, null and 1
            // publish a total of 3. The value that arrived in the change itself is not used.
            0 -> {
                val homeLoader = viewModel as PeekableLiveData<Int>
                val profileLoader = resources as PeekableLiveData<Int>
                val countryDataLoader = application as PeekableLiveData<Int>
                (result as MergeableLiveData<Int>).value = (homeLoader.peekValue() ?: 0) +
                        (profileLoader.peekValue() ?: 0) +
                        (countryDataLoader.peekValue() ?: 0)
            }
            1 -> HomeTabSearchResultViewModel.updateInstructorRefineBackground(viewModel as HomeTabSearchResultViewModel, result, resources as Resources, application as Application, it as Boolean?)
            else -> ProfileHeaderViewModel.refreshHomepageMessagesOnRollingDays(viewModel as ProfileHeaderViewModel, result, resources as Resources, application as Application, it as Int?)
        }
    }
}
