/*
 * Observer with three modes, one per constructor. Each constructor fixes a kind tag and keeps two
 * helper objects as untyped first and second. onChanged casts them back according to that tag.
 * Kind 0 writes the sum of two loader counters into source, and kind 1 passes a String value to
 * HomeTabSearchResultViewModel.observeCurrentTimezone. Any other kind calls
 * CanUseReferAFriendImpl.updateSharingMessage. The casts in onChanged only hold for the objects
 * the matching constructor stored.
 */
package com.mimevik.app.controller.activity.splash

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData

class LiveDataObserver : Observer<Any?> {

    /**
     * Picks the branch in onChanged. The constructors set 0, 1 and 2 in the order they are
     * declared, and any value other than 0 or 1 takes the last branch.
     */
    val kind: Int
    val source: MergeableLiveData<Any?>
    val first: Any?
    val second: Any?

    constructor (
        source: MergeableLiveData<Any?>,
        splashLoader: PeekableLiveData<Int>,
        settingsDataLoader: PeekableLiveData<Int>
    ) {
        this.kind = 0
        this.source = source
        this.first = splashLoader
        this.second = settingsDataLoader
    }

    constructor (
        viewModel: HomeTabSearchResultViewModel,
        source: MergeableLiveData<Any?>,
        application: Application
    ) {
        this.kind = 1
        this.first = viewModel
        this.source = source
        this.second = application
    }

    constructor(
        referAFriend: CanUseReferAFriendImpl,
        resources: Resources,
        source: MergeableLiveData<Any?>
    ) {
        this.kind = 2
        this.first = referAFriend
        this.second = resources
        this.source = source
    }

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val splashLoader = first as PeekableLiveData<Int>
                val settingsDataLoader = second as PeekableLiveData<Int>
                // Unset loaders count as zero, e.g. a splash loader of 2 and an unset settings
                // loader give 2. The changed value itself is not used here.
                source.value = (splashLoader.peekValue() ?: 0) + (settingsDataLoader.peekValue() ?: 0)
            }
            1 -> {
                // The incoming value must be a non-null String, or this cast throws.
                val value = value as String
                HomeTabSearchResultViewModel.observeCurrentTimezone(
                    first as HomeTabSearchResultViewModel,
                    source,
                    second as Application,
                    value
                )
            }
            else -> {
                // The changed value is not passed on. The call only gets the stored referAFriend,
                // resources and source.
                CanUseReferAFriendImpl.updateSharingMessage(
                    first as CanUseReferAFriendImpl,
                    second as Resources,
                    source,
                )
            }
        }
    }
}
