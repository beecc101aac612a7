/*
 * Implements one Observer for three setups, and each public constructor fixes mode and what source
 * and extra hold. Mode 0 sums two peekable integer loaders into the merged live data. Mode 1
 * passes the emitted list to the pager view model's static sessions handler. Mode 2 has the
 * refer-a-friend impl refresh its sharing message. The casts in onChanged hold only because each
 * constructor pairs its mode with matching types.
 */
package com.mimevik.app.controller.activity.splash

import android.content.res.Resources
import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.ActivityTabSessionsListPagerViewModel
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData

/**
 * Shared observer; [mode] picks which of the three source setups it serves.
 */
class SplashObserver private constructor(
    private val mode: Int,
    val liveData: MergeableLiveData<Any?>,
    val source: Any,
    val extra: Any
): Observer<Any?>
{
    constructor(
        liveData: MergeableLiveData<Any?>,
        source: PeekableLiveData<Int>,
        extra: PeekableLiveData<Int>
    ): this(0, liveData, source, extra)

    constructor(
        viewModel: ActivityTabSessionsListPagerViewModel,
        liveData: MergeableLiveData<Any?>,
        resources: Resources
    ): this(1, liveData, viewModel, resources)

    constructor(
        impl: CanUseReferAFriendImpl,
        resources: Resources,
        liveData: MergeableLiveData<Any?>
    ): this(2, liveData, impl, resources)

    override fun onChanged(value: Any?)
    {
        when(mode)
        {
            // Example: peeked values 3 and null set the merged value to 3.
            0 ->
            {
                // Sum of both loaders' current values, missing ones count as zero
                val sourceValue = (source as PeekableLiveData<*>).peekValue() as Int?
                val extraValue = (extra as PeekableLiveData<*>).peekValue() as Int?
                liveData.value = (sourceValue ?: 0) + (extraValue ?: 0)
            }
            // The emitted value must be a List or the cast throws; the else branch ignores it
            // entirely.
            1 -> ActivityTabSessionsListPagerViewModel.onSessionsLoaded(
                source as ActivityTabSessionsListPagerViewModel,
                liveData,
                extra as Resources,
                value as List<*>
            )
            else -> CanUseReferAFriendImpl.updateSharingMessage(
                source as CanUseReferAFriendImpl,
                extra as Resources,
                liveData
            )
        }
    }
}
