/*
 * Observer that feeds a MergeableLiveData in one of three roles, fixed by which public constructor
 * built it. Role 0 keeps the merged value equal to the sum of three PeekableLiveData sources.
 * Roles 1 and 2 pass each emitted country string or flag, together with the merged LiveData, to a
 * static handler on HomeTabMainViewModel or ProfileHeaderViewModel. Constructor arguments are
 * stored untyped in p0 to p2 and cast back in each handler, so the order in which each constructor
 * stores them must match those casts.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.Observer
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData

class HomeTabMainCombinedLiveDataObserver private constructor(
    private val type: Int,
    private val liveData: MergeableLiveData<*>,
    private val p0: Any,
    private val p1: Any,
    private val p2: Any,
) : Observer<Any?> {

    constructor(liveData: MergeableLiveData<*>, homeDataLoaded: PeekableLiveData<*>, profileHeaderLoaded: PeekableLiveData<*>, countryDataLoaded: PeekableLiveData<*>) : this(0, liveData, homeDataLoaded, profileHeaderLoaded, countryDataLoaded)

    constructor(resources: Resources, viewModel: HomeTabMainViewModel, context: Application, liveData: MergeableLiveData<*>) : this(1, liveData, resources, viewModel, context)

    constructor(viewModel: ProfileHeaderViewModel, liveData: MergeableLiveData<*>, resources: Resources, context: Application) : this(2, liveData, viewModel, resources, context)

    // Sums the current values of the three loaders
    fun onChanged0(login: Int?) {
        // Missing peeks count as 0, so the values 1, null and 1 give 2. The sum is rebuilt from
        // the peeks, not from the login argument.
        val homeDataLoaded = p0 as PeekableLiveData<*>
        val profileHeaderLoaded = p1 as PeekableLiveData<*>
        val countryDataLoaded = p2 as PeekableLiveData<*>
        (liveData as MergeableLiveData<Int>).value = (homeDataLoaded.peekValue() as Int? ?: 0) +
                (profileHeaderLoaded.peekValue() as Int? ?: 0) +
                (countryDataLoaded.peekValue() as Int? ?: 0)
    }

    fun onChanged1(value: String?) {
        HomeTabMainViewModel.onPtEnabledCountryChanged(
            p0 as Resources, p1 as HomeTabMainViewModel,
            liveData, p2 as Application, value
        )
    }

    fun onChanged2(enabled: Boolean?) {
        ProfileHeaderViewModel.onFlagChanged(
            p0 as ProfileHeaderViewModel,
            liveData, p1 as Resources, p2 as Application, enabled
        )
    }

    /**
     * Null passes every cast, while a non-null value of the wrong runtime type for the role throws
     * ClassCastException.
     */
    override fun onChanged(t: Any?) {
        when (type) {
            0 -> onChanged0(t as Int?)
            1 -> onChanged1(t as String?)
            else -> onChanged2(t as Boolean?)
        }
    }
}
