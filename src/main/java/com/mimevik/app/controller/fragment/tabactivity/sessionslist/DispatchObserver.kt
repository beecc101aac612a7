/*
 * Forwards a LiveData change to one of four static handlers, chosen by id. Each handler gets the
 * owner, an environment object (Resources or Application) and the MergeableLiveData it writes
 * into.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.util.livedataktx.MergeableLiveData

class DispatchObserver<T> : Observer<Any?> {
    @JvmField
    val id: Int
    @JvmField
    val owner: Any
    @JvmField
    val environment: Any
    @JvmField
    val liveData: MergeableLiveData<T>

    /**
     * Shortcut for id 0, the sessions list view model with Resources.
     */
    constructor(owner: ActivityTabSessionsListPagerViewModel, liveData: MergeableLiveData<T>, resources: Resources) {
        id = 0
        this.owner = owner
        this.environment = resources
        this.liveData = liveData
    }

    /**
     * The caller must match the id with the right owner and environment types, or the casts in
     * onChanged throw ClassCastException.
     */
    constructor(owner: Any, environment: Any, liveData: MergeableLiveData<T>, id: Int) {
        this.id = id
        this.owner = owner
        this.environment = environment
        this.liveData = liveData
    }

    override fun onChanged(value: Any?) {
        when (id) {
            0 -> {
                // The value must be a non-null Boolean; a null value fails the cast.
                ActivityTabSessionsListPagerViewModel.onFlagChanged(
                    owner as ActivityTabSessionsListPagerViewModel, liveData,
                    environment as Resources, value as Boolean
                )
            }
            1 -> {
                HomeTabMainViewModel.onMarketplaceVodAccessChanged(
                    owner as HomeTabMainViewModel, environment as Resources,
                    liveData, value as Boolean
                )
            }
            // This branch ignores the incoming value and only rebuilds the sharing message.
            2 -> {
                CanUseReferAFriendImpl.updateSharingMessage(
                    owner as CanUseReferAFriendImpl, environment as Resources, liveData
                )
            }
            else -> {
                // Every id other than 0 to 2 lands here; the environment must be an Application,
                // and a null membership is allowed.
                ProfileHeaderViewModel.refreshMemberDetailsOnMembership(
                    owner as ProfileHeaderViewModel, environment as Application,
                    liveData, value as MembershipModel?
                )
            }
        }
    }
}
