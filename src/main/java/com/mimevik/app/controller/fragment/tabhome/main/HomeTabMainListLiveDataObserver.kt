/*
 * Observer built for one of three roles by its public constructors, each writing into a
 * MergeableLiveData. Role 0 sets the merged value to the sum of three PeekableLiveData sources.
 * Role 1 forwards each emitted list to HomeTabMainViewModel.onPtEnabledListChanged, and role 2
 * forwards each flag to ProfileHeaderViewModel.refreshHomepageMessagesOnSingaporeFlag, both along
 * with the merged LiveData, Resources and Application. Arguments are kept untyped in p0 to p2, so
 * each constructor's storage order must match the casts in its handler.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.Observer
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData

class HomeTabMainListLiveDataObserver private constructor(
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
        // Missing peeks count as 0, so the values 2, null and 1 give 3.
        val homeDataLoaded = p0 as PeekableLiveData<*>
        val profileHeaderLoaded = p1 as PeekableLiveData<*>
        val countryDataLoaded = p2 as PeekableLiveData<*>
        (liveData as MergeableLiveData<Int>).value = (homeDataLoaded.peekValue() as Int? ?: 0) +
                (profileHeaderLoaded.peekValue() as Int? ?: 0) +
                (countryDataLoaded.peekValue() as Int? ?: 0)
    }

    fun onChanged1(list: List<Any>?) {
        HomeTabMainViewModel.onPtEnabledListChanged(
            p0 as Resources, p1 as HomeTabMainViewModel, p2 as Application,
            liveData, list
        )
    }

    fun onChanged2(enabled: Boolean?) {
        ProfileHeaderViewModel.refreshHomepageMessagesOnSingaporeFlag(
            p0 as ProfileHeaderViewModel,
            liveData, p1 as Resources, p2 as Application, enabled
        )
    }

    /**
     * Null passes each cast, while a non-null value of another type throws ClassCastException.
     */
    override fun onChanged(t: Any?) {
        when (type) {
            0 -> onChanged0(t as Int?)
            1 -> onChanged1(t as List<Any>?)
            else -> onChanged2(t as Boolean?)
        }
    }
}
