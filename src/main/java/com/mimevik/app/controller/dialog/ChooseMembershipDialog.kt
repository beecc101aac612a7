/*
 * Shows a dialog listing membership cards in a RecyclerView and passes the chosen membership to a
 * listener when the confirm button is pressed. The init block first attaches a
 * MembershipCardAdapter to the list. It then builds a MembershipViewModel from live membership
 * storage. Card data flows from the view model into the adapter, and the adapter's
 * selected-position events flow back into the view model. The view model is created and stored
 * only when the hosting fragment's activity and application are available.
 */
package com.mimevik.app.controller.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.MembershipCardAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.MembershipPickListener
import com.mimevik.app.controller.viewmodelutil.MembershipViewModel
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.GridSpacingDecoration
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.storage.live.LiveStorageDispatcher

class ChooseMembershipDialog(
    activity: FragmentActivity,
    fragment: BackableNamedFragment,
    membershipListener: MembershipPickListener,
    onDismiss: (() -> Unit)?
): BaseDialog(activity, onDismiss) {

    val membershipListener: MembershipSelectionListener = membershipListener

    override val screen: Analytics.Screen
        get() = Analytics.Screen.DIALOG_CHANGE_MEMBERSHIP

    override val defaultState: Int get() {
        return -42
    }

    /**
     * Created lazily on first access, which happens when the list is set up in init.
     */
    private val manager by lazy {
        LinearLayoutManager(context)
    }
    /**
     * Kept as a Lazy object rather than a delegated property, so the list setup, the button
     * handler and the observers all reach the same adapter through value.
     */
    val adapterLazy = lazy { MembershipCardAdapter() }
    /**
     * Stays null if the fragment has no activity or application when the dialog is built. In that
     * case any non-null selection makes the confirm button throw.
     */
    var viewModel: MembershipViewModel? = null

    init {
        findViewById<RecyclerView>(R.id.membershipSelection)?.run {
            // Existing decorations are removed first, so the spacing decoration is not stacked on
            // top of an earlier one.
            UiUtils.clearItemDecorations(this)
            addItemDecoration(GridSpacingDecoration(UiUtils.dpToPx(this@ChooseMembershipDialog.context, 16)))
            layoutManager = manager
            adapter = adapterLazy.value
        }

        findViewById<AnimatedButton>(R.id.dialogButtonUseThisMembership)!!.setOnClickListener {
            // A null selection skips the listener and only dismisses. A selected index the view
            // model cannot resolve to a membership throws instead of dismissing.
            val selectedPosition = adapterLazy.value.selectedPositionEvent.value
            if (selectedPosition != null) {
                membershipListener.onMembershipSelected(
                    viewModel?.getMembershipByIndex(selectedPosition)
                    ?: throw IllegalStateException("No membership has been chosen")
                )
            }
            dismiss()
        }

        fragment.activity?.application?.run {
            val model = MembershipViewModel(
                this, fragment.resources,
                LiveStorageDispatcher.userStorage.memberships.getLiveData(this)
            )
            model.run {
                membershipCardsLive.observe(fragment.viewLifecycleOwner, Observer {
                    adapterLazy.value.membershipCards = it
                    // Each emission replaces the whole card list, so the entire adapter is
                    // refreshed.
                    adapterLazy.value.notifyDataSetChanged()
                })
            }
            // Selection changes in the adapter are forwarded to the view model.
            // selectCurrentMembership is called only after both observers are attached.
            adapterLazy.value.selectedPositionEvent.observe(fragment.viewLifecycleOwner, model::selectMembership)
            model.selectCurrentMembership()
            viewModel = model
        }
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_choose_membership)
    }

    interface MembershipSelectionListener {
        fun onMembershipSelected(membership: MembershipModel)
    }

}
