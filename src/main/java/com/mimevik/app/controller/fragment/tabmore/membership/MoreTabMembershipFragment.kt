package com.mimevik.app.controller.fragment.tabmore.membership

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.clicks.DispatchingObserver
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.BulletPointAdapter
import com.mimevik.app.controller.adapter.TopicArrayAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import kotlinx.android.synthetic.main.fragment_more_tab_membership.*

/**
 * Displays user's membership details, including a list of 'addons', and a button that allows user to 'upgrade' their account. <br>
 * Uses [MoreTabMembershipViewModel] as the view data source.
 *
 **/
class MoreTabMembershipFragment : BackableNamedFragment() {

    val addonAdapter = lazy {
        activity?.let {
            TopicArrayAdapter(it, AddonClickListener(this))
        }
    }

    val bulletAdapter = lazy {
        activity?.let {
            BulletPointAdapter(it, null)
        }
    }

    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.USER_MEMBERSHIP

    var viewModel: MoreTabMembershipViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // the view model is scoped to this fragment
        activity?.run {
            application?.run {
                viewModel = ViewModelProvider(
                    this@MoreTabMembershipFragment,
                    LokaliseAwareViewModelFactory(
                        this,
                        VolleySingleton.getInstance(application).requestQueue,
                        this@MoreTabMembershipFragment.resources
                    )
                ).get(MoreTabMembershipViewModel::class.java).apply {

                    // subscribe observers to LiveData members

                    // refresh the addon list and show the empty message when there are no addons
                    addonList.observe(viewLifecycleOwner) { addons ->
                        addonAdapter.value?.run {
                            // the adapter's rows come from topics
                            topics = addons.orEmpty()
                            clear()
                            addAll(addons)
                        }
                        this@MoreTabMembershipFragment.addonsListEmpty?.visibility =
                            if (addons.isNullOrEmpty()) View.VISIBLE else View.GONE
                    }

                    // show the membership details only when there is a membership
                    membership.observe(viewLifecycleOwner) { model ->
                        this@MoreTabMembershipFragment.membershipContainer?.visibility =
                            if (model != null) View.VISIBLE else View.GONE
                    }
                    // fill the status view and the upgrade button for the membership
                    membership.observe(viewLifecycleOwner, DispatchingObserver(18, this@MoreTabMembershipFragment))

                    // show the booking limit disclaimer, hidden when there is none
                    infoDisclaimerValue.observe(viewLifecycleOwner) { disclaimer ->
                        this@MoreTabMembershipFragment.membershipSummaryInfoMessage?.run {
                            text = disclaimer
                            visibility = if (disclaimer != null) View.VISIBLE else View.GONE
                        }
                    }

                    // refresh the membership rule bullets
                    membershipAccessBullets.observe(viewLifecycleOwner) { bullets ->
                        bulletAdapter.value?.run {
                            clear()
                            addAll(bullets)
                        }
                    }

                    // update the addon section title
                    membershipSectionTitle.observe(viewLifecycleOwner) { title ->
                        this@MoreTabMembershipFragment.membershipSectionTitle?.text = title
                    }

                    // update the message shown when there are no addons
                    addonListEmptyError.observe(viewLifecycleOwner) { message ->
                        this@MoreTabMembershipFragment.addonsListEmpty?.text = message
                    }

                }
            }
        }

        return inflater.inflate(R.layout.fragment_more_tab_membership, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // set toolbar title
        toolbarTitle?.text = viewModel?.toolbarTitle

        // set back button listener
        backButton?.setOnClickListener { onBackPressed() }

        // assign adapter to Lazy listview
        addonsList?.adapter = addonAdapter.value


        // assign adapter to Lazy listview
        membershipRuleBullets?.adapter = bulletAdapter.value

        // assign upgrade button click listener
        membershipUpgradeButton?.listener = UpgradeClickListener(this)

    }
}
