/*
 * Keeps a MergeableLiveData (source) in step with its inputs. Kind 0 recomputes source as the sum
 * of two loader counts. Every other kind forwards the changed value, with the two stored objects,
 * to a static handler on a view model. The public constructors fix kind and what each slot holds,
 * so first and second mean different things per kind.
 */
package com.mimevik.app.controller.activity.embeddedwebview

import android.content.res.Resources
import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.ActivityTabSessionsListPagerViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipViewModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData

/**
 * Only the public constructors below create instances.
 */
class ResourceObserver private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val source: MergeableLiveData<*>,
) : Observer<Any?> {
    constructor(model: ActivityTabSessionsListPagerViewModel, source: MergeableLiveData<*>, resources: Resources) : this(1, model, resources, source)
    constructor(source: MergeableLiveData<*>, webviewLoader: PeekableLiveData<*>, settingsDataLoader: PeekableLiveData<*>) : this(0, webviewLoader, settingsDataLoader, source)
    /**
     * For kind 2, first must be Resources and second the search-result view model. For kinds other
     * than 0, 1 and 2, first is the membership view model and second is Resources.
     */
    constructor(first: Any?, second: Any?, source: MergeableLiveData<*>, kind: Int) : this(kind, first, second, source)
    override fun onChanged(value: Any?) {
        when (kind) {

            0 -> {
                val webviewLoader = first as PeekableLiveData<*>
                // Both loaders are peeked instead of using value, because only one of them
                // triggered this call. A missing count counts as 0, so 2 and null give 2.
                val settingsDataLoader = second as PeekableLiveData<*>
                // Combined loading count of both loaders
                val webviewCount = (webviewLoader.peekValue() as Int?) ?: 0
                (source as MergeableLiveData<Int>).value = webviewCount + ((settingsDataLoader.peekValue() as Int?) ?: 0)
            }
            1 -> ActivityTabSessionsListPagerViewModel.onQrReloadEnabledChanged(
                first as ActivityTabSessionsListPagerViewModel, source, second as Resources, value as Boolean
            )
            2 -> HomeTabSearchResultViewModel.updateRefineBackgroundOnLocation(
                first as Resources, second as HomeTabSearchResultViewModel, source,
                value as HomeTabSearchResultViewModel.LocationFilter
            )
            else -> MoreTabMembershipViewModel.onModularChangedForBullets(
                first as MoreTabMembershipViewModel, second as Resources, source as MergeableLiveData<List<String>>, value as Boolean
            )
        }
    }
}
