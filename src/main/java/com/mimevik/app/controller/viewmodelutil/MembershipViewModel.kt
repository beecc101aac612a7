/*
 * Tracks a list of memberships, their card view models and the selected one. membershipCards is
 * filled from memberships by a MoreTabObserver. selectMembership sets the index, sets each card's
 * selected flag and updates selectedMembership. selectCurrentMembership finds the index of the
 * user's membership and passes it to selectMembership.
 */
package com.mimevik.app.controller.viewmodelutil

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Resources
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabObserver
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.viewModel.MembershipCardViewModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher

@SuppressLint("UseCompatLoadingForDrawables")
class MembershipViewModel(application: Application,
                          resources: Resources,
                          val memberships: PostableLiveData<List<MembershipModel>>) {
    val userLiveData = LiveStorageDispatcher.userStorage.getUserLiveData(application)
    val selectedIndex = PostableLiveData<Int>()
    val selectedMembership = PostableLiveData<MembershipModel?>().apply { value = null }
    val membershipCards =
        MergeableLiveData<List<MembershipCardViewModel>>().apply {
            addSource(memberships, MoreTabObserver(this@MembershipViewModel, this as MergeableLiveData<Any?>, application, resources))
        }
    val selectedIndexLive = selectedIndex
    val membershipsLive: PeekableLiveData<List<MembershipModel>> = memberships
    val selectedMembershipLive = selectedMembership
    val membershipCardsLive = membershipCards

    fun selectCurrentMembership() {
        val user = userLiveData.value as UserModel?
        val userMembership = user?.membership

        val membershipPeek = memberships.peekValue()

        // Uses indexOf, so it relies on MembershipModel equality. A missing list or an unmatched
        // membership gives 0. For example, list [A, B, C] with user membership C gives 2, and with
        // D gives 0.
        val i = membershipPeek?.let { membershipPeek.indexOf(userMembership) }?.let {
            if (it == -1) 0 else it
        } ?: 0

        selectedIndex.value = i

        selectMembership(i)
    }

    /**
     * Returns null for a negative or too-large index, or when no list is loaded.
     */
    fun getMembershipByIndex(index: Int): MembershipModel? = memberships.peekValue()?.getOrNull(index)

    fun selectMembership(index: Int) {
        selectedIndex.value = index

        val membershipCards = this.membershipCards.peekValue()

        if (membershipCards != null) {
            // Changes each existing card's selected flag in place and then reassigns the list so
            // observers are notified. Only the card at index ends up selected, or none if index is
            // out of range.
            val membershipCards = membershipCards.mapIndexed { i, it ->
                it.selected = index == i
                it
            }

            this@MembershipViewModel.membershipCards.value = membershipCards
        }

        val membershipPeek = memberships.peekValue()

        // When index is outside the list, selectedMembership keeps its previous value.
        membershipPeek?.mapIndexed { i, it ->
            if (index == i) {
                selectedMembership.value = it
            }
        }
    }
}
